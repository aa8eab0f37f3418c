/*
 * Maps a tab index to a newly created fragment, using the same order as
 * MyConstants.MAIN_FRAGMENT_TAG.
 */
package com.calvito.circle.base.factory;

import android.support.v4.app.Fragment;

import com.calvito.circle.circlemain.main.group.GroupFragment;
import com.calvito.circle.circlemain.main.mainpage.MainPageFragment;
import com.calvito.circle.circlemain.main.message.MessageInfoFragment;
import com.calvito.circle.circlemain.main.mine.MineInfoFragment;

public class FragmentFactory {
	/**
	 * Returns a new instance on every call and never null: 1, 2 and 3 select group, message and
	 * mine, and any other value, such as 0, -1 or 7, falls to MainPageFragment.
	 */
	public static Fragment createFragment(final int TAG) {
		Fragment fragment = null;
		switch (TAG) {
		case 1:
			fragment = new GroupFragment();
			break;
		case 2:
			fragment = new MessageInfoFragment();
			break;
		case 3:
			fragment = new MineInfoFragment();
			break;
		default:
			fragment = new MainPageFragment();
			break;
		}
		return fragment;
	}
}
