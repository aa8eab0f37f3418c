// Stand-in for the Weibo SDK's ImageObject: the picture of a share, as a local file path.
package com.sina.weibo.sdk.api;

public class ImageObject {

	public String imagePath;
}
