/*
 * Shows a modal progress dialog whose only control is a cancel button. The nested Builder collects
 * the cancel label and listeners, and create() inflates write_dialog_layout, wires the button and
 * returns the dialog without showing it.
 */
package com.calvito.circle.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		private String cancelTxt;
		private OnCancelListener onCancelListener;
		private DialogInterface.OnClickListener cancelBtnClickListener;
		private TextView cancelBtn;
		private RelativeLayout dialogLayout;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelTxt(String txt) {
			this.cancelTxt = txt;
			return this;
		}

		public Builder setCancelButton(
				DialogInterface.OnClickListener listener) {
			this.cancelBtnClickListener = listener;
			return this;
		}

		public Builder setOnCancelButton(OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public MyProgressDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MyProgressDialog mydialog = new MyProgressDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.write_dialog_layout, null);
			cancelBtn = (TextView) layout
					.findViewById(R.id.myprogressdialog_cancel_btn);
			dialogLayout = (RelativeLayout) layout
					.findViewById(R.id.dialoglayout);
			// An empty click listener makes the layout clickable, so taps on it are consumed and
			// do nothing.
			dialogLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Called without a null check, so setCancelButton must be set before the
					// button is tapped. The listener runs before dismiss.
					cancelBtnClickListener.onClick(mydialog,
							DialogInterface.BUTTON_NEGATIVE);
					mydialog.dismiss();
				}
			});
			// Null or empty text keeps the label from the layout.
			if (!TextUtils.isEmpty(cancelTxt)) {
				cancelBtn.setText(cancelTxt);
			}
			// Touches outside do not close it; the back key still cancels and reaches
			// onCancelListener.
			mydialog.setCanceledOnTouchOutside(false);
			// A null listener is allowed and simply means no cancel callback.
			mydialog.setOnCancelListener(this.onCancelListener);
			mydialog.setContentView(layout);
			return mydialog;
		}

	}

}
