/*
 * Gives today's date in the device's default time zone; Locale.US keeps the digits ASCII.
 */
package com.calvito.circle.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    /**
     * 今天的日期，如 20160616
     */
    public static String getDateYmd() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
