/*
 * Builds a confirmation dialog from a custom layout with a confirm button, a cancel button and an
 * enclosing layout. The caller sets a confirm listener on Builder and then calls create(). Confirm
 * calls that listener with the dialog and BUTTON1, disables itself and dismisses the dialog.
 * Cancel, a tap on the enclosing layout or the Back key only dismiss.
 */
package com.calvito.circle.circlemain.ask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvito.circle.R;

public class AskDelDialog extends Dialog {

    public AskDelDialog(Context context) {
        super(context);
    }

    public AskDelDialog(Context context, int theme) {
        super(context, theme);
    }

    public AskDelDialog(Context context, boolean cancelable,
                     OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the confirm listener and, after create(), the views of the last dialog it built.
     */
    @SuppressWarnings("unused")
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener confirmBtnClickListener;
        private Button confirmBtn;
        private Button cancelBtn;
        private RelativeLayout dialogLayout;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must be called before the confirm button is tapped, because the click handler calls this
         * listener directly.
         */
        public Builder setConfirmButton(DialogInterface.OnClickListener listener){
            this.confirmBtnClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and overwrites the button and layout fields, so they
         * always refer to the newest dialog.
         */
        public AskDelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AskDelDialog mydialog = new AskDelDialog(context,
                    R.style.PcHeadDialog);
            View layout = inflater.inflate(
                    R.layout.ask_del_selector_dialog_layout, null);
            confirmBtn = (Button) layout
                    .findViewById(R.id.ask_del_head_photo_btn);
            cancelBtn = (Button) layout.findViewById(R.id.ask_del_head_cancel_btn);
            dialogLayout = (RelativeLayout) layout.findViewById(R.id.dialoglayout);
            // A tap on the enclosing layout dismisses the dialog without calling the confirm
            // listener.
            dialogLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener runs while the dialog is still showing. Disabling the button
                    // then keeps a second tap from calling the listener again before the dismissal
                    // takes effect.
                    confirmBtnClickListener.onClick(mydialog, DialogInterface.BUTTON1);
                    confirmBtn.setClickable(false);
                    mydialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });
            mydialog.setContentView(layout);
            mydialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Reacts to Back on both key down and key up, dismissing each time.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mydialog.dismiss();
                    }
                    // Returning false leaves the key event unconsumed, so the dialog's default key
                    // handling still runs.
                    return false;
                }
            });
            return mydialog;
        }
    }
}
