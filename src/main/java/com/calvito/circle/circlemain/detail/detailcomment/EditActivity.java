/*
 * An Android screen where the user writes a new comment, or a reply to another user's comment, and
 * sends it. onCreate reads the intent extras, builds the views and fills an emoji grid from a
 * string array. The emoji button switches between that grid and the soft keyboard. A non-empty
 * submit goes through doComment, which wraps replies in a quoted block, then doCommentTask, which
 * lets only one request run at a time. doReply hands the text to CommentHelper, and on success it
 * returns END_ADD with add=true and closes the screen.
 */
package com.calvito.circle.circlemain.detail.detailcomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.comment.CommentHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.view.FlowView;
import com.calvito.circle.base.view.MyToast;

import de.greenrobot.daoexample.model.DetailType;

import java.util.Timer;
import java.util.TimerTask;

public class EditActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue mQueue;
	private DetailType mDetailType;

	/**
	 * Set to true just before a request is sent and cleared in getDataEnd; while it is true,
	 * further submit taps send nothing.
	 */
	private boolean isCommenting = false;

	/**
	 * 1 means a plain comment and 2 means a reply to uname; it picks the hint and whether the text
	 * is wrapped in a reply block. It defaults to 1 when the extra is absent.
	 */
	private int comment_type = 1;
	private EditText etComment;

	private TextView emoji;
	private FlowView emoji_container;
	private ImageView ivAt;
	private String uname;
	/**
	 * Request code checked in onActivityResult; a picked name is appended only when both this code
	 * and RESULT_OK match.
	 */
	private static final int GOATPERSON = 101;
	/**
	 * Result code given to setResult after a successful send, together with the add and delete
	 * flags.
	 */
	private int END_ADD = 1999;
	/**
	 * Text of the comment being replied to; it is quoted inside the reply block for type 2.
	 */
	private String srcContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		// initArgs must run before initUi, because initUi reads comment_type and uname to choose
		// the hint; initEmoji must come after initUi, because it adds views to emoji_container.
		initArgs();
		initUi();
		initEmoji();
	}

	@Override
	protected void initArgs() {
		Intent intent = getIntent();
		comment_type = intent.getIntExtra("comment_type", 1);
		srcContent = intent.getStringExtra("content");
		uname = intent.getStringExtra("uname");
		mDetailType = new DetailType();
		// mDetailType is filled from the same intent and later passed to CommentHelper with every
		// reply.
		DetailDataHelper.getBaseDetailVaule(mDetailType, intent);

		mQueue = VolleyQueue.getRquest(this);
	}

	@Override
	protected void initUi() {
		etComment = (EditText) findViewById(R.id.et_comment);
		emoji = (TextView) findViewById(R.id.comment_emoji);
		emoji_container = (FlowView) findViewById(R.id.emoji_container);
		findViewById(R.id.tv_finish).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		switch (comment_type) {
		case 1:
			etComment.setHint(getString(R.string.comment_reply));
			break;

		case 2:
			etComment.setHint(getString(R.string.comment_at) + uname + ":");
			break;

		default:
			break;
		}

		etComment.addTextChangedListener(new TextWatcher() {

			String preStr = "";
			String nowStr = "";

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			/** 编辑框的内容发生改变之后的回调方法 **/
			public void afterTextChanged(Editable s) {
				nowStr = s.toString();
				// Growth by exactly one character marks a single typed character; preStr is
				// updated after every change so the next comparison uses the latest text.
				if (nowStr.length() - preStr.length() == 1) {
					s.charAt(s.length() - 1);
				}
				preStr = nowStr;
			}
		});
		ivAt = (ImageView) findViewById(R.id.iv_at);
		ivAt.setOnClickListener(this);
		emoji.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen puts focus back in the edit box and
		// reopens the keyboard.
		showSoftInput(etComment);
	}

	/** 文本框获取焦点，延时弹出软键盘 **/
	private void showSoftInput(final EditText et) {
		et.requestFocus();
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		// The keyboard is requested 200 ms later from a Timer thread, after focus has already been
		// requested on the field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0); // 显示键盘
			}
		}, 200);
	}
	/** 隐藏输入法 **/
	public void hideSoftKeyboard() {
		// 隐藏软键盘  
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the manager exists and is active, using the edit box's window token.
		if (inputManager != null && inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(etComment.getApplicationWindowToken(), 0);
		}
	}
	private void initEmoji() {
		// One TextView per array entry is inflated and added to the flow container; an empty array
		// leaves the grid empty.
		String[] emoiArr = getResources().getStringArray(R.array.emoji);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < emoiArr.length; i++) {
			TextView single_emoji = (TextView) inflater.inflate(
					R.layout.emoji, null);
			single_emoji.setText(emoiArr[i]);
			single_emoji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = ((TextView) v).getText().toString();
					// The emoji is appended to the end of the text, not inserted at the cursor.
					// For example, text "hi" and entry "X" give "hiX" with the cursor at 3.
					etComment.setText(etComment.getText().toString() + s);
					etComment.setSelection(etComment.getText().length());
					// 点击表情当前键盘就出来了,无需再点输入框
					emoji.setText(getString(R.string.emoji_title_one));
					emoji.setTextColor(getResources().getColorStateList(
							R.color.font_color));
					emoji_container.setVisibility(View.GONE);
					showSoftInput(etComment);
				}
			});
			emoji_container.addView(single_emoji);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancle:
			finish();
			overridePendingTransition(R.anim.base_slide_left_in_quick,
					R.anim.base_slide_left_out_quick);			
			break;
		case R.id.tv_finish:
			// Only an empty string is refused; whitespace-only text is not empty for
			// TextUtils.isEmpty and is sent.
			if (TextUtils.isEmpty(etComment.getEditableText().toString())) {
				MyToast.show(this, getString(R.string.noemptycotent));
				return;
			}
			// Both known types go to doComment, which does the branching; any other type sends
			// nothing.
			switch (comment_type) {
			case 1:
				doComment(etComment.getEditableText().toString());
				break;

			case 2:
				doComment(etComment.getEditableText().toString());
				break;
			default:
				break;
			}
			break;
		case R.id.comment_emoji:
			// The button's own label holds the toggle state. The first title means the grid is
			// hidden, so a tap shows the grid in pink and hides the keyboard; otherwise the tap
			// does the reverse.
			if (emoji.getText().toString()
					.equals(getString(R.string.emoji_title_one))) {
				emoji.setText(getString(R.string.emoji_title_two));
				emoji.setTextColor(getResources().getColorStateList(
						R.color.pink));
				emoji_container.setVisibility(View.VISIBLE);
				hideSoftKeyboard();
			} else {
				emoji.setText(getString(R.string.emoji_title_one));
				emoji.setTextColor(getResources().getColorStateList(
						R.color.font_color));
				emoji_container.setVisibility(View.GONE);
				showSoftInput(etComment);
			}
			break;
		case R.id.iv_at:
			// Appends "@" at the end and moves the cursor after it.
			etComment.setText(etComment.getText().toString() + "@");
			etComment.setSelection(etComment.getText().length());
			break;

		default:
			break;
		}

	}

	public void doComment(String content) {
		if (comment_type == 1) {
			doCommentTask(content, 1);
		} else {
			// For example, uname "u1", srcContent "ok" and content "yes" give "[reply]回复 @u1 :
			// ok[/reply]yes".
			doCommentTask(String.format("[reply]回复 @%s : %s[/reply]%s", uname,
					srcContent, content), 2);
		}

	}

	private void doCommentTask(String content, int p_type) {
		// The guard drops repeated taps until getDataEnd clears the flag. doReply receives the
		// type string "2" for both comment types.
		if (!isCommenting) {
			isCommenting = true;
			doReply(content, "2");
		}
	}

	public void doReply(String content, String p_type) {

		UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {

			@Override
			public void getDataSucc(String uuurl, String result) {
				Intent mIntent = new Intent();
				mIntent.putExtra("delete", false);
				mIntent.putExtra("add", true);
				// The result is set before finish so the caller receives code END_ADD with
				// add=true and delete=false.
				setResult(END_ADD, mIntent);
				finish();
				overridePendingTransition(R.anim.base_slide_left_in_quick,
						R.anim.base_slide_left_out_quick);
				MyToast.show(EditActivity.this, getString(R.string.comment_succ));
			}

			@Override
			public void getDataEnd(String uuurl) {
				// Clears the in-flight flag so a later submit can send again.
				isCommenting = false;
			}
		};

		CommentHelper commentHelper = new CommentHelper();
		commentHelper.doReply(updateDataCallBack, mDetailType, content, p_type,
				this);
	}

	@Override
	public void onBackPressed() {
		// Back does the same as the cancel button: it closes with the quick slide-left animation.
		finish();	
		overridePendingTransition(R.anim.base_slide_left_in_quick,
				R.anim.base_slide_left_out_quick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GOATPERSON && resultCode == Activity.RESULT_OK) {
			String cccname = data.getStringExtra("personname");
			// The name from the "personname" extra is appended to the end of the text, and the
			// cursor moves after it.
			etComment.setText(etComment.getText().toString() + cccname);
			etComment.setSelection(etComment.getText().length());
		}
	}

}
