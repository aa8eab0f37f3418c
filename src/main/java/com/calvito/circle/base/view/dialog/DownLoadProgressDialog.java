/*
 * Shows a spinning ProgressWheel with a percentage label and holds a cancel flag for callers to
 * poll. The wheel is looked up and started in onCreate, which runs when the dialog is first shown,
 * so process must only be called after show.
 */
package com.calvito.circle.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calvito.circle.R;
import com.calvito.circle.base.view.ProgressWheel;

public class DownLoadProgressDialog extends Dialog {

	private ProgressWheel progressWheel;
	private boolean cancel_flag = false;

	public DownLoadProgressDialog(Context context) {
		super(context);
	}

	public DownLoadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	protected DownLoadProgressDialog(Context context, boolean cancelable,
									 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_download);
		progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
		// The wheel spins from creation; process only changes its label.
		progressWheel.startSpinning();
	}

	public void process(int length) {
		// Example: process(42) shows "42%"; the value is not clamped, so 150 shows "150%".
		progressWheel.setText(String.valueOf(length) + "%");
	}

	public void setCancel_flag() {
		// The flag goes from false to true once and nothing here resets it.
		cancel_flag = true;

	}

	public boolean getCancel_flag() {
		return cancel_flag;
	}
}
