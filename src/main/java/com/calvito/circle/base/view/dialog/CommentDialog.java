/*
 * Bottom-sheet style action dialog for a comment with reply, delete, praise and cancel buttons.
 * The nested Builder stores click listeners and some texts, and create() inflates
 * comment_selector_dialog_praise_layout and connects them. Reply and delete are hidden when their
 * listener is missing. Praise and cancel are always wired. Every button closes the dialog after
 * its work, as do a tap on the background layout and the back key.
 */
package com.calvito.circle.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvito.circle.R;

public class CommentDialog extends Dialog {
	public CommentDialog(Context context) {
		super(context);
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommentDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener cancelBtnClickListener;// 取消
		private DialogInterface.OnClickListener replyBtnClickListener;// 回复
		private DialogInterface.OnClickListener deleteBtnClickListener;// 删除
		private DialogInterface.OnClickListener praiseBtnClickListener;// 点赞
		private Button cancelBtn;// 取消
		private Button replyBtn;// 回复
		private Button deleteBtn;// 删除
		private Button praiseBtn;// 点赞
		private RelativeLayout dialogLayout;
		/**
		 * Set by the builder's text setters; create() does not read these or pos_color.
		 */
		private String title_str, subTitle_str, delete_str, reply_str;
		private ColorStateList pos_color;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButton(
				DialogInterface.OnClickListener listener) {
			this.cancelBtnClickListener = listener;
			return this;
		}

		public Builder setReplyButton(DialogInterface.OnClickListener listener) {
			this.replyBtnClickListener = listener;
			return this;
		}

		public Builder setDeleteButton(
				DialogInterface.OnClickListener listener) {
			this.deleteBtnClickListener = listener;
			return this;
		}

		public Builder setPraiseButton(
				DialogInterface.OnClickListener listener) {
			this.praiseBtnClickListener = listener;
			return this;
		}

		public Builder setTitle(String title) {
			this.title_str = title;
			return this;
		}

		public Builder setSubTitle(String subTitle) {
			this.subTitle_str = subTitle;
			return this;
		}

		public Builder setReply(String reply) {
			this.reply_str = reply;
			return this;
		}

		public Builder setDelete(String delete) {
			this.delete_str = delete;
			return this;
		}

		public Builder setPos_Color(ColorStateList color) {
			this.pos_color = color;
			return this;
		}

		public CommentDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is themed with the PcHeadDialog style and is returned unshown.
			final CommentDialog mydialog = new CommentDialog(context,
					R.style.PcHeadDialog);
			View layout = inflater.inflate(
					R.layout.comment_selector_dialog_praise_layout, null);
			this.replyBtn = (Button) layout.findViewById(R.id.mydialog_reply_btn);
			this.deleteBtn = (Button) layout
					.findViewById(R.id.mydialog_delete_btn);
			this.praiseBtn = (Button) layout
					.findViewById(R.id.mydialog_praise_btn);
			this.cancelBtn = (Button) layout
					.findViewById(R.id.mydialog_cancel_btn);
			dialogLayout = (RelativeLayout) layout
					.findViewById(R.id.dialoglayout);
			// A tap on the background area closes the dialog without calling any listener.
			dialogLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog.dismiss();
				}
			});
			// Reply reports BUTTON_POSITIVE and disables its button before dismissing, so a second
			// quick tap does not call the listener again.
			if (replyBtnClickListener != null) {
				this.replyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						replyBtnClickListener.onClick(mydialog,
								DialogInterface.BUTTON_POSITIVE);
						replyBtn.setClickable(false);
						mydialog.dismiss();
					}
				});
			} else {
				// GONE also removes the button's space from the layout.
				replyBtn.setVisibility(View.GONE);
			}
			if (deleteBtnClickListener != null) {
				this.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Delete reports BUTTON_NEUTRAL, the same value as praise, so the listener
						// that was called is what tells the two apart.
						deleteBtnClickListener.onClick(mydialog,
								DialogInterface.BUTTON_NEUTRAL);
						mydialog.dismiss();
					}
				});
			} else {
				deleteBtn.setVisibility(View.GONE);
			}
			// Wired whether or not a listener was set; the call has no null check, so
			// setPraiseButton must come before a praise tap.
			this.praiseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					praiseBtnClickListener.onClick(mydialog,
							DialogInterface.BUTTON_NEUTRAL);
					mydialog.dismiss();
				}
			});
			// Cancel only dismisses the dialog.
			this.cancelBtn.setOnClickListener(new View.OnClickListener() {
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
					// Returning false leaves the key unconsumed, so the dialog's own back handling
					// still runs after dismiss.
					return false;
				}

			});
			return mydialog;
		}

	}
}
