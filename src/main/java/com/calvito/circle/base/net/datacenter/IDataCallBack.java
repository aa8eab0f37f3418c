/*
 * Callbacks keyed by the request url; DataProcessCenter calls one outcome method and then
 * getDataEnd.
 */
package com.calvito.circle.base.net.datacenter;

public interface IDataCallBack {

	public void getDataSucc(String url, String data);

	public void getDataErrorCode(String url, int code, String data);

	public void getDataEmpty(String url);

	public void getDataError(String url);

	public void getDataEnd(String url);

}
