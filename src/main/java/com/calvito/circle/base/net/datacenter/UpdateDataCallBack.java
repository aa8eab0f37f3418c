/*
 * An IDataCallBack whose methods all do nothing; subclasses can override only the callbacks they
 * need.
 */
package com.calvito.circle.base.net.datacenter;

public class UpdateDataCallBack implements IDataCallBack {




	@Override
	public void getDataSucc(String url, String data) {

	}

	@Override
	public void getDataErrorCode(String url, int code, String data) {

	}

	@Override
	public void getDataEmpty(String url) {

	}

	@Override
	public void getDataError(String url) {

	}

	@Override
	public void getDataEnd(String url) {

	}

}
