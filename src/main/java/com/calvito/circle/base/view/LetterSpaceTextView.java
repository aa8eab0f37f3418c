/*
 * Shows text with wider gaps between letters by putting a non-breaking space between every pair of
 * characters and narrowing each space with a ScaleXSpan. setText and setSpacing both rebuild the
 * spanned text from originalText. getText hands back originalText, so callers never see the
 * inserted spaces. The spanned copy goes to the base TextView through super.setText, which
 * bypasses the override and does not overwrite originalText.
 */
package com.calvito.circle.base.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpaceTextView extends TextView {
    /**
     * Extra spacing; 0 gives each inserted space a tenth of its normal width.
     */
    private float spacing = 0;
    private CharSequence originalText = "";
    private SpannableString finalText;
    private StringBuilder builder;

    public class Spacing {
        public static final float NORMAL = 0f;
    }

    public LetterSpaceTextView(Context context) {
        super(context);
    }

    public LetterSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpaceTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

    }

    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as "", so applySpacing always has a string to walk.
        originalText = text == null ? "" : text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {

        // Returns the text as given, without the inserted spaces.
        return originalText;
    }

    private void applySpacing() {
        if (this != null && this.originalText != null) {
            // Put a non-breaking space between characters and shrink those spaces to the spacing
            builder = new StringBuilder();
            for (int i = 0; i < originalText.length(); i++) {
                builder.append(originalText.charAt(i));
                // No space after the last character, so "abc" becomes "a b c" with length 5.
                if (i + 1 < originalText.length()) {
                    builder.append("\u00A0");
                }
            }
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LetterSpaceTextView.super.setText(finalText,
                            BufferType.SPANNABLE);
                }
            };
            finalText = new SpannableString(builder.toString());
            // One character or empty text has no spaces to scale.
            if (builder.toString().length() > 1) {
                // Spaces sit at the odd indices: in "a b c", spans go on indices 1 and 3. The
                // scale is (spacing + 1) / 10, so spacing 0 gives 0.1 and spacing 9 gives a
                // full-width space.
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i,
                            i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            super.setText(finalText, BufferType.SPANNABLE);

        }
    }

    /**
     * Applies the spacing spans in the background and sets the text afterwards.
     */
    class myTask extends AsyncTask<Void, Void, SpannableString> {
        private SpannableString text;

        myTask(SpannableString text) {
            this.text = text;
        }

        @Override
        protected SpannableString doInBackground(Void... arg0) {
            if (builder.toString().length() > 1) {
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i,
                            i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Spans are added to the outer finalText; onPostExecute receives the text given to the
            // constructor.
            return text;
        }

        @Override
        protected void onPostExecute(SpannableString result) {
            LetterSpaceTextView.super.setText(result, BufferType.SPANNABLE);
        }
    }

}
