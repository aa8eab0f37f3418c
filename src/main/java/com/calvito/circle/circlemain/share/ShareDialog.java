/*
 * A themed wait dialog that ShareActivity shows while a Weibo share image downloads. When created,
 * it sets its description text to the wait_while string.
 */
package com.calvito.circle.circlemain.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.calvito.circle.R;

public class ShareDialog extends Dialog {


    private TextView textView;

    public ShareDialog(Context context) {
        super(context, R.style.PcHeadDialog);
    }

    /**
     * The theme argument is ignored; both public constructors use PcHeadDialog.
     */
    public ShareDialog(Context context, int theme) {
        super(context, R.style.PcHeadDialog);
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pop_clear_cache layout is reused, and its tv_desc text is overwritten just below.
        setContentView(R.layout.pop_clear_cache);
        textView= (TextView) findViewById(R.id.tv_desc);
        textView.setText(getContext().getString(R.string.wait_while));
    }


}
