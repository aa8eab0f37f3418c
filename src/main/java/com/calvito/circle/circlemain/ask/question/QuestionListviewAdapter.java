/*
 * Binds Ask items from a list shared with the caller into question rows showing relative time,
 * author and content. Each row has two tap areas. The accept area opens WriteAnswerActivity with
 * the item's ua_id and content. The refuse area asks for confirmation, then calls
 * QuestionHelper.delQuestion and removes the item from the shared list when the server confirms.
 */
package com.calvito.circle.circlemain.ask.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.ask.QuestionHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.ask.answer.WriteAnswerActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;

import de.greenrobot.daoexample.model.Ask;

import java.util.ArrayList;
import java.util.List;

public class QuestionListviewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list without copying it, so
     * removals here also change the activity's list.
     */
    private List<Ask> alist = new ArrayList<Ask>();
    private static final String NAME_FOEMAT = "by%s";
    private LayoutInflater mInflater;

    public QuestionListviewAdapter(Context mContext, List<Ask> alist) {
        this.mContext = mContext;
        this.alist = alist;
        mInflater = LayoutInflater.from(this.mContext);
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

        // Row position doubles as the id, so ids are not stable across deletions.
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        Ask mItem = alist.get(position);

        // Rows are inflated once and their child views cached in the tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.question_list_item,
                    viewGroup, false);
            mViewHolder = newViewHolder(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.time.setText(StringUtil.getOppositeTime(mItem.getCtime()));

        // The author is hidden when anonymous reads as 1, either through StringUtil.getInt or as
        // the exact string "1". Otherwise "0" or any other value shows "  by " followed by the
        // author name.
        if (StringUtil.getInt(mItem.getAnonymous()) != 1
                && !"1".equals(mItem.getAnonymous())) {
            mViewHolder.name.setVisibility(View.VISIBLE);
            mViewHolder.name.setText("  by " + mItem.getCuname());
        } else {
            mViewHolder.name.setText("");
            mViewHolder.name.setVisibility(View.GONE);
        }
        mViewHolder.content.setText(mItem.getContent());

        // A fresh listener is made on every bind, so a recycled row always carries the position
        // and item it currently shows.
        OnClick groundOnClick = new OnClick(position);
        mViewHolder.refuseLayout.setOnClickListener(groundOnClick);
        mViewHolder.acceptLayout.setOnClickListener(groundOnClick);
        return convertView;
    }

    private ViewHolder newViewHolder(ViewHolder mViewHolder, View convertView) {
        mViewHolder = new ViewHolder();
        mViewHolder.time = (TextView) convertView
                .findViewById(R.id.question_item_time_tv);
        mViewHolder.name = (TextView) convertView
                .findViewById(R.id.question_item_name_tv);
        mViewHolder.content = (TextView) convertView
                .findViewById(R.id.question_item_intro_tv);
        mViewHolder.refuseLayout = (RelativeLayout) convertView
                .findViewById(R.id.question_item_refuse_rly);
        mViewHolder.acceptLayout = (RelativeLayout) convertView
                .findViewById(R.id.question_item_accept_rly);
        return mViewHolder;
    }

    private static class ViewHolder {
        TextView time;
        TextView name;
        TextView content;
        RelativeLayout refuseLayout;
        RelativeLayout acceptLayout;
    }

    /**
     * The item is looked up once, when the listener is created in getView, and the clicked view's
     * id chooses delete or answer.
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
                case R.id.question_item_refuse_rly:
                    doQuestionDel(position);
                    break;
                case R.id.question_item_accept_rly:
                    gotoUtil.gotoAct(mContext, WriteAnswerActivity.class,
                            mItem.getUa_id(), mItem.getContent());
                    break;
            }
        }

    }

    /**
     * The item object is captured before the dialog opens, and the success callback removes that
     * object rather than an index, so rows shifted by other changes during the request are not
     * removed by mistake. Errors only show a toast and leave the list unchanged.
     */
    public void doQuestionDel(int position) {
        final Ask delItem = alist.get(position);
        UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                alist.remove(delItem);
                notifyDataSetChanged();
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                MyToast.show(mContext, content);
            }

            @Override
            public void getDataError(String url) {
                MyToast.show(mContext, mContext.getString(R.string.operation_fail));
            }
        };


        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        DialogInterface.OnClickListener pListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                QuestionHelper questionHelper = new QuestionHelper();
                questionHelper.delQuestion(updateDataCallBack, delItem, mContext);
            }
        };
        // The cancel button has no listener, so it only closes the dialog and no request is sent.
        mBuilder.setMessage(mContext.getString(R.string.not_respones_more))
                .setPositiveButton(mContext.getString(R.string.comfirm), pListener)
                .setNegativeButton(mContext.getString(R.string.cancel_clear),
                        null).show();
    }


}
