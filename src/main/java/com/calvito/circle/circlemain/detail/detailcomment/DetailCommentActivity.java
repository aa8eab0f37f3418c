/*
 * Loads comments one page of LIMIT at a time through CommentHelper into commentList, which
 * CommentAdapter shows in the pull-to-refresh list. page, loading and hasMore are shared by the
 * pull-down refresh, the last-item listener, reload and the data callback. A fetch sets loading
 * and the callback's end clears it, while each returned page's size decides hasMore. Tapping a
 * comment opens a dialog to reply, praise or delete; writing goes through EditActivity. A delete
 * or a returned post reloads from page 1, and commentCount is adjusted locally and shown in the
 * title.
 */
package com.calvito.circle.circlemain.detail.detailcomment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.comment.CommentHelper;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.dialog.CommentDialog;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.circle.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DetailComment;
import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子/小说章节的全部评论：分页列表，下拉刷新、滑到底加载下一页；
 * 写评论、回复、点赞、删除自己的评论；返回时带回当前评论数 commentNum。
 */
public class DetailCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for EditActivity, checked in onActivityResult.
     */
    private static final int GOEDIT = 1;
    /** EditActivity 发表成功的返回码 */
    private static final int END_ADD = 1999;
    /**
     * Page size sent with each request; a shorter reply marks the last page.
     */
    private static final int LIMIT = 20;

    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private ActionbarHelper mActionbarHelper;
    private ProgressbarHelper mProgressbarHelper;
    private IDataCallBack iDataCallBack;
    private CommentHelper mCommentHelper = new CommentHelper();
    private DetailType mDetailType = new DetailType();
    private List<DetailComment> commentList = new ArrayList<DetailComment>();
    private CommentAdapter mAdapter;

    /**
     * Comment count shown in the action bar title and handed back when the activity finishes.
     */
    private int commentCount;
    /** 楼主uid，用于显示作者标记 */
    private String authorUid;
    /**
     * Page last requested, 1-based; bumped before a next-page fetch and restored on failure.
     */
    private int page = 1;
    /**
     * Set for the duration of a request so refresh and paging do not start a second one.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailcomment);
        // Must run before initData, which hands iDataCallBack to the request.
        dataCallBack();
        // Runs before initActionbar because showCount reads commentCount, and before initData
        // because the request uses mDetailType.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
        // 沙发：直接进入编辑
        if (getIntent().getBooleanExtra("toEdit", false)) {
            gotoEdit(null);
        }
    }

    @Override
    protected void initArgs() {
        Intent intent = getIntent();
        try {
            // A missing extra gives null, which parseInt also rejects with NumberFormatException,
            // so that case falls to 0 as well.
            commentCount = Integer.parseInt(intent.getStringExtra("commentNum"));
        } catch (NumberFormatException e) {
            commentCount = 0;
        }
        authorUid = intent.getStringExtra("uid");
        // mDetailType is passed to every comment request and forwarded to EditActivity.
        DetailDataHelper.getBaseDetailVaule(mDetailType, intent);
    }

    @Override
    protected void initActionbar() {
        mActionbarHelper = new ActionbarHelper(this, findViewById(R.id.base_action_bar), false);
        mActionbarHelper.addItemOneText(getString(R.string.detailcomment_write));
        mActionbarHelper.setActionCallbacks(new ActionbarHelper.OnActionCallbacks() {

            @Override
            public void onActionClick(int actionId) {
                // Only the write action is handled; it opens the editor for a direct comment.
                if (actionId == R.id.base_action_bar_home_text_item) {
                    gotoEdit(null);
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Called here since the title needs mActionbarHelper to exist.
        showCount();
    }

    private void showCount() {
        mActionbarHelper.setTitle(getString(R.string.detailcomment_title, String.valueOf(commentCount)));
    }

    @Override
    protected void initProgressbar() {
        mProgressbarHelper = new ProgressbarHelper(findViewById(R.id.base_progressbar));
        mProgressbarHelper.setNodataText(getString(R.string.detailcomment_empty));
        mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {

            @Override
            public void onActionClick(int actionId) {
                reload();
            }
        });
        // The progress view shows loading until the first callback reports success, failure or no
        // data.
        mProgressbarHelper.onLoading();
    }

    @Override
    protected void initUi() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_comment);
        mListView = refreshListView.getRefreshableView();
        mAdapter = new CommentAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Each time the last row shows, the next page is requested unless one is already
                // loading. page is bumped first so the callback knows which page arrived.
                if (hasMore) {
                    if (!loading) {
                        page++;
                        initData();
                    }
                } else {
                    // With no more pages the footer spinner is hidden instead.
                    refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                }
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignored while a request runs, so a refresh cannot interleave with a next-page
                // fetch.
                if (!loading) {
                    hasMore = true;
                    page = 1;
                    initData();
                }
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        loading = true;
        // LIMIT is passed as a string.
        mCommentHelper.getCommentData(iDataCallBack, mDetailType, page, this, LIMIT + "");
    }

    /** 从第一页重新加载 */
    private void reload() {
        // Shows the loading state again and starts over from page 1; used after retry, delete and
        // posting.
        mProgressbarHelper.onLoading();
        hasMore = true;
        page = 1;
        initData();
    }

    private void dataCallBack() {
        iDataCallBack = new IDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                List<DetailComment> tempList = new Gson().fromJson(data,
                        new TypeToken<List<DetailComment>>() {
                        }.getType());
                mCommentHelper.processTemList(tempList);
                // Page 1 replaces the list and later pages append, so a refresh drops stale rows.
                if (page == 1) {
                    commentList.clear();
                }
                commentList.addAll(tempList);
                mAdapter.notifyDataSetChanged();
                // 不满一页说明没有更多了
                hasMore = tempList.size() >= LIMIT;
                // The footer spinner stays only while more pages may follow.
                refreshListView.mFooterLoadingView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
                mProgressbarHelper.onSuccess();
            }

            @Override
            public void getDataErrorCode(String url, int code, String data) {
                // Undoes the bump from the last-item listener, so the next scroll asks for the
                // same page again; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEmpty(String url) {
                // An empty reply ends paging. On page 1 it means there are no comments, so the
                // list is cleared and the empty text shown; later it only tells the user the end
                // was reached.
                hasMore = false;
                refreshListView.mFooterLoadingView.setVisibility(View.GONE);
                if (page == 1) {
                    commentList.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgressbarHelper.onNodataIngnoreState();
                } else {
                    MyToast.show(DetailCommentActivity.this, getString(R.string.has_reach_bottom));
                }
            }

            @Override
            public void getDataError(String url) {
                // Same rollback as for an error code, so a failed page is retried on the next
                // scroll.
                if (page > 1) {
                    page--;
                }
                mProgressbarHelper.onFailed();
            }

            @Override
            public void getDataEnd(String url) {
                // Clears loading so refresh and paging accept new requests, and closes the
                // pull-to-refresh header.
                loading = false;
                refreshListView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有下拉刷新的头部
        position -= mListView.getHeaderViewsCount();
        // Taps on the footer or outside the data fall outside this range and are ignored.
        if (position >= 0 && position < commentList.size()) {
            showCommentDialog(commentList.get(position));
        }
    }

    private void showCommentDialog(final DetailComment comment) {
        CommentDialog.Builder builder = new CommentDialog.Builder(this);
        builder.setReplyButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoEdit(comment);
            }
        });
        builder.setPraiseButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A request is sent only when judgeLogin returns true and the comment is not yet
                // praised, so taps on an already praised comment do nothing.
                if (judgeLogin() && !comment.getHave_ding()) {
                    doPraise(comment);
                }
            }
        });
        // 只能删除自己的评论
        if (UserDataHelper.ifLogin(this)
                && TextUtils.equals(comment.getUid(), UserDataHelper.getInstance(this).getUid())) {
            builder.setDeleteButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDelete(comment);
                }
            });
        }
        builder.create().show();
    }

    /**
     * @param replyTo 被回复的评论，为null时是直接评论
     */
    private void gotoEdit(DetailComment replyTo) {
        // Nothing opens unless judgeLogin returns true.
        if (!judgeLogin()) {
            return;
        }
        Intent intent = new Intent(this, EditActivity.class);
        if (replyTo == null) {
            // Type 1 is a direct comment; type 2 is a reply and carries the quoted content and
            // name.
            intent.putExtra("comment_type", 1);
        } else {
            intent.putExtra("comment_type", 2);
            intent.putExtra("content", replyTo.getContent());
            intent.putExtra("uname", replyTo.getUname());
        }
        DetailDataHelper.putBaseDetailValue(intent, mDetailType);
        startActivityForResult(intent, GOEDIT);
    }

    private void doPraise(final DetailComment comment) {
        mCommentHelper.doPraiseComment(new UpdateDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                // Updated in place rather than refetched: the icon turns highlighted and the count
                // rises by one.
                comment.setHave_ding(true);
                comment.setDing_num(comment.getDing_num() + 1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void getDataErrorCode(String url, int code, String data) {
                MyToast.show(DetailCommentActivity.this, getString(R.string.operation_fail));
            }

            @Override
            public void getDataError(String url) {
                MyToast.show(DetailCommentActivity.this, getString(R.string.operation_fail));
            }
        }, mDetailType, comment.getId(), this);
    }

    private void doDelete(DetailComment comment) {
        mCommentHelper.deleteComment(new UpdateDataCallBack() {

            @Override
            public void getDataSucc(String url, String data) {
                // The count drops locally, then the list reloads from page 1 to remove the deleted
                // row.
                commentCount--;
                showCount();
                reload();
            }

            @Override
            public void getDataErrorCode(String url, int code, String data) {
                MyToast.show(DetailCommentActivity.this, getString(R.string.operation_fail));
            }

            @Override
            public void getDataError(String url) {
                MyToast.show(DetailCommentActivity.this, getString(R.string.operation_fail));
            }
        }, mDetailType, comment.getId(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any END_ADD result reloads, but the count rises only when the editor reports add as
        // true.
        if (requestCode == GOEDIT && resultCode == END_ADD) {
            if (data != null && data.getBooleanExtra("add", false)) {
                commentCount++;
                showCount();
            }
            reload();
        }
    }

    @Override
    public void finish() {
        // 返回详情页时带回当前评论数
        Intent intent = new Intent();
        // Sent as a string, the same form initArgs reads it in.
        intent.putExtra("commentNum", String.valueOf(commentCount));
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewComment holder;
            // Inflates and binds the row's views only when no recycled row is given; recycled rows
            // reuse the holder in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DetailCommentActivity.this)
                        .inflate(R.layout.comment_list_item, parent, false);
                holder = new ViewComment();
                holder.head = (ImageView) convertView.findViewById(R.id.comment_head_img);
                holder.time = (TextView) convertView.findViewById(R.id.comment_time_tv);
                holder.name = (TextView) convertView.findViewById(R.id.comment_name_tv);
                holder.content = (TextView) convertView.findViewById(R.id.comment_content_tv);
                holder.praise_line = (RelativeLayout) convertView.findViewById(R.id.comment_praise_line);
                holder.praise_iv = (ImageView) convertView.findViewById(R.id.comment_praice_iv);
                holder.praise_tv = (TextView) convertView.findViewById(R.id.comment_praise_num_tv);
                holder.comment_author = (TextView) convertView.findViewById(R.id.comment_author);
                holder.space = convertView.findViewById(R.id.comment_space);
                convertView.setTag(holder);
            } else {
                holder = (ViewComment) convertView.getTag();
            }
            DetailComment item = commentList.get(position);
            // A placeholder avatar is set when the URL check fails, so a recycled row never keeps
            // the previous row's image.
            if (StringUtil.notNullStartWithUrlHead(item.getAvatar())) {
                ImageLoader.getInstance().displayImage(item.getAvatar(), holder.head, BaseApplication.optionHead);
            } else {
                holder.head.setImageResource(R.mipmap.user_pic_big);
            }
            holder.name.setText(item.getUname());
            holder.time.setText(StringUtil.getOppositeTime(item.getCtime()));
            // Type 1 shows its content alone; other types get the reply text prepended, and both
            // are parsed as HTML.
            if (item.getType() == 1) {
                holder.content.setText(Html.fromHtml(item.getContent()));
            } else {
                holder.content.setText(Html.fromHtml(item.getReplyCotent() + item.getContent()));
            }
            // The praise row shows only with at least one praise; otherwise a spacer takes its
            // place.
            if (item.getDing_num() > 0) {
                holder.space.setVisibility(View.GONE);
                holder.praise_line.setVisibility(View.VISIBLE);
                holder.praise_iv.setImageResource(item.getHave_ding()
                        ? R.mipmap.praise_highlighted : R.mipmap.praise_gray);
                holder.praise_tv.setText(String.valueOf(item.getDing_num()));
            } else {
                holder.praise_line.setVisibility(View.GONE);
                holder.space.setVisibility(View.VISIBLE);
            }
            // The author mark shows when the commenter's uid equals the uid passed in the intent.
            holder.comment_author.setVisibility(TextUtils.equals(item.getUid(), authorUid)
                    ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private static class ViewComment {
        ImageView head;
        TextView time;
        TextView name;
        TextView content;
        TextView comment_author;
        RelativeLayout praise_line;
        ImageView praise_iv;
        TextView praise_tv;
        View space;
    }
}
