/*
 * Grid adapter for the image slots of a post, reading files from the WriteHelper it shares with
 * WriteActivity. In first mode it shows a single add slot. Otherwise it shows the files plus one
 * add slot, capped at nine cells. Each cell forwards taps on the image or the delete icon to the
 * helper with its position, and deleting the only file returns the adapter to first mode.
 */
package com.calvito.circle.circlemain.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvito.circle.R;
import com.calvito.circle.utils.file.ImageManager;

import java.io.File;

public class WriteGridAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private WriteHelper mHelper;

	/**
	 * Starts true; WriteActivity.updateView sets it to false once a file is added.
	 */
	private boolean isFirstMode = true;

	public WriteGridAdapter(Context context, WriteHelper helper) {
		mContext = context;
		mHelper = helper;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 
	 * @param isFirstMode
	 *            当该模式被设置为false时才可以更新
	 */
	public void setIsFirstMode(boolean isFirstMode) {
		this.isFirstMode = isFirstMode;
	}

	@Override
	public int getCount() {
		// Outside first mode, 0 files give 1 cell, 3 files give 4 cells, and 8 or more files give
		// 9 cells.
		return (mHelper.getFileList() == null || isFirstMode) ? 1 : (mHelper
				.getFileList().size() > 8 ? 9 : mHelper.getFileList().size() + 1);
	}

	@Override
	public Object getItem(int postion) {
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A new view is inflated on every call instead of reusing convertView.
		ViewHolder mViewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.write_item_layout, viewGroup,
				false);
		mViewHolder.content = (ImageView) convertView
				.findViewById(R.id.write_item_content_img);
		mViewHolder.delete = (ImageView) convertView
				.findViewById(R.id.write_item_delete_img);
		convertView.setTag(mViewHolder);
		if(isFirstMode) {
			if(position == 0) {
				mViewHolder.content.setImageResource(R.mipmap.write_add_pic);
			}
			mViewHolder.delete.setVisibility(View.GONE);
		} else {
			// The cell at the helper's getNowPosition shows the add icon. Every other position
			// indexes getFileList() directly, so the list must hold that position.
			if (position == mHelper.getNowPosition()) {
				mViewHolder.content.setImageResource(R.mipmap.write_add_pic);
				mViewHolder.delete.setVisibility(View.GONE);
			} else {
				File mFile = (File) mHelper.getFileList().get(position);
				Bitmap bitmap = ImageManager.getTempImage(8,
						mFile.getAbsolutePath());
				mViewHolder.content.setImageBitmap(bitmap);
				mViewHolder.delete.setVisibility(View.VISIBLE);
			}
		}

		// A single listener serves both images and tells them apart by view id.
		OnClick gridListener = new OnClick(position);
		mViewHolder.content.setOnClickListener(gridListener);
		mViewHolder.delete.setOnClickListener(gridListener);

		return convertView;
	}
	
	public void updateData() {
		notifyDataSetChanged();
	}

	class OnClick implements View.OnClickListener {

		int position;

		public OnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.write_item_content_img:
				mHelper.doSelect(position);
				break;
			case R.id.write_item_delete_img:
				mHelper.doDelete(position);
				// Deleting slot 0 when the list becomes empty restores first mode, so getCount
				// drops back to 1.
				if(position == 0 && mHelper.getFileList() != null && mHelper.getFileList().size() == 0) {
					isFirstMode = true;
				}
				updateData();
				break;
			default:
				break;
			}
		}
	}

	private static class ViewHolder {
		ImageView content;

		ImageView delete;
	}
}
