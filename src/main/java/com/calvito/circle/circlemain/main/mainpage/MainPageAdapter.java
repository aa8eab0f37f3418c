/*
 * Feeds a list of Timeline entries to a ListView and picks one of three row layouts for each entry
 * from the code that TimelineFactory.whichType returns. Code 302 gets the daily layout, 306 gets
 * the writer layout, and every other code gets the general ground layout. getView reuses or
 * inflates a row, keeps its widget references in a holder stored as the view tag, and passes it to
 * one of three binders. All three binders share the BaseView helpers for author, counts, header
 * marks and tags. Taps go to a per-row OnClick that either opens a detail or profile screen or
 * sends a like or unlike request. When that request succeeds, the entry's like state changes in
 * place and updateView redraws only the counts of the matching visible row.
 */
package com.calvito.circle.circlemain.main.mainpage;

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

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineFactory;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.base.view.FlowView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.Multi;
import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.Timeline;

import java.util.ArrayList;
import java.util.List;

public class MainPageAdapter extends BaseAdapter {

    /**
     * Context used to inflate rows, read strings and drawables, show toasts and start screens.
     */
    private Context mContext;
    /**
     * Holds the caller's list reference, not a copy; getCount, getItem and getView all index into
     * it by data position.
     */
    private List<Timeline> list = new ArrayList<Timeline>();
    private RequestQueue mQueue;
    /**
     * Set only through setmListView; while it is null, updateView does nothing, so like results
     * change the entry without redrawing the row.
     */
    private ListView mListView;
    /**
     * Number of ListView header views when setmListView ran. Adding it to a data position gives
     * the ListView's own position, because headers come first.
     */
    private int headerViewCount;

    public MainPageAdapter(Context mContext, List<Timeline> list) {
        this.mContext = mContext;
        this.list = list;
        // Request queue taken once from VolleyQueue for this context.
        mQueue = VolleyQueue.getRquest(mContext);
    }

    /**
     * ListView requires every value returned by getItemViewType to lie between 0 and
     * getViewTypeCount() - 1. TYPE_1, TYPE_2 and TYPE_3 are 0, 1 and 2, so the count is 3.
     */
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    final int TYPE_3 = 2;
    /**
     * True while a like or unlike request is running and cleared in getDataEnd. It is one flag for
     * the whole adapter, so a like tap on any row is ignored until the running request ends.
     */
    private boolean isLiking = false;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Maps the entry's whichType code to a layout: 302 gives TYPE_3 (daily), 306 gives TYPE_2
     * (writer), and any other code gives TYPE_1 (ground). getViewType repeats the same mapping
     * from an entry instead of a position.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        Timeline mItem = list.get(position);
        int timelineType = TimelineFactory.whichType(mItem);
        switch (timelineType) {
            case 302:
                type = TYPE_3;
                break;
            case 306:
                type = TYPE_2;
                break;
            default:
                type = TYPE_1;
                break;
        }
        return type;
    }

    /**
     * Swaps the backing list reference only; it does not call notifyDataSetChanged, so the caller
     * must do that for the rows to redraw.
     */
    public void setList(List<Timeline> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * The header count is read once here, so headers added to the ListView afterwards are not
     * counted in headerViewCount.
     */
    public void setmListView(ListView mlv) {
        this.mListView = mlv;
        headerViewCount = mListView.getHeaderViewsCount();
    }

    /**
     * OnClick reads the bound entry through this when the listener is created.
     */
    @Override
    public Object getItem(int postion) {
        return list.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // The id is simply the data position.
        return postion;
    }

    /**
     * Builds a row in three steps: resolve the layout type, get a holder matching that layout,
     * then bind the entry with the binder for that type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder mViewHolder = null;
        ViewDaily mViewDaily = null;
        ViewWriter mViewWriter = null;
        // Read before the holder work so the same entry goes to the binder below.
        Timeline mItem = list.get(position);
        int type = getItemViewType(position);
        // With no recycled view, the layout for the type is inflated and its new holder is stored
        // as the tag so later recycling can find it.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = View.inflate(mContext, R.layout.ground_list_item, null);
                    mViewHolder = new ViewHolder(convertView);
                    convertView.setTag(mViewHolder);
                    break;
                case TYPE_3:
                    convertView = View.inflate(mContext, R.layout.new_daily_list_item, null);
                    mViewDaily = new ViewDaily(convertView);
                    convertView.setTag(mViewDaily);
                    break;
                case TYPE_2:
                    convertView = View.inflate(mContext, R.layout.timeline_writer_list_item, null);
                    mViewWriter = new ViewWriter(convertView);
                    convertView.setTag(mViewWriter);
                    break;
            }
        } else {
            // A recycled view is reused only when its tag is the holder class for this type.
            // Otherwise a fresh layout is inflated, so a binder never gets a holder whose widgets
            // belong to another layout.
            switch (type) {
                case TYPE_1:
                    if (convertView.getTag() instanceof ViewHolder) {
                        mViewHolder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = View.inflate(mContext, R.layout.ground_list_item, null);
                        mViewHolder = new ViewHolder(convertView);
                        convertView.setTag(mViewHolder);
                    }
                    break;
                case TYPE_3:
                    if (convertView.getTag() instanceof ViewDaily) {
                        mViewDaily = (ViewDaily) convertView.getTag();
                    } else {
                        convertView = View.inflate(mContext, R.layout.new_daily_list_item, null);
                        mViewDaily = new ViewDaily(convertView);
                        convertView.setTag(mViewDaily);
                    }
                    break;
                case TYPE_2:
                    if (convertView.getTag() instanceof ViewWriter) {
                        mViewWriter = (ViewWriter) convertView.getTag();
                    } else {
                        convertView = View.inflate(mContext, R.layout.timeline_writer_list_item, null);
                        mViewWriter = new ViewWriter(convertView);
                        convertView.setTag(mViewWriter);
                    }
                    break;
            }
        }

        // TYPE_3 rows go to setType2 and TYPE_2 rows go to setType4. Only the holder variable that
        // matches the type is non-null at this point.
        switch (type) {
            case TYPE_1:
                setType1(mViewHolder, mItem, position);
                break;
            case TYPE_3:
                setType2(mViewDaily, mItem, position);
                break;
            case TYPE_2:
                setType4(mViewWriter, mItem, position);
                break;
        }

        return convertView;
    }

    /**
     * Binds a ground row: cover image, page count, then intro text. It then runs the shared
     * author, header-mark and tag helpers and finally attaches one OnClick to every tappable
     * widget.
     */
    private void setType1(ViewHolder mViewHolder, Timeline mItem, int postion) {
        // 内容
        ImageLoader.getInstance().displayImage(mItem.getDetail().getImg_src(), mViewHolder.content,
                BaseApplication.optionsTimeline, null, null, true);
        // 页数
        if (!TextUtils.isEmpty(mItem.getDetail().getPic_num())) {
            // The page count is shown as given. An empty value clears the text so a recycled row
            // does not keep the previous entry's count.
            mViewHolder.pageNum.setText(mItem.getDetail().getPic_num());
        } else {
            mViewHolder.pageNum.setText("");
        }

        // 介绍
        if (!TextUtils.isEmpty(mItem.getDetail().getPlain())) {
            ((View) mViewHolder.intro.getParent()).setVisibility(View.VISIBLE);
            // The plain text is HTML: it is parsed, reduced to plain characters and trimmed. When
            // the text is empty, the intro's whole parent container is hidden instead.
            mViewHolder.intro.setText(Html.fromHtml(mItem.getDetail().getPlain())
                    .toString().trim());
        } else {
            ((View) mViewHolder.intro.getParent()).setVisibility(View.GONE);
        }
        // ID / 时间 / 喜欢数目 。。。
        setOrgin(mViewHolder, mItem);
        // 推荐和接龙
        setHeadTuijian(mViewHolder, mItem);
        // 标签
        processTagData(mViewHolder, mItem);
        // One listener per bind captures this position and entry; onClick tells the widgets apart
        // by their view ids.
        OnClick groundOnClick = new OnClick(postion);
        // 这些都是跳转系列
        mViewHolder.head.setOnClickListener(groundOnClick);
        mViewHolder.name.setOnClickListener(groundOnClick);
        // 内容
        mViewHolder.content.setOnClickListener(groundOnClick);
        // 点赞
        mViewHolder.likeLayout.setOnClickListener(groundOnClick);
        // 评论转发
        mViewHolder.commentLayout.setOnClickListener(groundOnClick);
        // 首位用户是谁
        mViewHolder.oname.setOnClickListener(groundOnClick);
        // content
        mViewHolder.intro.setOnClickListener(groundOnClick);

    }

    /**
     * Binds a daily row: type-specific header widgets, then a picture strip laid out by picture
     * count. After that come the page badge, the intro, the shared helpers and the click
     * listeners.
     */
    private void setType2(ViewDaily mViewDaily2, Timeline mItem, int postion) {
        // 各种类型显示东西不同 ，TAG，群名字
        if (TimelineFactory.whichType(mItem) == 302) {
            mViewDaily2.teamNameLayout.setVisibility(View.GONE);
            mViewDaily2.label.setVisibility(View.VISIBLE);
        } else {
            mViewDaily2.teamNameLayout.setVisibility(View.VISIBLE);
            mViewDaily2.teamName.setText(StringUtil.htmlDecoder(mItem.getDetail().getGroup().getName()));
            mViewDaily2.label.setVisibility(View.GONE);
        }

        // Picture layout by count: one picture shows container one with only its first slot. Two
        // pictures use container two. Three or more show the first three paths in container one,
        // and a slot is hidden when its path is empty. With 5 pictures, items 0, 1 and 2 are
        // loaded and the rest are not shown. A null or empty list hides both containers.
        List<Multi> addressList = mItem.getDetail().getMulti();
        if (addressList != null && !addressList.isEmpty()) {
            switch(addressList.size()) {
                case 0:
                    mViewDaily2.pic_container_one.setVisibility(View.GONE);
                    mViewDaily2.pic_container_two.setVisibility(View.GONE);
                    break;
                case 1:
                    mViewDaily2.pic_container_one.setVisibility(View.VISIBLE);
                    mViewDaily2.pic_container_two.setVisibility(View.GONE);
                    mViewDaily2.content_one.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the two unused slots occupying their space
                    // in the container.
                    mViewDaily2.content_two.setVisibility(View.INVISIBLE);
                    mViewDaily2.content_three.setVisibility(View.INVISIBLE);
                    ImageLoader.getInstance().displayImage(addressList.get(0).getPath(), mViewDaily2.content_one,
                            BaseApplication.options);
                    break;
                case 2:
                    mViewDaily2.pic_container_one.setVisibility(View.GONE);
                    mViewDaily2.pic_container_two.setVisibility(View.VISIBLE);
                    // Only children 0 and 1 receive an image, matching the two list entries; any
                    // further child of container two is left as it was.
                    for (int i = 0; i < mViewDaily2.pic_container_two.getChildCount(); i++) {
                        ImageView iv = (ImageView) mViewDaily2.pic_container_two.getChildAt(i);
                        if (i <= 1) {
                            iv.setVisibility(View.VISIBLE);
                            String addressOne = addressList.get(i).getPath();
                            ImageLoader.getInstance().displayImage(addressOne,
                                    iv,
                                    BaseApplication.options);
                        }
                    }
                    break;
                default:
                    mViewDaily2.pic_container_one.setVisibility(View.VISIBLE);
                    mViewDaily2.pic_container_two.setVisibility(View.GONE);
                    // Reads indices 0 to 2; the default case is reached only when the list holds
                    // at least three entries.
                    String addressThree = addressList.get(0).getPath();
                    if (!TextUtils.isEmpty(addressThree)) {
                        mViewDaily2.content_one.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(addressThree, mViewDaily2.content_one,
                                BaseApplication.options);
                    } else {
                        mViewDaily2.content_one.setVisibility(View.INVISIBLE);
                    }
                    addressThree = addressList.get(1).getPath();
                    if (!TextUtils.isEmpty(addressThree)) {
                        mViewDaily2.content_two.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(addressThree, mViewDaily2.content_two,
                                BaseApplication.options);
                    } else {
                        mViewDaily2.content_two.setVisibility(View.INVISIBLE);
                    }
                    addressThree = addressList.get(2).getPath();
                    if (!TextUtils.isEmpty(addressThree)) {
                        mViewDaily2.content_three.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(addressThree, mViewDaily2.content_three,
                                BaseApplication.options);
                    } else {
                        mViewDaily2.content_three.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } else {
            mViewDaily2.pic_container_one.setVisibility(View.GONE);
            mViewDaily2.pic_container_two.setVisibility(View.GONE);
        }

        // The outer picture area is hidden when neither container is showing, so an entry without
        // pictures leaves no empty block.
        if (mViewDaily2.pic_container_one.getVisibility() == View.GONE &&
                mViewDaily2.pic_container_two.getVisibility() == View.GONE) {
            mViewDaily2.imagePics.setVisibility(View.GONE);
        } else {
            mViewDaily2.imagePics.setVisibility(View.VISIBLE);
        }

        String pic_num = mItem.getDetail().getPic_num();
        // Counts "0", "1" and "2" hide the page badge but keep its space. Any other value, for
        // example "5", is shown as text.
        if ("0".equals(pic_num) || "1".equals(pic_num) || "2".equals(pic_num)) {
            mViewDaily2.pagenum.setVisibility(View.INVISIBLE);
        } else {
            mViewDaily2.pagenum.setVisibility(View.VISIBLE);
            mViewDaily2.pagenum.setText(pic_num);
        }
        if (TextUtils.isEmpty(mItem.getDetail().getPlain())) {
            mViewDaily2.intro.setVisibility(View.GONE);
        } else {
            mViewDaily2.intro.setVisibility(View.VISIBLE);
            // Unlike the ground and writer rows, this intro keeps the styled text from
            // Html.fromHtml instead of trimmed plain characters.
            mViewDaily2.intro.setText(Html.fromHtml(mItem.getDetail().getPlain()));
        }
        setOrgin(mViewDaily2, mItem);
        setHeadTuijian(mViewDaily2, mItem);
        // Tags are built only for code 302. Other codes hide the tag view itself, while
        // processTagData hides or shows its parent.
        if (TimelineFactory.whichType(mItem) == 302) {
            processTagData(mViewDaily2, mItem);
        } else {
            mViewDaily2.tags.setVisibility(View.GONE);
        }
        // The picture area and the three image slots share one case in onClick, so a tap on any of
        // them opens the same detail screen.
        OnClick dailyOnClick = new OnClick(postion);
        mViewDaily2.head.setOnClickListener(dailyOnClick);
        mViewDaily2.name.setOnClickListener(dailyOnClick);
        mViewDaily2.intro.setOnClickListener(dailyOnClick);
        mViewDaily2.content_one.setOnClickListener(dailyOnClick);
        mViewDaily2.content_two.setOnClickListener(dailyOnClick);
        mViewDaily2.content_three.setOnClickListener(dailyOnClick);
        mViewDaily2.likeLayout.setOnClickListener(dailyOnClick);
        mViewDaily2.commentLayout.setOnClickListener(dailyOnClick);
        mViewDaily2.oname.setOnClickListener(dailyOnClick);
        mViewDaily2.imagePics.setOnClickListener(dailyOnClick);
        mViewDaily2.teamNameLayout.setOnClickListener(dailyOnClick);

    }

    /**
     * Binds a writer row: cover image, shared helpers, title, intro, summary and the series mark,
     * followed by the click listeners.
     */
    private void setType4(ViewWriter mViewWriter, Timeline mItem, int postion) {

        ImageLoader.getInstance().displayImage(mItem.getDetail().getCover(),
                mViewWriter.content, BaseApplication.options, null, null, true);

        setOrgin(mViewWriter, mItem);
        // 推荐和接龙
        setHeadTuijian(mViewWriter, mItem);
        // 标签
        processTagData(mViewWriter, mItem);
        // The title comes from the entry as HTML and is set as styled text, without trimming.
        mViewWriter.tvWriterDesc.setText(Html.fromHtml(mItem.getDetail().getTitle()));

        if (!TextUtils.isEmpty(mItem.getDetail().getPlain())) {
            ((View) mViewWriter.intro.getParent()).setVisibility(View.VISIBLE);
            mViewWriter.intro.setText(Html.fromHtml(mItem.getDetail().getPlain())
                    .toString().trim());
        } else {
            ((View) mViewWriter.intro.getParent()).setVisibility(View.GONE);
        }

        // The summary is set only when it is non-empty, and cleared otherwise.
        if (!TextUtils.isEmpty(mItem.getDetail().getSummary())) {
            mViewWriter.summery.setText(Html.fromHtml(mItem.getDetail().getSummary()).
                    toString().
                    trim());
        } else {
            mViewWriter.summery.setText("");
        }

        // The series mark is shown only when isPost_in_set is true and removed from layout
        // otherwise.
        if (mItem.getDetail().isPost_in_set()) {
            mViewWriter.ivSeries.setVisibility(View.VISIBLE);
        } else {
            mViewWriter.ivSeries.setVisibility(View.GONE);
        }

        // Cover and summary are the write_cover and write_content views, which onClick always
        // routes to the writer detail.
        OnClick onclick = new OnClick(postion);
        mViewWriter.likeLayout.setOnClickListener(onclick);
        mViewWriter.head.setOnClickListener(onclick);
        mViewWriter.content.setOnClickListener(onclick);
        mViewWriter.commentLayout.setOnClickListener(onclick);
        mViewWriter.name.setOnClickListener(onclick);
        mViewWriter.oname.setOnClickListener(onclick);
        mViewWriter.intro.setOnClickListener(onclick);
        mViewWriter.summery.setOnClickListener(onclick);

    }

    /**
     * 列表项中各控件的点击跳转
     */
    class OnClick implements View.OnClickListener {
        /**
         * Data position, not counting ListView headers; dolike adds headerViewCount before asking
         * updateView to redraw.
         */
        int position;
        /**
         * The entry and its type code are read once when the listener is made at bind time, so a
         * tap acts on the entry the row showed when it was last bound.
         */
        Timeline mItem;
        int timelineType;

        public OnClick(int position) {
            super();
            this.position = position;
            mItem = (Timeline) getItem(position);
            timelineType = TimelineFactory.whichType(mItem);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. Head, name and oname open the profile for the
            // entry's ouid. Content and intro open the detail for codes 300, 301 or 306 with the
            // last argument false, and the comment layout opens the same screens with true. A type
            // code without a case does nothing.
            switch (v.getId()) {
                case R.id.ground_like_rly:
                    dolike(mItem, position);
                    break;

                case R.id.ground_head_img:
                case R.id.ground_name_tv:
                    gotoUtil.gotoAct(mContext, OtherInfoActivity.class, mItem.getOuid());
                    break;

                case R.id.ground_tuijian_tv:
                    gotoUtil.gotoAct(mContext, OtherInfoActivity.class, mItem.getOuid());
                    break;

                case R.id.ground_content_img:
                case R.id.ground_intro_tv:
                    switch (timelineType) {
                        case 300:
                            DetailDataHelper.gotoCosDetail(mContext,
                                    mItem.getDetail().getRp_id(),
                                    mItem.getDetail().getCp_id(),
                                    false);
                            break;
                        case 301:
                            DetailDataHelper.gotoDrawerDetail(mContext,
                                    mItem.getDetail().getRp_id(),
                                    mItem.getDetail().getDp_id(),
                                    false);
                            break;

                        case 306:
                            DetailDataHelper.gotoWriterDetail(mContext,
                                    mItem.getDetail().getRp_id(),
                                    mItem.getDetail().getWp_id(),
                                    false);
                            break;
                    }
                    break;

                // The daily picture area, its three image slots and the daily intro open the group
                // detail for code 303 or the daily detail for code 302.
                case R.id.rl_daily_pics:
                case R.id.daily_content_img_one:
                case R.id.daily_content_img_two:
                case R.id.daily_content_img_three:
                case R.id.daily_intro_tv:
                    switch (timelineType) {
                        case 303: // Group
                            DetailDataHelper.gotoGroupDetail(mContext,
                                    mItem.getDetail().getGid(),
                                    mItem.getDetail().getPost_id(), false);
                            break;
                        case 302:// ud_id
                            DetailDataHelper.gotoDailyDetail(mContext,
                                    mItem.getDetail().getUd_id(),
                                    false);
                            break;
                    }
                    break;

                case R.id.ground_comment_rly:
                    switch (timelineType) {
                        case 300:
                            DetailDataHelper.gotoCosDetail(mContext,
                                    mItem.getDetail().getRp_id(),
                                    mItem.getDetail().getCp_id(),
                                    true);
                            break;

                        case 301:
                            DetailDataHelper.gotoDrawerDetail(mContext,
                                    mItem.getDetail().getRp_id(),
                                    mItem.getDetail().getDp_id(),
                                    true);

                            break;

                        case 306:
                            DetailDataHelper.gotoWriterDetail(mContext,
                                    mItem.getDetail().getRp_id(),
                                    mItem.getDetail().getWp_id(),
                                    true);
                            break;

                    }
                    break;
                // These ids appear only in the writer layout, so a tap on them always opens the
                // writer detail, whatever the type code.
                case R.id.write_content:
                case R.id.write_cover:
                    DetailDataHelper.gotoWriterDetail(mContext,
                            mItem.getDetail().getRp_id(),
                            mItem.getDetail().getWp_id(),
                            false);
                    break;
            }


        }
    }

    /**
     * Widget references for ground_list_item. Besides the BaseView fields, it holds the cover
     * image, page count and intro.
     */
    private class ViewHolder extends BaseView {
        ImageView content;
        TextView pageNum;
        TextView intro;

        public ViewHolder(View converView) {
            super();
            head = (ImageView) converView.findViewById(R.id.ground_head_img);
            content = (ImageView) converView.findViewById(R.id.ground_content_img);
            name = (TextView) converView.findViewById(R.id.ground_name_tv);
            block = (TextView) converView.findViewById(R.id.ground_block_tv);
            oname = (TextView) converView.findViewById(R.id.ground_tuijian_tv);
            time = (TextView) converView.findViewById(R.id.ground_time_tv);
            likeNum = (TextView) converView
                    .findViewById(R.id.ground_likenumber_tv);
            likeNumImg = (ImageView) converView
                    .findViewById(R.id.ground_like_img);
            commentNum = (TextView) converView
                    .findViewById(R.id.ground_commentnumber_tv);
            likeLayout = (RelativeLayout) converView
                    .findViewById(R.id.ground_like_rly);
            pageNum = (TextView) converView
                    .findViewById(R.id.ground_pagenum_tv);
            commentLayout = (RelativeLayout) converView
                    .findViewById(R.id.ground_comment_rly);
            blockMark = (TextView) converView
                    .findViewById(R.id.ground_block_mark_tv);
            from = (TextView) converView
                    .findViewById(R.id.ground_block_mark_tv_from);
            intro = (TextView) converView.findViewById(R.id.ground_intro_tv);
            tags = (FlowView) converView.findViewById(R.id.ground_tags);
        }

    }

    /**
     * Widget references for new_daily_list_item. Besides the BaseView fields, it holds the two
     * picture containers and their slots, the label, the team-name row, the intro, the page badge
     * and the picture area.
     */
    private class ViewDaily extends BaseView {

        LinearLayout pic_container_one;
        LinearLayout pic_container_two;
        ImageView label;
        TextView teamName;
        RelativeLayout teamNameLayout;
        ImageView content_one;
        ImageView content_two;
        ImageView content_three;
        TextView intro;
        TextView pagenum;
        RelativeLayout imagePics;
        TextView memberNum;

        public ViewDaily(View convertView) {
            super();
            teamName = (TextView) convertView
                    .findViewById(R.id.daily_teamname_tv);
            teamNameLayout = (RelativeLayout) convertView
                    .findViewById(R.id.daily_teamname_rly);
            head = (ImageView) convertView.findViewById(R.id.ground_head_img);
            block = (TextView) convertView.findViewById(R.id.ground_block_tv);
            content_one = (ImageView) convertView.findViewById(R.id.daily_content_img_one);
            content_two = (ImageView) convertView.findViewById(R.id.daily_content_img_two);
            content_three = (ImageView) convertView.findViewById(R.id.daily_content_img_three);
            name = (TextView) convertView.findViewById(R.id.ground_name_tv);
            oname = (TextView) convertView.findViewById(R.id.ground_tuijian_tv);
            time = (TextView) convertView.findViewById(R.id.ground_time_tv);
            likeNum = (TextView) convertView
                    .findViewById(R.id.ground_likenumber_tv);
            likeNumImg = (ImageView) convertView
                    .findViewById(R.id.ground_like_img);
            commentNum = (TextView) convertView
                    .findViewById(R.id.ground_commentnumber_tv);
            intro = (TextView) convertView.findViewById(R.id.daily_intro_tv);
            likeLayout = (RelativeLayout) convertView.findViewById(R.id.ground_like_rly);
            commentLayout = (RelativeLayout) convertView.findViewById(R.id.ground_comment_rly);
            pagenum = (TextView) convertView.findViewById(R.id.daily_pagenum_tv);
            imagePics = (RelativeLayout) convertView.findViewById(R.id.rl_daily_pics);
            memberNum = (TextView) convertView.findViewById(R.id.tv_mark_num);
            blockMark = (TextView) convertView.findViewById(R.id.ground_block_mark_tv);
            from = (TextView) convertView.findViewById(R.id.ground_block_mark_tv_from);
            tags = (FlowView) convertView.findViewById(R.id.ground_tags);
            pic_container_one = (LinearLayout) convertView.findViewById(R.id.ll_daily_pics);
            pic_container_two = (LinearLayout) convertView.findViewById(R.id.ll_daily_pics_two);
            label = (ImageView) convertView.findViewById(R.id.tv_daily_mark);
    }

    }

    /**
     * Widget references for timeline_writer_list_item: content is the cover image, summery is the
     * write_content text, and tvWriterDesc is the title.
     */
    private class ViewWriter extends BaseView {
        ImageView content;
        TextView intro;
        TextView ivSeries;
        TextView summery;
        TextView tvWriterDesc;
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
            likeLayout = (RelativeLayout) converView
                    .findViewById(R.id.ground_like_rly);
            commentLayout = (RelativeLayout) converView
                    .findViewById(R.id.ground_comment_rly);
            likeNumImg = (ImageView) converView
                    .findViewById(R.id.ground_like_img);
            blockMark = (TextView) converView
                    .findViewById(R.id.ground_block_mark_tv);
            ivSeries = (TextView) converView
                    .findViewById(R.id.write_serial_status);
            blockMark = (TextView) converView
                    .findViewById(R.id.ground_block_mark_tv);
            from = (TextView) converView
                    .findViewById(R.id.ground_block_mark_tv_from);
            intro = (TextView) converView.findViewById(R.id.ground_intro_tv);
            tags = (FlowView) converView.findViewById(R.id.ground_tags);
            summery = (TextView) converView.findViewById(R.id.write_content);
        }
    }

    /**
     * Fields that every row layout fills from the same view ids, so setOrgin, setHeadTuijian,
     * processTagData and updateBottom accept any of the three holders.
     */
    private class BaseView {
        public ImageView likeNumImg;
        FlowView tags;
        public TextView commentNum;
        public TextView likeNum;
        public TextView block;
        public TextView name;
        public TextView time;
        public ImageView head;
        public RelativeLayout likeLayout;
        public RelativeLayout commentLayout;
        public TextView oname;
        public TextView from;
        public TextView blockMark;
    }

    /**
     * 只更新可见列表项的评论数和赞数
     */
    public void updateView(int itemIndex, ListView mListView, Timeline mItem) {
        // itemIndex is a ListView position that includes headers, while getChildAt takes an index
        // among the views on screen, so the first visible position is subtracted. With one header,
        // data position 5 arrives as 6, and with position 3 first visible, child 3 is updated. A
        // row that is off screen gives null and is skipped; it picks up the new values the next
        // time getView binds it.
        if (mListView != null) {
            View convertView = mListView.getChildAt(itemIndex -
                    mListView.getFirstVisiblePosition());
            if (convertView != null) {
                // The tag check skips any child at that index that carries a different holder
                // class.
                int type = getViewType(mItem);
                switch (type) {
                    case TYPE_1:
                        if (convertView.getTag() instanceof ViewHolder) {
                            ViewHolder mViewHolder = (ViewHolder) convertView
                                    .getTag();
                            if (mViewHolder != null) {
                                updateBottom(mViewHolder, mItem);
                            }
                        }
                        break;
                    case TYPE_3:
                        if (convertView.getTag() instanceof ViewDaily) {
                            ViewDaily mViewDaily = (ViewDaily) convertView
                                    .getTag();
                            if (mViewDaily != null) {
                                updateBottom(mViewDaily, mItem);
                            }
                        }
                        break;
                    case TYPE_2:
                        if (convertView.getTag() instanceof ViewWriter) {
                            ViewWriter mViewWriter = (ViewWriter) convertView
                                    .getTag();
                            if (mViewWriter != null) {
                                updateBottom(mViewWriter, mItem);
                            }
                        }
                        break;
                }
            }
        }

    }

    /**
     * 更新评论等
     */
    private void updateBottom(BaseView mView, Timeline mItem) {
        // 评论数
        if (!TextUtils.isEmpty(mItem.getDetail().getReply_count())) {
            // A reply count above zero, for example "7", is shown as the number, and "0" shows the
            // comment label. An empty count leaves the text unchanged, whereas setOrgin shows the
            // label in that case.
            if (Integer.parseInt(mItem.getDetail().getReply_count()) > 0) {
                mView.commentNum.setText(mItem.getDetail().getReply_count());
            } else {
                mView.commentNum.setText(mContext.getString(R.string.comment));
            }
        }
        // 赞数
        if (mItem.getDetail().isHave_ding()) {
            // A liked entry gets the pink icon and its count. Otherwise it gets the grey icon, and
            // a count of exactly "0" is replaced by the "good" label.
            mView.likeNumImg.setImageResource(R.mipmap.like_pink);
            mView.likeNum.setText(mItem.getDetail().getDing_num());
        } else {
            mView.likeNumImg.setImageResource(R.mipmap.like_grey);
            mView.likeNum.setText(mItem.getDetail().getDing_num());
            if (mItem.getDetail().getDing_num().equals("0")) {
                mView.likeNum.setText(mContext.getString(R.string.good));
            }
        }
    }

    /**
     * Repeats getItemViewType's mapping from an entry, because updateView receives the entry
     * rather than a data position.
     */
    private int getViewType(Timeline mItem) {
        int type;
        int timelineType = TimelineFactory.whichType(mItem);
        switch (timelineType) {
            case 302:
                type = TYPE_3;
                break;
            case 306:
                type = TYPE_2;
                break;
            default:
                type = TYPE_1;
                break;
        }
        return type;
    }

    /**
     * 根据type显示标签
     */
    private void processTagData(BaseView mView, Timeline mItem) {
        // The tag row's parent container is hidden when the entry has no tags and shown otherwise.
        if (mItem.getDetail().getPost_tags() == null
                || mItem.getDetail().getPost_tags().isEmpty()) {
            ((View) (mView.tags.getParent())).setVisibility(View.GONE);
        } else {
            ((View) (mView.tags.getParent())).setVisibility(View.VISIBLE);
        }
        mView.tags.setHorizontalSpacing(UIUtils.dip2px(12, mContext));
        // Old tag views are removed first because a recycled row still holds the previous entry's
        // tags. One TextView from tag_text is then inflated per tag in list order, with 12 dp
        // spacing converted to pixels and at most one line.
        mView.tags.removeAllViews();
        mView.tags.setMaxLines(1);
        if (mItem.getDetail().getPost_tags() != null) {
            for (TagDetail t : mItem.getDetail().getPost_tags()) {
                TextView tag = (TextView) View.inflate(mContext,
                        R.layout.tag_text, null);
                tag.setText(t.getTag_name());
                mView.tags.addView(tag);
            }
        }

    }

    /**
     * Sets the four header-mark views from tl_type. An empty type and "user" share one rule: block
     * and oname show only when uid is non-empty and notNullEqual does not report it equal to ouid.
     * For "work", blockMark shows the uname and from is shown when uname is non-empty, while block
     * and oname are hidden. Any other value hides all four. Each branch sets every view it touches
     * because rows are recycled.
     */
    private void setHeadTuijian(BaseView mViewHolder, Timeline mItem) {
        // 如果type null
        if (TextUtils.isEmpty(mItem.getTl_type())) {
            mViewHolder.blockMark.setVisibility(View.GONE);
            mViewHolder.from.setVisibility(View.GONE);
            if (StringUtil.notNullEqual(mItem.getUid(), mItem.getOuid()) ||
                    TextUtils.isEmpty(mItem.getUid())) {
                mViewHolder.block.setVisibility(View.GONE);
                mViewHolder.oname.setVisibility(View.GONE);
            } else {
                mViewHolder.block.setVisibility(View.VISIBLE);
                mViewHolder.oname.setVisibility(View.VISIBLE);
            }
            // 如果type work
        } else if (StringUtil.notNullEqual(mItem.getTl_type(), "work")) {
            if (!TextUtils.isEmpty(mItem.getUname())) {
                mViewHolder.from.setVisibility(View.VISIBLE);
                mViewHolder.blockMark.setVisibility(View.VISIBLE);
                mViewHolder.blockMark.setText(mItem.getUname());
            } else {
                mViewHolder.from.setVisibility(View.GONE);
                mViewHolder.blockMark.setVisibility(View.GONE);
            }
            mViewHolder.oname.setVisibility(View.GONE);
            mViewHolder.block.setVisibility(View.GONE);
            // 如果type user
        } else if (StringUtil.notNullEqual(mItem.getTl_type(), "user")) {
            mViewHolder.blockMark.setVisibility(View.GONE);
            mViewHolder.from.setVisibility(View.GONE);
            if (StringUtil.notNullEqual(mItem.getUid(), mItem.getOuid()) ||
                    TextUtils.isEmpty(mItem.getUid())) {
                mViewHolder.block.setVisibility(View.GONE);
                mViewHolder.oname.setVisibility(View.GONE);
            } else {
                mViewHolder.block.setVisibility(View.VISIBLE);
                mViewHolder.oname.setVisibility(View.VISIBLE);
            }
            // 默认
        } else {
            mViewHolder.blockMark.setVisibility(View.GONE);
            mViewHolder.from.setVisibility(View.GONE);
            mViewHolder.block.setVisibility(View.GONE);
            mViewHolder.oname.setVisibility(View.GONE);
        }
    }

    /**
     * 头，喜欢数，名字，时间日期
     */
    private void setOrgin(BaseView mHolder, Timeline mItem) {
        // head
        if (StringUtil.notNullStartWithUrlHead(mItem.getOavatar())) {
            // The avatar is loaded only when notNullStartWithUrlHead accepts it. Otherwise the
            // bundled default picture is set, which also replaces an avatar left in a recycled
            // row.
            ImageLoader.getInstance().displayImage(mItem.getOavatar(),
                    mHolder.head, BaseApplication.optionHead);
        } else {
            mHolder.head.setImageDrawable(mContext.getResources().
                    getDrawable(R.mipmap.user_pic_big));
        }
        mHolder.head.setVisibility(View.VISIBLE);
        // name
        mHolder.name.setVisibility(View.VISIBLE);
        // Both name and oname show ouname; setHeadTuijian decides whether oname is visible.
        mHolder.name.setText(mItem.getOuname());
        // oname
        mHolder.oname.setText(mItem.getOuname());
        // time
        ((View) mHolder.time.getParent()).setVisibility(View.VISIBLE);
        // Shows ctime as the relative text that getOppositeTime produces.
        mHolder.time.setText(StringUtil.getOppositeTime(mItem.getCtime()));
        // 评论数
        // Same rule as updateBottom: any non-empty reply count must parse as an integer. A
        // count of 0 or less, or an empty one, shows the "comment" label instead.
        if (!TextUtils.isEmpty(mItem.getDetail().getReply_count())
                && Integer.parseInt(mItem.getDetail().getReply_count()) > 0) {
            mHolder.commentNum.setText(mItem.getDetail().getReply_count());
        } else {
            mHolder.commentNum.setText(mContext.getString(R.string.comment));
        }
        // 赞数
        if (mItem.getDetail().isHave_ding()) {
            // Same like display as updateBottom: pink icon with the count when liked, grey icon
            // otherwise, with "0" replaced by the "good" label.
            mHolder.likeNumImg.setImageResource(R.mipmap.like_pink);
            mHolder.likeNum.setText(mItem.getDetail().getDing_num());
        } else {
            mHolder.likeNumImg.setImageResource(R.mipmap.like_grey);
            mHolder.likeNum.setText(mItem.getDetail().getDing_num());
            if (mItem.getDetail().getDing_num().equals("0")) {
                mHolder.likeNum.setText(mContext.getString(R.string.good));
            }
        }
    }

    /**
     * 喜欢 或点赞
     */
    private void dolike(final Timeline mItem, final int position) {
        // The request is sent only when judgeLogin passes and no other like request is running;
        // otherwise the tap is ignored.
        if (TimelineLikeHelper.judgeLogin(mContext) && !isLiking) {
            // Raised before the request is built; getDataEnd lowers it again.
            isLiking = true;
            TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
            UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {
                @Override
                public void getDataSucc(String url, String data) {
                    // The entry changes only after the request succeeds. The flag is flipped and
                    // ding_num moves by one through StringUtil's int and string helpers, so "4"
                    // becomes "5" on a like and "3" on an unlike.
                    if (!mItem.getDetail().isHave_ding()) {
                        mItem.getDetail().setHave_ding(true);
                        mItem.getDetail().setDing_num(StringUtil.getString(StringUtil.getInt(mItem.
                                getDetail().
                                getDing_num()) + 1));
                    } else {
                        mItem.getDetail().setHave_ding(false);
                        mItem.getDetail().setDing_num(StringUtil.getString(StringUtil.getInt(mItem.
                                getDetail().
                                getDing_num()) - 1));
                    }
                    // Data position plus header count gives the ListView position that updateView
                    // expects; only that row's counts and like icon are redrawn.
                    updateView(position + headerViewCount, mListView, mItem);

                }

                @Override
                public void getDataError(String url) {
                    // A request that fails without a server code shows the generic failure text.
                    MyToast.show(mContext, mContext.getString(R.string.operation_fail));
                }

                @Override
                public void getDataErrorCode(String url, int errorCode, String content) {
                    // A server error code shows the content text that comes back with it.
                    MyToast.show(mContext, content);
                }

                @Override
                public void getDataEnd(String url) {
                    // Lowers the in-flight flag so the next like tap can send a new request.
                    isLiking = false;
                }
            };
            // The choice uses the state before the request: an unliked entry sends doLikeAll and a
            // liked one sends disLikeAll, each with the target from TimelineTodetailType. The
            // success callback then checks the same flag to decide which way to adjust the count.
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
