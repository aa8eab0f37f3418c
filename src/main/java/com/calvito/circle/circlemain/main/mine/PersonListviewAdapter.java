/*
 * Turns a list of Timeline entries into ListView rows, picking one of seven row layouts per entry
 * from TimelineFactory.whichType and, for type 305, the size of getDetails(). getView inflates a
 * row or reuses one, keeps a view-holder object in the row's tag, and hands it to the matching
 * setTypeN binder. Most binders then call the shared helpers: setOrgin for avatar, name, time and
 * counters, setHeadTuijian for the attribution strip, and processTagData for tags. The
 * constructor's type string sets adapter_type, and those helpers read it to decide what each page
 * shows. Each click goes through an OnClick made for the row's position; a like click sends a
 * request and, on success, updates the Timeline in place and redraws only that row's counters
 * through updateView.
 */
package com.calvito.circle.circlemain.main.mine;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.FlowView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.Multi;
import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.TimelineDetail;

import java.util.List;

/**
 * 个人页listview通用
 * 
 * 
 */
public class PersonListviewAdapter extends BaseAdapter {

	/**
	 * Used to inflate layouts and to load strings and drawables, and passed to every navigation
	 * helper as the starting context.
	 */
	private Context mContext;

	/**
	 * Must equal the number of TYPE_ constants, because ListView keeps one recycle pool per type
	 * and expects getItemViewType to return values from 0 to VIEW_TYPE - 1.
	 */
	final int VIEW_TYPE = 7;// 这个决定了有多少种样式

	/**
	 * Default row (ground_list_item), chosen for any whichType value that matches no other case.
	 */
	final int TYPE_1 = 0;

	/**
	 * Row for type 302, bound by setType2.
	 */
	final int TYPE_2 = 1;

	/**
	 * Row for type 305 when the entry has fewer than three nested details; bound by setType3.
	 */
	final int TYPE_3 = 2;

	/**
	 * Row for type 306, bound by setType4 with the writer layout.
	 */
	final int TYPE_4 = 3;

	/**
	 * Row for type 305 when the entry has three or more nested details; bound by setType5.
	 */
	final int TYPE_5 = 4;

	/**
	 * Row for type 310, bound by setType6.
	 */
	final int TYPE_6 = 5;

	/**
	 * Row for type 303, bound by setType7.
	 */
	final int TYPE_7 = 6;

	/**
	 * The caller's list is kept by reference. A null list reads as zero rows in getCount, so
	 * ListView asks for no item.
	 */
	private List<Timeline> mHelper;

	/**
	 * Page modes stored in adapter_type. setOrgin and setHeadTuijian compare against these codes;
	 * the constructor sets 5 for any unknown type string, and 5 matches none of them.
	 */
	private final int CIRCLE_TYPE = 1;
	private final int PERSON_TYPE = 2;
	private final int CIRCLE_HOT = 3;
	private final int CIRCLE_TAG = 4;

	/**
	 * Set only by setmListView. The like callback passes it to updateView; while it is null, a
	 * like updates the data but not the visible row.
	 */
	private ListView mListView;
	/**
	 * Captured once when setmListView runs, so headers added to the ListView after that call are
	 * not counted when adapter positions are turned into ListView positions.
	 */
	private int headerViewCount;
	private ImageLoader imageLoader;
	private int adapter_type = PERSON_TYPE;
	/**
	 * Shared by all rows: dolike sets it before sending a request and getDataEnd clears it. While
	 * it is set, a second like click anywhere in the list is ignored.
	 */
	private boolean isLiking = false;

	/**
	 * Maps the type string to adapter_type. It calls type.equals first, so a null type throws
	 * NullPointerException.
	 */
	public PersonListviewAdapter(Context context, List<Timeline> mHelper,
			String type) {
		super();
		this.mContext = context;
		this.mHelper = mHelper;
		imageLoader = ImageLoader.getInstance();
		// Example: "circlehot" gives CIRCLE_HOT, which hides the time line in setOrgin; "user"
		// gives PERSON_TYPE, which hides head and name; any other string such as "feed" gives 5.
		if (type.equals("circle")) {
			adapter_type = CIRCLE_TYPE;
		} else if (type.equals("user")) {
			adapter_type = PERSON_TYPE;
		} else if (type.equals("circlehot")) {
			adapter_type = CIRCLE_HOT;
		} else if (type.equals("tag")) {
			adapter_type = CIRCLE_TAG;
		} else {
			adapter_type = 5;
		}
	}

	/**
	 * Returns 0 for a null list instead of throwing, which is the only null check on mHelper in
	 * this adapter.
	 */
	@Override
	public int getCount() {
		return mHelper == null ? 0 : mHelper.size();
	}

	/**
	 * ListView creates recycle pools from this value; getItemViewType must stay inside
	 * 0..VIEW_TYPE - 1.
	 */
	@Override
	// 有多少种样式
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Uses the same mapping as getViewType, but looks the entry up by adapter position. The two
	 * switches must stay identical, or updateView looks for the wrong holder class.
	 */
	@Override
	public int getItemViewType(int position) {
		// Every branch of the switch below, including default, assigns type, so this starting
		// value is never returned.
		int type = TYPE_4;
		Timeline mItem = mHelper.get(position);
		// 设置类型
		switch (TimelineFactory.whichType(mItem)) {
		case 302: // 日常
			type = TYPE_2;
			break;
		case 303: // 小组帖子
			type = TYPE_7;
			break;
		case 305: // 问答
			// Example: a 305 entry with null details or 2 details gets TYPE_3; with 3 or more it
			// gets TYPE_5, whose binder fills three question slots.
			if (mItem.getDetails() == null || mItem.getDetails().size() < 3) {
				type = TYPE_3;
			} else {
				type = TYPE_5;
			}
			break;
		case 306: // 写作
			type = TYPE_4;
			break;
		case 310: // 讨论组
			type = TYPE_6;
			break;
		default:
			type = TYPE_1;
			break;
		}
		return type;
	}

	/**
	 * Call this after all header views are added and before the user can tap a like button.
	 * updateView depends on both the stored ListView and the header count.
	 */
	public void setmListView(ListView mListView) {
		this.mListView = mListView;
		headerViewCount = mListView.getHeaderViewsCount();
	}

	/**
	 * Positions are adapter positions without the ListView's headers; an out-of-range position
	 * throws from List.get.
	 */
	@Override
	public Object getItem(int postion) {
		return mHelper.get(postion);
	}

	/**
	 * Returns the position itself, so ids change when entries are inserted or removed above a row.
	 */
	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * Builds a row in three steps: work out the type, get a holder by inflating or reusing
	 * convertView, then bind with the setTypeN that matches that type.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Only the holder that matches the type is assigned by the switches below. Because the
		// binding switch uses the same type value, each binder receives a non-null holder.
		ViewHolder mViewHolder = null;
		ViewDaily mViewDaily = null;
		ViewAsk mViewAsk = null;
		ViewWriter mViewWriter = null;
		ViewAskMore mViewAskMore = null;
		ViewGroupTeam mViewGroupTeam = null;
		ViewPost mViewPost = null;
		// 根据position获取数据源
		Timeline mItem = mHelper.get(position);
		// 每一项的类别
		int type = getItemViewType(position);
		// 如果复用不了或复用内部的控件，那么重新加载一个
		// 如果是第一次加载 convertView是空
		if (convertView == null) {
			// First-time path: inflate the layout for the type and store its holder as the view
			// tag, so a later reuse can take the holder back without calling findViewById again.
			switch (type) {
			case TYPE_2:
				convertView = View.inflate(mContext, R.layout.new_daily_list_item,
						null);
				mViewDaily = new ViewDaily(convertView);
				convertView.setTag(mViewDaily);

				break;
			case TYPE_3:
				convertView = View.inflate(mContext,
						R.layout.timeline_ask_list_item, null);
				mViewAsk = new ViewAsk(convertView);
				convertView.setTag(mViewAsk);

				break;
			case TYPE_4:
				convertView = View.inflate(mContext,
						R.layout.timeline_writer_list_item, null);
				mViewWriter = new ViewWriter(convertView);
				convertView.setTag(mViewWriter);

				break;
			case TYPE_5:
				convertView = View.inflate(mContext,
						R.layout.timeline_ask_more_item, null);
				mViewAskMore = new ViewAskMore(convertView);
				convertView.setTag(mViewAskMore);
				break;
			case TYPE_6:
				convertView = View.inflate(mContext,
						R.layout.timeline_groupteam_item, null);
				mViewGroupTeam = new ViewGroupTeam(convertView);
				convertView.setTag(mViewGroupTeam);
				break;
			case TYPE_7:
				convertView = View.inflate(mContext,
						R.layout.new_post_list_item, null);
				mViewPost = new ViewPost(convertView);
				convertView.setTag(mViewPost);
				break;
			default:
				convertView = View.inflate(mContext, R.layout.ground_list_item,
						null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
				break;
			}

		} else {
			// 说明复用了，复用convertview内部的控件
			switch (type) {
			// Reuse path. ListView normally passes back a view from the same type's pool; the
			// instanceof check is a fallback that inflates a fresh layout whenever the tag holds a
			// different holder class.
			case TYPE_2:
				if (convertView.getTag() instanceof ViewDaily) {
					mViewDaily = (ViewDaily) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.new_daily_list_item, null);
					mViewDaily = new ViewDaily(convertView);
					convertView.setTag(mViewDaily);
				}
				break;
			case TYPE_3:
				if (convertView.getTag() instanceof ViewAsk) {
					mViewAsk = (ViewAsk) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.timeline_ask_list_item, null);
					mViewAsk = new ViewAsk(convertView);
					convertView.setTag(mViewAsk);
				}
				break;
			case TYPE_4:
				if (convertView.getTag() instanceof ViewWriter) {
					mViewWriter = (ViewWriter) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.timeline_writer_list_item, null);
					mViewWriter = new ViewWriter(convertView);
					convertView.setTag(mViewWriter);
				}
				break;
			case TYPE_5:
				if (convertView.getTag() instanceof ViewAskMore) {
					mViewAskMore = (ViewAskMore) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.timeline_ask_more_item, null);
					mViewAskMore = new ViewAskMore(convertView);
					convertView.setTag(mViewAskMore);
				}
				break;
			case TYPE_6:
				if (convertView.getTag() instanceof ViewGroupTeam) {
					mViewGroupTeam = (ViewGroupTeam) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.timeline_groupteam_item, null);
					mViewGroupTeam = new ViewGroupTeam(convertView);
					convertView.setTag(mViewGroupTeam);
				}
				break;
			case TYPE_7:
				if (convertView.getTag() instanceof ViewPost) {
					mViewPost = (ViewPost) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.new_post_list_item, null);
					mViewPost = new ViewPost(convertView);
					convertView.setTag(mViewPost);
				}
				break;
			default:
				if (convertView.getTag() instanceof ViewHolder) {
					mViewHolder = (ViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(mContext,
							R.layout.ground_list_item, null);
					mViewHolder = new ViewHolder(convertView);
					convertView.setTag(mViewHolder);
				}
				break;
			}

		}

		// Binding runs after the holder is known. Each binder sets every view it touches, because
		// a reused row still shows the previous entry's data.
		switch (type) {
		case TYPE_2:
			setType2(mViewDaily, mItem, position);
			break;
		case TYPE_3:
			setType3(mViewAsk, mItem, position);
			break;
		case TYPE_4:
			setType4(mViewWriter, mItem, position);
			break;
		case TYPE_5:
			setType5(mViewAskMore, mItem, position);
			break;
		case TYPE_6:
			setType6(mViewGroupTeam, mItem, position);
			break;
		case TYPE_7:
			setType7(mViewPost, mItem, position);
			break;
		default:
			setType1(mViewHolder, mItem, position);
			break;

		}
		return convertView;
	}

	/**
	 * Sets visibility for the four attribution views blockMark, from, block and oname. Circle and
	 * tag pages hide all four. Otherwise tl_type decides: an empty value or "user" shows block and
	 * oname only when uid is non-empty and notNullEqual(uid, ouid) is false. "work" shows from and
	 * blockMark with uname when uname is non-empty. Any other tl_type hides all four.
	 */
	private void setHeadTuijian(BaseView baseView, Timeline mItem) {
		if (adapter_type == CIRCLE_TYPE || adapter_type == CIRCLE_TAG) {
			baseView.blockMark.setVisibility(View.GONE);
			baseView.from.setVisibility(View.GONE);
			baseView.block.setVisibility(View.GONE);
			baseView.oname.setVisibility(View.GONE);
			return;
		}
		// Example: tl_type empty, uid "7", ouid "9": blockMark and from are hidden while block and
		// oname become visible. With uid equal to ouid, all four are hidden.
		if (TextUtils.isEmpty(mItem.getTl_type())) {
			baseView.blockMark.setVisibility(View.GONE);
			baseView.from.setVisibility(View.GONE);
			if (StringUtil.notNullEqual(mItem.getUid(), mItem.getOuid())
					|| TextUtils.isEmpty(mItem.getUid())) {
				baseView.block.setVisibility(View.GONE);
				baseView.oname.setVisibility(View.GONE);
			} else {
				baseView.block.setVisibility(View.VISIBLE);
				baseView.oname.setVisibility(View.VISIBLE);
			}
		} else {
			// A "work" entry shows uname in blockMark and hides oname and block, whatever uid and
			// ouid hold.
			if (StringUtil.notNullEqual(mItem.getTl_type(), "work")) {
				if (!TextUtils.isEmpty(mItem.getUname())) {
					baseView.from.setVisibility(View.VISIBLE);
					baseView.blockMark.setVisibility(View.VISIBLE);
					baseView.blockMark.setText(mItem.getUname());
				} else {
					baseView.from.setVisibility(View.GONE);
					baseView.blockMark.setVisibility(View.GONE);
				}
				baseView.oname.setVisibility(View.GONE);
				baseView.block.setVisibility(View.GONE);
			} else if (StringUtil.notNullEqual(mItem.getTl_type(), "user")) {
				baseView.blockMark.setVisibility(View.GONE);
				baseView.from.setVisibility(View.GONE);
				if (StringUtil.notNullEqual(mItem.getUid(), mItem.getOuid())
						|| TextUtils.isEmpty(mItem.getUid())) {
					baseView.block.setVisibility(View.GONE);
					baseView.oname.setVisibility(View.GONE);
				} else {
					baseView.block.setVisibility(View.VISIBLE);
					baseView.oname.setVisibility(View.VISIBLE);
				}
			} else {
				// An unrecognised tl_type falls here and hides all four views, like the circle and
				// tag pages do.
				baseView.blockMark.setVisibility(View.GONE);
				baseView.from.setVisibility(View.GONE);
				baseView.block.setVisibility(View.GONE);
				baseView.oname.setVisibility(View.GONE);
			}
		}
	}

	// 设置原创区域
	private void setOrgin(BaseView baseView, Timeline mItem) {
		// 设置头像
		if (adapter_type == CIRCLE_TYPE || adapter_type == CIRCLE_HOT
				|| adapter_type == CIRCLE_TAG) {
			// Circle, circlehot and tag pages draw the oavatar field; every other mode draws
			// avatar. A value that notNullStartWithUrlHead rejects shows the user_pic_big
			// drawable, which also replaces any image left on a reused row.
			if (StringUtil.notNullStartWithUrlHead(mItem.getOavatar())) {
				ImageLoader.getInstance().displayImage(mItem.getOavatar(),
						baseView.head, BaseApplication.optionHead);
			} else {
				baseView.head.setImageDrawable(mContext.getResources()
						.getDrawable(R.mipmap.user_pic_big));
			}
		} else {
			if (StringUtil.notNullStartWithUrlHead(mItem.getAvatar())) {
				ImageLoader.getInstance().displayImage(mItem.getAvatar(),
						baseView.head, BaseApplication.optionHead);
			} else {
				baseView.head.setImageDrawable(mContext.getResources()
						.getDrawable(R.mipmap.user_pic_big));
			}
		}
		// 设置名字
		if (adapter_type == PERSON_TYPE) {
			// On the user page the head and name are hidden. Every other mode shows them, with
			// ouname as the name.
			baseView.head.setVisibility(View.GONE);
			baseView.name.setVisibility(View.GONE);
		} else {
			baseView.head.setVisibility(View.VISIBLE);
			baseView.name.setVisibility(View.VISIBLE);
			baseView.name.setText(mItem.getOuname());
		}
		// oname text is set for every mode here; whether it is visible is decided afterwards by
		// setHeadTuijian.
		baseView.oname.setText(mItem.getOuname());
		// 设置时间
		if (adapter_type != CIRCLE_HOT) {
			((View) baseView.time.getParent()).setVisibility(View.VISIBLE);
			// The time view's parent is toggled rather than the view itself, so any label sharing
			// that parent is hidden along with it on circlehot pages.
			baseView.time.setText(StringUtil.getOppositeTime(mItem.getCtime()));
		} else {
			((View) baseView.time.getParent()).setVisibility(View.GONE);
		}

		// reply_count is expected to be a numeric string. A value of 0 or less, or an empty one,
		// shows the "comment" label instead of a number.
		if (baseView.commentNum != null) {
			// The commentNum null check lets this helper run for ViewAsk, which never assigns
			// commentNum. A non-empty, non-numeric reply_count makes parseInt throw
			// NumberFormatException out of getView.
			if (!TextUtils.isEmpty(mItem.getDetail().getReply_count())
					&& Integer.parseInt(mItem.getDetail().getReply_count()) > 0) {
				baseView.commentNum.setText(mItem.getDetail().getReply_count());
			} else {
				baseView.commentNum.setText(mContext
						.getString(R.string.comment));
			}
		}
		// Like state: when isHave_ding is true, the pink icon shows with ding_num. Otherwise the
		// grey icon shows, and a ding_num of exactly "0" is replaced by the good string.
		if (mItem.getDetail().isHave_ding()) {
			baseView.likeNumImg.setImageResource(R.mipmap.like_pink);
			baseView.likeNum.setText(mItem.getDetail().getDing_num());

		} else {
			baseView.likeNumImg.setImageResource(R.mipmap.like_grey);
			baseView.likeNum.setText(mItem.getDetail().getDing_num());
			if ("0".equals(mItem.getDetail().getDing_num())) {
				baseView.likeNum.setText(mContext.getString(R.string.good));
			}
		}

	}

	/**
	 * Binds a group-post row: team name, up to three thumbnails, page badge and intro text, then
	 * the shared helpers and click listeners.
	 */
	private void setType7(ViewPost mViewPost, Timeline mItem, int postion) {
		// For entries other than 302 the team name is the group's name run through
		// StringUtil.htmlDecoder; getGroup() is used without a null check.
		if (TimelineFactory.whichType(mItem) == 302) {
			mViewPost.teamNameLayout.setVisibility(View.GONE);
		} else {
			mViewPost.teamNameLayout.setVisibility(View.VISIBLE);
			mViewPost.teamName.setText(StringUtil.htmlDecoder(mItem.getDetail()
					.getGroup().getName()));
		}
		// Each flag records whether a thumbnail slot ended up with no image. The imagePics
		// container is hidden only when all three are true.
		boolean cotentOneEmpty = false;
		boolean cotentTwoEmpty = false;
		boolean cotentThreeEmpty = false;
		// getMulti() is used without a null check; a null list throws on size(). With zero entries
		// the slots are GONE; with one or two, unused slots are INVISIBLE so that they keep their
		// layout space.
		List<Multi> addressList = mItem.getDetail().getMulti();
		switch (addressList.size()) {
		case 0:
			mViewPost.content_one.setVisibility(View.GONE);
			mViewPost.content_two.setVisibility(View.GONE);
			mViewPost.content_three.setVisibility(View.GONE);
			cotentOneEmpty = true;
			cotentTwoEmpty = true;
			cotentThreeEmpty = true;
			break;
		case 1:
			String addressOne = addressList.get(0).getPath();
			if (!TextUtils.isEmpty(addressOne)) {
				mViewPost.content_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(addressOne,
						mViewPost.content_one, BaseApplication.options);
			} else {
				mViewPost.content_one.setVisibility(View.INVISIBLE);
				cotentOneEmpty = true;
			}

			mViewPost.content_two.setVisibility(View.INVISIBLE);
			mViewPost.content_three.setVisibility(View.INVISIBLE);
			cotentTwoEmpty = true;
			cotentThreeEmpty = true;
			break;
		// Example: two entries, the first path "a.jpg" and the second empty. content_one shows
		// "a.jpg", content_two and content_three are INVISIBLE, the flags are false/true/true, and
		// imagePics stays visible.
		case 2:
			String addressTwo = addressList.get(0).getPath();
			if (!TextUtils.isEmpty(addressTwo)) {
				mViewPost.content_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(addressTwo,
						mViewPost.content_one, BaseApplication.options);
			} else {
				mViewPost.content_one.setVisibility(View.INVISIBLE);
				cotentOneEmpty = true;
			}

			addressTwo = addressList.get(1).getPath();
			if (!TextUtils.isEmpty(addressTwo)) {
				mViewPost.content_two.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(addressTwo,
						mViewPost.content_two, BaseApplication.options);

			} else {
				mViewPost.content_two.setVisibility(View.INVISIBLE);
				cotentTwoEmpty = true;
			}
			mViewPost.content_three.setVisibility(View.INVISIBLE);
			cotentThreeEmpty = true;
			break;
		// Three or more entries fill the three slots from the first three paths; any further
		// entries are not shown.
		default:
			String addressThree = addressList.get(0).getPath();
			if (!TextUtils.isEmpty(addressThree)) {
				mViewPost.content_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(addressThree,
						mViewPost.content_one, BaseApplication.options);
			} else {
				mViewPost.content_one.setVisibility(View.INVISIBLE);
				cotentOneEmpty = true;

			}

			addressThree = addressList.get(1).getPath();
			if (!TextUtils.isEmpty(addressThree)) {

				mViewPost.content_two.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(addressThree,
						mViewPost.content_two, BaseApplication.options);

			} else {
				mViewPost.content_two.setVisibility(View.INVISIBLE);
				cotentTwoEmpty = true;
			}

			addressThree = addressList.get(2).getPath();
			if (!TextUtils.isEmpty(addressThree)) {

				mViewPost.content_three.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(addressThree,
						mViewPost.content_three, BaseApplication.options);

			} else {
				mViewPost.content_three.setVisibility(View.INVISIBLE);
				cotentThreeEmpty = true;
			}
			break;
		}
		if (cotentOneEmpty && cotentTwoEmpty && cotentThreeEmpty) {
			mViewPost.imagePics.setVisibility(View.GONE);
		} else {
			mViewPost.imagePics.setVisibility(View.VISIBLE);
		}
		// pic_num values "0", "1" or "2" hide the page badge as INVISIBLE. Any other value, for
		// example "5", is shown as the badge text.
		if ("0".equals(mItem.getDetail().getPic_num())
				|| "1".equals(mItem.getDetail().getPic_num())
				|| "2".equals(mItem.getDetail().getPic_num())) {
			mViewPost.pagenum.setVisibility(View.INVISIBLE);
		} else {
			mViewPost.pagenum.setVisibility(View.VISIBLE);
			mViewPost.pagenum.setText(mItem.getDetail().getPic_num());
		}
		// plain is rendered through Html.fromHtml, so markup in it becomes styled text. An empty
		// value hides the intro view.
		if (TextUtils.isEmpty(mItem.getDetail().getPlain())) {
			mViewPost.intro.setVisibility(View.GONE);
		} else {
			mViewPost.intro.setVisibility(View.VISIBLE);
			mViewPost.intro.setText(Html.fromHtml(mItem.getDetail().getPlain()));
		}
		// setOrgin runs before setHeadTuijian: the first sets oname's text and the second decides
		// its visibility.
		setOrgin(mViewPost, mItem);
		// 设置遮罩
		setHeadTuijian(mViewPost, mItem);
		// A new OnClick is made on every bind and replaces the listeners left on a reused row. It
		// captures the entry and its whichType at this moment.
		OnClick dailyOnClick = new OnClick(postion);
		mViewPost.head.setOnClickListener(dailyOnClick);
		mViewPost.name.setOnClickListener(dailyOnClick);
		mViewPost.intro.setOnClickListener(dailyOnClick);
		mViewPost.content_one.setOnClickListener(dailyOnClick);
		mViewPost.content_two.setOnClickListener(dailyOnClick);
		mViewPost.content_three.setOnClickListener(dailyOnClick);
		mViewPost.likeLayout.setOnClickListener(dailyOnClick);
		mViewPost.commentLayout.setOnClickListener(dailyOnClick);
		mViewPost.imageOnlyOne.setOnClickListener(dailyOnClick);
		mViewPost.oname.setOnClickListener(dailyOnClick);
		mViewPost.imagePics.setOnClickListener(dailyOnClick);
		mViewPost.enter_group.setOnClickListener(dailyOnClick);
	}

	/**
	 * 30x
	 * 
	 * @param mViewHolder
	 * @param mItem
	 * @param postion
	 */
	private void setType1(ViewHolder mViewHolder, Timeline mItem, int postion) {
		// setType1 binds the default row: it loads img_src into content through the shared
		// imageLoader with the optionsTimeline display options.
		imageLoader.displayImage(mItem.getDetail().getImg_src(),
				mViewHolder.content, BaseApplication.optionsTimeline, null,
				null, true);
		// An empty pic_num is cleared, so a recycled row's old page number does not stay.
		if (!TextUtils.isEmpty(mItem.getDetail().getPic_num()))
			mViewHolder.pageNum.setText(mItem.getDetail().getPic_num());
		else
			mViewHolder.pageNum.setText("");

		// The intro's parent is toggled, so a row with empty plain loses the whole intro area.
		// Html.fromHtml(...).toString().trim() drops the markup and the surrounding whitespace.
		if (!TextUtils.isEmpty(mItem.getDetail().getPlain())) {
			((View) mViewHolder.intro.getParent()).setVisibility(View.VISIBLE);
			mViewHolder.intro.setText(Html.fromHtml(mItem.getDetail().getPlain())
					.toString().trim());
		} else {
			((View) mViewHolder.intro.getParent()).setVisibility(View.GONE);
		}

		// After the shared helpers, processTagData rebuilds the tag strip, because a reused row
		// still holds the previous entry's tags.
		setOrgin(mViewHolder, mItem);
		setHeadTuijian(mViewHolder, mItem);
		processTagData(mViewHolder, mItem);

		OnClick groundOnClick = new OnClick(postion);
		mViewHolder.head.setOnClickListener(groundOnClick);
		mViewHolder.name.setOnClickListener(groundOnClick);
		mViewHolder.content.setOnClickListener(groundOnClick);
		mViewHolder.likeLayout.setOnClickListener(groundOnClick);
		mViewHolder.commentLayout.setOnClickListener(groundOnClick);
		mViewHolder.oname.setOnClickListener(groundOnClick);
		mViewHolder.intro.setOnClickListener(groundOnClick);
	}

	/**
	 * 302
	 */
	private void setType2(ViewDaily mViewDaily, Timeline mItem, int postion) {
		// setType2 binds the daily row. For type 302 the label is shown and the team-name bar is
		// hidden; other types show the HTML-decoded group name instead.
		if (TimelineFactory.whichType(mItem) == 302) {
			// label
			mViewDaily.teamNameLayout.setVisibility(View.GONE);
			mViewDaily.label.setVisibility(View.VISIBLE);
		} else {
			mViewDaily.teamNameLayout.setVisibility(View.VISIBLE);
			mViewDaily.teamName.setText(StringUtil.htmlDecoder(mItem.getDetail()
					.getGroup().getName()));
			mViewDaily.label.setVisibility(View.GONE);
		}

		List<Multi> addressList = mItem.getDetail().getMulti();

		// A null or empty multi list hides both picture containers. The visibility check further
		// down then hides imagePics.
		if (addressList == null || addressList.isEmpty()) {
			mViewDaily.pic_container_one.setVisibility(View.GONE);
			mViewDaily.pic_container_two.setVisibility(View.GONE);
		} else {
			switch (addressList.size()) {
			case 0:
				mViewDaily.pic_container_one.setVisibility(View.GONE);
				mViewDaily.pic_container_two.setVisibility(View.GONE);
				break;
			// One image: pic_container_one is used with only content_one visible. The other two
			// slots are INVISIBLE so the first slot keeps its width.
			case 1:
				mViewDaily.pic_container_one.setVisibility(View.VISIBLE);
				mViewDaily.pic_container_two.setVisibility(View.GONE);

				mViewDaily.content_one.setVisibility(View.VISIBLE);
				mViewDaily.content_two.setVisibility(View.INVISIBLE);
				mViewDaily.content_three.setVisibility(View.INVISIBLE);

				ImageLoader.getInstance().displayImage(
						addressList.get(0).getPath(), mViewDaily.content_one,
						BaseApplication.options);

				break;
			// Two images: pic_container_two is used and its children are read by index. Each child
			// is cast to ImageView, and only indexes 0 and 1 are loaded. Example: with three
			// children, the third is left unchanged.
			case 2:
				mViewDaily.pic_container_one.setVisibility(View.GONE);
				mViewDaily.pic_container_two.setVisibility(View.VISIBLE);

				int count = mViewDaily.pic_container_two.getChildCount();
				for (int i = 0; i < count; i++) {
					ImageView iv = (ImageView) mViewDaily.pic_container_two
							.getChildAt(i);
					if (i <= 1) {
						iv.setVisibility(View.VISIBLE);
						String addressOne = addressList.get(i).getPath();
						ImageLoader.getInstance().displayImage(addressOne, iv,
								BaseApplication.options);

					}
				}
				break;
			// Three or more images: pic_container_one with all three slots. An empty path leaves
			// its slot INVISIBLE, and entries past the third are ignored.
			default:
				mViewDaily.pic_container_one.setVisibility(View.VISIBLE);
				mViewDaily.pic_container_two.setVisibility(View.GONE);
				String addressThree = addressList.get(0).getPath();
				if (!TextUtils.isEmpty(addressThree)) {
					mViewDaily.content_one.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(addressThree,
							mViewDaily.content_one, BaseApplication.options);

				} else {
					mViewDaily.content_one.setVisibility(View.INVISIBLE);
				}

				addressThree = addressList.get(1).getPath();
				if (!TextUtils.isEmpty(addressThree)) {

					mViewDaily.content_two.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(addressThree,
							mViewDaily.content_two, BaseApplication.options);

				} else {
					mViewDaily.content_two.setVisibility(View.INVISIBLE);
				}

				addressThree = addressList.get(2).getPath();
				if (!TextUtils.isEmpty(addressThree)) {

					mViewDaily.content_three.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(addressThree,
							mViewDaily.content_three, BaseApplication.options);

				} else {
					mViewDaily.content_three.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
		// Uses the visibilities just set: imagePics is hidden only when both containers are GONE,
		// which happens only on the null-or-empty path.
		if (mViewDaily.pic_container_one.getVisibility() == View.GONE
				&& mViewDaily.pic_container_two.getVisibility() == View.GONE) {
			mViewDaily.imagePics.setVisibility(View.GONE);
		} else {
			mViewDaily.imagePics.setVisibility(View.VISIBLE);
		}

		// Same page-badge rule as setType7: "0", "1" and "2" hide it, and any other value is shown
		// as text.
		if ("0".equals(mItem.getDetail().getPic_num())
				|| "1".equals(mItem.getDetail().getPic_num())
				|| "2".equals(mItem.getDetail().getPic_num())) {
			mViewDaily.pagenum.setVisibility(View.INVISIBLE);
		} else {
			mViewDaily.pagenum.setVisibility(View.VISIBLE);
			mViewDaily.pagenum.setText(mItem.getDetail().getPic_num());
		}
		if (TextUtils.isEmpty(mItem.getDetail().getPlain())) {
			mViewDaily.intro.setVisibility(View.GONE);
		} else {
			mViewDaily.intro.setVisibility(View.VISIBLE);
			mViewDaily.intro.setText(Html.fromHtml(mItem.getDetail().getPlain()));
		}
		setOrgin(mViewDaily, mItem);
		// 设置遮罩
		setHeadTuijian(mViewDaily, mItem);

		// Only type 302 gets tags. Other types hide the FlowView itself, while processTagData
		// toggles its parent instead.
		if (TimelineFactory.whichType(mItem) == 302) {
			processTagData(mViewDaily, mItem);
		} else {
			mViewDaily.tags.setVisibility(View.GONE);
		}

		// Adds teamNameLayout to the click targets, which OnClick routes to TeamDetailActivity
		// with the group id and name.
		OnClick dailyOnClick = new OnClick(postion);
		mViewDaily.head.setOnClickListener(dailyOnClick);
		mViewDaily.name.setOnClickListener(dailyOnClick);
		mViewDaily.intro.setOnClickListener(dailyOnClick);
		mViewDaily.content_one.setOnClickListener(dailyOnClick);
		mViewDaily.content_two.setOnClickListener(dailyOnClick);
		mViewDaily.content_three.setOnClickListener(dailyOnClick);
		mViewDaily.likeLayout.setOnClickListener(dailyOnClick);
		mViewDaily.commentLayout.setOnClickListener(dailyOnClick);
		mViewDaily.oname.setOnClickListener(dailyOnClick);
		mViewDaily.imagePics.setOnClickListener(dailyOnClick);
		mViewDaily.teamNameLayout.setOnClickListener(dailyOnClick);
	}

	/**
	 * 305
	 */
	private void setType3(ViewAsk mViewAsk, Timeline mItem, int postion) {
		// setType3 binds a single question row. The shared helpers run first; ViewAsk has no
		// commentNum or tags, so processTagData is not called here.
		setOrgin(mViewAsk, mItem);
		// 设置遮罩
		setHeadTuijian(mViewAsk, mItem);
		// cavatar is drawn into answerHead, or user_pic_big when notNullStartWithUrlHead rejects
		// it. A null detail skips only this avatar step.
		TimelineDetail detail = mItem.getDetail();
		if (detail != null) {
			String cavatar = detail.getCavatar();
			if (StringUtil.notNullStartWithUrlHead(cavatar)) {
				imageLoader.displayImage(cavatar, mViewAsk.answerHead,
						BaseApplication.optionHead);
			} else {
				mViewAsk.answerHead.setImageResource(R.mipmap.user_pic_big);
			}
		}
		// Answer content and question text are set as plain strings, with no HTML handling.
		mViewAsk.answer.setText(mItem.getDetail().getAnswer().getContent());
		if (StringUtil.notNullEqual("0", mItem.getDetail().getDp_id())) {
			mViewAsk.ask.setText(mItem.getDetail().getAsk());
		} else {
			mViewAsk.ask.setText(mItem.getDetail().getAsk());
		}
		// The comment bar of a 305 entry opens AskActivity with ouid and ouname. The like bar goes
		// through dolike.
		OnClick askOnClick = new OnClick(postion);
		mViewAsk.head.setOnClickListener(askOnClick);
		mViewAsk.name.setOnClickListener(askOnClick);
		mViewAsk.likeLayout.setOnClickListener(askOnClick);
		mViewAsk.commentLayout.setOnClickListener(askOnClick);
		mViewAsk.oname.setOnClickListener(askOnClick);
	}

	/**
	 * type 4
	 */
	private void setType4(ViewWriter mViewWriter, Timeline mItem, int postion) {
		// setType4 binds a writing row. The cover is loaded with the generic options, unlike
		// setType1, which uses optionsTimeline.
		imageLoader.displayImage(mItem.getDetail().getCover(),
				mViewWriter.content, BaseApplication.options, null, null, true);
		setOrgin(mViewWriter, mItem);
		// 设置遮罩
		setHeadTuijian(mViewWriter, mItem);
		processTagData(mViewWriter, mItem);

		// The title stays a styled Spanned from Html.fromHtml. The intro and summary below are
		// flattened to trimmed plain strings.
		mViewWriter.tvWriterDesc
				.setText(Html.fromHtml(mItem.getDetail().getTitle()));
		if (!TextUtils.isEmpty(mItem.getDetail().getPlain())) {
			((View) mViewWriter.intro.getParent()).setVisibility(View.VISIBLE);
			mViewWriter.intro.setText(Html.fromHtml(mItem.getDetail().getPlain())
					.toString().trim());
		} else {
			((View) mViewWriter.intro.getParent()).setVisibility(View.GONE);
		}
		// An empty summary is cleared, so a recycled row's previous summary does not stay.
		if (!TextUtils.isEmpty(mItem.getDetail().getSummary()))
			mViewWriter.summery.setText(Html.fromHtml(
					mItem.getDetail().getSummary()).toString().trim());
		else
			mViewWriter.summery.setText("");

		// ivSeries is shown only when isPost_in_set is true, and it is hidden on every other bind
		// so a reused row does not keep it.
		if (mItem.getDetail().isPost_in_set()) {
			mViewWriter.ivSeries.setVisibility(View.VISIBLE);
		} else {
			mViewWriter.ivSeries.setVisibility(View.GONE);
		}
		// content has the write_cover id, so OnClick opens gotoWriterDetail for it whatever the
		// entry's type.
		OnClick writerOnClick = new OnClick(postion);
		mViewWriter.likeLayout.setOnClickListener(writerOnClick);
		mViewWriter.head.setOnClickListener(writerOnClick);
		mViewWriter.content.setOnClickListener(writerOnClick);
		mViewWriter.commentLayout.setOnClickListener(writerOnClick);
		mViewWriter.name.setOnClickListener(writerOnClick);
		mViewWriter.oname.setOnClickListener(writerOnClick);
		mViewWriter.intro.setOnClickListener(writerOnClick);
	}

	/**
	 * type 5
	 * 
	 * @param postion
	 * 
	 * @param mViewAskMore
	 * @param mItem
	 */
	private void setType5(ViewAskMore mViewAskMore, Timeline mItem, int postion) {

		// setType5 binds its own header instead of calling setOrgin or setHeadTuijian. It draws
		// oavatar, ouname and the relative ctime, since ViewAskMore leaves block, oname and the
		// counter views unset.
		if (StringUtil.notNullStartWithUrlHead(mItem.getOavatar())) {
			ImageLoader.getInstance().displayImage(mItem.getOavatar(),
					mViewAskMore.head, BaseApplication.optionHead);
		} else {
			mViewAskMore.head.setImageResource(R.mipmap.user_pic_big);
		}
		mViewAskMore.name.setText(mItem.getOuname());
		mViewAskMore.time.setText(StringUtil.getOppositeTime(mItem.getCtime()));
		List<de.greenrobot.daoexample.model.Timeline> details = mItem
				.getDetails();
		// getItemViewType assigns TYPE_5 only when there are at least 3 details, so this block
		// covers the rows sent here. The count shows the full size: 5 details fill the askmore
		// format with "5", while only the first three questions appear.
		if (details != null && details.size() >= 3) {
			String asknum = details.get(0).getDetail().getAsk();
			mViewAskMore.ask_more_nums.setText(String.format(
					mContext.getString(R.string.askmore),
					String.valueOf(details.size())));
			mViewAskMore.tvAskmoreAskone.setText(asknum);
			mViewAskMore.tvAskmoreAsktwo.setText(details.get(1).getDetail()
					.getAsk());
			mViewAskMore.tvAskmoreAskthree.setText(details.get(2).getDetail()
					.getAsk());
			mViewAskMore.tvAskmoreAnswerone.setText(details.get(0).getDetail()
					.getAnswer().getContent());
			mViewAskMore.tvAskmoreAnswertwo.setText(details.get(1).getDetail()
					.getAnswer().getContent());
			mViewAskMore.tvAskmoreAnswerthree.setText(details.get(2)
					.getDetail().getAnswer().getContent());
			// Each of the three avatars falls back to user_pic_big on its own, so one bad URL does
			// not affect the other two.
			String firstHead = details.get(0).getOavatar();
			String secondHead = details.get(1).getOavatar();
			String thirdHead = details.get(2).getOavatar();
			if (StringUtil.notNullStartWithUrlHead(firstHead)) {
				ImageLoader.getInstance().displayImage(firstHead,
						mViewAskMore.firstHead, BaseApplication.optionHead);
			} else {
				mViewAskMore.firstHead
						.setImageResource(R.mipmap.user_pic_big);
			}
			if (StringUtil.notNullStartWithUrlHead(secondHead)) {
				ImageLoader.getInstance().displayImage(secondHead,
						mViewAskMore.secondHead, BaseApplication.optionHead);
			} else {
				mViewAskMore.secondHead
						.setImageResource(R.mipmap.user_pic_big);
			}
			if (StringUtil.notNullStartWithUrlHead(thirdHead)) {
				ImageLoader.getInstance().displayImage(thirdHead,
						mViewAskMore.thirdHead, BaseApplication.optionHead);
			} else {
				mViewAskMore.thirdHead
						.setImageResource(R.mipmap.user_pic_big);
			}
		}
		// Clicking the question area (ll) opens AskActivity for ouid; clicking head or name opens
		// OtherInfoActivity.
		OnClick askMoreOnClick = new OnClick(postion);
		mViewAskMore.head.setOnClickListener(askMoreOnClick);
		mViewAskMore.ll.setOnClickListener(askMoreOnClick);
		mViewAskMore.name.setOnClickListener(askMoreOnClick);
	}

	/**
	 * 
	 * type 6 代表小组
	 * 
	 */
	private void setType6(ViewGroupTeam mViewGroupTeam, Timeline mItem,
			int position) {
		// setType6 binds a discussion-group row. setOrgin runs first and writes reply_count into
		// commentNum; the post_num lines below then overwrite it, so this order must stay.
		setOrgin(mViewGroupTeam, mItem);
		// 设置遮罩
		setHeadTuijian(mViewGroupTeam, mItem);
		processTagData(mViewGroupTeam, mItem);
		// An empty img_src hides the group image completely (GONE), rather than showing an empty
		// space.
		if (!TextUtils.isEmpty(mItem.getDetail().getImg_src())) {
			mViewGroupTeam.ivGroupTeam.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mItem.getDetail().getImg_src(), mViewGroupTeam.ivGroupTeam,
					BaseApplication.options);
		} else {
			mViewGroupTeam.ivGroupTeam.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mItem.getDetail().getIntro())) {
			mViewGroupTeam.tvGroupTeamIntro.setVisibility(View.GONE);

		} else {
			mViewGroupTeam.tvGroupTeamIntro.setVisibility(View.VISIBLE);
			mViewGroupTeam.tvGroupTeamIntro.setText(Html.fromHtml(mItem
					.getDetail().getIntro()));
		}
		mViewGroupTeam.tvGroupTeamTitle.setText(Html.fromHtml(mItem.getDetail()
				.getName()));
		// The like bar is hidden for group rows, so dolike cannot be reached from them.
		mViewGroupTeam.likeLayout.setVisibility(View.GONE);
		// A post_num of exactly "0" shows the join_topic string; any other value, including an
		// empty one, is shown as it is.
		if ("0".equals(mItem.getDetail().getPost_num())) {
			mViewGroupTeam.commentNum.setText(mContext
					.getString(R.string.join_topic));
		} else {
			mViewGroupTeam.commentNum.setText(mItem.getDetail().getPost_num());
		}
		mViewGroupTeam.ivCommentImg.setImageResource(R.mipmap.joinin_topic);
		// viewBody (rl_groupview) opens TeamDetailActivity with the group id. The comment bar of a
		// 310 entry opens it as well.
		OnClick viewGroupTeamOnClick = new OnClick(position);
		mViewGroupTeam.head.setOnClickListener(viewGroupTeamOnClick);
		mViewGroupTeam.name.setOnClickListener(viewGroupTeamOnClick);
		mViewGroupTeam.oname.setOnClickListener(viewGroupTeamOnClick);
		mViewGroupTeam.commentLayout.setOnClickListener(viewGroupTeamOnClick);
		mViewGroupTeam.viewBody.setOnClickListener(viewGroupTeamOnClick);
	}

	/**
	 * Shows the tag strip's parent only when post_tags is non-empty, then rebuilds the FlowView's
	 * children from scratch.
	 */
	private void processTagData(BaseView baseView, Timeline mItem) {
		if (mItem.getDetail().getPost_tags() == null
				|| mItem.getDetail().getPost_tags().isEmpty()) {
			((View) baseView.tags.getParent()).setVisibility(View.GONE);
		} else {
			((View) baseView.tags.getParent()).setVisibility(View.VISIBLE);
		}
		// 12 dp is converted to pixels for the current screen density before it is used as
		// horizontal spacing.
		baseView.tags.setHorizontalSpacing(UIUtils.dip2px(12, mContext));
		// removeAllViews is needed because a reused row's FlowView still holds the previous
		// entry's tag views; without it, tags would pile up.
		baseView.tags.removeAllViews();
		baseView.tags.setMaxLines(1);
		if (mItem.getDetail().getPost_tags() != null) {
			// Inflates one tag_text TextView per TagDetail. Example: three tags add three views,
			// limited to a single line by setMaxLines(1).
			for (TagDetail t : mItem.getDetail().getPost_tags()) {
				TextView tag = (TextView) View
						.inflate(mContext, R.layout.tag_text, null);
				tag.setText(t.getTag_name());
				baseView.tags.addView(tag);
			}
		}
	}

	/**
	 * Redraws only the counters after a like succeeds. Unlike setOrgin, an empty reply_count
	 * leaves commentNum unchanged, and commentNum is used without a null check.
	 */
	private void updateBottom(BaseView baseView, Timeline mItem) {
		if (!TextUtils.isEmpty(mItem.getDetail().getReply_count())) {
			if (Integer.parseInt(mItem.getDetail().getReply_count()) > 0) {
				baseView.commentNum.setText(mItem.getDetail().getReply_count());
			} else {
				baseView.commentNum.setText(mContext
						.getString(R.string.comment));
			}
		}
		if (mItem.getDetail().isHave_ding()) {
			baseView.likeNumImg.setImageResource(R.mipmap.like_pink);
			baseView.likeNum.setText(mItem.getDetail().getDing_num());
		} else {
			baseView.likeNumImg.setImageResource(R.mipmap.like_grey);
			baseView.likeNum.setText(mItem.getDetail().getDing_num());
			// ding_num.equals("0") is called on the value itself, so a null ding_num throws
			// NullPointerException here.
			if (mItem.getDetail().getDing_num().equals("0")) {
				// 赞
				baseView.likeNum
						.setText(mContext.getString(R.string.good));
			}
		}
	}

	/**
	 * Refreshes one row that is on screen without going through getView. itemIndex is a ListView
	 * position that includes headers; subtracting the first visible position gives the child
	 * index. Example: itemIndex 12 with first visible 9 reads child 3. A row that is off screen
	 * gives null, and nothing happens.
	 */
	public void updateView(int itemIndex, ListView mListView, Timeline mItem) {
		if (mListView != null) {
			View convertView = mListView.getChildAt(itemIndex
					- mListView.getFirstVisiblePosition());
			if (convertView != null) {
				// The type is recomputed from the entry, so the holder class checked below matches
				// the one getView stored, as long as getViewType and getItemViewType agree.
				int type = getViewType(mItem);
				switch (type) {
				case TYPE_2:
					if (convertView.getTag() instanceof ViewDaily) {
						ViewDaily mViewDaily = (ViewDaily) convertView.getTag();
						if (mViewDaily != null)
							updateBottom(mViewDaily, mItem);
					}
					break;
				// ViewAsk has no commentNum, so this case redraws only the like icon and count
				// inline instead of calling updateBottom. Like state comes from
				// StringUtil.getHaveDingBoolean.
				case TYPE_3:
					if (convertView.getTag() instanceof ViewAsk) {
						ViewAsk mViewAsk = (ViewAsk) convertView.getTag();
						if (mViewAsk != null) {
							if (StringUtil.getHaveDingBoolean(mItem)) {
								mViewAsk.likeNumImg
										.setImageResource(R.mipmap.like_pink);
								mViewAsk.likeNum.setText(mItem.getDetail()
										.getDing_num());
							} else {
								mViewAsk.likeNumImg
										.setImageResource(R.mipmap.like_grey);
								mViewAsk.likeNum.setText(mItem.getDetail()
										.getDing_num());
								if (mItem.getDetail().getDing_num()
										.equals("0")) {
									// 赞
									mViewAsk.likeNum
											.setText(mContext
													.getString(R.string.good));
								}
							}
						}
					}
					break;
				case TYPE_4:
					if (convertView.getTag() instanceof ViewWriter) {
						ViewWriter mViewWriter = (ViewWriter) convertView
								.getTag();
						if (mViewWriter != null)
							updateBottom(mViewWriter, mItem);
					}

					break;
				case TYPE_6:
					if (convertView.getTag() instanceof ViewGroupTeam) {
						ViewGroupTeam mViewGroupTeam = (ViewGroupTeam) convertView
								.getTag();
						if (mViewGroupTeam != null)
							updateBottom(mViewGroupTeam, mItem);
					}
					break;
				case TYPE_7:
					if (convertView.getTag() instanceof ViewPost) {
						ViewPost mViewPost = (ViewPost) convertView.getTag();
						if (mViewPost != null)
							updateBottom(mViewPost, mItem);
					}
					break;
				// TYPE_5 has no case of its own and lands here; its tag is a ViewAskMore, so the
				// instanceof check fails and nothing is redrawn.
				default:

					if (convertView.getTag() instanceof ViewHolder) {
						ViewHolder mViewHolder = (ViewHolder) convertView
								.getTag();
						if (mViewHolder != null)
							updateBottom(mViewHolder, mItem);
					}
					break;
				}

			}
		}
	}

	/**
	 * Same mapping as getItemViewType, but it takes the Timeline directly, because updateView has
	 * the entry rather than an adapter position.
	 */
	private int getViewType(Timeline mItem) {
		int type = TYPE_4;
		// 设置类型
		switch (TimelineFactory.whichType(mItem)) {
		case 302:
			type = TYPE_2;
			break;
		case 303:
			type = TYPE_7;
			break;
		case 305:
			if (mItem.getDetails() == null || mItem.getDetails().size() < 3) {
				type = TYPE_3;
			} else {
				type = TYPE_5;
			}
			break;
		case 306:
			type = TYPE_4;
			break;
		case 310:
			type = TYPE_6;
			break;
		default:
			type = TYPE_1;
			break;
		}
		return type;
	}

	/**
	 * Holds the views of ground_list_item for the default row. They are looked up once per
	 * inflation and kept in the row tag.
	 */
	private class ViewHolder extends BaseView {
		ImageView content;
		TextView pageNum;
		TextView intro;

		public ViewHolder(View converView) {
			super();
			head = (ImageView) converView.findViewById(R.id.ground_head_img);
			content = (ImageView) converView
					.findViewById(R.id.ground_content_img);
			// 左上角名字
			name = (TextView) converView.findViewById(R.id.ground_name_tv);
			// 灰色区域，显示原创作者
			block = (TextView) converView.findViewById(R.id.ground_block_tv);
			oname = (TextView) converView.findViewById(R.id.ground_tuijian_tv);
			// 右上角时间
			time = (TextView) converView.findViewById(R.id.ground_time_tv);
			// 赞域
			likeNum = (TextView) converView
					.findViewById(R.id.ground_likenumber_tv);
			// 赞图
			likeNumImg = (ImageView) converView.findViewById(R.id.ground_like_img);
			// 评论数字
			commentNum = (TextView) converView
					.findViewById(R.id.ground_commentnumber_tv);
			// 赞 布局
			likeLayout = (RelativeLayout) converView.findViewById(R.id.ground_like_rly);

			// pageNum is specific to this row; setType1 clears it when pic_num is empty.
			pageNum = (TextView) converView.findViewById(R.id.ground_pagenum_tv);
			// 评论栏
			commentLayout = (RelativeLayout) converView
					.findViewById(R.id.ground_comment_rly);
			blockMark = (TextView) converView
					.findViewById(R.id.ground_block_mark_tv);
			from = (TextView) converView.findViewById(R.id.ground_block_mark_tv_from);
			intro = (TextView) converView.findViewById(R.id.ground_intro_tv);
			tags = (FlowView) converView.findViewById(R.id.ground_tags);
		}
	}

	/**
	 * Fields read by the shared helpers setOrgin, setHeadTuijian, processTagData and updateBottom.
	 * Each subclass assigns only the views its layout has, and the rest stay null. For example,
	 * ViewAsk leaves commentNum and tags unset, and ViewAskMore leaves block, oname and the
	 * counter views unset.
	 */
	private class BaseView {

		public TextView block, name, oname, time, likeNum, commentNum, blockMark,
				from;
		public ImageView head, likeNumImg;
		public RelativeLayout likeLayout, commentLayout;
		FlowView tags;

	}

	/**
	 * Holder for timeline_ask_list_item. commentNum and tags are not assigned, which is why
	 * setOrgin null-checks commentNum and setType3 skips processTagData.
	 */
	private class ViewAsk extends BaseView {
		TextView ask;
		TextView answer;
		CircleImageView answerHead;

		public ViewAsk(View convertView) {
			super();
			head = (ImageView) convertView.findViewById(R.id.ground_head_img);
			// 左上角名字
			name = (TextView) convertView.findViewById(R.id.ground_name_tv);
			oname = (TextView) convertView.findViewById(R.id.ground_tuijian_tv);
			// 灰色区域，显示原创作者
			block = (TextView) convertView.findViewById(R.id.ground_block_tv);
			time = (TextView) convertView.findViewById(R.id.ground_time_tv);
			likeNum = (TextView) convertView
					.findViewById(R.id.ground_likenumber_tv);
			likeNumImg = (ImageView) convertView.findViewById(R.id.ground_like_img);
			ask = (TextView) convertView.findViewById(R.id.timeline_ask_ask_tv);
			answer = (TextView) convertView
					.findViewById(R.id.timeline_ask_answer_tv);

			likeLayout = (RelativeLayout) convertView.findViewById(R.id.ground_like_rly);
			commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.ground_comment_rly);

			answerHead = (CircleImageView) convertView
					.findViewById(R.id.timeline_answer_head_img);
			blockMark = (TextView) convertView
					.findViewById(R.id.ground_block_mark_tv);
			from = (TextView) convertView.findViewById(R.id.ground_block_mark_tv_from);
		}

	}

	/**
	 * Holder for timeline_writer_list_item. The head view found here is cast to CircleImageView;
	 * that cast throws if the layout holds a different view type.
	 */
	private class ViewWriter extends BaseView {
		ImageView content;
		TextView tvWriterDesc, ivSeries, intro, summery;

		public ViewWriter(View converView) {
			super();
			content = (ImageView) converView.findViewById(R.id.write_cover);
			tvWriterDesc = (TextView) converView.findViewById(R.id.write_title);
			name = (TextView) converView.findViewById(R.id.ground_name_tv);
			oname = (TextView) converView.findViewById(R.id.ground_tuijian_tv);
			time = (TextView) converView.findViewById(R.id.ground_time_tv);
			likeNum = (TextView) converView
					.findViewById(R.id.ground_likenumber_tv);
			commentNum = (TextView) converView
					.findViewById(R.id.ground_commentnumber_tv);
			head = (CircleImageView) converView.findViewById(R.id.ground_head_img);
			block = (TextView) converView.findViewById(R.id.ground_block_tv);
			likeLayout = (RelativeLayout) converView.findViewById(R.id.ground_like_rly);
			commentLayout = (RelativeLayout) converView
					.findViewById(R.id.ground_comment_rly);
			likeNumImg = (ImageView) converView.findViewById(R.id.ground_like_img);
			blockMark = (TextView) converView
					.findViewById(R.id.ground_block_mark_tv);
			ivSeries = (TextView) converView
					.findViewById(R.id.write_serial_status);
			blockMark = (TextView) converView
					.findViewById(R.id.ground_block_mark_tv);
			from = (TextView) converView.findViewById(R.id.ground_block_mark_tv_from);
			intro = (TextView) converView.findViewById(R.id.ground_intro_tv);
			tags = (FlowView) converView.findViewById(R.id.ground_tags);
			summery = (TextView) converView.findViewById(R.id.write_content);
		}
	}

	/**
	 * type 5
	 *
	 */
	private class ViewAskMore extends BaseView {
		/**
		 * Three question/answer pairs, filled in order from details 0, 1 and 2 by setType5.
		 */
		TextView tvAskmoreAskone, tvAskmoreAnswerone, tvAskmoreAsktwo,
				tvAskmoreAnswertwo, tvAskmoreAskthree, tvAskmoreAnswerthree;
		// 三个问题的三个头像
		CircleImageView firstHead, secondHead, thirdHead;
		LinearLayout ll;
		TextView ask_more_nums;

		public ViewAskMore(View converView) {
			super();
			tvAskmoreAskone = (TextView) converView
					.findViewById(R.id.tv_askmore_askone);
			tvAskmoreAnswerone = (TextView) converView
					.findViewById(R.id.tv_askmore_answerone);
			tvAskmoreAsktwo = (TextView) converView
					.findViewById(R.id.tv_askmore_asktwo);
			tvAskmoreAnswertwo = (TextView) converView
					.findViewById(R.id.tv_askmore_answertwo);
			tvAskmoreAskthree = (TextView) converView
					.findViewById(R.id.tv_askmore_askthree);
			tvAskmoreAnswerthree = (TextView) converView
					.findViewById(R.id.tv_askmore_answerthree);
			// 左上角名字
			name = (TextView) converView.findViewById(R.id.ground_name_tv);
			// 头像
			head = (CircleImageView) converView.findViewById(R.id.ground_head_img);
			// 已回答和最近回答更新的时间
			time = (TextView) converView.findViewById(R.id.ground_time_tv);
			// 问题和回答用户头像
			firstHead = (CircleImageView) converView
					.findViewById(R.id.civ_askmore_one);
			secondHead = (CircleImageView) converView
					.findViewById(R.id.civ_askmore_two);
			thirdHead = (CircleImageView) converView
					.findViewById(R.id.civ_askmore_three);
			// 添加点击事件布局
			ll = (LinearLayout) converView.findViewById(R.id.ll);
			// 几个
			ask_more_nums = (TextView) converView
					.findViewById(R.id.ask_more_nums);
		}

	}

	/**
	 * Holder for new_daily_list_item. setType2 switches between its two picture containers and
	 * reads pic_container_two's children by index, so those children must be ImageViews.
	 */
	private class ViewDaily extends BaseView {
		TextView teamName;

		RelativeLayout teamNameLayout;

		ImageView content_one;

		ImageView content_two;

		ImageView content_three;

		TextView intro;

		TextView pagenum;

		RelativeLayout imagePics;

		TextView memberNum;

		LinearLayout pic_container_one;

		LinearLayout pic_container_two;

        /**
         * Shown by setType2 only for type 302 entries and hidden for all others.
         */
        ImageView label;

		public ViewDaily(View convertView) {
			super();
			teamName = (TextView) convertView.findViewById(R.id.daily_teamname_tv);
			teamNameLayout = (RelativeLayout) convertView
					.findViewById(R.id.daily_teamname_rly);
			head = (ImageView) convertView.findViewById(R.id.ground_head_img);
			block = (TextView) convertView.findViewById(R.id.ground_block_tv);
			content_one = (ImageView) convertView
					.findViewById(R.id.daily_content_img_one);
			content_two = (ImageView) convertView
					.findViewById(R.id.daily_content_img_two);
			content_three = (ImageView) convertView
					.findViewById(R.id.daily_content_img_three);
			// 左上角名字
			name = (TextView) convertView.findViewById(R.id.ground_name_tv);
			oname = (TextView) convertView.findViewById(R.id.ground_tuijian_tv);
			// 右上角时间
			time = (TextView) convertView.findViewById(R.id.ground_time_tv);
			// 赞域
			likeNum = (TextView) convertView
					.findViewById(R.id.ground_likenumber_tv);
			// 赞图
			likeNumImg = (ImageView) convertView.findViewById(R.id.ground_like_img);
			// 评论数字
			commentNum = (TextView) convertView
					.findViewById(R.id.ground_commentnumber_tv);
			intro = (TextView) convertView.findViewById(R.id.daily_intro_tv);

			// 赞 布局
			likeLayout = (RelativeLayout) convertView.findViewById(R.id.ground_like_rly);

			// 评论栏
			commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.ground_comment_rly);
			// 页数
			pagenum = (TextView) convertView.findViewById(R.id.daily_pagenum_tv);
			imagePics = (RelativeLayout) convertView.findViewById(R.id.rl_daily_pics);
			memberNum = (TextView) convertView.findViewById(R.id.tv_mark_num);
			blockMark = (TextView) convertView
					.findViewById(R.id.ground_block_mark_tv);
			from = (TextView) convertView.findViewById(R.id.ground_block_mark_tv_from);
			tags = (FlowView) convertView.findViewById(R.id.ground_tags);
			pic_container_one = (LinearLayout) convertView
					.findViewById(R.id.ll_daily_pics);
			pic_container_two = (LinearLayout) convertView
					.findViewById(R.id.ll_daily_pics_two);
            label=(ImageView)convertView.findViewById(R.id.tv_daily_mark);

		}
	}

	/**
	 * 303
	 *
	 */
	private class ViewPost extends BaseView {
		TextView teamName;

		RelativeLayout teamNameLayout;

		ImageView content_one;

		ImageView content_two;

		ImageView content_three;

		TextView intro;

		TextView pagenum;

		RelativeLayout imagePics;

		TextView memberNum;
		ImageView imageOnlyOne;
		/**
		 * enter_group is found with the same id as teamNameLayout, so both fields point to one
		 * view; setType7's later setOnClickListener call on it replaces the earlier one.
		 */
		RelativeLayout enter_group;

		public ViewPost(View convertView) {
			super();
			teamName = (TextView) convertView.findViewById(R.id.daily_teamname_tv);
			teamNameLayout = (RelativeLayout) convertView
					.findViewById(R.id.daily_teamname_rly);
			head = (ImageView) convertView.findViewById(R.id.ground_head_img);
			block = (TextView) convertView.findViewById(R.id.ground_block_tv);
			content_one = (ImageView) convertView
					.findViewById(R.id.daily_content_img_one);
			content_two = (ImageView) convertView
					.findViewById(R.id.daily_content_img_two);
			content_three = (ImageView) convertView
					.findViewById(R.id.daily_content_img_three);
			// 左上角名字
			name = (TextView) convertView.findViewById(R.id.ground_name_tv);
			oname = (TextView) convertView.findViewById(R.id.ground_tuijian_tv);
			// 右上角时间
			time = (TextView) convertView.findViewById(R.id.ground_time_tv);
			// 赞域
			likeNum = (TextView) convertView
					.findViewById(R.id.ground_likenumber_tv);
			// 赞图
			likeNumImg = (ImageView) convertView.findViewById(R.id.ground_like_img);
			// 评论数字
			commentNum = (TextView) convertView
					.findViewById(R.id.ground_commentnumber_tv);
			intro = (TextView) convertView.findViewById(R.id.daily_intro_tv);

			// 赞 布局
			likeLayout = (RelativeLayout) convertView.findViewById(R.id.ground_like_rly);

			// 评论栏
			commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.ground_comment_rly);
			// 页数
			pagenum = (TextView) convertView.findViewById(R.id.daily_pagenum_tv);
			imagePics = (RelativeLayout) convertView.findViewById(R.id.rl_daily_pics);
			memberNum = (TextView) convertView.findViewById(R.id.tv_mark_num);
			imageOnlyOne = (ImageView) convertView
					.findViewById(R.id.daily_content_img_onlyone);
			blockMark = (TextView) convertView
					.findViewById(R.id.ground_block_mark_tv);
			from = (TextView) convertView.findViewById(R.id.ground_block_mark_tv_from);
			// 加入小组
			enter_group = (RelativeLayout) convertView
					.findViewById(R.id.daily_teamname_rly);
		}
	}

	/**
	 * type 6 讨论组
	 */
	private class ViewGroupTeam extends BaseView {
		/**
		 * Holder for timeline_groupteam_item. ivCommentImg lets setType6 swap the comment icon for
		 * the joinin_topic image.
		 */
		ImageView ivGroupTeam;
		TextView tvGroupTeamTitle, tvGroupTeamIntro;
		ImageView ivCommentImg;
		View viewBody;

		public ViewGroupTeam(View convertView) {
			super();
			name = (TextView) convertView.findViewById(R.id.ground_name_tv);
			head = (CircleImageView) convertView.findViewById(R.id.ground_head_img);
			time = (TextView) convertView.findViewById(R.id.ground_time_tv);
			likeNum = (TextView) convertView
					.findViewById(R.id.ground_likenumber_tv);
			likeNumImg = (ImageView) convertView.findViewById(R.id.ground_like_img);

			likeLayout = (RelativeLayout) convertView.findViewById(R.id.ground_like_rly);

			commentNum = (TextView) convertView
					.findViewById(R.id.ground_commentnumber_tv);
			commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.ground_comment_rly);
			block = (TextView) convertView.findViewById(R.id.ground_block_tv);
			oname = (TextView) convertView.findViewById(R.id.ground_tuijian_tv);
			blockMark = (TextView) convertView
					.findViewById(R.id.ground_block_mark_tv);
			from = (TextView) convertView.findViewById(R.id.ground_block_mark_tv_from);
			ivGroupTeam = (ImageView) convertView.findViewById(R.id.iv_groupteam);
			tvGroupTeamTitle = (TextView) convertView
					.findViewById(R.id.tv_groupteam_title);
			tvGroupTeamIntro = (TextView) convertView
					.findViewById(R.id.tv_groupteam_intro);
			ivCommentImg = (ImageView) convertView
					.findViewById(R.id.ground_comment_img);
			viewBody = convertView.findViewById(R.id.rl_groupview);
			tags = (FlowView) convertView.findViewById(R.id.ground_tags);
		}
	}

	/**
	 * Click handler bound to one adapter position. The constructor reads the entry and its
	 * whichType right away, so later clicks act on the entry that was bound. onClick dispatches
	 * first on the clicked view's id, then on the stored type.
	 */
	class OnClick implements View.OnClickListener {
		int position;
		int timelineType = 0;
		Timeline mItem;

		public OnClick(int pos) {
			position = pos;
			mItem = (Timeline) getItem(position);
			timelineType = TimelineFactory.whichType(mItem);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Comment bar: each type opens its own detail screen with the final flag true, while
			// content clicks pass false. 305 opens AskActivity and 310 opens TeamDetailActivity.
			// Types not listed here do nothing.
			case R.id.ground_comment_rly:
				switch (timelineType) {
				case 300:
					DetailDataHelper.gotoCosDetail(mContext, mItem.getDetail()
							.getRp_id(), mItem.getDetail().getCp_id(), true);
					break;
				case 301:
					DetailDataHelper.gotoDrawerDetail(mContext, mItem.getDetail()
							.getRp_id(), mItem.getDetail().getDp_id(), true);
					break;
				case 302:
					DetailDataHelper.gotoDailyDetail(mContext, mItem.getDetail()
							.getUd_id(), true);
					break;
				case 303:
					DetailDataHelper.gotoGroupDetail(mContext, mItem.getDetail()
							.getGid(), mItem.getDetail().getPost_id(), true);

					break;
				case 305:
					gotoUtil.gotoAct(mContext, AskActivity.class,
							mItem.getOuid(), mItem.getOuname());
					break;
				case 306:
					DetailDataHelper.gotoWriterDetail(mContext, mItem.getDetail()
							.getRp_id(), mItem.getDetail().getWp_id(), true);
					break;
				case 310:
					gotoUtil.gotoAct(mContext, TeamDetailActivity.class,mItem.getDetail().getGid());
					break;
				}

				break;
			// Passes the stored position; dolike adds headerViewCount when it refreshes the row.
			case R.id.ground_like_rly:
				dolike(mItem, position);
				break;
			// Head, name and the oname view all open OtherInfoActivity for ouid, the entry's
			// original poster.
			case R.id.ground_head_img:
			case R.id.ground_name_tv:
				gotoUtil.gotoAct(mContext, OtherInfoActivity.class, mItem.getOuid());
				break;
			case R.id.ground_tuijian_tv:
				gotoUtil.gotoAct(mContext, OtherInfoActivity.class, mItem.getOuid());
				break;
			// Image or intro clicks open detail screens only for types 300, 301 and 306; for other
			// types this case does nothing.
			case R.id.ground_content_img:
			case R.id.ground_intro_tv:
				switch (timelineType) {
				case 300:
					DetailDataHelper.gotoCosDetail(mContext, mItem.getDetail()
							.getRp_id(), mItem.getDetail().getCp_id(), false);
					break;
				case 301:
					DetailDataHelper.gotoDrawerDetail(mContext, mItem.getDetail()
							.getRp_id(), mItem.getDetail().getDp_id(), false);
					break;
				case 306:
					DetailDataHelper.gotoWriterDetail(mContext, mItem.getDetail()
							.getRp_id(), mItem.getDetail().getWp_id(), false);
					break;
				}
				break;
			// Passes both the group id and the group name; getGroup() is used without a null
			// check.
			case R.id.daily_teamname_rly:
				gotoUtil.gotoAct(mContext, TeamDetailActivity.class, mItem.getDetail().getGid(), mItem.getDetail().getGroup().getName());
				break;
			// Daily-layout images and intro open the daily detail for 302 and the group-post
			// detail for 303, with the final flag false.
			case R.id.rl_daily_pics:
			case R.id.daily_content_img_one:
			case R.id.daily_content_img_two:
			case R.id.daily_content_img_three:
			case R.id.daily_intro_tv:
				switch (timelineType) {
				case 302:
					DetailDataHelper.gotoDailyDetail(mContext, mItem.getDetail()
							.getUd_id(), false);
					break;
				case 303:
					DetailDataHelper.gotoGroupDetail(mContext, mItem.getDetail()
							.getGid(), mItem.getDetail().getPost_id(), false);
					break;
				}
				break;
			case R.id.ll:
				gotoUtil.gotoAct(mContext, AskActivity.class, mItem.getOuid(), mItem.getOuname());
				break;
			case R.id.rl_groupview:
				gotoUtil.gotoAct(mContext, TeamDetailActivity.class,mItem.getDetail().getGid());
				break;
			case R.id.write_cover:
			case R.id.write_content:
				DetailDataHelper.gotoWriterDetail(mContext, mItem.getDetail()
						.getRp_id(), mItem.getDetail().getWp_id(), false);
				break;
			}

		}
	}

	/**
	 * Sends a like or unlike request for the entry, chosen by its current isHave_ding. Nothing is
	 * sent unless TimelineLikeHelper.judgeLogin returns true and no other like is in flight.
	 */
	private void dolike(final Timeline mItem, final int position) {
		if (TimelineLikeHelper.judgeLogin(mContext) && !isLiking) {
			// Set before the request goes out, and cleared only in getDataEnd.
			isLiking = true;
			TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
			UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {
				@Override
				public void getDataSucc(String url, String data) {

					// On success the local state is flipped to match the server. Example: ding_num
					// "4" with isHave_ding false becomes "5" with isHave_ding true; a second
					// success brings it back to "4".
					if (!mItem.getDetail().isHave_ding()) {
						mItem.getDetail().setHave_ding(true);

						mItem.getDetail().setDing_num(
								StringUtil.getString(StringUtil.getInt(mItem
										.getDetail().getDing_num()) + 1));
					} else {
						mItem.getDetail().setHave_ding(false);

						mItem.getDetail().setDing_num(
								StringUtil.getString(StringUtil.getInt(mItem
										.getDetail().getDing_num()) - 1));
					}
					// Adds headerViewCount to turn the adapter position into a ListView position,
					// then redraws only that row's counters.
					updateView(position + headerViewCount, mListView, mItem);

				}

				@Override
				public void getDataError(String url) {
					// On failure the entry is left unchanged and only a toast is shown; the
					// error-code path shows the server's content text instead.
					MyToast.show(mContext, mContext
							.getString(R.string.operation_fail));

				}

				@Override
				public void getDataErrorCode(String url, int errorCode,
						String content) {
					MyToast.show(mContext, content);

				}

				@Override
				public void getDataEnd(String url) {
					// Clearing the flag here lets the next like click through after either success
					// or failure.
					isLiking = false;
				}
			};
			// The choice between doLikeAll and disLikeAll is made at click time from isHave_ding;
			// the success callback flips that same flag.
			if (!mItem.getDetail().isHave_ding()) {
				timelineLikeHelper.doLikeAll(updateDataCallBack, mContext,
						DetailDataHelper.TimelineTodetailType(mItem));
			} else {
				timelineLikeHelper.disLikeAll(updateDataCallBack, mContext,
						DetailDataHelper.TimelineTodetailType(mItem));
			}
		}
	}

}
