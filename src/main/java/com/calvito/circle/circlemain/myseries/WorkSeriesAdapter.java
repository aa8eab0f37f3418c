/*
 * Binds SeriesItem rows to list views: cover, title, author, latest update, counts, a finished or
 * ongoing icon, and a read button driven by a bookmark saved per series in SPHelper. The type
 * string picks the mode. "myseries" hides the subscribe controls, and any other value shows them
 * and lets the user toggle a subscription through NovelBookHelper. Each getView binds a new
 * OnClick to the row's position and read target. After a subscription succeeds, updateView redraws
 * just that row, using the ListView given through setListView. book_flag lets only one
 * subscription request run at a time across all rows.
 */
package com.calvito.circle.circlemain.myseries;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.novel.NovelBookHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.SeriesItem;

import java.util.List;

public class WorkSeriesAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; the activity changes this list and then calls
     * notifyDataSetChanged.
     */
    private List<SeriesItem> seriesItems;
    private ImageLoader imageLoader;
    private RequestQueue mQueue;
    private Context context;
    private NovelBookHelper novelBookHelper;

    /**
     * Set when doBook starts a request and cleared in getDataEnd; subscription taps in between are
     * dropped.
     */
    private boolean book_flag = false;// true为正在请求当中，需要block活动
    /**
     * The constructor sets this to 1 when type is "myseries" and to 2 for any other string.
     */
    private int adapter_type = 1; // 1 为我的系列作品，其他为2
    /**
     * Null until setListView is called; while null, updateView does nothing.
     */
    private ListView listview;

    public WorkSeriesAdapter(Context context, List<SeriesItem> seriesItems,
            String type) {
        super();
        this.context = context;
        this.seriesItems = seriesItems;
        this.imageLoader = ImageLoader.getInstance();
        this.mQueue = VolleyQueue.getRquest(context);
        novelBookHelper = new NovelBookHelper();
        if (type.equals("myseries")) {
            adapter_type = 1;
        } else {
            adapter_type = 2;
        }
    }

    public void setListView(ListView listView) {
        this.listview = listView;
    }

    @Override
    public int getCount() {
        return seriesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup viewGroup) {
        final SeriesItem seriesItem = seriesItems.get(position);
        ViewHolder holder;
        OnClick onClick;
        // Views are recycled through the ViewHolder tag. Every field below is set on each call,
        // including both visibility branches, so nothing is left over from the row the view showed
        // before.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.workseriesitem, null);
            holder.seriesTitle = (TextView) convertView
                    .findViewById(R.id.tv_workseries);
            holder.seriesRead = (TextView) convertView
                    .findViewById(R.id.tv_workread);
            holder.seriesChapter = (TextView) convertView
                    .findViewById(R.id.tv_workchapter);
            holder.seriesImg = (ImageView) convertView
                    .findViewById(R.id.iv_workseries);
            holder.seriesAuthor = (TextView) convertView
                    .findViewById(R.id.tv_workauthor);
            holder.orderNum = (TextView) convertView
                    .findViewById(R.id.tv_ordernum);
            holder.dingNum = (TextView) convertView
                    .findViewById(R.id.tv_dingnum);
            holder.wordNum = (TextView) convertView
                    .findViewById(R.id.tv_wordnum);
            holder.seriesSet = (ImageView) convertView
                    .findViewById(R.id.iv_workset);
            holder.subscribed = (TextView) convertView
                    .findViewById(R.id.subscribed);
            holder.has_subscribed = (TextView) convertView
                    .findViewById(R.id.has_subscribed);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        imageLoader.displayImage(seriesItem.getCover(), holder.seriesImg,
                BaseApplication.options);
        // Titles go through Html.fromHtml, so markup in the title is rendered rather than shown as
        // text.
        holder.seriesTitle.setText(Html.fromHtml(seriesItem.getTitle()));
        holder.seriesAuthor
                .setText(context.getString(R.string.writer) + seriesItem.getUname());
        if (adapter_type == 2) {
            if (seriesItem.isSubscribed()) {
                holder.subscribed.setVisibility(View.GONE);
                holder.has_subscribed.setVisibility(View.VISIBLE);
            } else {
                holder.subscribed.setVisibility(View.VISIBLE);
                holder.has_subscribed.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE keeps the subscribe button's space in the layout, while the subscribed
            // label takes none.
            holder.subscribed.setVisibility(View.INVISIBLE);
            holder.has_subscribed.setVisibility(View.GONE);
        }

        String time = StringUtil.getOppositeTime(seriesItem.getMtime());
        // Only the exact string "true" counts as finished; any other value, null included, shows
        // the still-writing icon.
        if ("true".equals(seriesItem.getSet_end())) {
            holder.seriesSet.setImageResource(R.mipmap.workset_written);
        } else {
            holder.seriesSet.setImageResource(R.mipmap.workset_writting);
        }

        // When no relative time can be made from mtime, a fixed "recently" text is used.
        if (TextUtils.isEmpty(time)) {
            time = context.getString(R.string.recently);
        }

        if (seriesItem.getPost() != null) {
            holder.seriesChapter.setVisibility(View.VISIBLE);
            // The line reads time + update label + the latest post title, with the title colored
            // through an HTML font tag.
            holder.seriesChapter.setText(Html.fromHtml(time
                    + context.getString(R.string.update)
                    + "："
                    + "<font color='#4083a9'>"
                    + seriesItem.getPost().getTitle() + "</font>"));
        } else {
            holder.seriesChapter.setVisibility(View.VISIBLE);
            holder.seriesChapter.setText(context.getString(R.string.no_more_update));
        }

        holder.orderNum.setText(seriesItem.getSubscribe_num());
        holder.dingNum.setText(seriesItem.getDing_num());
        holder.wordNum.setText(seriesItem.getSet_word_count());

        // bookmark format: "<rp_id>#<chapter>", "0#0" when nothing was read yet
        String tmp = SPHelper.getString(context, "bookmark", seriesItem
                .getWns_id(), "0#0");
        // For example, "123#5" gives rpid "123" and the text continue-read + "5" + chapter. "0#0"
        // shows start-read and takes the first of set_posts, if there is one. If there is none,
        // rpid stays empty and tapping shows the not-started toast.
        String[] arr = tmp.split("#");
        String rpid = "";
        if (!arr[0].equals("0")) {
            rpid = arr[0];
            holder.seriesRead.setText(context.getString(R.string.continues_read)
                    + arr[1] + context.getString(R.string.series_chapter));
        } else {
            holder.seriesRead.setText(context.getString(R.string.start_read));
            if (seriesItem.getSet_posts() != null
                    && seriesItem.getSet_posts().size() > 0) {
                rpid = seriesItem.getSet_posts().get(0);
            }
        }
        // A new listener for each bind keeps position and rpid matched to the row the recycled
        // view now shows.
        onClick = new OnClick(position);
        onClick.setRpid(rpid);

        holder.seriesRead.setOnClickListener(onClick);
        holder.seriesChapter.setOnClickListener(onClick);
        // The adapter_type of an instance never changes, so in mode 1 the subscription views never
        // have listeners.
        if (adapter_type == 2) {
            holder.subscribed.setOnClickListener(onClick);
            holder.has_subscribed.setOnClickListener(onClick);
        }
        return convertView;
    }

    /**
     * Holds the item for its position when the row is bound and dispatches on the id of the tapped
     * view.
     */
    class OnClick implements View.OnClickListener {

        String rpid;
        SeriesItem mItem;
        int position;

        public OnClick(int position) {
            this.position = position;
            this.mItem = (SeriesItem) getItem(position);
        }

        public void setRpid(String rpid) {
            this.rpid = rpid;
        }

        @Override
        public void onClick(View v) {
            boolean flag = true;
            switch (v.getId()) {
            case R.id.tv_workchapter:
                // The chapter line opens the latest post; if there is no post, the tap does
                // nothing.
                if (mItem.getPost() != null) {
                    DetailDataHelper.gotoWriterDetail(context, mItem.getPost()
                            .getRp_id(), mItem.getWp_id(), mItem.getWns_id(), true);
                }
                break;
            case R.id.tv_workread:
                if (!TextUtils.isEmpty(rpid))
                    DetailDataHelper.gotoWriterDetail(context, rpid, mItem
                            .getWp_id(), mItem.getWns_id(), true);
                else
                    MyToast.show(context, context.getString(R.string.series_not_start));
                break;
            case R.id.subscribed:
            case R.id.has_subscribed:
                // If the user is not logged in, the login screen opens and nothing is sent.
                if (judgeLogin()) {
                    // Because flag is always true, this asks to unsubscribe an item that is
                    // subscribed and to subscribe one that is not.
                    doBook(position,
                            mItem.isSubscribed() ? false : flag, mItem);
                }

                break;
            default:
                break;
            }

        }
    }

    /*
     * 订阅系列 1.为真为假 2.取消就要更新
     */

    private void doBook(final int postion, final boolean isbook,
            final SeriesItem mitem) {
        // While another subscription request is in flight, this call returns and sends nothing.
        if (!book_flag) {
            book_flag = true;
            UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {

                @Override
                public void getDataSucc(String url, String data) {
                    // The local item changes only on success; on error only a toast is shown, so
                    // the button stays as it was.
                    if (isbook) {
                        MyToast.show(context, context.getString(R.string.book_succ));
                        mitem.setSubscribed(true);
                    } else {
                        MyToast.show(context, context.getString(R.string.debook_succ));
                        mitem.setSubscribed(false);
                    }
                    updateView(postion, mitem);
                }

                @Override
                public void getDataErrorCode(String url, int errorCode,
                        String errorMsg) {
                    MyToast.show(context, context.getString(R.string.operation_fail));
                }

                @Override
                public void getDataError(String url) {
                    MyToast.show(context, context.getString(R.string.operation_fail));
                }

                @Override
                public void getDataEnd(String url) {
                    // Clearing the flag here, after success or failure alike, lets the next
                    // subscription tap go through.
                    book_flag = false;
                }
            };
            novelBookHelper.book(updateDataCallBack, mitem.getWns_id(), isbook,
                    context);
        }
    }

    /**
     * Turns an adapter index into a child index among the visible views. For example, index 7,
     * first visible position 5 and one header give child 7 - 5 + 1 = 3. A row that is off screen
     * gives no child and is skipped, and getView draws it from the item's new state later.
     */
    private void updateView(int index, SeriesItem mItem) {
        final int itemIndex = index;
        if (listview == null)
            return;
        int id = itemIndex - listview.getFirstVisiblePosition()
                + listview.getHeaderViewsCount();
        View convertView = listview.getChildAt(id);
        // The tag check skips header or footer children, which have no ViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
            return;
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        if (mViewHolder == null)
            return;
        if (mItem.isSubscribed()) {
            mViewHolder.subscribed.setVisibility(View.GONE);
            mViewHolder.has_subscribed.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.subscribed.setVisibility(View.VISIBLE);
            mViewHolder.has_subscribed.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the row's subviews so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView seriesSet;

        TextView seriesTitle;
        TextView seriesRead;
        TextView has_subscribed;
        TextView subscribed;
        TextView seriesChapter;
        TextView seriesAuthor;
        TextView orderNum;
        TextView dingNum;
        TextView wordNum;
        ImageView seriesImg;
    }

    /*
     * update数据
     */
    public void setdata(List<SeriesItem> seriesItems) {
        // Replaces only the reference; the caller still has to call notifyDataSetChanged.
        this.seriesItems = seriesItems;
    }

    private boolean judgeLogin() {
        if (!UserDataHelper.ifLogin(context)) {
            // Opens LoginActivity with fade animations; the caller then does not send its request.
            gotoUtil.gotoActAmin(context, LoginActivity.class, R.anim.base_fade_in, R.anim.base_fade_out);
            return false;
        }
        return true;
    }
}
