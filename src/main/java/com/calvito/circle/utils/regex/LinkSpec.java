/*
 * Plain holder of a URL and its start and end offsets.
 */
package com.calvito.circle.utils.regex;

class LinkSpec {
    String url;
    int start;
    int end;
}
