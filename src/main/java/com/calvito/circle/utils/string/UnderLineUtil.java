/*
 * Replaces every URL span in a TextView's text with a subclass that draws without an underline,
 * keeping the same target URL and range.
 */
package com.calvito.circle.utils.string;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class UnderLineUtil {

    /**
     * 去掉 TextView 里链接的下划线
     */
    public static void DisUnderLine(Context context, TextView textView) {
        // Works on a copy of the text and its spans; the view changes only when the copy is set
        // back.
        SpannableString s = new SpannableString(textView.getText());
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // The old span is removed first so that two link spans don't cover the same range.
            s.removeSpan(span);
            s.setSpan(new NoUnderlineSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
    }

    private static class NoUnderlineSpan extends URLSpan {

        NoUnderlineSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent call applies the link colour and underline; turning the underline off
            // afterwards keeps the colour.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
