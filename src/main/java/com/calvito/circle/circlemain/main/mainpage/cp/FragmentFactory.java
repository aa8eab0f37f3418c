/*
 * Keeps one MineInfoFragment per position in a static map, so repeated requests for a position
 * return the same instance.
 */
package com.calvito.circle.circlemain.main.mainpage.cp;

import com.calvito.circle.circlemain.main.mine.MineInfoFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
	// 装fragment的集合
	public static Map<Integer, MineInfoFragment> fragments = new HashMap<Integer, MineInfoFragment>();

	public static MineInfoFragment getFragment(int position) {
		MineInfoFragment messageFragment = fragments.get(position);
		// A missing position gets a new fragment, which is stored before being returned.
		if (messageFragment == null) {
			fragments.put(position, new MineInfoFragment());
		}
		return fragments.get(position);
	}

}
