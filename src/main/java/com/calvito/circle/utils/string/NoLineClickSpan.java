/*
 * A clickable text span for a user name. It draws in the timeline_green colour without an
 * underline, and a tap opens OtherInfoActivity for the stored uid through gotoUtil.
 */
package com.calvito.circle.utils.string;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvito.circle.R;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.utils.gotoUtil;

public class NoLineClickSpan extends ClickableSpan {
	private String uid;
	private Context context;

	public NoLineClickSpan(String uid, Context context) {
		this.uid = uid;
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.timeline_green));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		gotoUtil.gotoAct(context, OtherInfoActivity.class, uid);
	}
}
