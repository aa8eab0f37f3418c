/*
 * Holds one unanchored pattern for app-site links: a section name, then either detail/ with ids,
 * or an optional set/detail/ or list/ prefix followed by one id.
 */
package com.calvito.circle.utils.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MyRegex {

    public static final List<Pattern> plist = new ArrayList<Pattern>();

    static {
        Pattern p0 = Pattern
                .compile("http://app-site\\.example/(coser|illust|novel|daily|group|novel|huodong|u)/((detail/(\\d+)/?(\\d+)?)|(set/detail/|list/)?(\\d+))");
        plist.add(p0);
    }
}
