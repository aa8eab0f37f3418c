/*
 * Turns regex matches in a TextView's text into clickable URL spans. All matches are collected
 * first; each passes the optional MatchFilter and gets its URL from makeUrl. Then every span is
 * set at once and the text is put back into the view.
 */
package com.calvito.circle.utils.regex;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 同 Linkify.addLinks(TextView, Pattern, String, MatchFilter, TransformFilter)：
 * 把 pattern 匹配到的文字变成链接，链接不以 scheme 开头时在前面加上 scheme。
 */
public class MyLinkfy {

    public static void addLinks(TextView text, Pattern pattern, String scheme,
                                Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        // valueOf returns the text itself if it is already a SpannableString, otherwise it makes a
        // spannable copy that keeps the existing spans.
        SpannableString s = SpannableString.valueOf(text.getText());
        List<LinkSpec> links = new ArrayList<LinkSpec>();
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A null filter accepts every match.
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                // group(0) is the whole match; start and end limit the span to exactly that text.
                spec.url = makeUrl(m.group(0), scheme, m, transformFilter);
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
        // With no links the view is left as it was, including its movement method.
        if (links.isEmpty()) {
            return;
        }
        for (LinkSpec link : links) {
            s.setSpan(new URLSpan(link.url), link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The spans only show once the spanned text is set back on the view.
        text.setText(s);
        MovementMethod mm = text.getMovementMethod();
        // LinkMovementMethod makes URL spans react to taps; it is installed only when another
        // method is set and the view allows clickable links.
        if (!(mm instanceof LinkMovementMethod) && text.getLinksClickable()) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static String makeUrl(String url, String scheme, Matcher m, Linkify.TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }
        if (scheme != null && !url.regionMatches(true, 0, scheme, 0, scheme.length())) {
            url = scheme + url;
        }
        return url;
    }
}
