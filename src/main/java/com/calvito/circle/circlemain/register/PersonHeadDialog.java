/*
 * Builds a themed dialog with a title, two choice buttons (photo and album) and a cancel button.
 * Builder stores the title and the two click listeners, and create() inflates the layout, wires
 * every click and returns the dialog unshown. A photo or album tap calls the matching listener and
 * then dismisses the dialog. Cancel, a tap on the root layout or the back key only dismiss it.
 */
package com.calvito.circle.circlemain.register;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;

public class PersonHeadDialog extends Dialog {

	public PersonHeadDialog(Context context) {
		super(context);
	}

	/**
	 * create() uses this constructor to apply R.style.PcHeadDialog.
	 */
	public PersonHeadDialog(Context context, int theme) {
		super(context, theme);
	}

	public PersonHeadDialog(Context context, boolean flag,
			OnCancelListener listener) {
		super(context, flag, listener);
	}

	/**
	 * Listeners and title stay on the Builder across create() calls, while each create()
	 * overwrites the view fields with the views of its own newly inflated layout.
	 */
	public static class Builder {
		private String title;
		private TextView mTitleTv;
		private Button photoBtn;
		private Button albumBtn;
		private Button cancelBtn;
		private RelativeLayout dialogLayout;

		private android.content.DialogInterface.OnClickListener photoBtnClickListener;
		private android.content.DialogInterface.OnClickListener albumBtnClickListener;
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the listener of the photo button
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setReplyButton(
				android.content.DialogInterface.OnClickListener listener) {
			this.photoBtnClickListener = listener;
			return this;
		}

		/**
		 * Set the listener of the album button
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setAlbumButton(
				android.content.DialogInterface.OnClickListener listener) {
			this.albumBtnClickListener = listener;
			return this;
		}

		public Builder setTitle(String title) {

			this.title = title;
			return this;
		}

		public PersonHeadDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final PersonHeadDialog mydialog = new PersonHeadDialog(context,
					R.style.PcHeadDialog);
			View layout = inflater.inflate(
					R.layout.pc_head_selector_dialog_layout, null);

			mTitleTv = (TextView) layout.findViewById(R.id.pc_title_tv);
			photoBtn = (Button) layout.findViewById(R.id.pc_head_photo_btn);
			albumBtn = (Button) layout.findViewById(R.id.pc_head_album_btn);
			cancelBtn = (Button) layout.findViewById(R.id.pc_head_cancel_btn);
			dialogLayout = (RelativeLayout) layout
					.findViewById(R.id.dialoglayout);
			// A tap that reaches the root layout's own listener, rather than a child that handles
			// it, dismisses the dialog.
			dialogLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mydialog.dismiss();
				}
			});

			photoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is called without a null check, so setReplyButton must be
					// called before the button can be tapped. It receives the dialog and -1, and
					// the album listener receives -3, so one shared listener can tell the two
					// apart.
					photoBtnClickListener.onClick(mydialog, -1);
					// After this the button ignores further taps even if the dismiss is still
					// pending.
					photoBtn.setClickable(false);
					mydialog.dismiss();
				}
			});
			albumBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					albumBtnClickListener.onClick(mydialog, -3);
					mydialog.dismiss();
				}
			});
			// With no title set, the layout's own text stays in place.
			if (title != null) {
				mTitleTv.setText(title);
			}
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mydialog.dismiss();

				}
			});
			mydialog.setContentView(layout);
			mydialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mydialog.dismiss();
					}
					// Returning false leaves the key unconsumed, so the dialog's default back
					// handling still runs after this dismiss.
					return false;
				}
			});

			return mydialog;
		}
	}
}
