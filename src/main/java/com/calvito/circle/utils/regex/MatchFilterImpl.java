package com.calvito.circle.utils.regex;

import android.text.util.Linkify;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts a link only when the s[start, end) span equals one of the listed site URLs.
 */
public class MatchFilterImpl implements Linkify.MatchFilter {
    private static List<Pattern> slist = new ArrayList<Pattern>();


    static {
        // Every pattern is anchored with ^ and $, so extra text within the span or a trailing
        // slash makes the match fail.
        slist.add(Pattern.compile("^http://app-site\\.example/coser/detail/\\d+/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/illust/detail/\\d+/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/novel/detail/\\d+/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/daily/detail/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/group/list/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/group/detail/\\d+/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/novel/set/detail/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/huodong/\\d+$"));
        slist.add(Pattern.compile("^http://app-site\\.example/u/\\d+$"));

    }


    @Override
    public boolean acceptMatch(CharSequence s, int start, int end) {
        boolean accepted = false;
        for (Pattern p : slist) {
            // Matches against the s[start, end) span only, so a URL inside longer text is
            // accepted.
            Matcher m = p.matcher(s.subSequence(start, end).toString());
            if (m.matches()) {
                accepted = true;
                break;
            }
        }
        return accepted;
    }
}
