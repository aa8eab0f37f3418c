/*
 * Linkify transform filter whose transformUrl returns null for every match, ignoring both
 * arguments.
 */
package com.calvito.circle.utils.regex;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public class TranFilterImpl implements Linkify.TransformFilter {

    @Override
    public String transformUrl(Matcher match, String url) {
        return null;
    }
}
