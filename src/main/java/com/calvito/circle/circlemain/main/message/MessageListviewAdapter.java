/*
 * Renders Message objects as rows with an avatar, a relative time and an HTML sentence, and routes
 * taps to the matching screen. MessageFactory.whichType maps a message to a code that picks the
 * action text. MessageFactory.inWhichType maps the type string to a category that picks the
 * destination, and goDetail combines the two. Each getView call builds a new OnClick bound to the
 * row's Message and attaches it to all three child views.
 */
package com.calvito.circle.circlemain.main.message;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.circlemain.ask.AskActivity;
import com.calvito.circle.circlemain.ask.question.QuestionActivity;
import com.calvito.circle.circlemain.detail.noveldetail.NovelIndexActivity;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListviewAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, which is held as given rather than
	 * copied.
	 */
	private List<Message> mlist = new ArrayList<Message>();
	private LayoutInflater mInflater;
	private Context mContext;
	public static final String MESSAGE_FORMAT = "%s%s%s";

	public MessageListviewAdapter(Context context,List<Message> list) {
		this.mlist = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int postion) {
		return mlist.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The row position doubles as the item id.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Message mItem = mlist.get(position);
		ViewHolder mViewHolder;
		// New rows inflate the layout and cache their child views in a ViewHolder stored as the
		// tag; recycled rows reuse that holder and skip the lookups.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_list_item,
					viewGroup, false);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.message_message_tv);
			mViewHolder.head = (ImageView) convertView
					.findViewById(R.id.message_head_img);
			mViewHolder.time = (TextView) convertView
					.findViewById(R.id.message_time_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (TextUtils.isEmpty(mItem.getAvatar()) || !mItem.getAvatar().startsWith("http://")) {
			mViewHolder.head.setImageDrawable(mContext.getResources().getDrawable(
					R.mipmap.user_pic_big));
		} else {
			ImageLoader.getInstance().displayImage(mItem.getAvatar(),
					mViewHolder.head, BaseApplication.optionHead);
		}
		mViewHolder.time.setText(StringUtil.getOppositeTime(mItem.getCtime()));
		StringBuilder mMessage = new StringBuilder();
		// The sentence begins with the sender's name, or with the have_person text when there is
		// no name.
		if (TextUtils.isEmpty(mItem.getUname())) {
			mMessage.append(mContext.getString(R.string.have_person));
		} else {
			mMessage.append(mItem.getUname());
		}
		// Set for codes 112, 114 and 116, which show only the mention text and skip the event
		// content.
		Boolean ifReply = false;
		// append the action text for the concrete message type
		switch (MessageFactory.whichType(mItem)) {
		case 105:
			mMessage.append(mContext.getString(R.string.focus_you));
			break;
		case 106:
			mMessage.append(mContext.getString(R.string.paise_your_work));
			break;
		case 107:
			mMessage.append(mContext.getString(R.string.recommend_your_work));
			break;
		case 108:
			mMessage.append(mContext.getString(R.string.paise_your_daily));
			break;
		case 109:
			mMessage.append(mContext.getString(R.string.recommend_your_daily));
			break;
		case 110:
			mMessage.append(mContext.getString(R.string.paise_your_post));
			break;
		case 111:
			mMessage.append(mContext.getString(R.string.recommend_your_post));
			break;
		case 112:
		case 114:
		case 116:
			ifReply = true;
			mMessage.append(mContext.getString(R.string.mentioned_you));
			break;
		case 113:
			mMessage.append(mContext.getString(R.string.reply_your_work));
			break;
		case 115:
			mMessage.append(mContext.getString(R.string.reply_your_daily));
			break;
		case 117:
			mMessage.append(mContext.getString(R.string.reply_your_post));
			break;
		case 118:
			mMessage.append(mContext.getString(R.string.paise_your_reply));
			break;
		case 119:
			mMessage.append(mContext.getString(R.string.recommend_your_reply));
			break;
		case 120:
		case 122:
			mMessage.append(mContext.getString(R.string.ask_your_question));
			break;
		case 121:
			mMessage.append(mContext.getString(R.string.answer_your_ask));
			break;
		case 126:
			mMessage.append(mContext.getString(R.string.paise_your_comment));
			break;
		case 130:
			mMessage.append(mContext.getString(R.string.book_your_serise));
			break;
		case 131:
			mMessage.append(mContext.getString(R.string.update_serise));
			break;
		}
		// For every code except 112, 114 and 116, non-empty event text is appended. For example,
		// code 105 gives name + focus_you + event.
		if(!ifReply){
			// getData() is dereferenced here, so every message needs a data object.
			String content = mItem.getData().getEvent();
			if(!TextUtils.isEmpty(content)){
				mMessage.append(content);
			}
		}
		// The sentence is parsed as HTML, so tags in names, resource strings or event text render
		// as markup.
		mViewHolder.content.setText(Html
				.fromHtml(mMessage.toString()));
		// The listener is rebuilt on every bind, so a recycled view never keeps the previous row's
		// message.
		OnClick messageListener=new OnClick(position, StringUtil.notNull(mItem.getType()));
		mViewHolder.content.setOnClickListener(messageListener);
		mViewHolder.time.setOnClickListener(messageListener);
		mViewHolder.head	.setOnClickListener(messageListener);
		return convertView;
	}

	/**
	 * The category from inWhichType picks the destination. For 101–104 and 200 the message code
	 * also decides whether the screen opens at the replies; categories not listed here do nothing.
	 */
	private void goDetail(String type, Message mItem) {
		int messageType=MessageFactory.inWhichType(type);
		switch (messageType) {
		case 101:
		case 102:
		case 103:
		case 104:
			// reply and comment messages open the detail at the comments
			switch (MessageFactory.whichType(mItem)) {
			case 112:
			case 113:
			case 114:
			case 115:
			case 116:
			case 117:
			case 126:
				// Example: category 101 with code 113 leads to gotoDailyDetail with the ud_id and
				// ifReply true.
				processMessageDetailData(mItem, messageType, true);
				break;
			default:
				processMessageDetailData(mItem, messageType, false);
				break;
			}
			break;
		case 105:
			 // A follow message opens the sender's profile.
			 gotoUtil.gotoAct(mContext, OtherInfoActivity.class, mItem.getFrom());
			break;
		case 123:
			 // Opens the ask page for the sender, passing the data's ouname.
			 gotoUtil.gotoAct(mContext, AskActivity.class, mItem.getFrom(),mItem.getData().getOuname());
			break;
		case 124:
			 gotoUtil.gotoAct(mContext, QuestionActivity.class);
			break;
		case 125:
			 // Opens the logged-in user's own ask page with their uid and name.
			 gotoUtil.gotoAct(mContext, AskActivity.class, UserDataHelper.getInstance(mContext).getUid(),UserDataHelper.getInstance(mContext).getUname());
			break;
		// Writer content: comment and reply codes open the writer detail at the replies, 130 and
		// 131 open the novel index by wns_id, and other codes open the writer detail normally.
		case 200:
			switch (MessageFactory.whichType(mItem)) {
			case 112:
			case 113:
			case 114:
			case 115:
			case 116:
			case 117:
			case 126:
				DetailDataHelper.gotoWriterDetail(mContext, mItem.getData()
						.getRp_id(), mItem.getData().getWp_id(), true);
				break;
			case 130:
			case 131:
				 gotoUtil.gotoAct(mContext, NovelIndexActivity.class, mItem.getData().getWns_id());
				break;
			default:
				DetailDataHelper.gotoWriterDetail(mContext, mItem.getData()
						.getRp_id(), mItem.getData().getWp_id(), false);
				break;
			}
			break;
		}
	}

	/**
	 * Maps each content category to its detail screen with the ids that screen needs and passes
	 * ifReply through. Any other category is ignored.
	 */
	private void processMessageDetailData(Message mItem, int messageType,
			boolean ifReply) {
		switch (messageType) {
		case 101:
			DetailDataHelper.gotoDailyDetail(mContext, mItem.getData()
					.getUd_id(), ifReply);
			break;
		case 102:
			DetailDataHelper.gotoGroupDetail(mContext, mItem.getData()
					.getGid(), mItem.getData().getPost_id(), ifReply);
			break;
		case 103:
			DetailDataHelper.gotoCosDetail(mContext, mItem.getData()
					.getRp_id(), mItem.getData().getCp_id(), ifReply);
			break;
		case 104:
			DetailDataHelper.gotoDrawerDetail(mContext, mItem.getData()
					.getRp_id(), mItem.getData().getDp_id(), ifReply);
			break;
		}
	}

	private static class ViewHolder {
		ImageView head;
		TextView content;
		TextView time;
	}
    /**
     * Captures the row's Message through getItem when it is built, so a tap acts on the row it was
     * bound to.
     */
    class OnClick implements View.OnClickListener{
        Message mItem;
    	String type;
    	public OnClick(int position,String type){
    		mItem = (Message) getItem(position);
    		this.type=type;
    	}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_head_img:
				// Tapping the avatar opens the sender's profile when a name exists; for anonymous
				// messages it behaves like tapping the text.
				if (!TextUtils.isEmpty(mItem.getUname())) {
					gotoUtil.gotoAct(mContext, OtherInfoActivity.class,mItem.getFrom());
				}else{
					goDetail(type,mItem);
				}
				break;

			case R.id.message_message_tv:
			case R.id.message_time_tv:
				goDetail(type,mItem);
				break;
			}
		}
    }
}
