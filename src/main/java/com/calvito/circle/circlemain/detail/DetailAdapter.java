/*
 * Feeds a ListView with one post's rows in a fixed order: one row per image, one divider row, one
 * row per comment, then one closing row, so 3 images and 2 comments give 3+1+2+1 = 7 rows. getView
 * picks or recycles a layout by view type, and one of the process methods fills it. Each image row
 * follows a status stored on its DetailImageData. Binding starts a small download through the
 * shared ImageLoader, and its disk-cache callback starts afterDownloadTask to measure the file and
 * crop tall ones. onPostExecute then calls updateView to redraw that row if it is visible.
 * mMapItems leads callback urls back to items, and each item's location, set on bind, leads back
 * to its row.
 */
package com.calvito.circle.circlemain.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.circlemain.detail.detailcomment.DetailCommentActivity;
import com.calvito.circle.circlemain.picshow.ViewPictureActivity;
import com.calvito.circle.utils.file.ByteUtils;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;
import com.calvito.circle.utils.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvito.circle.utils.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.daoexample.model.Detail;
import de.greenrobot.daoexample.model.DetailComment;
import de.greenrobot.daoexample.model.DetailData;
import de.greenrobot.daoexample.model.DetailImageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailAdapter extends BaseAdapter {

    /**
     * Number of layouts getView can return, so getItemViewType must stay within 0 to 3, the four
     * constants below.
     */
    private static final int VIEW_TYPE = 4;
    /**
     * Values returned by DetailData.getDataType that choose a row's layout; LINE_TYPE also serves
     * as the fallback item for out-of-range positions.
     */
    public static final int IMAGE_TYPE = 0;
    public static final int LINE_TYPE = 1;
    public static final int COMMENT_TYPE = 2;
    public static final int NOCOMMENT_TYPE = 3;

    private Context mContext;
    /**
     * Used by updateView to reach an image's on-screen row after background work finishes.
     */
    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * Target size passed to every loadImage call; afterDownloadTask builds its memory-cache key
     * from the same size, so the keys match for a given url.
     */
    private ImageSize mSize;
    private ImageLoader imageLoader;
    /**
     * Shared by every status-1 download; its callbacks find their item through mMapItems.
     */
    private ImageLoadingListener mLoadingListener;
    private Detail detail;
    /**
     * Item for each image, keyed by DetailImageData.getUrl and refreshed on each bind; a callback
     * whose url has no entry does nothing.
     */
    private Map<String, DetailImageData> mMapItems = new HashMap<String, DetailImageData>();
    /**
     * Latest afterDownloadTask per url; a newer task for the same url replaces the entry, and the
     * adapter never removes or cancels entries.
     */
    private HashMap<String, AsyncTask<Void, Void, DetailImageData>> mTask = new HashMap<String, AsyncTask<Void, Void, DetailImageData>>();
    /**
     * When true, getCount reports 0 rows whatever detail holds.
     */
    private boolean isEmpty = false;

    /**
     * Takes effect only at the next getCount, so callers must refresh the list afterwards, for
     * example through updateData.
     */
    public void setEmpty(boolean b) {
        this.isEmpty = b;
    }

    public DetailAdapter(Context mContext, ListView mListView, Detail detail) {
        this.mContext = mContext;
        this.mListView = mListView;
        mInflater = LayoutInflater.from(mContext);
        this.detail = detail;
        mSize = new ImageSize(50, 50);
        imageLoader = ImageLoader.getInstance();
        // Listener for the small status-1 downloads; each callback touches only the item
        // registered for its url.
        mLoadingListener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String url, View arg1, FailReason arg2) {
                // A failed download switches the item to its error state and redraws its row,
                // which shows the error drawable and lets a click retry.
                DetailImageData mData = mMapItems.get(url);
                if (mData != null) {
                    mData.onLoadingError();
                    updateView(mData);
                }
            }

            @Override
            public void onDiskCacheComplete(String url, File mfile) {
                if (mMapItems != null) {
                    final DetailImageData mData = mMapItems.get(url);
                    // Any missing piece ends the callback without changing the item, so its row
                    // keeps its current state.
                    if (mfile == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(mfile.getAbsolutePath()) || mData == null) {
                        return;
                    }
                    mData.setmFilePath(mfile.getAbsolutePath());
                    // The first image (location 0) also becomes the screen background; the try
                    // keeps a failing cast or call from breaking the callback.
                    if (mData.getLocation() == 0) {
                        try {
                            ((DetailActivity) mContext).setBackground(mfile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Measuring and cropping read the whole file, so they run off the main thread;
                    // the result returns through onPostExecute and updateView.
                    mTask.put(url, new afterDownloadTask(mData, mfile));
                    mTask.get(url).execute();
                }
            }
        };
        // Field initializers run before this body, so images already exists as an empty list; it
        // ends up with each image's display url, in list order.
        for (int i = 0; i < detail.getDetailImageDatas().size(); i++) {
            images.add(detail.getDetailImageDatas().get(i).getUrl());
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Image rows and all rows after the divider can be clicked; the divider at index size
        // cannot, and a failure while reading detail, such as a null list, disables the row.
        try {
            if (position < detail.getDetailImageDatas().size()) {
                return true;
            } else if (position == detail.getDetailImageDatas().size()) {
                return false;
            } else if (position > detail.getDetailImageDatas().size()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on each item's own data type: image items must report IMAGE_TYPE and comments
        // COMMENT_TYPE, because getView binds them by that value.
        DetailData data = (DetailData) getItem(position);
        return data.getDataType();
    }

    @Override
    public int getCount() {
        // Images, one divider, comments, one closing row; an exception while reading detail gives
        // 0 rows instead of a crash.
        int count = 0;
        try {
            if (!isEmpty)
                count = detail.getDetailImageDatas().size() + 1 + detail.getCommentList().size() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object;
        try {
            // With 3 images and 2 comments: 0 to 2 are images, 3 is the divider, 4 and 5 are
            // comments (position - 3 - 1 gives indexes 0 and 1), and 6 is the closing row.
            if (position < detail.getDetailImageDatas().size()) {
                object = detail.getDetailImageDatas().get(position);
            } else if (position == detail.getDetailImageDatas().size()) {
                object = new DetailData(LINE_TYPE);
            } else if (position > detail.getDetailImageDatas().size()
                    && position < detail.getDetailImageDatas().size() + detail.getCommentList().size() + 1) {
                object = detail.getCommentList().get(position - detail.getDetailImageDatas().size() - 1);
            } else if (position == detail.getDetailImageDatas().size() + detail.getCommentList().size() + 1) {
                object = new DetailData(NOCOMMENT_TYPE);
            } else {
                // Positions past the closing row fall back to a fresh divider item, so callers
                // always get a non-null DetailData.
                object = new DetailData(LINE_TYPE);
            }
        } catch (Exception e) {
            // Any failure above, such as a null list, also yields a divider item.
            object = new DetailData(LINE_TYPE);
        }
        return object;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder mViewHolder = null;
        ViewComment mViewComment = null;
        ViewLine mViewLine = null;
        ViewBottom mViewBottom = null;

        int type = getItemViewType(position);

        // A fresh view gets its layout and a holder stored as its tag, which later binds read
        // back.
        if (convertView == null) {
            switch (type) {
                case IMAGE_TYPE:
                    convertView = mInflater.inflate(R.layout.detail_list_item, viewGroup, false);
                    mViewHolder = newViewHolder(mViewHolder, convertView);
                    convertView.setTag(mViewHolder);
                    break;
                case COMMENT_TYPE:
                    convertView = mInflater.inflate(R.layout.comment_list_item_small, viewGroup, false);
                    mViewComment = newViewComment(mViewComment, convertView);
                    convertView.setTag(mViewComment);
                    break;
                case LINE_TYPE:
                    convertView = mInflater.inflate(R.layout.comment_line_layout, viewGroup, false);
                    mViewLine = newViewLine(mViewLine, convertView);
                    convertView.setTag(mViewLine);
                    break;
                case NOCOMMENT_TYPE:
                    convertView = mInflater.inflate(R.layout.comment_bottom_layout, viewGroup, false);
                    mViewBottom = newViewBottom(mViewBottom, convertView);
                    convertView.setTag(mViewBottom);
                    break;
            }
        } else {
            // A recycled view is reused only if its tag holds the holder type this row needs;
            // otherwise a new layout is inflated, because other holders lack the views this row
            // needs.
            switch (type) {
                case IMAGE_TYPE:
                    if (convertView.getTag() instanceof ViewHolder) {
                        mViewHolder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(R.layout.detail_list_item, viewGroup, false);
                        mViewHolder = newViewHolder(mViewHolder, convertView);
                        convertView.setTag(mViewHolder);
                    }
                    break;
                case COMMENT_TYPE:
                    if (convertView.getTag() instanceof ViewComment) {
                        mViewComment = (ViewComment) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(R.layout.comment_list_item, viewGroup, false);
                        mViewComment = newViewComment(mViewComment, convertView);
                        convertView.setTag(mViewComment);
                    }
                    break;
                // default is written before NOCOMMENT_TYPE but catches only types no case names,
                // so LINE_TYPE rows and unknown types get the divider layout.
                default:
                    if (convertView.getTag() instanceof ViewLine) {
                        mViewLine = (ViewLine) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(R.layout.comment_line_layout, viewGroup, false);
                        mViewLine = newViewLine(mViewLine, convertView);
                        convertView.setTag(mViewLine);
                    }
                    break;
                case NOCOMMENT_TYPE:
                    if (convertView.getTag() instanceof ViewBottom) {
                        mViewBottom = (ViewBottom) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(R.layout.comment_bottom_layout, viewGroup, false);
                        mViewBottom = newViewBottom(mViewBottom, convertView);
                        convertView.setTag(mViewBottom);
                    }
                    break;
            }
        }
        // For the four known types, the holder that matches type is set by now, and the matching
        // process method fills it.
        switch (type) {
            case IMAGE_TYPE:
                processImageType(position, mViewHolder);
                break;
            case LINE_TYPE:
                processLineType(mViewLine);
                break;
            case COMMENT_TYPE:
                processCommentType(position, mViewComment);
                break;
            case NOCOMMENT_TYPE:
                processNoCommentType(mViewBottom);
                break;
        }
        return convertView;
    }

    /**
     * reply_count is compared as text. "0" shows the sofa and blank views, and "1" to "3" hide all
     * three views. Any other value, including null or "10", shows only the more-comments entry.
     */
    private void processNoCommentType(ViewBottom mViewBottom) {
        String commentNum = detail.getReply_count();
        if ("0".equals(commentNum)) {
            mViewBottom.viewMoreComment.setVisibility(View.GONE);
            mViewBottom.viewSofa.setVisibility(View.VISIBLE);
            mViewBottom.viewBlank.setVisibility(View.VISIBLE);
        } else if ("1".equals(commentNum) || "2".equals(commentNum) || "3".equals(commentNum)) {
            mViewBottom.viewMoreComment.setVisibility(View.GONE);
            mViewBottom.viewSofa.setVisibility(View.GONE);
            mViewBottom.viewBlank.setVisibility(View.GONE);
        } else {
            mViewBottom.viewSofa.setVisibility(View.GONE);
            mViewBottom.viewBlank.setVisibility(View.GONE);
            mViewBottom.viewMoreComment.setVisibility(View.VISIBLE);
        }
        // The sofa and the more-comments entry both open the comment screen; only the sofa also
        // sets the edit flag.
        View.OnClickListener onCommentClick = new OnCommentClick();
        mViewBottom.viewSofa.setOnClickListener(onCommentClick);
        mViewBottom.viewMoreComment.setOnClickListener(onCommentClick);
    }

    /**
     * position is the image's index in detail.getDetailImageDatas(), because image rows come
     * first.
     */
    private void processImageType(final int position, ViewHolder mViewHolder) {
        final DetailImageData item = detail.getDetailImageDatas().get(position);
        // Stored so the async callbacks and updateView can map the item back to its row.
        item.setLocation(position);

        int status = item.getStatus();
        // Once afterDownloadTask has measured the image, the row gets its scaled height before any
        // bitmap is drawn.
        if (item.getIfSized()) {
            ViewGroup.LayoutParams mParams = mViewHolder.content.getLayoutParams();
            mParams.height = item.getHeight();
            mViewHolder.content.setLayoutParams(mParams);
        }
        // Status decides what is drawn. -1 shows the error drawable, 1 starts the small download,
        // and 10 only shows the loading drawable. 11 displays the image itself, and any other
        // value acts like 10.
        switch (status) {
            case -1:
                mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading_error));
                mViewHolder.largePic.setVisibility(View.GONE);
                break;
            case 1:
                mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                mViewHolder.largePic.setVisibility(View.GONE);
                // Urls containing .gif skip the download and measuring step and are marked
                // complete at once.
                if (!item.getUrl().contains(".gif")) {
                    imageLoader.loadImage(item.getOriginUrl(), mSize, BaseApplication.options, mLoadingListener, null, true);
                } else {
                    item.onLoadingComplete();
                }
                break;
            case 10:
                mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                mViewHolder.largePic.setVisibility(View.GONE);
                break;
            case 11:
                mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                if (!item.getUrl().contains(".gif")) {

                    // Shows getUrl, where afterDownloadTask may already have stored a crop for a
                    // tall image; a failed display calls beforeLoading on the item.
                    imageLoader.displayImage(item.getUrl(), mViewHolder.content, BaseApplication.options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            item.beforeLoading();
                        }

                    }, null, true);
                } else {
                    item.onLoadingComplete();
                }
                // The large-picture badge appears only for images that afterDownloadTask marked
                // large.
                if (item.getIfLarge()) {
                    mViewHolder.largePic.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.largePic.setVisibility(View.GONE);
                }
                break;
            default:
                mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                mViewHolder.largePic.setVisibility(View.GONE);
                break;
        }
        // The image and its badge share one listener bound to this item and position.
        View.OnClickListener imageListener = new OnImageClick(item, position);
        mViewHolder.content.setOnClickListener(imageListener);
        mViewHolder.largePic.setOnClickListener(imageListener);
        // Registered on every bind, so the download callbacks, which receive only a url, can find
        // this item.
        mMapItems.put(item.getUrl(), item);
    }

    /**
     * Comments start right after the divider, so with 3 images position 4 reads comment 0.
     */
    private void processCommentType(final int position, ViewComment mViewComment) {
        DetailComment mCommentData = detail.getCommentList().get(position - detail.getDetailImageDatas().size() - 1);
        // An avatar that fails StringUtil.notNullStartWithUrlHead gets the default head drawable
        // instead of a load.
        if (StringUtil.notNullStartWithUrlHead(mCommentData.getAvatar())) {
            imageLoader.displayImage(mCommentData.getAvatar(), mViewComment.head, BaseApplication.optionHead);
        } else {
            mViewComment.head.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.user_pic_big));
        }
        mViewComment.time.setText(StringUtil.getOppositeTime(mCommentData.getCtime()));

        // Screens wider than 720 pixels allow a 140dp name; others allow 120dp.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > 720) {
            mViewComment.name.setMaxWidth(UIUtils.dip2px(140, mContext));
        } else {
            mViewComment.name.setMaxWidth(UIUtils.dip2px(120, mContext));
        }
        mViewComment.name.setText(mCommentData.getUname());
        // Type 1 shows the comment alone, while other types put the reply text first; both are
        // parsed as HTML.
        if (mCommentData.getType() == 1) {
            mViewComment.content.setText(Html.fromHtml(mCommentData.getContent()));
        } else {
            mViewComment.content.setText(Html.fromHtml(mCommentData.getReplyCotent() + mCommentData.getContent()));
        }
        // A positive like count shows the like line, with the icon highlighted or gray by
        // getHave_ding; otherwise the spacer takes its place.
        if (mCommentData.getDing_num() > 0) {
            mViewComment.space.setVisibility(View.GONE);
            mViewComment.praise_line.setVisibility(View.VISIBLE);
            if (mCommentData.getHave_ding()) {
                mViewComment.praise_iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.praise_highlighted));
            } else {
                mViewComment.praise_iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.praise_gray));
            }
            mViewComment.praise_tv.setText(String.valueOf(mCommentData.getDing_num()));
        } else {
            mViewComment.praise_line.setVisibility(View.GONE);
            mViewComment.space.setVisibility(View.VISIBLE);
        }
        // The author badge marks comments whose uid equals the post's uid; the comment's getUid
        // must be non-null here.
        if (mCommentData.getUid().equals(detail.getUid())) {
            mViewComment.comment_author.setVisibility(View.VISIBLE);
        } else {
            mViewComment.comment_author.setVisibility(View.GONE);
        }

        // Every part of a comment row opens the comment screen without the edit flag.
        View.OnClickListener commentListener = new OnCommentClick();
        mViewComment.content.setOnClickListener(commentListener);
        mViewComment.name.setOnClickListener(commentListener);
        mViewComment.head.setOnClickListener(commentListener);
        mViewComment.time.setOnClickListener(commentListener);
    }

    @SuppressWarnings("UnusedParameters")
    private void processLineType(ViewLine mViewLine) {
    }

    /**
     * The holder passed in is ignored; a new one is built from the inflated layout's views, as in
     * the other new methods.
     */
    private ViewHolder newViewHolder(ViewHolder mViewHolder, View convertView) {
        mViewHolder = new ViewHolder();
        mViewHolder.content = (ImageView) convertView.findViewById(R.id.item_loading_img);
        mViewHolder.largePic = (TextView) convertView.findViewById(R.id.item_longimage_tx);
        return mViewHolder;
    }

    @SuppressWarnings("UnusedParameters")
    private ViewLine newViewLine(ViewLine mViewLine, View convertView) {
        mViewLine = new ViewLine();
        mViewLine.mNum = (TextView) convertView.findViewById(R.id.detail_footer_commentnum_tv);
        return mViewLine;
    }

    private ViewComment newViewComment(ViewComment mViewComment, View convertView) {
        mViewComment = new ViewComment();
        mViewComment.head = (ImageView) convertView.findViewById(R.id.comment_head_img);
        mViewComment.time = (TextView) convertView.findViewById(R.id.comment_time_tv);
        mViewComment.name = (TextView) convertView.findViewById(R.id.comment_name_tv);
        mViewComment.content = (TextView) convertView.findViewById(R.id.comment_content_tv);
        mViewComment.praise_line = (RelativeLayout) convertView.findViewById(R.id.comment_praise_line);
        mViewComment.praise_iv = (ImageView) convertView.findViewById(R.id.comment_praice_iv);
        mViewComment.praise_tv = (TextView) convertView.findViewById(R.id.comment_praise_num_tv);
        mViewComment.comment_author = (TextView) convertView.findViewById(R.id.comment_author);
        mViewComment.space = convertView.findViewById(R.id.comment_space);
        return mViewComment;
    }

    private ViewBottom newViewBottom(ViewBottom mViewBottom, View convertView) {
        mViewBottom = new ViewBottom();
        mViewBottom.viewMoreComment = convertView.findViewById(R.id.ll_more_comment);
        mViewBottom.viewSofa = convertView.findViewById(R.id.iv_sofa);
        mViewBottom.viewBlank = convertView.findViewById(R.id.blankview_sofa);
        return mViewBottom;
    }

    /**
     * Tag of image rows; largePic is the badge shown for images marked large.
     */
    private static class ViewHolder {
        ImageView content;
        TextView largePic;
    }

    private static class ViewLine {
        TextView mNum;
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

    /**
     * Tag of the closing row; processNoCommentType switches its three views on and off.
     */
    private static class ViewBottom {
        View viewMoreComment;
        View viewSofa;
        View viewBlank;
    }

    /**
     * Urls handed to the picture viewer. The constructor fills this list with display urls, and
     * OnImageClick rebuilds it from origin urls only when it is empty.
     */
    private ArrayList<String> images = new ArrayList<String>();

    /**
     * Rebinds every visible row, which restarts the download for any row still at status 1.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    /**
     * Click handler for one image row, bound to that item and its adapter position.
     */
    class OnImageClick implements View.OnClickListener {

        DetailImageData mData;
        int position;

        public OnImageClick(DetailImageData mData, int position) {
            this.mData = mData;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Status 11 opens the viewer at this image's index, status -1 retries the download,
            // and other statuses ignore the click.
            if (mData.getStatus() == 11) {
                if (images == null || images.size() == 0) {
                    images = new ArrayList<String>();
                    for (int i = 0; i < detail.getDetailImageDatas().size(); i++) {
                        images.add(detail.getDetailImageDatas().get(i).getOriginUrl());
                    }
                }
                // The viewer gets the url list, the start index, the right-click and watermark
                // flags from the post's properties, and the extra values DetailDataHelper builds
                // for the post.
                Intent intent = new Intent(mContext, ViewPictureActivity.class);
                intent.putStringArrayListExtra("imageUrls", images);
                intent.putExtra("position", position);
                intent.putExtra("Forbidden_right_click", detail.getProperties().isForbidden_right_click());
                intent.putExtra("water_mark", detail.getProperties().isWater_mark());
                DetailDataHelper.putBaseDetailValue(intent, DetailDataHelper.gotoViewPic(detail));
                mContext.startActivity(intent);
            } else if (mData.getStatus() == -1) {
                // Status 1 is set before the refresh, so the rebind draws the loading drawable
                // instead of the error one.
                mData.setStatus(1);
                updateData();
                imageLoader.loadImage(mData.getOriginUrl(), mSize, BaseApplication.options, mLoadingListener, null, true);
            }
        }
    }

    /**
     * Runs after a small download reaches the disk cache. It reads the file's size, scales it to
     * the window width, and marks images taller than 2000 pixels as large.
     */
    class afterDownloadTask extends AsyncTask<Void, Void, DetailImageData> {

        private DetailImageData item;

        private File mfile;

        afterDownloadTask(DetailImageData item, File mfile) {
            this.item = item;
            this.mfile = mfile;
        }

        @Override
        protected DetailImageData doInBackground(Void... p) {
            int sWidth;
            float sHeight;
            float sRate;
            DetailImageData data;
            try {
                // BitmapRegionDecoder gives the dimensions without decoding the full bitmap, and
                // later decodes only the needed region.
                byte[] in2b = ByteUtils.parseImageToByte(mfile);
                BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(in2b, 0, in2b.length, true);
                int iHeight = brd.getHeight();
                int iWidth = brd.getWidth();
                // Example: a 540x3000 image on a 1080-pixel-wide window gives sRate 2.0 and
                // sHeight 6000.
                sRate = (float) BaseApplication.windowWidth / (float) iWidth;
                sWidth = BaseApplication.windowWidth;
                sHeight = (float) iHeight * sRate;
                item.setIfSized(true);
                item.setHeight(sHeight);
                item.setWidth(sWidth);
                if (iHeight > 2000) {
                    // tall images are shown cropped to their top 1300 pixels
                    item.setIfLarge(true);
                    // location is clamped into the list's range so the lookup cannot go out of
                    // bounds; data is the list's item at that index, and it receives the same
                    // sizing.
                    int position = item.getLocation();
                    if (position < 0) {
                        position = 0;
                    }
                    if (position >= detail.getDetailImageDatas().size()) {
                        position = detail.getDetailImageDatas().size() - 1;
                    }
                    data = detail.getDetailImageDatas().get(position);

                    // The height covers only the crop, so the example above gets 2.0 x 1300 =
                    // 2600.
                    item.setHeight((float) (sRate * 1300));
                    item.setWidth(sWidth);
                    data.setIfSized(item.getIfSized());
                    data.setHeight((float) item.getHeight());
                    data.setWidth(item.getWidth());
                    data.setIfLarge(item.getIfLarge());

                    // The crop is written only when the disk cache has nothing under getUrl, so an
                    // existing entry is kept.
                    if (imageLoader.getDiskCache().get(item.getUrl()) == null) {

                        // The region spans the full width and the top 1300 rows; it fits because
                        // iHeight is above 2000 here.
                        Bitmap bm = brd.decodeRegion(new Rect(0, 0, iWidth, 1300), null);
                        if (bm == null) {
                            data.onLoadingComplete();
                        } else {
                            try {
                                LruDiscCache lruDiscCache = (LruDiscCache) imageLoader.getDiskCache();
                                // After a successful save, the same bitmap also goes into the
                                // memory cache under the key for this url and mSize; a failed or
                                // throwing save calls beforeLoading on data.
                                if (lruDiscCache.saveDecode(item.getUrl(), bm)) {
                                    imageLoader.getMemoryCache().put(MemoryCacheUtils.generateKey(item.getUrl(), mSize), bm);
                                } else {
                                    data.beforeLoading();
                                }
                            } catch (Exception e) {
                                data.beforeLoading();
                            }
                        }
                    }
                    // Each large-image path ends by marking data complete.
                    data.onLoadingComplete();
                } else {
                    // Images up to 2000 pixels tall keep their full scaled height and need no
                    // crop.
                    item.onLoadingComplete();
                    data = item;
                }
            } catch (OutOfMemoryError e) {
                // Out-of-memory and other failures return null, which updateView ignores, so the
                // row keeps its state.
                data = null;
            } catch (IOException e) {
                // An IOException whose message mentions GIF instead marks the item at its location
                // complete, so the row is still redrawn.
                if (e.getMessage() != null && e.getMessage().contains("GIF")) {
                    data = detail.getDetailImageDatas().get(item.getLocation());
                    data.onLoadingComplete();
                } else {
                    data = null;
                }
            } catch (Exception e) {
                data = null;
            }
            return data;
        }

        /**
         * Runs on the main thread, where updateView may change the row's views.
         */
        @Override
        protected void onPostExecute(DetailImageData mData) {
            updateView(mData);
        }
    }

    /**
     * Redraws one image row in place if it is on screen, with the same status rules as
     * processImageType. The differences: status 1 always reloads, and a failed status-11 display
     * calls onLoadingError.
     */
    @SuppressWarnings("unused")
    public void updateView(DetailImageData mData) {
        // Null data, a missing list or a location outside the image list ends here without change.
        if (mData == null || mListView == null || mData.getLocation() < 0 || mData.getLocation() >= detail.getDetailImageDatas().size()) {
            return;
        }
        // getChildAt counts only visible children, so the list position location + 2 is shifted by
        // the first visible position; location 3 with first visible position 4 gives child 1.
        View convertView = mListView.getChildAt(mData.getLocation() + 2 - mListView.getFirstVisiblePosition());
        // A row scrolled off screen, or a child of another row type, is skipped; such rows show
        // the new state on their next bind.
        if (convertView == null || convertView.getTag() instanceof ViewHolder == false) {
            return;
        }
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        if (mViewHolder != null) {
            int status = mData.getStatus();
            if (mData.getIfSized()) {
                ViewGroup.LayoutParams mParams = mViewHolder.content.getLayoutParams();
                mParams.height = mData.getHeight();
                mViewHolder.content.setLayoutParams(mParams);
            }
            switch (status) {
                case -1:
                    mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading_error));
                    mViewHolder.largePic.setVisibility(View.GONE);
                    break;
                case 1:
                    mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                    mViewHolder.largePic.setVisibility(View.GONE);
                    imageLoader.loadImage(mData.getOriginUrl(), mSize, BaseApplication.options, mLoadingListener, null, true);
                    break;
                case 10:
                    mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                    mViewHolder.largePic.setVisibility(View.GONE);
                    break;
                case 11:
                    mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                    if (mData.getIfLarge()) {
                        mViewHolder.largePic.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.largePic.setVisibility(View.GONE);
                    }
                    imageLoader.displayImage(mData.getUrl(), mViewHolder.content, BaseApplication.options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mData.onLoadingError();
                        }

                    }, null, true);
                    break;
                default:
                    mViewHolder.content.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.loading));
                    mViewHolder.largePic.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Opens DetailCommentActivity from the sofa, the more-comments entry and every part of a
     * comment row.
     */
    class OnCommentClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, DetailCommentActivity.class);
            switch (v.getId()) {
                // Only a click on the sofa adds toEdit set to true.
                case R.id.iv_sofa:
                    intent.putExtra("toEdit", true);
                    break;
            }

            // DetailActivity fills the intent and decides whether to start it, with request code
            // 111 for the result; mContext must be a DetailActivity here, because this cast is not
            // guarded.
            if (((DetailActivity) mContext).putCommentIntentValue(intent)) {
                ((DetailActivity) mContext).startActivityForResult(intent, 111);
            }
        }
    }
}
