/*
 * Static helpers that turn loosely typed input into usable values: HTML, epoch-second strings,
 * date strings, JSON, and Intent or Bundle extras. Most of them catch failures and return a
 * fallback instead, such as "", false, 0 or 10. The time helpers chain together. dataToLong and
 * getOppositeTimeOrigin parse "yyyy-MM-dd HH:mm:ss" into epoch seconds, getOppositeTime renders
 * epoch seconds as relative Chinese text, and getOppositeTimeMouth formats them as month and day.
 */
package com.calvito.circle.utils.string;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import de.greenrobot.daoexample.model.Ask;
import de.greenrobot.daoexample.model.Timeline;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class StringUtil {
	/**
	 * Null or empty input gives "". Otherwise Html.fromHtml drops the tags and decodes entities,
	 * and the plain text is returned.
	 */
	public static String htmlDecoder(String strSource) {
		if (TextUtils.isEmpty(strSource)) {
			return "";
		}
		Spanned dest = Html.fromHtml(strSource);
		return dest.toString();
	}

	/**
	 * The input is epoch seconds. Thresholds: under 60 s gives seconds, under an hour gives
	 * minutes, up to exactly one day gives hours (86400 s gives "24小时前"), then days under 7, weeks
	 * under 30 days, then 30-day months. For example, 5000 s gives "1小时前", 200000 s (about 2.31
	 * days) gives "2天前", and 2000000 s (about 23.1 days) gives "3周前". Non-numeric input gives "".
	 */
	public static String getOppositeTime(String time) {
		String oppositeTime = "";
		try {
			long currentTime = (System.currentTimeMillis() / 1000);
			long countTime = Long.parseLong(time);
			// Timestamps in the future are treated as now
			if (countTime > currentTime) {
				countTime = currentTime;
			}
			long mintime = currentTime - countTime;
			float daytime = mintime / 3600f / 24f;
			if (mintime < 60) {
				oppositeTime = mintime + "秒前";
			} else if (mintime < 60 * 60) {
				oppositeTime = mintime / 60 + "分钟前";
			} else if (mintime >= 60 * 60 && daytime <= 1) {
				oppositeTime = mintime / 60 / 60 + "小时前";
			} else if (daytime > 0 && daytime < 7) {
				oppositeTime = (long) daytime + "天前";
			} else if (daytime >= 7 && daytime < 30) {
				oppositeTime = (long) (daytime / 7) + "周前";
			} else if (daytime >= 30) {
				oppositeTime = (long) (daytime / 30) + "个月前";
			}
		} catch (Exception e) {

		}
		return oppositeTime;
	}

	/**
	 * The string is parsed in the device's default time zone and returned as epoch seconds. A
	 * parse failure returns "".
	 */
	public static String dataToLong(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String re_time = "";
		try {
			re_time = String.valueOf(sdf.parse(time).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * Parses the date string to epoch seconds, then formats it as relative time. A parse failure
	 * returns "".
	 */
	public static String getOppositeTimeOrigin(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String oppositeTime = "";
		try {
			long time_temp = sdf.parse(time).getTime() / 1000;
			String string_temp = String.valueOf(time_temp);
			oppositeTime = getOppositeTime(string_temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oppositeTime;
	}

	public static String getOppositeTimeMouth(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("M月dd日");
		String oppositeTime = "";
		try {
			// The input is in seconds and is scaled to milliseconds for Date. The month is not
			// padded but the day is, giving text like "3月05日".
			oppositeTime = sdf.format(new Date(1000 * Long.parseLong(time)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oppositeTime;
	}

	public static String getFromJson(JSONObject json, String name) {
		try {
			String value = json.getString(name);
			// A missing key or null json lands in the catch and also gives "".
			return value == null ? "" : value;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getFromJson(JSONObject json, String dataname,
			String name) {
		try {
			// Reads json[dataname][name]. Any missing level gives "".
			return json.getJSONObject(dataname).getString(name);
		} catch (Exception e) {
			return "";
		}
	}

	public static Boolean getBoolean(String source) {
		try {
			if (source == null) {
				return false;
			}
			// Only "true", in any letter case, gives true; every other string gives false.
			return Boolean.valueOf(source);
		} catch (Exception e) {
			return false;
		}
	}

	public static String getString(Boolean source) {
		try {
			return String.valueOf(source);
		} catch (Exception e) {
			return "false";
		}
	}

	public static String getString(int source) {
		try {
			return String.valueOf(source);
		} catch (Exception e) {
			return "10";
		}
	}

	/**
	 * Null or non-integer input returns 10, so "abc" gives 10 and "7" gives 7.
	 */
	public static int getInt(String source) {
		int result = 10;
		if (source == null) {
			return result;
		}
		try {
			result = Integer.parseInt(source);
		} catch (Exception e) {
		}
		return result;
	}

	public static int getInt(Intent intent, String key) {
		int result = 0;
		if (intent == null) {
			return result;
		}
		try {
			// A missing extra gives 0.
			result = intent.getIntExtra(key, 0);
		} catch (Exception e) {
		}
		return result;
	}

	public static int getInt(Bundle bundle, String key) {
		int result = 0;
		if (bundle == null) {
			return result;
		}
		try {
			result = bundle.getInt(key, 0);
		} catch (Exception e) {
		}
		return result;
	}

	public static Boolean getBoolean(Bundle bundle, String key) {
		try {
			if (bundle == null) {
				return false;
			}
			return bundle.getBoolean(key, false);
		} catch (Exception e) {
			return false;
		}

	}

	public static Boolean getBoolean(Intent intent, String key) {
		try {
			if (intent == null) {
				return false;
			}
			Boolean result = intent.getBooleanExtra(key, false);
			return result == null ? false : result;
		} catch (Exception e) {
			return false;
		}
	}

	public static Boolean getHaveDingBoolean(Timeline mItem) {
		try {
			if (mItem == null) {
				return false;
			}
			Boolean result = mItem.getDetail().isHave_ding();
			// A null have_ding flag counts as true. A null item gives false, and so does any
			// exception, such as a null getDetail().
			return result == null ? true : result;
		} catch (Exception e) {
			return false;
		}
	}

	public static Boolean getHaveDingBoolean(Ask mItem) {
		try {
			if (mItem == null) {
				return false;
			}
			Boolean result = mItem.isHave_ding();
			return result == null ? true : result;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getString(Intent intent, String key) {
		try {
			if (intent == null) {
				return "";
			}
			String result = intent.getStringExtra(key);
			return result == null ? "" : result;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getString(Bundle bundle, String key) {
		try {
			if (bundle == null) {
				return "";
			}
			String result = bundle.getString(key);
			return result == null ? "" : result;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getString(Bundle bundle, String key, String defaultValue) {
		try {
			if (bundle == null) {
				return defaultValue;
			}
			String result = bundle.getString(key);
			// Unlike the two-argument version, an empty string is also replaced by defaultValue.
			return TextUtils.isEmpty(result) ? defaultValue : result;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String notNull(String object) {
		if (object == null) {
			return "";
		} else {
			return object;
		}
	}

	public static Boolean notNullTrue(String object) {
		if (TextUtils.isEmpty(object)) {
			return false;
		} else {
			return Boolean.valueOf(object);
		}
	}

	/**
	 * Both strings must be non-empty, so two empty strings compare as false.
	 */
	public static Boolean notNullEqual(String object, String standerd) {
		if (TextUtils.isEmpty(object)) {
			return false;
		} else if (TextUtils.isEmpty(standerd)) {
			return false;
		} else {
			return object.equals(standerd);
		}
	}

	public static Boolean notNullStartWith(String object, String standerd) {
		if (TextUtils.isEmpty(object)) {
			return false;
		} else {
			return object.startsWith(standerd);
		}
	}

	public static Boolean notNullStartWithUrlHead(String object) {
		if (TextUtils.isEmpty(object)) {
			return false;
		} else {
			return object.startsWith("http://");
		}
	}

	public static Boolean notNullEndWith(String object, String standerd) {
		try {
			if (TextUtils.isEmpty(object)) {
				return false;
			} else {
				return object.endsWith(standerd);
			}
		} catch (Exception e) {
			return false;
		}
	}
}
