/*
 * Binds a list of Novel records to list rows, inflating discover_novel_item and caching each row's
 * child views in a ViewHolder kept as the row's tag. getView fills in the avatar, name, title,
 * intro, relative time, source work, up to eight tags and a series badge. It hides or blanks any
 * view whose data is empty, so a recycled row never keeps the previous item's content. The adapter
 * is also the avatar's click listener: getView stores the row position on the avatar, and onClick
 * reads it back to open OtherInfoActivity for that record's uid. setData swaps the list, and the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.calvito.circle.circlemain.novel;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.view.CircleImageView;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.Role;

import java.util.List;

public class NovelAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * The list is held by reference, and the fragment passes in its own list and adds to it in
     * place, so getCount and getItem see those changes without a copy.
     */
    private List<Novel> data;

    public NovelAdapter(Context context, List<Novel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers find a record by its position rather than by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        Novel novel = data.get(position);

        // A row is inflated only when no recycled view is offered, and its children are looked up
        // once here; the else branch reuses the holder from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.discover_novel_item, null);
            mViewHolder.head = (CircleImageView) convertView.findViewById(R.id.civ_novel_head);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_novel_name);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_novel_time);

            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_novel_title);
            mViewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_novel_desc);

            mViewHolder.tvNovelWork = (TextView) convertView.findViewById(R.id.tv_novel_work);

            mViewHolder.tvTags = (TextView) convertView.findViewById(R.id.tv_tags);
            mViewHolder.rlWork = (RelativeLayout) convertView.findViewById(R.id.rl_work);
            mViewHolder.ivTag = (ImageView) convertView.findViewById(R.id.iv_novel_tag);

            mViewHolder.line = convertView.findViewById(R.id.vertical_line);
            mViewHolder.llTagWork = (LinearLayout) convertView.findViewById(R.id.ll_tagwork);
            mViewHolder.seriesStatus = (TextView) convertView.findViewById(R.id.tv_series_status);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        //添加头像
        if (StringUtil.notNullStartWith(novel.getAvatar(), "http://")) {
            ImageLoader.getInstance().displayImage(novel.getAvatar(), mViewHolder.head, BaseApplication.optionHead);

        } else {
            mViewHolder.head.setImageDrawable(context.getResources().getDrawable(R.mipmap.user_pic_big));

        }

        // An empty name is cleared, so a recycled row does not keep the previous item's name.
        if (!TextUtils.isEmpty(novel.getUname())) {

            mViewHolder.tvName.setText(novel.getUname());
        } else {
            mViewHolder.tvName.setText("");
        }

        //添加标题
        if (!TextUtils.isEmpty(novel.getTitle())) {
            // Title, intro and work are parsed as HTML, so markup in them is rendered rather than
            // shown as literal text.
            mViewHolder.tvTitle.setText(Html.fromHtml(novel.getTitle()));
        } else {
            mViewHolder.tvTitle.setText("");
        }

        //添加描述
        String desc = novel.getIntro();
        if (TextUtils.isEmpty(desc)) {
            // An empty intro takes the description out of the layout (GONE), leaving no blank gap.
            mViewHolder.tvDesc.setVisibility(View.GONE);
        } else {
            mViewHolder.tvDesc.setVisibility(View.VISIBLE);
            mViewHolder.tvDesc.setText(Html.fromHtml(novel.getIntro()));
        }

        //添加时间
        String ctime = StringUtil.getOppositeTime(novel.getCtime());
        mViewHolder.tvTime.setText(ctime);

        // This row is reset to visible on every bind because the no-tags branch below may have
        // hidden it for an earlier item shown in this recycled view.
        mViewHolder.llTagWork.setVisibility(View.VISIBLE);

        //作品出处
        String works = novel.getWork();
        if (TextUtils.isEmpty(works)) {
            // Without a work, both its block and the vertical separator are removed from the
            // layout.
            mViewHolder.rlWork.setVisibility(View.GONE);
            mViewHolder.line.setVisibility(View.GONE);
        } else {
            mViewHolder.line.setVisibility(View.VISIBLE);
            mViewHolder.rlWork.setVisibility(View.VISIBLE);
            mViewHolder.tvNovelWork.setText(Html.fromHtml(novel.getWork()));
        }

        //添加标签
        List<Role> lstTag = novel.getPost_tags();

        // When tags exist, at most the first eight names are joined, each followed by two spaces;
        // for example, twelve tags show only the first eight.
        if (lstTag != null && lstTag.size() > 0) {

            mViewHolder.ivTag.setVisibility(View.VISIBLE);
            mViewHolder.tvTags.setVisibility(View.VISIBLE);

            int length = 0;
            if (lstTag.size() > 8) {
                length = 8;
            } else {
                length = lstTag.size();
            }
            StringBuilder sbTag = new StringBuilder();
            for (int i = 0; i < length; i++) {

                sbTag.append(lstTag.get(i).getTag_name() + "  ");
            }
            mViewHolder.tvTags.setText(sbTag.toString());
        } else {
            // INVISIBLE keeps the space of the tag icon and text. The whole tag/work row collapses
            // only when there is also no work, because in that case nothing in it would be shown.
            mViewHolder.ivTag.setVisibility(View.INVISIBLE);
            mViewHolder.tvTags.setVisibility(View.INVISIBLE);
            mViewHolder.line.setVisibility(View.GONE);

            if (TextUtils.isEmpty(works)) {
                mViewHolder.llTagWork.setVisibility(View.GONE);
            }

        }

        // Records in a series get a badge: a finished series shows series_done on an orange shape
        // and an ongoing one shows series_ing on green. Other records hide the badge but keep its
        // space.
        if (novel.isPost_in_set()) {
            mViewHolder.seriesStatus.setVisibility(View.VISIBLE);
            if (novel.isSet_end()) {
                mViewHolder.seriesStatus.setText(context.getResources().getString(R.string.series_done));
                mViewHolder.seriesStatus.setBackgroundResource(R.drawable.shape_series_orange);
            } else {
                mViewHolder.seriesStatus.setText(context.getResources().getString(R.string.series_ing));
                mViewHolder.seriesStatus.setBackgroundResource(R.drawable.shape_series_green);
            }
        } else {
            mViewHolder.seriesStatus.setVisibility(View.INVISIBLE);
        }

        // The position is rewritten on every bind so a recycled avatar points at its current
        // record; onClick reads this tag.
        mViewHolder.head.setTag(position);
        mViewHolder.head.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        CircleImageView head;
        TextView tvName, tvTime, tvTitle, tvDesc, tvNovelWork, tvTags;
        RelativeLayout rlWork;
        ImageView ivTag;
        View line;
        LinearLayout llTagWork;
        TextView seriesStatus;
    }

    public void setData(List<Novel> novels) {
        this.data = novels;
    }

    @Override
    public void onClick(View v) {
        // The tag is checked against the current list size because setData can replace the list
        // with a shorter one after the tag was set.
        Integer tag = (Integer) v.getTag();
        Novel novel = null;
        if (tag != null && tag >= 0 && tag < data.size()) {
            novel = (Novel) getItem(tag);
        }

        switch (v.getId()) {

            // Only the avatar id is handled; a click on it opens OtherInfoActivity with the
            // record's uid.
            case R.id.civ_novel_head:

                if (novel != null) {
                    gotoUtil.gotoAct(context, OtherInfoActivity.class, novel.getUid());
                }
                break;


        }
    }
}
