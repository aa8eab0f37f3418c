// Stand-in for the Umeng social SDK's SocializeEntity: the share service's descriptor, passed
// back with a share's outcome.
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
