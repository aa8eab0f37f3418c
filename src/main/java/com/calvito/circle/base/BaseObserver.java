/*
 * Process-wide event bus. Watchers register on the single shared instance, and notifyWatchers
 * calls each one's onEventHappen in registration order with an event code and an optional message
 * and object. Every watcher receives every event and has to filter by code itself. Registration is
 * not deduplicated, so a watcher added twice is called twice.
 */
package com.calvito.circle.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseObserver {
	// 职责1：监听者之间个数的变化与剪除
	// 职责2：在监听者中当被观察物体发生变化时，对监听者进行相应的改变
	private static BaseObserver myOb;
	/**
	 * Holds strong references, so an activity or fragment that registers stays referenced until it
	 * calls removeWatcher.
	 */
	private List<BaseWatcher> list = new ArrayList<BaseWatcher>();

	/**
	 * 动态通用事件注册
	 */
	public static final int COMMENT_EVENT = 100;
	public static final int LIKE_EVENT = 101;
	public static final int RECOMMEND_EVENT = 102;
	public static final int FOLLOW_EVENT = 103;
	public static final int DELETECOMMENT_EVENT = 104;
	public static final int MESSAGE_EVENT = 105;

	/**
	 * team推荐通用事件注册
	 */
	public static final int TEAM_LIKE_EVENT = 106;
	public static final int TEAM_RECOMMEND_EVENT = 107;
	public static final int TEAM_COMMENT_EVENT = 108;
	public static final int TEAM_FOLLOW_EVENT = 109;

	/**
	 * 其它单独通用事件
	 */
	public static final int DETAIL_PIC_DOWNLOAD_FINISH = 110;
	public static final int USER_DATA_CHANGE_EVENT = 111;
	public static final int USER_NEED_RECOMMEND_EVENT = 112;
	public static final int GROUP_COUNT_CLEAR = 113;
	public static final int GROUP_DELETE = 114;
	/**
	 * These codes are distinct from GROUP_COUNT_CLEAR and GROUP_DELETE, so watchers can tell the
	 * events apart by code.
	 */
	public static final int DETAIL_PIC_ONE_DOWNLOAD = 117;
	public static final int ASK_EVENT = 118;
	public static final int NOASK_EVENT = 115;
	// 搜索页面专用
	public static final int SEARCH_TEAM_FOLLOW_EVENT = 116;

	/**
	 * Creates the instance lazily and checks again inside the lock, so two threads that both saw
	 * null do not each create one.
	 */
	public static BaseObserver getInstance() {
		if (myOb == null) {
			synchronized (BaseObserver.class) {
				if (myOb == null)
					myOb = new BaseObserver();
			}
		}
		return myOb;
	}

	/**
	 * 增加监听者
	 * 
	 * @param mBaseWatcher
	 *            实现了BaseWatcher的类
	 */
	public void addWatcher(BaseWatcher mBaseWatcher) {
		list.add(mBaseWatcher);
	}

	/**
	 * 移除监听者
	 * 
	 * @param mBaseWatcher
	 *            实现了BaseWatcher的类
	 */
	public void removeWatcher(BaseWatcher mBaseWatcher) {
		// Removes only the first occurrence of the watcher; removing one that was never added does
		// nothing.
		list.remove(mBaseWatcher);
	}

	/**
	 * 通知所有监听此事件的监听者
	 * 
	 * @param eventCode
	 *            所负责的事件code
	 */
	public void notifyWatchers(int eventCode) {
		// The shorter overloads pass null for whichever of message and object they leave out.
		this.notifyWatchers(eventCode, null, null);
	}

	public void notifyWatchers(int eventCode, String message) {
		this.notifyWatchers(eventCode, message, null);
	}

	public void notifyWatchers(int eventCode, Object object) {
		this.notifyWatchers(eventCode, null, object);
	}

	/**
	 * 通知所有监听此事件的监听者
	 * 
	 * @param eventCode
	 *            所负责的事件code
	 * @param message
	 *            需要通知的参数
	 */
	public void notifyWatchers(int eventCode, String message, Object object) {
		Iterator<BaseWatcher> iter = list.iterator();
		while (iter.hasNext()) {
			BaseWatcher element = iter.next();
			element.onEventHappen(eventCode, message, object);
		}
	}
}
