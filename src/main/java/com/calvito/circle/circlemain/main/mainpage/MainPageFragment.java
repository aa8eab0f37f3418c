/*
 * Shows a circle's main feed: a header with a banner carousel, shortcut entries, a list of newest
 * groups and a filter bar, followed by a paged timeline list. Five requests (timeline, groups,
 * banners, notification flags, start options) go through DataProcessCenter and all report to the
 * one iDataCallBack, which picks its branch by comparing the url it receives. The timeline is
 * paged with the since cursor: "0" asks for the first page, and each response moves since to the
 * last item's ctime. Pull to refresh, the retry button and the login or logout broadcast all reset
 * since and end_flag and then reissue all five requests.
 */
package com.calvito.circle.circlemain.main.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.push.Item.BasePush;
import com.calvito.circle.base.push.Item.PushError;
import com.calvito.circle.base.push.PushDataHelper;
import com.calvito.circle.base.push.PushFactory;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.autoscrollviewpager.AutoScrollViewPager;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.circlemain.main.MainActivity;
import com.calvito.circle.circlemain.main.mainpage.cp.MainCpActivity;
import com.calvito.circle.circlemain.main.mainpage.hot.CircleHotActivity;
import com.calvito.circle.circlemain.main.mainpage.read.NovelFollowActivity;
import com.calvito.circle.circlemain.teamdetail.TeamDetailActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DiscoverBanner;
import de.greenrobot.daoexample.model.GroupWork;
import de.greenrobot.daoexample.model.NotificationData;
import de.greenrobot.daoexample.model.Setting;
import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainPageFragment extends BaseFragment implements OnClickListener {

	private View viewroot;
	/**
	 * Values sent as the "filter" parameter of the timeline request; changeTxt maps each one to
	 * the label shown in both filter bars.
	 */
	public static final String TYPE_ALL = "all";
	public static final String TYPE_COSER = "coser";
	public static final String TYPE_DRAWER = "drawer";
	public static final String TYPE_WRITER = "writer";
	public static final String TYPE_CIRCLE_DAILY = "daily";

	/**
	 * Paging cursor for the timeline; "0" means the first page, so the next response replaces the
	 * list instead of extending it.
	 */
	private String since = "0";

	private PullToRefreshListView refreshListView;
	private MainPageAdapter mAdapter;
	private ListView mListView;
	private TextView mTypeTv;
	private ImageView mSelectImg;
	private TextView mTypeTvTop;
	private ImageView mSelectImgTop;
	private RelativeLayout mBgRly;
	private RelativeLayout mBgRlyTop;
	/**
	 * Current filter, read by initData on every timeline request and replaced only by a choice in
	 * the filter popup.
	 */
	private String mGroundType = TYPE_ALL;
	private View anchor;
	private View anchorTop;
	/**
	 * 45dp in pixels, set in initArgs; it is both the margin that decides when the pinned filter
	 * bar appears and the top offset used when jumping back to the list after a fresh load.
	 */
	private int FILTERGAP;
	/**
	 * Copy of the header's filter bar that lives in the root layout and is shown over the list
	 * once the header's own bar has scrolled away.
	 */
	private View filterviewTop;

	private View mHeaderView;

	/**
	 * Set by initData and cleared in getDataEnd; the last-item listener and pull to refresh skip
	 * their requests while it is true.
	 */
	private boolean loading = false;
	private boolean end_flag = false;

	/** 进度条 **/
	private View mProgressbarView;
	private ProgressbarHelper mProgressbarHelper;

	/**
	 * The list the adapter displays; renderTimeline clears it on a first page and appends to it
	 * otherwise.
	 */
	private LinkedList<Timeline> timelines = new LinkedList<Timeline>();

	private IDataCallBack iDataCallBack;

	private LinearLayout llNewGroup;

	private View innerLoading;

	/**
	 * The callback has to exist before any request is built, and mHeaderView has to be inflated
	 * before initUi looks up views in it. The progress helper and list listeners are set up before
	 * the first requests go out because the callback branches use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		viewroot = inflater.inflate(R.layout.circle_content_list, null);
		mHeaderView = inflater.inflate(R.layout.ground_header_layout, null);
		OnDataCallBack();
		register();
		initArgs();
		initUi(viewroot);
		initProgressbar(viewroot);
		initAction();
		initData();
		initBanners();
		getNewGroupData();
		getMessageData();
		getStartOption();
		return viewroot;
	}

	private void OnDataCallBack() {

		iDataCallBack = new IDataCallBack() {
			@Override
			public void getDataSucc(String url, String data) {
				// Every request passes its own HttpUtils url to DataProcessCenter, and that url
				// comes back here, so string equality selects the parser and the target view.
				Gson gson = new Gson();

				if (url.equals(HttpUtils.CIRCLEWORK)) {
					List<Timeline> templist = gson.fromJson(data,
							new TypeToken<List<Timeline>>() {
							}.getType());
					// since becomes the ctime of the last item received, removed or not, so the
					// next page request continues after it; an empty list arrives through
					// getDataEmpty rather than here.
					String last = templist.get(templist.size() - 1).getCtime();
					// Items that are not circle content are removed before they are rendered.
					TimelineFactory.popCircleIllegalItem(templist);
					renderTimeline(templist);
					since = last;
					mProgressbarHelper.onSuccess();
				} else if (url.equals(HttpUtils.CIRCLEGROUP)) {
					List<GroupWork> tempList = gson.fromJson(data,
							new TypeToken<List<GroupWork>>() {
							}.getType());
					processNewGroup(tempList);
				} else if (url.equals(HttpUtils.CIRCLEBANNER)) {
					List<DiscoverBanner> banners = gson.fromJson(data,
							new TypeToken<List<DiscoverBanner>>() {
							}.getType());
					popIllegalBannerData(banners);
					setBannerUi(banners);
				} else if (url.equals(HttpUtils.NOTIFYDATA)) {
					// The FlagUtils flags are only ever set to true here; the activity's message
					// icon is updated when any one of the three flags is set.
					NotificationData notificationData = gson.fromJson(data,
							NotificationData.class);
					if (notificationData.isNotify()) {
						FlagUtils.ifNotifyUpdate = true;
					}
					if (notificationData.isRemind()) {
						FlagUtils.ifRemindUpdate = true;
					}

					if (notificationData.isNovel_update()) {
						FlagUtils.ifSerializeUpdate = true;
					}

					if (notificationData.isRemind() || notificationData.isNotify() || notificationData.isNovel_update()) {
						((MainActivity) getActivity()).changeMessageIcon();
					}
				} else if (url.equals(HttpUtils.STARTOPTIONS)) {
					// The start options decide whether the CP entry in the header is shown.
					Setting setting = gson.fromJson(data, Setting.class);
					if (setting.isCptags()) {
						mHeaderView.findViewById(R.id.rl_cp).setVisibility(
								View.VISIBLE);
					} else {
						mHeaderView.findViewById(R.id.rl_cp).setVisibility(
								View.GONE);
					}
				}

			}

			// Only the timeline and group requests react to an error code; for the banner,
			// notification and start option urls the views are left as they are.
			@Override
			public void getDataErrorCode(String url, int errorCode,
										 String content) {
				if (url.equals(HttpUtils.CIRCLEWORK)) {
					mProgressbarHelper.onFailed();
				} else if (url.equals(HttpUtils.CIRCLEGROUP)) {
					llNewGroup.setVisibility(View.GONE);
				}
			}

			@Override
			public void getDataEmpty(String url) {
				if (url.equals(HttpUtils.CIRCLEWORK)) {
					refreshListView.mFooterLoadingView
							.setVisibility(View.GONE);
					// An empty first page means the filter has no content, so the no-data state is
					// shown; an empty later page only means the list is exhausted.
					if (since.equals("0")) {
						mProgressbarHelper.onNodata();
					} else {
						// getString and the toast need an attached activity, so the message is
						// skipped once the fragment is detached.
						if (isAdded()) {
							MyToast.show(getActivity(),
									getString(R.string.has_reach_bottom));
						}
						mProgressbarHelper.onSuccess();
					}
					// end_flag stops the last-item listener from requesting more pages until a
					// pull to refresh, a filter change or a sign-in clears it.
					end_flag = true;
				} else if (url.equals(HttpUtils.CIRCLEGROUP)) {
					llNewGroup.setVisibility(View.GONE);
				}
			}

			@Override
			public void getDataError(String url) {
				if (url.equals(HttpUtils.CIRCLEWORK)) {
					mProgressbarHelper.onFailed();
				} else if (url.equals(HttpUtils.CIRCLEGROUP)) {
					llNewGroup.setVisibility(View.GONE);
				}
			}

			// Runs with the url of whichever request ended and does not check it, so the end of
			// any of the five requests clears loading, stops the refresh spinner and hides the
			// inner loading view.
			@Override
			public void getDataEnd(String url) {
				loading = false;
				refreshListView.onRefreshComplete();
				innerLoading.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Collects first and removes afterwards, so the index loop never walks a list that is
	 * shrinking. Example: three banners whose middle code gives a PushError from PushFactory leave
	 * two banners, and the carousel and its dots are built from those two.
	 */
	private void popIllegalBannerData(List<DiscoverBanner> banners) {
		List<DiscoverBanner> illegalBanners = new ArrayList<DiscoverBanner>();
		for (int i = 0; i < banners.size(); i++) {
			BasePush basePush = PushFactory
					.getPush(banners.get(i).getCode());
			if (basePush instanceof PushError) {
				illegalBanners.add(banners.get(i));
			}
		}
		banners.removeAll(illegalBanners);
	}

	/**
	 * The actions listened for are the login and logout broadcasts; on receipt every section is
	 * reloaded from the first page so content tied to the old token is replaced.
	 */
	private void register() {
		// The receiver is kept in a field so that onDestroyView can unregister the same instance.
		messageLoginSucc = new MessageLoginSucc();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.circle.loginsucc");
		intentFilter.addAction("com.circle.logoutsucc");
		getActivity().registerReceiver(messageLoginSucc, intentFilter);
	}

	private MessageLoginSucc messageLoginSucc;

	@Override
	public void onDestroyView() {
		super.onDestroy();

		getActivity().unregisterReceiver(messageLoginSucc);
	}

	@Override
	protected void initAction() {
		// Reaching the last row loads the next page only while more pages may exist and no load is
		// running; once end_flag is set, the footer spinner is hidden instead.
		refreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!end_flag) {
							if (!loading) {
								initData();
							}
						} else {
							refreshListView.mFooterLoadingView
									.setVisibility(View.GONE);
						}
					}
				});

		refreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Decides whether to pin the filter bar. At first visible index 2 or more it is
				// shown; at 0 it is hidden. At index 1 the first child's negative top is compared
				// with header height minus FILTERGAP. Example: header 600px and FILTERGAP 135px
				// give 465; a child top of -500 gives 500, so the bar is shown.
				if (firstVisibleItem >= 2) {
					filterviewTop.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == 0) {
					filterviewTop.setVisibility(View.GONE);
				} else {
					View firstView = absListView.getChildAt(0);
					if (firstView != null) {
						int MAXFILTERLENGTH = mHeaderView.getMeasuredHeight()
								- FILTERGAP;
						int currentScrollY = -firstView.getTop();
						if (currentScrollY < MAXFILTERLENGTH) {
							filterviewTop.setVisibility(View.GONE);
						} else {
							filterviewTop.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// While a load runs the pull is ignored; the spinner then stops when that
						// load's getDataEnd arrives.
						if (!loading) {
							end_flag = false;
							loading = true;
							since = "0";
							initData();
							initBanners();
							getNewGroupData();
							getMessageData();
							getStartOption();
						}
					}
				});

	}

	@Override
	protected void initArgs() {
		// FILTERGAP depends on screen density, so it can only be computed once the fragment has an
		// activity.
		imageLoader =ImageLoader.getInstance();
		FILTERGAP = UIUtils.dip2px(45, getActivity());
	}

	@Override
	protected void initUi(View rootview) {
		// The list view and header must be found before addBanner and addFilter, which use both of
		// them.
		refreshListView = (PullToRefreshListView) rootview
				.findViewById(R.id.listView);
		mListView = refreshListView.getRefreshableView();
		((TextView) rootview.findViewById(R.id.main_title)).setText("剑侠情缘网络版叁");
		innerLoading = rootview.findViewById(R.id.view_innerloading);
		llNewGroup = (LinearLayout) mHeaderView.findViewById(R.id.ll_newgroup);
		mHeaderView.findViewById(R.id.rl_hot).setOnClickListener(this);
		mHeaderView.findViewById(R.id.rl_cp).setOnClickListener(this);
		mHeaderView.findViewById(R.id.rl_article).setOnClickListener(this);
		mHeaderView.findViewById(R.id.ll_moregroup).setOnClickListener(this);

		addBanner();
		addFilter();
	}

	private RelativeLayout rlBanner;
	private LinearLayout llDots;
	private AutoScrollViewPager pageBanner;

	private void addBanner() {
		rlBanner = (RelativeLayout) mHeaderView.findViewById(R.id.rl_banner);
		llDots = (LinearLayout) mHeaderView.findViewById(R.id.ll_dots);
		pageBanner = (AutoScrollViewPager) mHeaderView
				.findViewById(R.id.pager_banner);
		// Pages change every 3000 ms, and a factor of 2.0 slows each automatic slide to twice its
		// default duration.
		pageBanner.setInterval(3000);
		pageBanner.setSlideBorderMode(0);
		//设置滑动切换下一页的速度
		pageBanner.setAutoScrollDurationFactor(2.0);
	}

	@Override
	protected void initProgressbar(View view) {
		mProgressbarView = view.findViewById(R.id.base_progressbar);
		mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
		mProgressbarHelper
				.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
					@Override
					public void onActionClick(int id) {
						mProgressbarHelper.onLoading();
						initData();
						initBanners();
						getNewGroupData();
						getMessageData();
						getStartOption();
					}
				});
		mProgressbarHelper.onLoading();
	}

	/**
	 * The token is added only when one is stored, so a signed-out user still receives the
	 * notification flags.
	 */
	private void getMessageData() {
		String url = HttpUtils.NOTIFYDATA;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(UserDataHelper.getInstance(
				getActivity()).getToken())) {
			paramsList.add(new BasicNameValuePair("token", UserDataHelper
					.getInstance(getActivity()).getToken()));
		}
		HashMap<String, String> map = HttpUtils.getData(paramsList);
		DataProcessCenter processCenter = new DataProcessCenter(iDataCallBack,
				url, map, getActivity(), "NOTIFYDATA");
		processCenter.requestData();
	}

	/**
	 * Asks for the circle's newest groups; processNewGroup turns the answer into header rows, and
	 * failure or no data hides the section.
	 */
	private void getNewGroupData() {
		String url = HttpUtils.CIRCLEGROUP;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("id", "3789"));
		Map<String, String> map = HttpUtils.getData(paramsList);
		DataProcessCenter processCenter = new DataProcessCenter(iDataCallBack,
				url, map, getActivity(), "CIRCLEGROUP");
		processCenter.requestData();
	}

	@Override
	protected void initData() {
		loading = true;
		String url = HttpUtils.CIRCLEWORK;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", "3789"));
		pairs.add(new BasicNameValuePair("token", UserDataHelper.getInstance(
				getActivity()).getToken()));
		pairs.add(new BasicNameValuePair("since", since));
		pairs.add(new BasicNameValuePair("filter", mGroundType));
		Map<String, String> map = HttpUtils.getData(pairs);
		DataProcessCenter processCenter = new DataProcessCenter(iDataCallBack,
				url, map, getActivity(), "CIRCLEWORK");
		processCenter.requestData();
	}

	private void initBanners() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// The token is sent only for a signed-in user.
		if (UserDataHelper.ifLogin(getActivity())) {
			paramsList.add(new BasicNameValuePair("token", UserDataHelper
					.getInstance(getActivity()).getToken()));
		}
		paramsList.add(new BasicNameValuePair("id", "3789"));
		HashMap<String, String> params = HttpUtils.getData(paramsList);
		String url = HttpUtils.CIRCLEBANNER;
		DataProcessCenter processCenter = new DataProcessCenter(iDataCallBack,
				url, params, getActivity(), "CIRCLEBANNER");
		processCenter.requestData();
	}

	private void getStartOption() {
		String url = HttpUtils.STARTOPTIONS;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("id", "3789"));
		HashMap<String, String> map = HttpUtils.getData(paramsList);
		DataProcessCenter processCenter = new DataProcessCenter(iDataCallBack,
				url, map, getActivity(), "STARTOPTIOIN");
		processCenter.requestData();
	}

	private ImageLoader imageLoader;

	private List<DiscoverBanner> discoverBanners = new ArrayList<DiscoverBanner>();

	/**
	 * discoverBanners is the list that the pager adapter and the dots read, so it is replaced
	 * before either is built. Only the first banner's cover is loaded, to size the pager to the
	 * screen width at that image's aspect ratio. Example: width 1080 with a 750x300 cover gives
	 * 1080*300/750 = 432 px; multiplying before dividing keeps the integer result exact.
	 */
	private void setBannerUi(List<DiscoverBanner> banners) {

		discoverBanners.clear();
		discoverBanners.addAll(banners);
		// getActivity is null after the fragment is detached; the banner views are then left
		// untouched.
		if (getActivity() != null) {
			if (discoverBanners.size() > 0) {
				rlBanner.setVisibility(View.VISIBLE);
				DiscoverBanner banner = discoverBanners.get(0);
				imageLoader.loadImage(banner.getCover(), BaseApplication.options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								int width = BaseApplication.windowWidth;
								int height = width * loadedImage.getHeight()
										/ loadedImage.getWidth();
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										width, height);
								pageBanner.setLayoutParams(params);
								// A new adapter and dot row are built each time banners arrive, so
								// the pager always matches the latest list.
								pageBanner.setAdapter(new BannerAdpater());
								initDots();
								pageBanner
										.setOnPageChangeListener(new BannerOnPagerChangeListener());
								pageBanner.startAutoScroll();
							}

							@Override
							public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {
								rlBanner.setVisibility(View.GONE);
							}
						});
			} else {
				rlBanner.setVisibility(View.GONE);
			}
		}
	}

	private List<View> dotsList = new ArrayList<View>();

	/**
	 * Builds one 4dp dot with a 5dp left margin per banner and marks the first one as selected,
	 * matching the pager's first page.
	 */
	private void initDots() {
		dotsList.clear();
		llDots.removeAllViews();
		if (getActivity() != null) {
			int whidth = UIUtils.dip2px(4, getActivity());
			int height = UIUtils.dip2px(4, getActivity());
			int margin = UIUtils.dip2px(5, getActivity());
			for (int i = 0; i < discoverBanners.size(); i++) {
				View view = new View(getActivity());
				view.setBackgroundResource(R.drawable.shape_dot_unselected);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						whidth, height);
				view.setLayoutParams(params);
				// The params object is the one already given to the view, so setting the margin
				// after setLayoutParams still takes effect at layout.
				params.leftMargin = margin;
				llDots.addView(view);
				dotsList.add(view);
			}
		}
		View firstView = llDots.getChildAt(0);
		if (firstView != null) {
			firstView
					.setBackgroundResource(R.drawable.shape_dot_selected);
		}
	}

	class BannerOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		/**
		 * dotsList and the pager both come from discoverBanners, so every page position has a dot;
		 * the dot at the position is selected and all others are cleared.
		 */
		@Override
		public void onPageSelected(int position) {

			for (int i = 0; i < dotsList.size(); i++) {
				if (i == position) {
					dotsList.get(position).setBackgroundResource(
							R.drawable.shape_dot_selected);
				} else {
					dotsList.get(i).setBackgroundResource(
							R.drawable.shape_dot_unselected);
				}
			}
		}
	}

	class BannerAdpater extends PagerAdapter {

		@Override
		public int getCount() {
			return discoverBanners.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = null;
			// When the fragment is not added nothing is inflated and null is returned as the page.
			if (isAdded()) {
				iv = (ImageView) View.inflate(getActivity(),
						R.layout.banner_imgitem, null);
				final DiscoverBanner banner = discoverBanners.get(position);
				imageLoader.displayImage(banner.getCover(), iv, BaseApplication.options);
				container.addView(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A banner without a code shows its image but does nothing when tapped.
						if (!TextUtils.isEmpty(banner.getCode())) {
							PushDataHelper.processInnerPushData(getActivity(),
									banner.getCode());
						}
					}
				});
			}
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Rebuilds the section from scratch on each response and shows it again, since an earlier
	 * failure may have hidden it.
	 */
	private void processNewGroup(List<GroupWork> groupWorks) {

		llNewGroup.setVisibility(View.VISIBLE);
		llNewGroup.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < groupWorks.size(); i++) {

			final GroupWork groupWork = groupWorks.get(i);

			View groupView = inflater.inflate(R.layout.group_newest_item,
					llNewGroup, false);

			TextView tvReplyCount = (TextView) groupView
					.findViewById(R.id.tv_reply_count);
			TextView tvGroupName = (TextView) groupView
					.findViewById(R.id.tv_group_name);
			View viewLine = groupView.findViewById(R.id.view_line);

			tvGroupName.setText(Html.fromHtml(groupWork.getName()));

			try {
				// Counts above 100000 are shortened to "10w+"; text that is not an integer is
				// shown as received. Example: "250000" gives "10w+", "99" gives "99", "abc" gives
				// "abc".
				if (Integer.parseInt(groupWork.getPost_num()) > 100000) {
					tvReplyCount.setText("10w+");
				} else {
					tvReplyCount.setText(groupWork.getPost_num());
				}
			} catch (NumberFormatException e) {
				tvReplyCount.setText(groupWork.getPost_num());
			}

			// The divider of the last row gets zero side margins, so it spans the full width.
			if (i == groupWorks.size() - 1) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLine
						.getLayoutParams();
				params.leftMargin = 0;
				params.rightMargin = 0;
				viewLine.setLayoutParams(params);
			}

			groupView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					gotoUtil.gotoAct(getActivity(),
							TeamDetailActivity.class, groupWork.getGid(),
							groupWork.getName());
				}
			});

			llNewGroup.addView(groupView);
		}

	}

	/**
	 * Runs before the callback moves since, so "0" here still means this response is a first page.
	 */
	private void renderTimeline(List<Timeline> templist) {

		if ("0".equals(since)) {
			timelines.clear();
		}
		timelines.addAll(templist);
		// The adapter is created on the first response and kept afterwards; later responses only
		// swap its list and notify.
		if (mAdapter == null) {
			mAdapter = new MainPageAdapter(getActivity(), timelines);
			mListView.setAdapter(mAdapter);
			mAdapter.setmListView(mListView);
		} else {
			mAdapter.setList(timelines);
			mAdapter.notifyDataSetChanged();
			processFilterPosition();
		}
	}

	/**
	 * After a fresh first page, a list left scrolled past its first two positions is moved to
	 * position 2 placed FILTERGAP pixels from the top.
	 */
	private void processFilterPosition() {
		// This is called before since moves to the last ctime, so "0" still marks a fresh load.
		if ("0".equals(since)) {
			int firstPos = mListView.getFirstVisiblePosition();
			if (firstPos != 0 && firstPos != 1) {
				mListView.setSelectionFromTop(2, FILTERGAP);
			}
		}
	}

	/**
	 * Two copies of the filter bar exist: one inside the list header and one pinned in the root
	 * layout. Both open the same popup, each anchored under its own arrow. The header is added
	 * here, before renderTimeline sets the adapter.
	 */
	private void addFilter() {
		mSelectImg = (ImageView) mHeaderView
				.findViewById(R.id.ground_choose_img);
		mTypeTv = (TextView) mHeaderView.findViewById(R.id.ground_zan_type_tv);
		mBgRly = (RelativeLayout) mHeaderView.findViewById(R.id.ground_bg_rly);
		anchor = mHeaderView.findViewById(R.id.ground_choose_img);
		mListView.addHeaderView(mHeaderView);

		mSelectImgTop = (ImageView) viewroot
				.findViewById(R.id.ground_choose_img_top);
		mTypeTvTop = (TextView) viewroot
				.findViewById(R.id.ground_zan_type_tv_top);
		mBgRlyTop = (RelativeLayout) viewroot
				.findViewById(R.id.ground_bg_rly_top);
		anchorTop = viewroot.findViewById(R.id.ground_choose_img_top);
		View filterview = mHeaderView.findViewById(R.id.ground_bg_rly);
		filterviewTop = viewroot.findViewById(R.id.ground_bg_rly_top);

		filterview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPop(anchor);
			}
		});
		filterviewTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPop(anchorTop);
			}
		});

	}

	/**
	 * The popup is focusable and has a background, so a touch outside dismisses it. Its arrow icon
	 * is switched up on open and back down on dismiss, but only on the header copy of the bar.
	 */
	private void showPop(View view) {
		mSelectImg.setImageResource(R.mipmap.best_select_up_pink);
		View contentView = View.inflate(getActivity(),
				R.layout.circle_type_seletor_dialog_layout, null);
		final PopupWindow filterPop = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		filterPop.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		contentView.findViewById(R.id.dialoglayout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (filterPop != null && filterPop.isShowing()) {
							filterPop.dismiss();
						}
					}
				});
		contentView.findViewById(R.id.ground_type_all_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each choice stores the filter, resets paging through changeTxt and
						// starts a first-page load, whether or not a load is already running.
						mGroundType = TYPE_ALL;
						changeTxt();
						initData();
						if (filterPop != null && filterPop.isShowing()) {
							filterPop.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.ground_type_cos_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						mGroundType = TYPE_COSER;
						changeTxt();
						initData();
						if (filterPop != null && filterPop.isShowing()) {
							filterPop.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.ground_type_paint_img)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mGroundType = TYPE_DRAWER;
						changeTxt();
						initData();
						if (filterPop != null && filterPop.isShowing()) {
							filterPop.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.ground_type_writer_img)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mGroundType = TYPE_WRITER;
						changeTxt();
						initData();
						if (filterPop != null && filterPop.isShowing()) {
							filterPop.dismiss();
						}
					}
				});

		contentView.findViewById(R.id.ground_type_daily_img)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mGroundType = TYPE_CIRCLE_DAILY;
						changeTxt();
						initData();
						if (filterPop != null && filterPop.isShowing()) {
							filterPop.dismiss();
						}
					}
				});

		filterPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mSelectImg.setImageResource(R.mipmap.best_select_down_pink);
			}
		});
		filterPop.showAsDropDown(view, 0, 0);
	}

	/**
	 * Has to run before initData, because it resets since to "0" and clears end_flag for the new
	 * filter. It also updates the labels of both filter bars.
	 */
	private void changeTxt() {
		innerLoading.setVisibility(View.VISIBLE);
		since = "0";
		end_flag = false;
		if (StringUtil.notNullEqual(mGroundType, TYPE_ALL)) {
			mTypeTv.setText(getString(R.string.all));
			mTypeTvTop.setText(getString(R.string.all));
		} else if (StringUtil.notNullEqual(mGroundType, TYPE_COSER)) {
			mTypeTv.setText(getString(R.string.cos));
			mTypeTvTop.setText(getString(R.string.cos));
		} else if (StringUtil.notNullEqual(mGroundType, TYPE_DRAWER)) {
			mTypeTv.setText(getString(R.string.draw));
			mTypeTvTop.setText(getString(R.string.draw));
		} else if (StringUtil.notNullEqual(mGroundType, TYPE_WRITER)) {
			mTypeTv.setText(getString(R.string.write));
			mTypeTvTop.setText(getString(R.string.write));
		} else if (StringUtil.notNullEqual(mGroundType, TYPE_CIRCLE_DAILY)) {
			mTypeTv.setText(getString(R.string.daily));
			mTypeTvTop.setText(getString(R.string.daily));
		}
	}

	@Override
	public void selfUpdateData() {
		// Puts the pull-to-refresh list into its refreshing state from code.
		refreshListView.setRefreshing();
	}

	@Override
	public void onClick(View v) {
		// The CP, hot and article entries open their screens; the hot and article screens are
		// given the same id 3789 that this fragment's requests send. "More groups" switches
		// MainActivity to item 1.
		switch (v.getId()) {
			case R.id.rl_cp:
				gotoUtil.gotoAct(getActivity(), MainCpActivity.class);
				break;
			case R.id.rl_hot:
				gotoUtil.gotoAct(getActivity(), CircleHotActivity.class,
						"3789");
				break;
			case R.id.rl_article:
				gotoUtil.gotoAct(getActivity(), NovelFollowActivity.class,
						"3789");
				break;
			case R.id.ll_moregroup:

				MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity != null) {
					mainActivity.selectItem(1);
				}

				break;
		}
	}

	/**
	 * Like a pull to refresh, except that loading is forced to true without checking whether a
	 * load is already running.
	 */
	private class MessageLoginSucc extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the paging cursor and end flag, then reissues the five requests with the
			// token now stored.
			loading = true;
			since = "0";
			end_flag = false;
			initData();
			initBanners();
			getNewGroupData();
			getMessageData();
			getStartOption();
		}
	}

}
