/*
 * Binds a list of Ask items to the rows of a ListView and handles taps on each row's like area and
 * delete icon. Each row shows a question, its answer, the asker's avatar, a time and a like count.
 * Every tap first goes through judgeLogin, which sends a signed-out user to LoginActivity instead.
 * A successful like or unlike toggles the item's have_ding flag and count in alist, then repaints
 * only that row through updateView. like_flag keeps a second like request from starting before the
 * first one ends. A delete asks for confirmation, then removes the item and refreshes the whole
 * list.
 */
package com.calvito.circle.circlemain.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.ask.QuestionHelper;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.Ask;
import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

public class AskListviewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * When true, each bound row shows the delete icon. When false, the icon is hidden.
     */
    private Boolean isSelf = false;
    private ImageLoader imageLoader;
    /**
     * Used only by updateView to find an item's on-screen row. When it is null, updateView does
     * nothing.
     */
    private ListView mListView;
    /**
     * The caller's own list object, not a copy, so removals and like changes made here are visible
     * to the caller too.
     */
    private List<Ask> alist = new ArrayList<Ask>();
    /**
     * True while a like or unlike request is pending. doLike sets it and that request's getDataEnd
     * clears it.
     */
    private boolean like_flag = false;

    public AskListviewAdapter(Context context, List<Ask> list, Boolean isSelf, ListView mListView) {
        this.mContext = context;
        this.isSelf = isSelf;
        this.mInflater = LayoutInflater.from(mContext);
        this.alist = list;
        this.mListView = mListView;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {

        return alist.size();
    }

    @Override
    public Object getItem(int postion) {

        return alist.get(postion);
    }

    @Override
    public long getItemId(int postion) {

        // The row id is just the position, so ids shift when items are removed.
        return postion;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        ViewHolder mViewHolder = null;
        Ask mItem = alist.get(position);
        // Rows are recycled. A new row is inflated, its views are looked up once and the holder is
        // stored as its tag. A reused row gets its ViewHolder back from the tag, and every field
        // is rebound below so no stale data survives.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.ask_list_item, viewGroup,
                    false);
            mViewHolder = newViewHolder(mViewHolder, contentView);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        mViewHolder.question.setText(mItem.getContent());
        mViewHolder.anwser.setText(mItem.getAnswer().getContent());
        mViewHolder.time.setText(StringUtil.getOppositeTime(mItem.getAtime()));
        // A liked item shows the pink icon and its count. An unliked one shows grey, and a count
        // of exactly "0" is replaced by the R.string.good label, so "0" shows the label while "3"
        // shows 3.
        if (StringUtil.getHaveDingBoolean(mItem)) {
            mViewHolder.likeNumImg.setImageResource(R.mipmap.like_pink);
            mViewHolder.likeNum.setText(mItem.getDing_num());
        } else {
            mViewHolder.likeNumImg.setImageResource(R.mipmap.like_grey);
            mViewHolder.likeNum.setText(mItem.getDing_num());
            if (mItem.getDing_num().equals("0")) {
                mViewHolder.likeNum.setText(mContext.getString(R.string.good));
            }

        }
        // One listener per bound row, carrying this position. onClick dispatches on the id of the
        // tapped view.
        OnClick groundOnClick = new OnClick(position);
        if (isSelf) {
            mViewHolder.delImg.setVisibility(View.VISIBLE);
            mViewHolder.delImg.setOnClickListener(groundOnClick);
        } else {
            mViewHolder.delImg.setVisibility(View.GONE);
        }
        mViewHolder.likeLayout.setOnClickListener(groundOnClick);
        mViewHolder.delImg.setOnClickListener(groundOnClick);
        if(StringUtil.notNullStartWith(mItem.getCavatar(), "http://")){
            imageLoader.displayImage(mItem.getCavatar(),mViewHolder.askHead, BaseApplication.optionHead);
        }else{
            mViewHolder.askHead.setImageResource(R.mipmap.user_pic_big);
        }
        return contentView;
    }

    /**
     * Looks up each child view of a freshly inflated row once. The incoming mViewHolder argument
     * is ignored and replaced by a new holder.
     */
    private ViewHolder newViewHolder(ViewHolder mViewHolder, View contentView) {
        mViewHolder = new ViewHolder();
        mViewHolder.time = (TextView) contentView.findViewById(R.id.ask_item_time_tv);
        mViewHolder.question = (TextView) contentView
                .findViewById(R.id.ask_item_question_tv);
        mViewHolder.anwser = (TextView) contentView
                .findViewById(R.id.ask_item_answer_tv);
        mViewHolder.likeNum = (TextView) contentView
                .findViewById(R.id.ask_item_likenumber_tv);
        mViewHolder.likeNumImg = (ImageView) contentView
                .findViewById(R.id.ask_item_like_img);
        mViewHolder.likeLayout = (RelativeLayout) contentView
                .findViewById(R.id.ask_item_like_rly);
        mViewHolder.delImg = (ImageView) contentView
                .findViewById(R.id.ask_item_del_img);
        mViewHolder.askHead = (ImageView) contentView
                .findViewById(R.id.ask_answer_head_img);
        return mViewHolder;
    }

    /**
     * Repaints only the like icon and count of one row, using the same rules as getView, without
     * rebuilding the list. itemIndex is a ListView position, and subtracting the first visible
     * position gives the child index: item 7 with first visible 5 is child 2. Off-screen rows come
     * back null and are skipped; they pick up the new state from alist the next time getView binds
     * them.
     */
    public void updateView(int itemIndex, Ask mItem) {
        if (mListView != null) {
            View view = mListView
                    .getChildAt(itemIndex - mListView.getFirstVisiblePosition());
            if (view != null) {
                final Object tag = view.getTag();
                if (tag instanceof ViewHolder) {
                    ViewHolder mViewHolder = (ViewHolder) tag;
                    if (null != mViewHolder) {
                        if (StringUtil.getHaveDingBoolean(mItem)) {
                            mViewHolder.likeNumImg
                                    .setImageResource(R.mipmap.like_pink);
                            mViewHolder.likeNum.setText(mItem.getDing_num());
                        } else {
                            mViewHolder.likeNumImg
                                    .setImageResource(R.mipmap.like_grey);
                            mViewHolder.likeNum.setText(mItem.getDing_num());
                            if (mItem.getDing_num().equals("0")) {
                                mViewHolder.likeNum.setText(mContext.getString(R.string.good));
                            }
                        }
                    }
                }
            }
        }
    }

    private static class ViewHolder {
        TextView time;
        TextView question;
        TextView anwser;
        ImageView likeNumImg;
        TextView likeNum;
        ImageView  askHead;
        ImageView delImg;
        RelativeLayout likeLayout;
    }

    /**
     * Click listener for one row position, shared by that row's like area and delete icon.
     */
    class OnClick implements View.OnClickListener {
        int position;
        Ask mItem;

        public OnClick(int position) {
            this.position = position;
            mItem = (Ask) getItem(position);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ask_item_like_rly:
                    if(judgeLogin()){
                        // Skips the like when the position is past the end of alist, as happens
                        // after items have been removed.
                        if(position<alist.size()){
                            doLike(position);
                        }
                    }
                    break;

                case R.id.ask_item_del_img:
                    if(judgeLogin()){
                        doQuestionDel(position);
                    }
                    break;
            }
        }

    }

    /**
     * Asks for confirmation in a dialog, then sends the delete request. On success the item that
     * was at position when the dialog opened is removed from alist and the list is refreshed. Both failure paths only
     * show a toast, and the list stays as it was.
     */
    public void doQuestionDel(final int position) {
        final Ask delItem = alist.get(position);
        final UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {

            @Override
            public void getDataSucc(String url, String str) {
                alist.remove(delItem);
                notifyDataSetChanged();
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String str) {
                MyToast.show(mContext,str);
            }

            @Override
            public void getDataError(String url) {
                MyToast.show(mContext,mContext.getString(R.string.operation_fail));
            }
        };
        DialogInterface.OnClickListener pListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QuestionHelper questionHelper = new QuestionHelper();
                questionHelper.delQuestion(updateDataCallBack, delItem, mContext);
            }
        };
        AskDelDialog.Builder mBuilder = new AskDelDialog.Builder(
                mContext);
        mBuilder.setConfirmButton(pListener).create().show();
    }

    /**
     * Sends a like or an unlike for the item at position, chosen by its current have_ding. Calls
     * are ignored while an earlier request is still pending.
     */
    public void doLike(final int position) {
        if (!like_flag) {
            like_flag = true;
            TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
            UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {
                @Override
                public void getDataSucc(String url, String data) {
                    // Success flips the local state instead of reloading. An unliked item with
                    // count "4" becomes liked with "5", and a liked one with "5" becomes unliked
                    // with "4".
                    if (alist.get(position).isHave_ding()) {
                        alist.get(position).setHave_ding(false);
                        alist.get(position).setDing_num(StringUtil.getString(StringUtil.getInt(alist.get(position).getDing_num()) - 1));
                    } else {
                        alist.get(position).setHave_ding(true);
                        alist.get(position).setDing_num(StringUtil.getString(StringUtil.getInt(alist.get(position).getDing_num()) + 1));
                    }
                    updateView(position + 1, alist.get(position));
                }

                @Override
                public void getDataErrorCode(String url, int errorCode, String content) {
                   MyToast.show(mContext, content);
                }

                @Override
                public void getDataError(String url) {
                    MyToast.show(mContext,mContext.getString(R.string.operation_fail));
                }


                @Override
                public void getDataEnd(String url) {
                    // Clears the guard set in doLike. Until this callback runs, taps on every
                    // row's like area are ignored.
                    like_flag = false;
                }
            };
            DetailType detailType = new DetailType();
            // The request targets the item's ua_id with a fixed timeline type. doLikeAll or
            // disLikeAll is chosen by whether the item is already liked.
            detailType.setRp_id(alist.get(position).getUa_id());
            detailType.setTimelineType(305);
            if (alist.get(position).isHave_ding()) {
                timelineLikeHelper.disLikeAll(updateDataCallBack, mContext,
                        detailType);
            } else {
                timelineLikeHelper.doLikeAll(updateDataCallBack, mContext,
                        detailType);
            }
        }
    }
    /**
     * Returns true when the user is signed in. Otherwise it opens LoginActivity with fade
     * animations and returns false, so the caller skips the action.
     */
    private boolean judgeLogin(){
        boolean flag=true;
        if (!UserDataHelper.ifLogin(mContext)) {
            gotoUtil.gotoActAmin(mContext, LoginActivity.class, R.anim.base_fade_in, R.anim.base_fade_out);
            flag= false;
        }
        return flag;
    }
}
