/*
 * Shows a list of CpTag rows, each with a name, a like count and a like button, and lets the user
 * toggle the like. Tapping the button sends a follow or unfollow request through
 * TimelineLikeHelper. On success the tag's status and count are changed in place, the listener is
 * told whether any tag is still liked, and only that row is repainted by updateView. That repaint
 * needs setmListView to have been called; the tag itself is updated either way.
 */
package com.calvito.circle.circlemain.main.mainpage.cp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.timeline.TimelineLikeHelper;
import com.calvito.circle.base.view.MyToast;

import de.greenrobot.daoexample.model.CpTag;

import java.util.List;

public class ManagerCpAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<CpTag> data;
    /**
     * The count string fills the %s, so a count of "12" renders as "12喜欢"; getView and updateView
     * both use it.
     */
    public static final String LIKE_FORMAT = "%s喜欢";
    /**
     * Stays null until set; checkLikeStatus then does nothing, so no notification is sent.
     */
    private LikeStatusExistListener mLikeStatusExistListener;
    /**
     * Used only by updateView to find a visible row; until setmListView is called, updateView
     * returns at once.
     */
    private ListView mListView;

    public ManagerCpAdapter(Context context, List<CpTag> data) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position makes data.get throw, and the catch turns that into a null
        // result.
        Object o = null;
        try {
            o = data.get(position);
        } catch (Exception e) {

        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void setData(List<CpTag> data) {
        // Only the list reference is swapped; the caller must call notifyDataSetChanged for the
        // rows to redraw.
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Unlike getItem, an invalid position throws here.
        final CpTag cpTag = data.get(position);
        // Rows are recycled, and the ViewHolder is stored as the view tag; updateView depends on
        // that tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.managercp_item, parent, false);
            mViewHolder.cpName = (TextView) convertView.findViewById(R.id.tv_cpname);
            mViewHolder.likeCount = (TextView) convertView.findViewById(R.id.tv_likecount);
            mViewHolder.likeStatus = (TextView) convertView.findViewById(R.id.tv_likestatus);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.cpName.setText(cpTag.getTag_name());
        mViewHolder.likeCount.setText(String.format(LIKE_FORMAT, cpTag.getTf_count()));
        if (cpTag.isTf_status()) {
            mViewHolder.likeStatus.setBackgroundResource(R.drawable.shape_red_emptyedge);
            mViewHolder.likeStatus.setText("已喜欢");
            mViewHolder.likeStatus.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            mViewHolder.likeStatus.setBackgroundResource(R.drawable.shape_timeline_bg_pink_big);
            mViewHolder.likeStatus.setText("喜欢");
            mViewHolder.likeStatus.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The listener is set again on every bind, so a recycled row acts on its current tag and
        // position.
        mViewHolder.likeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dolike(cpTag, position);
            }
        });

        return convertView;
    }

    /**
     * 操作喜欢过后更改ui
     *
     * @param itemIndex
     */
    public void updateView(int itemIndex, CpTag mItem) {
        if (mListView == null) {
            return;
        }
        // The row's adapter position includes headers, and the child index is counted from the
        // first visible row. For example, 1 header, itemIndex 5 and first visible 3 give child 3.
        // An off-screen row gives null and is skipped; it picks up the changed CpTag the next time
        // getView binds it.
        View convertView = mListView.getChildAt(mListView.getHeaderViewsCount() + itemIndex
                - mListView.getFirstVisiblePosition());
        boolean isInited = (convertView != null);
        if (isInited && convertView.getTag() instanceof ViewHolder) {
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            // The styling must match the two branches in getView, or a row will look different
            // after a toggle than after a rebind.
            if (mItem.isTf_status()) {
                mViewHolder.likeStatus.setBackgroundResource(R.drawable.shape_red_emptyedge);
                mViewHolder.likeStatus.setText("已喜欢");
                mViewHolder.likeStatus.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                mViewHolder.likeStatus.setBackgroundResource(R.drawable.shape_timeline_bg_pink_big);
                mViewHolder.likeStatus.setText("喜欢");
                mViewHolder.likeStatus.setTextColor(context.getResources().getColor(R.color.white));
            }
            mViewHolder.likeCount.setText(String.format(LIKE_FORMAT, mItem.getTf_count()));
        }
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    class ViewHolder {
        TextView cpName;
        TextView likeCount;
        TextView likeStatus;
    }

    private void checkLikeStatus() {
        if (mLikeStatusExistListener != null) {
            boolean noneFocuesd = true;
            // Any liked tag clears the flag, so the listener gets onLikeStatusExisted when at
            // least one tag is liked; an empty list counts as none liked.
            for (int i = 0; i < data.size(); i++) {
                CpTag cpTag = data.get(i);
                if (cpTag.isTf_status()) {
                    noneFocuesd = false;
                }
            }

            if (!noneFocuesd) {
                mLikeStatusExistListener.onLikeStatusExisted();
            } else {
                mLikeStatusExistListener.onLikeStatusDisappeared();
            }
        }
    }

    public void setmLikeStatusExistListener(LikeStatusExistListener mLikeStatusExistListener) {
        this.mLikeStatusExistListener = mLikeStatusExistListener;
    }

    interface LikeStatusExistListener {
        void onLikeStatusExisted();

        void onLikeStatusDisappeared();
    }

    private void dolike(final CpTag cpTag, final int position) {
        UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {

            @Override
            public void getDataSucc(String url, String json) {
                // tf_count must parse as an integer, or Integer.valueOf throws. For example, "7"
                // becomes "6" on unlike and "8" on like.
                Integer intCount = Integer.valueOf(cpTag.getTf_count());
                // The tag is not changed until success, so this status is the same one that chose
                // the operation in dolike.
                if (cpTag.isTf_status()) {
                    cpTag.setTf_status(false);
                    cpTag.setTf_count(String.valueOf(intCount - 1));
                } else {
                    cpTag.setTf_status(true);
                    cpTag.setTf_count(String.valueOf(intCount + 1));
                }
                // This runs after the change so the listener sees the new state.
                checkLikeStatus();
                updateView(position, cpTag);
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String message) {
                // On failure the tag stays as it was; only a toast is shown.
                MyToast.show(context, message);
            }

            @Override
            public void getDataError(String url) {
                MyToast.show(context, context.getString(R.string.operation_fail));
            }

            @Override
            public void getDataEnd(String url) {

            }
        };
        // A liked tag sends "unfollow" and an unliked one sends "follow".
        String operation = "follow";
        if (cpTag.isTf_status()) {
            operation = "unfollow";
        }
        TimelineLikeHelper timelineLikeHelper = new TimelineLikeHelper();
        // The position captured at bind time is used by the callback for updateView.
        timelineLikeHelper.doTagLike(updateDataCallBack, cpTag.getTag_id(), operation, context);
    }
}
