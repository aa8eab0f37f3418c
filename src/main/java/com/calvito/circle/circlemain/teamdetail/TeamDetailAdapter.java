/*
 * Binds a list of forum posts to a ListView, one row per post plus, unless the end flag is set, a
 * blank 52dp spacer row at the bottom. getView inflates or reuses a ViewTeam holder and calls
 * setUI, which fills up to three image slots, the picture badge and the intro, then calls setOrgin
 * for author, time and counters, and attaches one OnClick per row. Tapping the like area runs
 * doLike, which sends a like or unlike request and, on success, flips the post's flag and count in
 * place and redraws only that row through updateView. doLike's success path reads mListView
 * directly, so setListView must be called before a like can complete.
 */
package com.calvito.circle.circlemain.teamdetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.ForumThread;
import de.greenrobot.daoexample.model.Multi;

import java.util.List;

public class TeamDetailAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and drawables, show toasts and start other screens.
     */
    private Context context;
    private RequestQueue mQueue;
    /**
     * These two values are the row view types; ListView needs every type to be below
     * getViewTypeCount, so they must stay 0 and 1, and getView's case label 1 must match
     * BOTTOM_TYPE.
     */
    private int BOTTOM_TYPE = 1;
    private int COMMON_TYPE = 0;
    /**
     * When true, getCount leaves out the trailing spacer row; set through setEnd.
     */
    private boolean hasmore = false;
    private List<ForumThread> forumThreads;
    /**
     * The list this adapter feeds, needed by updateView to find a row's on-screen child and by
     * doLike to add the header count.
     */
    private ListView mListView;
    /**
     * Blocks overlapping like requests across all rows; set in doLike and cleared in the request's
     * getDataEnd callback.
     */
    private boolean isLiking = false;

    /**
     * The post list is stored by reference, so doLike's in-place changes to its elements are what
     * later binds display.
     */
    public TeamDetailAdapter(Context context, List<ForumThread> data) {
        this.context = context;
        this.forumThreads = data;
        mQueue = VolleyQueue.getRquest(context);
    }

    /**
     * Passing true removes the spacer row; this method does not call notifyDataSetChanged, so the
     * caller must.
     */
    public void setEnd(boolean isEnd) {
        this.hasmore = isEnd;
    }

    @Override
    public int getCount() {
        // With 10 posts and hasmore false the list has 11 rows and row 10 is the spacer; with
        // hasmore true it has 10 rows.
        return hasmore ? forumThreads.size() : forumThreads.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is offered, so getItemAtPosition and item ids carry no post
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to the post count is the spacer; when hasmore is true that index is
        // never asked for.
        return position == forumThreads.size() ? BOTTOM_TYPE : COMMON_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        int TYPE = getItemViewType(postion);
        switch (TYPE) {
            case 1:
                // The spacer is built fresh on every call, ignoring convertView, and its height is
                // 52dp converted to pixels for the device density.
                convertView = new View(context);
                AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(
                        52, context));
                convertView.setLayoutParams(mParams);
                break;

            default:
                // The post is read before the holder is set up so setUI can bind it in both the
                // new and the recycled branch.
                final ForumThread mItem = forumThreads.get(postion);
                ViewTeam baseView;
                // The view lookups run only when a row is first inflated; the holder is stored as
                // the tag so recycled rows skip findViewById.
                if (convertView == null) {
                    baseView = new ViewTeam();
                    convertView = View.inflate(context,
                            R.layout.new_post_list_item, null);
                    // 话题
                    baseView.teamName = (TextView) convertView
                            .findViewById(R.id.daily_teamname_tv);
                    baseView.teamNameLayout = (RelativeLayout) convertView
                            .findViewById(R.id.daily_teamname_rly);

                    baseView.head = ((ImageView) convertView
                            .findViewById(R.id.ground_head_img));// 头像
                    baseView.block = ((TextView) convertView
                            .findViewById(R.id.ground_block_tv));// 信息
                    baseView.content_one = ((ImageView) convertView
                            .findViewById(R.id.daily_content_img_one));// 内容
                    baseView.content_two = ((ImageView) convertView
                            .findViewById(R.id.daily_content_img_two));// 内容
                    baseView.content_three = ((ImageView) convertView
                            .findViewById(R.id.daily_content_img_three));// 内容
                    baseView.name = ((TextView) convertView
                            .findViewById(R.id.ground_name_tv));// 昵称
                    baseView.oname = ((TextView) convertView
                            .findViewById(R.id.ground_tuijian_tv));// 推荐
                    baseView.time = ((TextView) convertView
                            .findViewById(R.id.ground_time_tv));// 时间
                    baseView.likeNum = ((TextView) convertView
                            .findViewById(R.id.ground_likenumber_tv));// 赞
                    baseView.likeNumImg = ((ImageView) convertView
                            .findViewById(R.id.ground_like_img));// 赞
                    baseView.commentNum = ((TextView) convertView
                            .findViewById(R.id.ground_commentnumber_tv));// 评论
                    baseView.intro = (TextView) convertView
                            .findViewById(R.id.daily_intro_tv); // 简介
                    baseView.likeLayout = (RelativeLayout) convertView
                            .findViewById(R.id.ground_like_rly);
                    baseView.commentLayout = (RelativeLayout) convertView
                            .findViewById(R.id.ground_comment_rly);

                    baseView.pagenum = (TextView) convertView
                            .findViewById(R.id.daily_pagenum_tv); // 图数

                    baseView.imagePics = (RelativeLayout) convertView.findViewById(R.id.rl_daily_pics);

                    baseView.memberNum = (TextView) convertView.findViewById(R.id.tv_mark_num);
                    convertView.setTag(baseView);
                } else {
                    baseView = (ViewTeam) convertView.getTag();
                }
                // This runs on every bind, including recycled rows, so setUI must set each view's
                // visibility, content and listener again or the previous post's state would show.
                setUI(baseView, mItem, postion);
                break;
        }
        return convertView;
    }

    private void setUI(final ViewTeam baseView, final ForumThread mItem, int postion) {
        List<Multi> addressList = mItem.getMulti();
        boolean cotentOneEmpty = false;
        boolean cotentTwoEmpty = false;
        boolean cotentThreeEmpty = false;
        // Slots are chosen by the number of image entries: none hides all three with GONE, one or
        // two leave the unused slots INVISIBLE so the row keeps its spacing, and three or more
        // show only the first three. An entry with an empty path leaves its slot INVISIBLE and
        // marks it empty.
        switch (addressList.size()) {
            case 0:
                baseView.content_one.setVisibility(View.GONE);
                baseView.content_two.setVisibility(View.GONE);
                baseView.content_three.setVisibility(View.GONE);
                cotentOneEmpty = true;
                cotentTwoEmpty = true;
                cotentThreeEmpty = true;
                break;
            // For one entry with path "a.jpg", slot one shows it, and slots two and three are
            // hidden and marked empty, so the strip stays visible.
            case 1:
                String addressOne = addressList.get(0).getPath();
                if (!TextUtils.isEmpty(addressOne)) {
                    baseView.content_one.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(addressOne,
                            baseView.content_one, BaseApplication.options);
                } else {
                    baseView.content_one.setVisibility(View.INVISIBLE);
                    cotentOneEmpty = true;
                }
                baseView.content_two.setVisibility(View.INVISIBLE);
                baseView.content_three.setVisibility(View.INVISIBLE);
                cotentTwoEmpty = true;
                cotentThreeEmpty = true;
                break;
            case 2:
                String addressTwo = addressList.get(0).getPath();
                if (!TextUtils.isEmpty(addressTwo)) {
                    baseView.content_one.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(addressTwo,
                            baseView.content_one, BaseApplication.options);
                } else {
                    baseView.content_one.setVisibility(View.INVISIBLE);
                    cotentOneEmpty = true;
                }
                addressTwo = addressList.get(1).getPath();
                if (!TextUtils.isEmpty(addressTwo)) {
                    baseView.content_two.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(addressTwo,
                            baseView.content_two, BaseApplication.options);
                } else {
                    baseView.content_two.setVisibility(View.INVISIBLE);
                    cotentTwoEmpty = true;
                }
                baseView.content_three.setVisibility(View.INVISIBLE);
                cotentThreeEmpty = true;
                break;
            // Lists longer than three show only entries 0 to 2; the full count is left to the
            // picture badge.
            default:
                String addressThree = addressList.get(0).getPath();
                if (!TextUtils.isEmpty(addressThree)) {
                    baseView.content_one.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(addressThree,
                            baseView.content_one, BaseApplication.options);
                } else {
                    baseView.content_one.setVisibility(View.INVISIBLE);
                    cotentOneEmpty = true;
                }
                addressThree = addressList.get(1).getPath();
                if (!TextUtils.isEmpty(addressThree)) {
                    baseView.content_two.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(addressThree,
                            baseView.content_two, BaseApplication.options);
                } else {
                    baseView.content_two.setVisibility(View.INVISIBLE);
                    cotentTwoEmpty = true;
                }
                addressThree = addressList.get(2).getPath();
                if (!TextUtils.isEmpty(addressThree)) {
                    baseView.content_three.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(addressThree,
                            baseView.content_three, BaseApplication.options);
                } else {
                    baseView.content_three.setVisibility(View.INVISIBLE);
                    cotentThreeEmpty = true;
                }
                break;
        }
        // The image strip is removed only when all three slots are marked empty; for two entries
        // with blank paths, slots one and two are flagged by their checks and slot three by the
        // case, so the strip goes GONE.
        if (cotentOneEmpty && cotentTwoEmpty && cotentThreeEmpty) {
            baseView.imagePics.setVisibility(View.GONE);
        } else {
            baseView.imagePics.setVisibility(View.VISIBLE);
        }
        String pic_num = mItem.getPic_num();
        // The badge hides for counts 0, 1 and 2 and shows any other value as text, for example
        // "5".
        if ("0".equals(pic_num) || "1".equals(pic_num) || "2".equals(pic_num)) {
            baseView.pagenum.setVisibility(View.INVISIBLE);
        } else {
            baseView.pagenum.setVisibility(View.VISIBLE);
            baseView.pagenum.setText(pic_num);
        }
        // The intro is rendered from HTML markup; an empty or null value removes the view with
        // GONE.
        if (TextUtils.isEmpty(mItem.getPlain())) {
            baseView.intro.setVisibility(View.GONE);
        } else {
            baseView.intro.setVisibility(View.VISIBLE);
            baseView.intro.setText(Html.fromHtml(mItem.getPlain()));
        }
        setOrgin(baseView, mItem);

        // A new listener is attached on every bind so a recycled row opens the post it now shows,
        // not the one it showed before.
        OnClick dailyOnClick = new OnClick(postion);
        baseView.head.setOnClickListener(dailyOnClick);
        baseView.name.setOnClickListener(dailyOnClick);
        baseView.intro.setOnClickListener(dailyOnClick);
        baseView.content_one.setOnClickListener(dailyOnClick);
        baseView.content_two.setOnClickListener(dailyOnClick);
        baseView.content_three.setOnClickListener(dailyOnClick);
        baseView.likeLayout.setOnClickListener(dailyOnClick);
        baseView.commentLayout.setOnClickListener(dailyOnClick);
        baseView.oname.setOnClickListener(dailyOnClick);
        baseView.imagePics.setOnClickListener(dailyOnClick);
    }

    /**
     * Fills the author, time and like and comment counters for one row.
     */
    private void setOrgin(ViewTeam baseView, ForumThread mItem) {
        // The else branch resets recycled avatars; without it a post with no valid avatar URL
        // would show the previous row's picture.
        if (StringUtil.notNullStartWithUrlHead(mItem.getAvatar())) {
            ImageLoader.getInstance().displayImage(
                    mItem.getAvatar(), baseView.head,
                    BaseApplication.optionHead);
        } else {
            baseView.head.setImageDrawable(context.getResources()
                    .getDrawable(R.mipmap.user_pic_big));
        }
        baseView.name.setText(mItem.getUname());
        ((View) baseView.time.getParent()).setVisibility(View.VISIBLE);
        baseView.time.setText(StringUtil.getOppositeTime(mItem.getCtime()));
        // An empty reply count shows the "comment" label, as a count of 0 does. A non-empty value
        // must parse as an int, or parseInt throws.
        if (!TextUtils.isEmpty(mItem.getReply_count())
                && Integer.parseInt(mItem.getReply_count()) > 0) {
            baseView.commentNum.setText(mItem.getReply_count());
        } else {
            baseView.commentNum.setText(context.getString(R.string.comment));
        }
        // A liked post gets the pink icon and its count; otherwise the grey icon shows, and a
        // count of "0" is replaced by the "good" label.
        if (mItem.isHave_ding()) {
            baseView.likeNumImg.setImageResource(R.mipmap.like_pink);
            baseView.likeNum.setText(mItem.getDing_num());
        } else {
            baseView.likeNumImg.setImageResource(R.mipmap.like_grey);
            baseView.likeNum.setText(mItem.getDing_num());
            if ("0".equals(mItem.getDing_num())) {
                baseView.likeNum.setText(context.getString(R.string.good));
            }
        }
    }

    /**
     * Captures the post at bind time and dispatches on the tapped view's id: head or name opens
     * the author's profile by uid, images, intro or the strip open the post detail, and the
     * comment area opens detail with true.
     */
    class OnClick implements View.OnClickListener {
        int position;
        ForumThread mItem;

        public OnClick(int position) {
            this.position = position;
            // The post object is fixed here, so after setData swaps the list a row keeps opening
            // its old post until it is bound again.
            mItem = forumThreads.get(position);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ground_head_img:
                case R.id.ground_name_tv:
                    gotoUtil.gotoAct(context, OtherInfoActivity.class,
                            mItem.getUid());
                    break;
                case R.id.rl_daily_pics:
                case R.id.daily_content_img_one:
                case R.id.daily_content_img_two:
                case R.id.daily_content_img_three:
                case R.id.daily_intro_tv:
                case R.id.daily_content_img_onlyone:
                    DetailDataHelper.gotoGroupDetail(context, mItem.getGid(),
                            mItem.getPost_id(), false);
                    break;
                case R.id.daily_teamname_tv:
                    gotoUtil.gotoAct(context, TeamDetailActivity.class,
                            mItem.getGid());
                    break;
                case R.id.ground_like_rly:
                    // The like path passes the position, so doLike reads the post from the current
                    // list at tap time.
                    doLike(position);
                    break;
                case R.id.ground_comment_rly:
                    DetailDataHelper.gotoGroupDetail(context, mItem.getGid(),
                            mItem.getPost_id(), true);
                    break;
            }
        }
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    /**
     * Redraws only the comment and like views of one visible row without rebinding the whole list.
     */
    private void updateView(final int itemIndex, ForumThread bean) {
        if (mListView != null) {
            // The adapter index is turned into a child index by subtracting the first visible
            // position; with itemIndex 7 and first visible 5 it reads child 2. An off-screen row
            // gives null and nothing is redrawn, but the next getView shows the new state from the
            // data.
            View convertView = mListView.getChildAt(itemIndex
                    - mListView.getFirstVisiblePosition());
            if (convertView != null) {
                // The tag check skips the spacer row, which has no holder tag.
                if (convertView.getTag() instanceof ViewTeam) {
                    ViewTeam mViewHolder = (ViewTeam) convertView.getTag();
                    if (mViewHolder != null) {
                        // Here "0" is treated like empty by string compare rather than by parsing
                        // as setOrgin does.
                        if (TextUtils.isEmpty(bean.getReply_count())
                                || "0".equals(bean.getReply_count())) {
                            mViewHolder.commentNum.setText(context
                                    .getString(R.string.comment));
                        } else {
                            mViewHolder.commentNum.setText(bean
                                    .getReply_count());
                        }
                        if (bean.isHave_ding()) {
                            mViewHolder.likeNumImg
                                    .setImageResource(R.mipmap.like_pink);
                            mViewHolder.likeNum.setText(bean.getDing_num());
                        } else {
                            mViewHolder.likeNumImg
                                    .setImageResource(R.mipmap.like_grey);
                            mViewHolder.likeNum.setText(bean.getDing_num());
                            // The like count must be non-null here, since equals is called on it.
                            if (bean.getDing_num().equals("0")) {
                                mViewHolder.likeNum.setText(context
                                        .getString(R.string.good));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps the list reference only; callers must notify the list, and existing OnClick listeners
     * still hold posts from the old list.
     */
    public void setData(List<ForumThread> mList) {
        this.forumThreads = mList;
    }

    /**
     * A logged-out user is stopped before the isLiking gate, so that path never sets the flag.
     * While a request is in flight, taps on any row are ignored.
     */
    private void doLike(final int position) {
        if (!TimelineLikeHelper.judgeLogin(context)) {
            return;
        }
        if (isLiking) return;
        isLiking = true;
        TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
        final ForumThread forumThread = forumThreads.get(position);
        UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                // The state is flipped only after the server succeeds: a post with count "4" and
                // not liked becomes liked with "5", and unliking goes the other way. The count
                // must parse as an int.
                if (!forumThread.isHave_ding()) {
                    forumThread.setHave_ding(true);
                    forumThread.setDing_num(String.valueOf(Integer.parseInt(forumThread.getDing_num()) + 1));
                } else {
                    forumThread.setHave_ding(false);
                    forumThread.setDing_num(String.valueOf(Integer.parseInt(forumThread.getDing_num()) - 1));
                }
                // The list's header rows come before the adapter's rows, so with one header the
                // post at position 3 is list row 4.
                int itemIndex = position + mListView.getHeaderViewsCount();
                updateView(itemIndex, forumThreads.get(position));
            }

            @Override
            public void getDataError(String url) {
                // On failure only a toast shows; the post's flag and count stay as they were.
                MyToast.show(context, context.getString(R.string.operation_fail));
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                MyToast.show(context, content);
            }

            @Override
            public void getDataEnd(String url) {
                // The flag is cleared only here, so a new like can start only after this callback
                // runs.
                isLiking = false;
            }
        };
        DetailType detailType = new DetailType();
        detailType.setTimelineType(303);
        detailType.setPost_id(forumThread.getPost_id());
        // The request is picked from the current flag: a post not yet liked is liked, a liked one
        // is unliked.
        if (!forumThread.isHave_ding()) {
            timelineLikeHelper
                    .doLikeAll(updateDataCallBack, context, detailType);
        } else {
            timelineLikeHelper.disLikeAll(updateDataCallBack, context,
                    detailType);
        }
    }

    /**
     * Row holder stored as each post row's tag, caching its child views so binds avoid repeated
     * lookups.
     */
    private class ViewTeam {
        TextView teamName;
        TextView block;
        RelativeLayout teamNameLayout;
        RelativeLayout likeLayout;
        RelativeLayout commentLayout;
        ImageView head;
        ImageView content_one;
        ImageView content_two;
        ImageView content_three;
        TextView name;
        TextView oname;
        TextView time;
        TextView likeNum;
        ImageView likeNumImg;
        TextView commentNum;
        TextView pagenum;
        TextView intro;
        TextView memberNum;
        RelativeLayout imagePics;
    }

}
