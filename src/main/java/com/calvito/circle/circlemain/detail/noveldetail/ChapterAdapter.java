/*
 * Supplies rows for a list of novel chapters from a list of NovelSet. Row views are recycled
 * through a ViewHolder kept in each view's tag. Each row shows a 1-based chapter number, the title
 * and content rendered from HTML, and the word count followed by a word suffix. The adapter keeps
 * a reference to the caller's list rather than copying it.
 */
package com.calvito.circle.circlemain.detail.noveldetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.circle.R;

import de.greenrobot.daoexample.model.NovelSet;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor argument, so getCount and getItem read the
	 * caller's list.
	 */
	private List<NovelSet> nsList = new ArrayList<NovelSet>();

	public ChapterAdapter(List<NovelSet> nslist, Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		nsList = nslist;
	}

	@Override
	public int getCount() {
		return nsList.size();
	}

	@Override
	public Object getItem(int position) {
		return nsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position itself, and getView adds one to it for the displayed number.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the four TextViews only when no recycled view is given; recycled
		// views reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.novel_index_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NovelSet ns = nsList.get(position);
		// Empty fields are cleared, so a recycled row does not keep the previous
		// chapter's text for that field.
		if (!TextUtils.isEmpty(ns.getTitle())) {
			holder.title.setText(Html.fromHtml(ns.getTitle()));
		} else {
			holder.title.setText("");
		}
		if (!TextUtils.isEmpty(ns.getWord_count())) {
			// For example, a word count of "1200" shows as "1200" followed by the word string.
			holder.count.setText(ns.getWord_count()
					+ mContext.getString(R.string.word));
		} else {
			holder.count.setText("");
		}
		if (!TextUtils.isEmpty(ns.getContent())) {
			holder.content.setText(Html.fromHtml(ns.getContent()));
		} else {
			holder.content.setText("");
		}
		// Position 0 shows "1" and position 4 shows "5".
		holder.num.setText(String.valueOf(getItemId(position) + 1));

		return convertView;
	}

	/**
	 * Caches the row's four TextViews so getView does not repeat findViewById for recycled rows.
	 */
	private class ViewHolder {
		public ViewHolder(View v) {
			num = (TextView) v.findViewById(R.id.index_item_num);
			title = (TextView) v.findViewById(R.id.index_item_title);
			content = (TextView) v.findViewById(R.id.index_item_content);
			count = (TextView) v.findViewById(R.id.index_item_wordnum);
		}

		TextView num;
		TextView title;
		TextView content;
		TextView count;
	}

}
