/*
 * Dialog offering two download actions and cancel, built through the nested Builder. create()
 * inflates download_selector_dialog_praise_layout, shows or hides the view with id
 * mydialog_praise_btn according to the flag from setWaterMark, and wires each button to call its
 * listener and then dismiss. Tapping the background or pressing back also dismisses.
 */
package com.calvito.circle.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvito.circle.R;

public class DownLoadDialog extends Dialog {
	public DownLoadDialog(Context context) {
		super(context);
	}

	public DownLoadDialog(Context context, int theme) {
		super(context, theme);
	}

	public DownLoadDialog(Context context, boolean cancelable,
						  OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		private View.OnClickListener btn1Listener;
		private View.OnClickListener btn2Listener;
		private Button download_btn1;
		private Button download_btn2;
		private Button cancel;// 取消
		private RelativeLayout dialogLayout;
		/**
		 * Boxed flag with no default; it stays null until setWaterMark is called.
		 */
		private Boolean flag;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setbtn1Listener(
				View.OnClickListener listener) {
			this.btn1Listener = listener;
			return this;
		}

		public Builder setbtn2Listener(View.OnClickListener listener) {
			this.btn2Listener = listener;
			return this;
		}

		/**
		 * 设置加水印
		 */
		public Builder setWaterMark(Boolean flag) {
			// Must be called before create with a non-null value, because create unboxes it.
			this.flag = flag;
			return this;
		}

		public DownLoadDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Themed with PcHeadDialog and returned without being shown.
			final DownLoadDialog mydialog = new DownLoadDialog(context,
					R.style.PcHeadDialog);
			View layout = inflater.inflate(
					R.layout.download_selector_dialog_praise_layout, null);
			this.download_btn1 = (Button) layout
					.findViewById(R.id.mydialog_save_btn);
			this.download_btn2 = (Button) layout
					.findViewById(R.id.mydialog_save_big_btn);
			this.cancel = (Button) layout.findViewById(R.id.mydialog_cancel_btn);
			dialogLayout = (RelativeLayout) layout
					.findViewById(R.id.dialoglayout);
			// 如果加水印
			if (flag) {
				// The view is visible only when flag is true, and GONE otherwise, so it takes no
				// space.
				layout.findViewById(R.id.mydialog_praise_btn).setVisibility(
						View.VISIBLE);
			} else {
				layout.findViewById(R.id.mydialog_praise_btn).setVisibility(
						View.GONE);
			}
			// Tapping the background area closes the dialog without calling either listener.
			dialogLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog.dismiss();
				}
			});

			this.download_btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives the button view, not the dialog; with no listener set
					// this call throws, so both setters are needed before the buttons are used.
					btn1Listener.onClick(v);
					mydialog.dismiss();
				}
			});
			this.download_btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same order as the first button: the listener runs first, then the dialog
					// closes.
					btn2Listener.onClick(v);
					mydialog.dismiss();
				}
			});
			this.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mydialog.dismiss();
				}
			});
			mydialog.setContentView(layout);
			mydialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mydialog.dismiss();
					}
					// Returning false does not consume the key, so default back handling still
					// runs.
					return false;
				}
			});
			return mydialog;
		}

	}
}
