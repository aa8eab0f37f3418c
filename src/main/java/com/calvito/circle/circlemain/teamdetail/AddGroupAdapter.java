/*
 * Fills a grid with the chosen photos plus one trailing add cell. getCount decides whether that
 * extra cell exists, and getView tells it apart from photo cells by index: any position at or past
 * the list size is the add cell. The adapter works on the caller's list object itself, and a
 * cancel tap removes a photo from that list and refreshes the grid after a short fade.
 */
package com.calvito.circle.circlemain.teamdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvito.circle.R;
import com.calvito.circle.circlemain.write.WriteHelper;
import com.calvito.circle.circlemain.write.photoselecotor.model.PhotoModel;

import java.util.ArrayList;

public class AddGroupAdapter extends BaseAdapter {
	ArrayList<PhotoModel> slist = new ArrayList<PhotoModel>();
	LayoutInflater inflater;
	Context mContext;
	WriteHelper writeHelper;

	public AddGroupAdapter(ArrayList<PhotoModel> list, Context context, WriteHelper writeHelper) {
		slist = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * With 3 photos this yields 4 cells, the fourth being the add cell; with 9 it yields 9 and no
	 * add cell; with none it yields 0, so an empty list shows no add cell either.
	 */
	@Override
	public int getCount() {
		// one extra cell for the "add" button while fewer than 9 photos are selected
		return (slist.size() < 9 && slist.size() > 0) ? slist.size() + 1 : slist.size();
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_group_grid_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Views are recycled, so each branch sets visibility and click listeners on both images;
		// clearing img_content's listener here stops a cell reused from the add slot from still
		// opening selection.
		if (i < slist.size()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels, which
			// keeps grid thumbnails small in memory.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(slist.get(i).getOriginalPath(), options);
			viewHolder.img_content.setImageBitmap(bitmap);
			viewHolder.img_content.setOnClickListener(null);
			viewHolder.img_cancel.setVisibility(View.VISIBLE);
			viewHolder.img_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlphaAnimation animation = new AlphaAnimation(1, 0);
					animation.setDuration(200);
					View view = (View) v.getParent();
					view.startAnimation(animation);
					// Removal waits for the 200 ms fade to finish. The photo at index i is
					// captured now and removed by identity when the delay ends.
					final PhotoModel model = slist.get(i);
					// A Handler created with no arguments binds to the looper of the thread
					// running onClick, so the removal and refresh run on the UI thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							slist.remove(model);
							AddGroupAdapter.this.notifyDataSetChanged();
						}
					}, animation.getDuration());
				}
			});
		} else {
			// This is the add cell: it shows the add icon and hides the cancel button.
			viewHolder.img_content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.publish_add));
			viewHolder.img_cancel.setVisibility(View.GONE);
			// The click casts mContext to AddGroupActivity and calls that activity's own
			// writeHelper field, so this adapter must be built with that activity as its context.
			viewHolder.img_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((AddGroupActivity) mContext).writeHelper.doSelect(1);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the two image views found once per inflated cell, so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView img_content;
		ImageView img_cancel;

		public ViewHolder(View view) {
			img_content = (ImageView) view.findViewById(R.id.item_group_content);
			img_cancel = (ImageView) view.findViewById(R.id.item_group_cancel);
		}
	}
}
