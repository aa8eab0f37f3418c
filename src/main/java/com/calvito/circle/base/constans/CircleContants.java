/*
 * Fixed string constants for a single work; albumdir is built by appending a suffix to workname.
 */
package com.calvito.circle.base.constans;

public class CircleContants {
	public static final String wid = "3789";
	public static final String workname = "剑侠情缘网络版叁";
	public static final String albumdir = workname + "-同人圈";
}
