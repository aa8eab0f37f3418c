package com.calvito.circle.base;

/**
 * Receives every event the bus sends, so implementations check eventCode themselves; message and
 * object may be null.
 */
public interface BaseWatcher {
	/**
	 * 当调用BaseObserver的notifyWatchers方法后，所有已注册的监听者
	 * 都将自动触发此方法以及方法中携带的参数
	 * 
	 * @param eventCode
	 *            事件code
	 * @param message
	 *            通用参数
	 * @param object
	 *            通用参数
	 */
	public void onEventHappen(int eventCode, String message, Object object);
}
