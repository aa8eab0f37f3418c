/*
 * Extends the network error callback with one success callback carrying a string result.
 */
package com.calvito.circle.base.net.netlistener;

/**
 * desc：推送网络请求成功之后的回调
 */
public interface PushActionInterface extends ActionInterface{
	void PushSuccess(String info);
	
}
