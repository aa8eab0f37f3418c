/*
 * Binds a list of GroupWork records to ListView rows. Each row shows a group's name, a relative
 * time, a reply count, and up to two preview posts with up to three thumbnails each. getView
 * reuses recycled rows through a holder kept in the view's tag and fills the header fields. It
 * then picks one of three layouts by post count: a no-post notice, one preview, or two. The two
 * private render methods run the same steps against different holder views, loading avatars and
 * pictures through the shared ImageLoader singleton. The list is held by reference, so the caller
 * changes it and then calls notifyDataSetChanged.
 */
package com.calvito.circle.circlemain.main.group;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.GroupWork;
import de.greenrobot.daoexample.model.Multi;
import de.greenrobot.daoexample.model.Post;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Backing list shared with the caller; rows reflect the caller's adds and clears once
	 * notifyDataSetChanged runs.
	 */
	private List<GroupWork> glist;
	private Context mContext;
	private ImageLoader imageLoader;

	/**
	 * Builds the inflater from the given context once and takes the process-wide ImageLoader
	 * instance, so each getView call reuses both.
	 */
	public GroupAdapter(List<GroupWork> glist, Context mContext) {
		this.glist = glist;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return glist.size();
	}

	@Override
	public Object getItem(int position) {
		return glist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a
		// group.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewNewHolder groupViewHolder;
		// A new row is inflated only when no recycled view is passed in; the holder is stored in
		// the tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_item, null);
			groupViewHolder = new GroupViewNewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewNewHolder) convertView.getTag();
		}
		final GroupWork groupWork = glist.get(position);
		// Counts above 100000 are shown as "10w+", so "250000" gives "10w+" while "99999" is shown
		// unchanged. Text that Integer.parseInt rejects, including null, throws
		// NumberFormatException and is shown as given.
		try {
			if (Integer.parseInt(groupWork.getPost_num()) > 100000) {
				groupViewHolder.replyCount.setText("10w+");
			} else {
				groupViewHolder.replyCount.setText(groupWork.getPost_num());
			}
		} catch (NumberFormatException e) {
			groupViewHolder.replyCount.setText(groupWork.getPost_num());
		}
		groupViewHolder.time.setText(StringUtil.getOppositeTime(groupWork.getPtime()));
		groupViewHolder.groupTitle.setText(Html.fromHtml(groupWork.getName()));
		List<Post> posts = groupWork.getPosts();

		// Every branch sets all three visibilities, because a recycled row may still carry the
		// layout of the group it last showed. The default case covers two or more posts, and only
		// the first two are rendered.
		switch (posts.size()) {
		case 0:
			groupViewHolder.topicOne.setVisibility(View.GONE);
			groupViewHolder.topicTwo.setVisibility(View.GONE);
			groupViewHolder.nodataView.setVisibility(View.VISIBLE);
			break;
		case 1:
			groupViewHolder.topicOne.setVisibility(View.VISIBLE);
			groupViewHolder.topicTwo.setVisibility(View.GONE);
			groupViewHolder.nodataView.setVisibility(View.GONE);
			processGroupViewOne(groupViewHolder, posts);
			break;

		default:
			groupViewHolder.topicOne.setVisibility(View.VISIBLE);
			groupViewHolder.topicTwo.setVisibility(View.VISIBLE);
			groupViewHolder.nodataView.setVisibility(View.GONE);
			processGroupViewOne(groupViewHolder, posts);
			processGroupViewTwo(groupViewHolder, posts);
			break;
		}

		// The listener is set on every bind so it captures this row's groupWork rather than the
		// one a recycled view was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoUtil.gotoAct(mContext, TeamDetailActivity.class, groupWork.getGid(), groupWork.getName());
			}
		});

		return convertView;

	}

	/**
	 * Caches the child views of one row so a recycled row can be refilled without searching its
	 * view tree again.
	 */
	private class GroupViewNewHolder {

		public TextView time;
		public TextView replyCount;
		public TextView groupTitle;
		public ImageView headOne;
		public TextView nameOne;
		public TextView descOne;
		public ImageView firstPicOne;
		public ImageView firstPicTwo;
		public ImageView firstPicThree;
		public ImageView headTwo;
		public TextView nameTwo;
		public TextView descTwo;
		public ImageView sencondPicOne;
		public ImageView sencondPicTwo;
		public ImageView sencondPicThree;
		public TextView picNumOne;
		public TextView picNumTwo;
		public View topicOne;
		public View topicTwo;
		public View nodataView;
		public View imagesOne;
		public View imagesTwo;

		public GroupViewNewHolder(View group) {
			time = (TextView) group.findViewById(R.id.tv_recenttime);
			replyCount = (TextView) group.findViewById(R.id.tv_reply_count);
			groupTitle = (TextView) group.findViewById(R.id.tv_topic_title);

			headOne = (ImageView) group.findViewById(R.id.civ_header_one);
			headTwo = (ImageView) group.findViewById(R.id.civ_header_two);

			nameOne = (TextView) group.findViewById(R.id.tv_name_one);
			nameTwo = (TextView) group.findViewById(R.id.tv_name_two);

			descOne = (TextView) group.findViewById(R.id.tv_desc_one);
			descTwo = (TextView) group.findViewById(R.id.tv_desc_two);

			imagesOne = group.findViewById(R.id.ll_pics_one);
			imagesTwo = group.findViewById(R.id.ll_pics_two);

			firstPicOne = (ImageView) group.findViewById(R.id.iv_picsone_one);
			firstPicTwo = (ImageView) group.findViewById(R.id.iv_picsone_two);
			firstPicThree = (ImageView) group.findViewById(R.id.iv_picsone_three);
			sencondPicOne = (ImageView) group.findViewById(R.id.iv_picstwo_one);
			sencondPicTwo = (ImageView) group.findViewById(R.id.iv_picstwo_two);
			sencondPicThree = (ImageView) group.findViewById(R.id.iv_picstwo_three);
			topicOne = group.findViewById(R.id.rl_topic_one);
			topicTwo = group.findViewById(R.id.rl_topic_two);
			nodataView = group.findViewById(R.id.tv_nopost);
			picNumOne = (TextView) group.findViewById(R.id.tv_pagenum_one);
			picNumTwo = (TextView) group.findViewById(R.id.tv_pagenum_two);
		}
	}

	/**
	 * 渲染第一条数据
	 * 
	 * @param groupViewHolder
	 * @param posts
	 */
	private void processGroupViewOne(GroupViewNewHolder groupViewHolder, List<Post> posts) {
		// Only called when the list has at least one post. A null first entry skips all binding
		// for the first block.
		final Post post = posts.get(0);

		if (post != null) {
			imageLoader.displayImage(post.getUavatar(), groupViewHolder.headOne, BaseApplication.optionHead);// 头像

			// An empty name is cleared, so a recycled row does not keep the text it last held.
			if (!TextUtils.isEmpty(post.getUname())) {
				groupViewHolder.nameOne.setText(Html.fromHtml(post.getUname()));
			} else {
				groupViewHolder.nameOne.setText("");
			}

			// An empty body hides the description line instead of leaving blank space.
			if (!TextUtils.isEmpty(post.getPlain())) {
				groupViewHolder.descOne.setText(Html.fromHtml(post.getPlain()));
				groupViewHolder.descOne.setVisibility(View.VISIBLE);
			} else {
				groupViewHolder.descOne.setVisibility(View.GONE);
			}

			final List<Multi> multi = post.getMulti();
			// A null or empty picture list hides the whole thumbnail strip.
			if (multi == null || multi.size() == 0) {
				groupViewHolder.imagesOne.setVisibility(View.GONE);
			} else {
				groupViewHolder.imagesOne.setVisibility(View.VISIBLE);

				// The picture count decides how many slots load an image. Unused slots are
				// INVISIBLE rather than GONE, so they still take up space and the filled slots
				// keep their place in the row.
				switch (multi.size()) {
				case 1:
					imageLoader.displayImage(multi.get(0).getPath(), groupViewHolder.firstPicOne, BaseApplication.options);// 图片
					groupViewHolder.firstPicOne.setVisibility(View.VISIBLE);
					groupViewHolder.firstPicTwo.setVisibility(View.INVISIBLE);
					groupViewHolder.firstPicThree.setVisibility(View.INVISIBLE);
					break;
				case 2:
					imageLoader.displayImage(multi.get(0).getPath(), groupViewHolder.firstPicOne, BaseApplication.options);// 图片
					imageLoader.displayImage(multi.get(1).getPath(), groupViewHolder.firstPicTwo, BaseApplication.options);// 图片
					groupViewHolder.firstPicOne.setVisibility(View.VISIBLE);
					groupViewHolder.firstPicTwo.setVisibility(View.VISIBLE);
					groupViewHolder.firstPicThree.setVisibility(View.INVISIBLE);
					break;
				// Three or more pictures fill all three slots from the first three entries; any
				// further pictures are not loaded.
				default:
					imageLoader.displayImage(multi.get(0).getPath(), groupViewHolder.firstPicOne, BaseApplication.options);// 图片
					imageLoader.displayImage(multi.get(1).getPath(), groupViewHolder.firstPicTwo, BaseApplication.options);// 图片
					imageLoader.displayImage(multi.get(2).getPath(), groupViewHolder.firstPicThree, BaseApplication.options);// 图片
					groupViewHolder.firstPicOne.setVisibility(View.VISIBLE);
					groupViewHolder.firstPicTwo.setVisibility(View.VISIBLE);
					groupViewHolder.firstPicThree.setVisibility(View.VISIBLE);
					break;
				}
			}
			String picNum = post.getPic_num();
			// The count label is shown only for values other than empty, "0", "1" or "2"; for
			// example, "5" is shown as "5".
			if (TextUtils.isEmpty(picNum) || "0".equals(picNum) || "1".equals(picNum) || "2".equals(picNum)) {
				groupViewHolder.picNumOne.setVisibility(View.INVISIBLE);
			} else {
				groupViewHolder.picNumOne.setVisibility(View.VISIBLE);
				groupViewHolder.picNumOne.setText(picNum);
			}
		}

	}

	/**
	 * 渲染第二条数据
	 * 
	 * @param groupViewHolder
	 * @param posts
	 */
	private void processGroupViewTwo(GroupViewNewHolder groupViewHolder, List<Post> posts) {
		// Only called when the list has at least two posts. It repeats processGroupViewOne's steps
		// against the second-post views.
		final Post post = posts.get(1);

		if (post != null) {
			imageLoader.displayImage(post.getUavatar(), groupViewHolder.headTwo, BaseApplication.optionHead);// 头像
			if (!TextUtils.isEmpty(post.getUname())) {
				groupViewHolder.nameTwo.setText(Html.fromHtml(post.getUname()));
			} else {
				groupViewHolder.nameTwo.setText("");
			}
			if (!TextUtils.isEmpty(post.getPlain())) {
				groupViewHolder.descTwo.setText(Html.fromHtml(post.getPlain()));
				groupViewHolder.descTwo.setVisibility(View.VISIBLE);
			} else {
				groupViewHolder.descTwo.setVisibility(View.GONE);
			}

			// Same rules as the first block: a null or empty list hides the strip, and unused
			// slots stay INVISIBLE.
			List<Multi> multi = post.getMulti();
			if (multi == null || multi.size() == 0) {
				groupViewHolder.imagesTwo.setVisibility(View.GONE);
			} else {
				groupViewHolder.imagesTwo.setVisibility(View.VISIBLE);
				switch (multi.size()) {
				case 1:
					imageLoader.displayImage(multi.get(0).getPath(), groupViewHolder.sencondPicOne, BaseApplication.options);// 图片
					groupViewHolder.sencondPicOne.setVisibility(View.VISIBLE);
					groupViewHolder.sencondPicTwo.setVisibility(View.INVISIBLE);
					groupViewHolder.sencondPicThree.setVisibility(View.INVISIBLE);
					break;
				case 2:
					imageLoader.displayImage(multi.get(0).getPath(), groupViewHolder.sencondPicOne, BaseApplication.options);// 图片
					imageLoader.displayImage(multi.get(1).getPath(), groupViewHolder.sencondPicTwo, BaseApplication.options);// 图片
					groupViewHolder.sencondPicOne.setVisibility(View.VISIBLE);
					groupViewHolder.sencondPicTwo.setVisibility(View.VISIBLE);
					groupViewHolder.sencondPicThree.setVisibility(View.INVISIBLE);
					break;
				default:
					imageLoader.displayImage(multi.get(0).getPath(), groupViewHolder.sencondPicOne, BaseApplication.options);// 图片
					imageLoader.displayImage(multi.get(1).getPath(), groupViewHolder.sencondPicTwo, BaseApplication.options);// 图片
					imageLoader.displayImage(multi.get(2).getPath(), groupViewHolder.sencondPicThree, BaseApplication.options);// 图片
					groupViewHolder.sencondPicOne.setVisibility(View.VISIBLE);
					groupViewHolder.sencondPicTwo.setVisibility(View.VISIBLE);
					groupViewHolder.sencondPicThree.setVisibility(View.VISIBLE);
					break;
				}
			}
			// Same label rule as the first block: hidden for empty, "0", "1" or "2".
			String picNum = post.getPic_num();
			if (TextUtils.isEmpty(picNum) || "0".equals(picNum) || "1".equals(picNum) || "2".equals(picNum)) {
				groupViewHolder.picNumTwo.setVisibility(View.INVISIBLE);
			} else {
				groupViewHolder.picNumTwo.setVisibility(View.VISIBLE);
				groupViewHolder.picNumTwo.setText(picNum);
			}
		}
	}

}
