/*
 * Splits a push message on "#" into the static msgs array, which the chosen handler reads
 * afterwards, and picks the handler from the first field, "0" to "5".
 */
package com.calvito.circle.base.push;

import com.calvito.circle.base.push.Item.BasePush;
import com.calvito.circle.base.push.Item.PushError;
import com.calvito.circle.base.push.Item.PushItemFifth;
import com.calvito.circle.base.push.Item.PushItemFirst;
import com.calvito.circle.base.push.Item.PushItemForth;
import com.calvito.circle.base.push.Item.PushItemSecond;
import com.calvito.circle.base.push.Item.PushItemSixth;
import com.calvito.circle.base.push.Item.PushItemThrid;

public class PushFactory {

	public static String msgs[];

	/**
	 * Any other first field, or an exception such as from a null msg, gives PushError; split drops
	 * trailing empty fields, so "0#a#" yields two fields, not three.
	 */
	public static BasePush getPush(String msg) {
		BasePush push;
		try {
			msgs = msg.split("#");
			String firstNum = msgs[0];
			if (firstNum.equals("0")) {
				push = new PushItemFirst();
			} else if (firstNum.equals("1")) {
				push = new PushItemSecond();
			} else if (firstNum.equals("2")) {
				push = new PushItemThrid();
			} else if (firstNum.equals("3")) {
				push = new PushItemForth();
			} else if (firstNum.equals("4")) {
				push = new PushItemFifth();
			} else if (firstNum.equals("5")) {
				push = new PushItemSixth();
			} else {
				push = new PushError();
			}
		} catch (Exception e) {
			push = new PushError();
		}
		return push;
	}
}
