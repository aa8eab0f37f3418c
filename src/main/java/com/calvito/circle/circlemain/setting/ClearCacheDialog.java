/*
 * Builds the confirmation dialog for clearing the cache. Builder.create inflates the
 * clear_cache_dialog layout into a SettingGenderDialog styled with PcHeadDialog and labels the
 * action button. Cancel, or a tap anywhere on the root layout, dismisses it. The action button
 * dismisses it and calls ClearCacheInterface.onClearClicked, but only when a callback has been
 * set.
 */
package com.calvito.circle.circlemain.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvito.circle.R;

public class ClearCacheDialog extends Dialog {

    public ClearCacheDialog(Context context) {
        super(context);
    }

    public ClearCacheDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ClearCacheDialog(Context context,
                               boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private ClearCacheInterface clearCacheInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            return this;
        }

        /**
         * Returns void, so it cannot be chained. Because the click handler reads the field when
         * clicked, the callback can be set before or after create.
         */
        public void setClearCacheInterface(ClearCacheInterface clearCacheInterface) {
            this.clearCacheInterface = clearCacheInterface;
        }

        public SettingGenderDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SettingGenderDialog mydialog = new SettingGenderDialog(context,
                    R.style.PcHeadDialog);
            View layout = inflater.inflate(R.layout.clear_cache_dialog, null);

            TextView tvClear = (TextView) layout.findViewById(R.id.tv_clear);
            tvClear.setText(context.getString(R.string.clear_cache));
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, tapping the clear button does nothing and the dialog
                    // stays open.
                    if (clearCacheInterface != null) {
                        mydialog.dismiss();
                        clearCacheInterface.onClearClicked();
                    }
                }
            });

            layout.findViewById(R.id.tv_cancle).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            mydialog.dismiss();
                        }
                    });

            // The root layout's own click listener closes the dialog. A tap outside the buttons
            // counts as a cancel.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });

            mydialog.setContentView(layout);
            return mydialog;
        }
    }

    interface ClearCacheInterface {
        public void onClearClicked();
    }
}
