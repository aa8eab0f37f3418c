/*
 * Shows a flat list of liked items as rows of three image-and-text cells. getCount reports rows,
 * and getView picks the items at position * 3 up to position * 3 + 2 and binds them into a reused
 * ViewHolder. Each cell gets an OnClick holding the item's flat index, which opens a detail page
 * chosen by which id the item carries. setData only swaps the list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.calvito.circle.circlemain.zanlist;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.ZanListItem;

import java.util.ArrayList;
import java.util.List;

public class ZanListAdapter extends BaseAdapter {
	private List<ZanListItem> data;
	private Context context;

	public ZanListAdapter(Context context, List<ZanListItem> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List<ZanListItem> data) {
		this.data = data;
	}

	// each row shows three items
	@Override
	public int getCount() {
		// Rounds up so a partial last row still shows: 7 items give 7 / 3 + 1 = 3 rows, 6 items
		// give 2, and an empty list gives 0.
		return data.size() % 3 > 0 ? data.size() / 3 + 1 : data.size() / 3;
	}

	@Override
	public Object getItem(int i) {
		// Indexes the flat item list, not rows; OnClick calls it with the flat index position * 3
		// + i.
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// The first item always exists because position is below getCount; with 7 items, row 2
		// holds only index 6, and the two bounds checks below skip indexes 7 and 8.
		List<ZanListItem> zlist = new ArrayList<>();
		ZanListItem mItem1 = (ZanListItem) data.get(position * 3);
		zlist.add(mItem1);
		if (position * 3 + 1 < data.size()) {
			ZanListItem mItem2 = (ZanListItem) data.get(position * 3 + 1);
			zlist.add(mItem2);
		}
		if (position * 3 + 2 < data.size()) {
			ZanListItem mItem3 = (ZanListItem) data.get(position * 3 + 2);
			zlist.add(mItem3);
		}
		ViewHolder mViewHolder;

		// The holder is built once per inflated row and kept as the view's tag, so a recycled row
		// skips the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_item_layout, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Slots with data are rebound; the unused slots of a short last row are hidden and
		// their listeners removed below.
		for (int i = 0; i < zlist.size(); i++) {
			// A new listener is made on every bind with this cell's flat index, so a recycled view
			// never keeps the index of the row it showed before.
			OnClick gridListener = new OnClick(position * 3 + i);
			if (!TextUtils.isEmpty(zlist.get(i).getImg_src())) {
				mViewHolder.contents[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(zlist.get(i).getImg_src(), mViewHolder.contents[i],
						BaseApplication.options);
			} else {
				// INVISIBLE keeps the image's layout space, unlike the GONE used for empty text
				// below.
				mViewHolder.contents[i].setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(zlist.get(i).getPlain())){
                mViewHolder.texts[i].setVisibility(View.VISIBLE);
                mViewHolder.texts[i].setText(Html.fromHtml(zlist.get(i).getPlain()));
            }else{
                mViewHolder.texts[i].setVisibility(View.GONE);
            }
			mViewHolder.contents[i].setOnClickListener(gridListener);
			mViewHolder.texts[i].setOnClickListener(gridListener);
		}
		for (int i = zlist.size(); i < mViewHolder.contents.length; i++) {
			mViewHolder.contents[i].setVisibility(View.INVISIBLE);
			mViewHolder.texts[i].setVisibility(View.GONE);
			mViewHolder.contents[i].setOnClickListener(null);
			mViewHolder.texts[i].setOnClickListener(null);
		}

		return convertView;
	}

	class OnClick implements View.OnClickListener {
		int position;

		public OnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The list may have been replaced through setData since this row was bound, so an
			// index past its end is ignored.
			if (position < data.size()) {

				ZanListItem item = (ZanListItem) getItem(position);
				switch (v.getId()) {
				case R.id.grid_content_img:
				case R.id.grid_content_text1:
				case R.id.grid_content_img2:
				case R.id.grid_content_text2:
				case R.id.grid_content_img3:
				case R.id.grid_content_text3:
					// An item with a ud_id opens as daily; otherwise one with a cp_id opens as cos
					// using rp_id and cp_id; anything else opens as drawer using rp_id and dp_id.
					if (!TextUtils.isEmpty(item.getUd_id())) {
						DetailDataHelper.gotoDailyDetail(context, item.getUd_id(), false);
					} else if (!TextUtils.isEmpty(item.getCp_id())) {
						DetailDataHelper.gotoCosDetail(context, item.getRp_id(), item.getCp_id(), false);
					} else {
						DetailDataHelper.gotoDrawerDetail(context, item.getRp_id(), item.getDp_id(), false);
					}
					break;
				}

			}
		}
	}

	private class ViewHolder {
        ImageView contents[] ;
        TextView texts[];
		public ViewHolder(View convertView) {
			// Slot i of contents and slot i of texts form one cell, matching the i used in getView
			// and the ids handled in OnClick.
			contents = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.grid_content_img),
					(ImageView) convertView.findViewById(R.id.grid_content_img2),
					(ImageView) convertView.findViewById(R.id.grid_content_img3) };
            texts = new TextView[]{
                    (TextView) convertView.findViewById(R.id.grid_content_text1),
                    (TextView) convertView.findViewById(R.id.grid_content_text2),
                    (TextView) convertView.findViewById(R.id.grid_content_text3)
            };
		}
	}

}
