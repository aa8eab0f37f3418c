/*
 * Builds the logout confirmation dialog by reusing the clear-cache layout. Builder.create replaces
 * the action label and the title description with the exit texts. Cancel, or a tap on the root
 * layout, closes the dialog. The confirm button closes it and calls
 * LogOutListener.onLogOutClicked, but only when a listener has been set.
 */
package com.calvito.circle.circlemain.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvito.circle.R;

public class LogoutDialog extends Dialog {
    public LogoutDialog(Context context) {
        super(context);
    }

    public LogoutDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LogoutDialog(Context context,
                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private LogOutListener logOutListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            return this;
        }

        /**
         * Despite its name, this stores the LogOutListener that the confirm button calls. It
         * returns void and can be called before or after create, since the click handler reads the
         * field at click time.
         */
        public void setClearCacheInterface(LogOutListener logOutListener) {
            this.logOutListener = logOutListener;
        }

        public SettingGenderDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SettingGenderDialog mydialog = new SettingGenderDialog(context,
                    R.style.PcHeadDialog);
            // Uses the same layout and view ids as ClearCacheDialog. tv_clear acts as the confirm
            // button and tv_title_desc holds the warning text.
            View layout = inflater.inflate(R.layout.clear_cache_dialog, null);

            TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_clear);
            tvConfirm.setText(context.getString(R.string.confirm_exit));

            TextView tvTitleDesc = (TextView) layout.findViewById(R.id.tv_title_desc);
            tvTitleDesc.setText(context.getString(R.string.confirm_exit_warn));

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener is set, tapping confirm does nothing and the dialog stays
                    // open.
                    if (logOutListener != null) {
                        mydialog.dismiss();
                        logOutListener.onLogOutClicked();
                    }
                }
            });

            layout.findViewById(R.id.tv_cancle).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            mydialog.dismiss();
                        }
                    });

            // A tap anywhere on the layout outside the buttons closes the dialog without logging
            // out.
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

    interface LogOutListener {
        public void onLogOutClicked();
    }
}
