/*
 * Backs an auto-complete dropdown with a list of strings and, when that list is empty, a single
 * placeholder row that quotes the text orign alongside not-found and related-content labels.
 * getCount and getItem both switch on emptiness, so the placeholder occupies position 0. The
 * filter does no matching: it hands back the adapter's current list, so whatever the caller puts
 * in that list is what the dropdown shows.
 */
package com.calvito.circle.circlemain.teamdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.circle.R;

import java.util.ArrayList;
import java.util.List;

public class AutoComplateAdapter extends BaseAdapter implements Filterable {
	private List<String> slist = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context mContext;
	private String orign;
	private ArrayFilter arrayFilter;

	public AutoComplateAdapter(List<String> list, Context context, String mOrign) {
		slist = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		orign = mOrign;
		arrayFilter =new ArrayFilter();
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the dropdown can show the placeholder; getItem
		// then returns an empty string for it.
		return (slist.size() == 0) ? 1 : slist.size();
	}

	@Override
	public Object getItem(int position) {
		return (slist.size() == 0) ? "" : slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.autocomplate_item, null);
			viewHodler = new ViewHodler(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Both branches reset visibility, background and text color because a recycled row may
		// come from the other state.
		if (slist.size() == 0) {
			viewHodler.front.setVisibility(View.VISIBLE);
			viewHodler.back.setVisibility(View.VISIBLE);
			viewHodler.background.setBackgroundColor(mContext.getResources().getColor(R.color.grey_two_level));
			viewHodler.title.setText("\"" + orign + "\"");
			viewHodler.front.setText(mContext.getString(R.string.not_found));
			viewHodler.back.setText(mContext.getString(R.string.relation_content));
			viewHodler.title.setTextColor(mContext.getResources().getColorStateList(R.color.pink));
		} else {
			viewHodler.front.setVisibility(View.GONE);
			viewHodler.back.setVisibility(View.GONE);
			viewHodler.background.setBackgroundColor(mContext.getResources().getColor(R.color.sink_pink));
			viewHodler.title.setText(slist.get(position));
			viewHodler.title.setTextColor(mContext.getResources().getColorStateList(R.color.mine_textcolor));
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The constructor always sets arrayFilter, so the same filter instance is returned on each
		// call.
		return (arrayFilter == null)? new ArrayFilter():arrayFilter;
	}
	private class ArrayFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The constraint is not used; the results are the current list itself, so the dropdown
			// refreshes with whatever entries that list holds when filtering runs.
			FilterResults results =new FilterResults();
			results.values =slist;
			results.count =slist.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Android's Filter calls publishResults on the UI thread, so swapping the list and
			// notifying here is where the dropdown redraws.
			slist=(List<String>) results.values;
			notifyDataSetChanged();
		}
		
		
	}

	/**
	 * Caches the row's title, the two placeholder labels and the background container found in
	 * each inflated row.
	 */
	private class ViewHodler {
		TextView title;
		TextView front;
		TextView back;
		LinearLayout background;

		public ViewHodler(View convertView) {
			title = (TextView) convertView.findViewById(R.id.auto_complate);
			front = (TextView) convertView.findViewById(R.id.auto_front);
			back = (TextView) convertView.findViewById(R.id.auto_back);
			background = (LinearLayout) convertView.findViewById(R.id.auto_background);
		}

	}

}
