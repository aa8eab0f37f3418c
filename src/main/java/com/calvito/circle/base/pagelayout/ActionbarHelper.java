/*
 * Wraps a title-bar layout, found by view ids inside a supplied root view, and exposes show, hide,
 * image and text setters for its back key, title, custom items, avatar, bubble and strip. The
 * constructor looks up every child view, makes itself their click listener and installs a default
 * callback that finishes the host activity on back. onClick routes the back image and back text to
 * onBackClick and every other clicked view's id to onActionClick. The root view must contain all
 * the looked-up ids, and the context must be an Activity for the default back handling to work.
 */
package com.calvito.circle.base.pagelayout;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;

import java.util.List;

/**
 * <p>1.标题栏的封装
 * <p>2.主要部件为：后退键，标题，自定义按钮1，自定义按钮2，毛笔头像，气泡角标，长条
 * 后退键：提供返回与重写返回方法，可以设置图片或者文字
 * 自定义一：提供两种形式添加，一种图片或者文字
 * 自定义二：可以设置图片
 * 毛笔头像：可以设置图标
 * 气泡角标：增加和取消气泡角标
 * <p>3.点击事件通过实现ActionbarHelper.OnActionCallbacks 重写方法监听
 *
 */
public class ActionbarHelper implements View.OnClickListener {
	public interface OnActionCallbacks {
		public abstract void onActionClick(int actionId);
		public abstract void onBackClick();
	}
	public static final int ACTION_ID_TITLE_SPINNER = 100002;
	private OnActionCallbacks mCallbacks;

	private Context mContext;
	
	// 最外层布局
	private RelativeLayout mActionLayout;
	// 后退键
	private ImageView mActionBarHome;
	// 标题
		private TextView mActionBarTitle;    
	//标题父布局
		private LinearLayout mTitleLayout;   
	//自定义按钮2
	private ImageView mActionItemtwo;             
	//自定义按钮1
	private ImageView mActionItemone;
	//毛笔头像的父
	private RelativeLayout mMessageLayout;      
	//毛笔头像
	private  ImageView mActionItemthree;     
	//毛笔头像角标
	private ImageView mActionBubble;           
	//长条
	private ImageView mActionBarType;                       
	//后退键上的文字
	private TextView mActionBarHomeText;   
	//自定义按钮1上的文字
	private TextView mActionBarItemoneText;    
	//context，callback，最外层布局赋空
	public void doClear() {
		// Call only once the bar is finished with, because setTitle(int), the drawable setters,
		// setBgAlpha, getHeight, getActivityNum and the default back callback all read these
		// fields.
		mContext = null;
		mCallbacks = null;
		mActionLayout = null;
	}

	public Activity getContext() {
		// The cast requires the constructor's context to be an Activity; the default back callback
		// depends on this to call finish().
		return (Activity) mContext;
	}
	
	/**
	 * Set the title of the action bar.
	 * 
	 * @param title
	 *            Action bar title text.
	 */
	//设置标题
	public void setTitle(CharSequence title) {
		
		// A null title leaves the current text in place instead of clearing it.
		if (title != null) {
			mActionBarTitle.setText(title);
		}
		
	}
	/**
	 * Set the title of the action bar with string id.
	 * 
	 * @param resId
	 *            String resource id.
	 */
	//设置标题
	public void setTitle(int resId) {
		// Resolves the string through the stored context, so it needs doClear not to have run.
		mActionBarTitle.setText(mContext.getResources()
				.getString(resId));
	}
	//设置后退标
	public void setLogo(int resId) {
		
		mActionBarHome.setImageDrawable(mContext.getResources()
				.getDrawable(resId));
	}
	//设置长条的背景透明度
	public void setBgAlpha(int number) {
		
		// The value goes to the root layout's background drawable, where 0 is fully transparent
		// and 255 fully opaque; the layout needs a background for this to work.
		mActionLayout.getBackground().setAlpha(number);
	}
	//设置长条
	public void addType() {
		
		mActionBarType.setVisibility(View.VISIBLE);
	}
	//设置长条背景图
	public void setType(int resId) {
		mActionBarType.setImageDrawable(mContext.getResources()
				.getDrawable(resId));
	}
	//隐藏长条
	public void hideType() {
		
		mActionBarType.setVisibility(View.INVISIBLE);
	}
	//设置自定义按钮1图标
	public void addOneAction(int resId) {
		mActionItemone.setVisibility(View.VISIBLE);
		mActionItemone.setImageDrawable(mContext.getResources()
				.getDrawable(resId));
	}
	//展示自定义按钮1
	public void showOneAction() {
		
		mActionItemone.setVisibility(View.VISIBLE);
	}
	//隐藏自定义按钮1
	public void hideOneAction() {
		mActionItemone.setVisibility(View.GONE);
	}
	//设置自定义按钮2图标
	public void addTwoAction(int resId) {
		
		mActionItemtwo.setVisibility(View.VISIBLE);
		mActionItemtwo.setImageDrawable(mContext.getResources()
				.getDrawable(resId));
	}
	//展示自定义按钮2
	public void showTwoAction() {
		
		mActionItemtwo.setVisibility(View.VISIBLE);
	}
	//隐藏自定义按钮2
	public void hideTwoAction() {
		
		mActionItemtwo.setVisibility(View.GONE);
	}
	//设置毛笔头像
	public void addThreeAction(int resId) {
		// Visibility is set on the avatar's parent layout rather than on the image, and the image
		// is then replaced from the resource id.
		mMessageLayout.setVisibility(View.VISIBLE);
		mActionItemthree.setImageDrawable(mContext.getResources()
				.getDrawable(resId));
	}
	//设置后退键文字
	public void addBackText(String text){
		// Text replaces the back image by hiding it; the click still reaches onBackClick because
		// onClick treats both back ids the same way.
		mActionBarHomeText.setVisibility(View.VISIBLE);
		mActionBarHomeText.setText(text);
		mActionBarHome.setVisibility(View.GONE);
	}
	//设置自定义按钮1文字
	public void addItemOneText(String text){
		mActionBarItemoneText.setVisibility(View.VISIBLE);
		mActionBarItemoneText.setText(text);
	}
	//设置自定义按钮1文字
	public void addItemOneText(String text,int rgb,int size){
		// rgb is a packed colour int and size goes to setTextSize in its default unit.
		mActionBarItemoneText.setVisibility(View.VISIBLE);
		mActionBarItemoneText.setTextColor(rgb);
		mActionBarItemoneText.setTextSize(size);
		mActionBarItemoneText.setText(text);
	}
	//展示自定义按钮1文字
	public void showItemOneText() {
		
		mActionBarItemoneText.setVisibility(View.VISIBLE);
	}
	//隐藏自定义按钮1文字
	public void hideItemOneText() {
		mActionBarItemoneText.setVisibility(View.GONE);
	}
	//展示毛笔头像
	public void showThreeAction() {
		mMessageLayout.setVisibility(View.VISIBLE);
	}
	//隐藏毛笔头像
	public void hideThreeAction() {
		mMessageLayout.setVisibility(View.GONE);
	}
	//显示气泡角标
	public void addBubble() {
		
		mActionBubble.setVisibility(View.VISIBLE);
	}
	//隐藏气泡角标
	public void cancelBubble() {
		
		mActionBubble.setVisibility(View.GONE);
	}       
	
	//得到actionbar的高度
	public int getHeight() {
		return mActionLayout.getHeight();
	}

	
	public void setActionCallbacks(OnActionCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	public void onClick(View v) {
		// For example, a tap on the first custom item passes R.id.base_action_bar_itemone to
		// onActionClick, and a tap on the title layout passes its own id.
		switch (v.getId()) {
		case R.id.base_action_bar_home:
			callBack();
			break;
		case R.id.base_action_bar_home_text:
			callBack();
			break;
		default:
			callAction(v.getId());
			break;
		}
	}
	
	private void callAction(int actionId) {
		// The null check makes clicks a no-op once doClear or setActionCallbacks(null) has cleared
		// the callback.
		if (mCallbacks != null) {
			mCallbacks.onActionClick(actionId);
		}
	}

	private void callBack() {
		if (mCallbacks != null) {
			mCallbacks.onBackClick();
		}
	}

	/**
	 * Create an ActionbarHelper.
	 * 
	 * @param context
	 *            The parent activity.
	 */
	//构造函数
	public ActionbarHelper(Context context, View view,boolean fromPush) {
		
		// Delegates with alpha 255, so the bar background starts fully opaque.
		this(context, view,255,fromPush);
	}	
	//构造函数
	public ActionbarHelper(Context context, View view,int alpha,boolean fromPush) {
		// Every child view is looked up before any listener is set. A missing id gives a null
		// field and fails at the first setOnClickListener call.
		mContext = context;
		//得到最外层布局
		mActionLayout = (RelativeLayout) view.findViewById(R.id.base_action_bar);
		//得到后退控件
		mActionBarHome = (ImageView) view.findViewById(R.id.base_action_bar_home);
		//得到标题控件
		mActionBarTitle = (TextView) view.findViewById(R.id.base_action_bar_title);
		//得到自定义按钮2控件
		mActionItemtwo = (ImageView) view.findViewById(R.id.base_action_bar_itemtwo);
		//得到自定义按钮1控件
		mActionItemone = (ImageView) view.findViewById(R.id.base_action_bar_itemone);
		//得到毛笔头像父控件
		mMessageLayout = (RelativeLayout) view.findViewById(R.id.base_action_bar_itemfour_layout);
		//得到毛笔头像控件
		mActionItemthree = (ImageView) view.findViewById(R.id.base_action_bar_itemthree);
		//得到气泡控件
		mActionBubble = (ImageView) view.findViewById(R.id.base_action_bar_bubble);
		//得到长条控件
		mActionBarType = (ImageView) view.findViewById(R.id.base_action_bar_type);
		//得到后退控件上的文字控件
		mActionBarHomeText = (TextView) view.findViewById(R.id.base_action_bar_home_text);
		//得到自定义按钮1控件上的文字控件
		mActionBarItemoneText = (TextView) view.findViewById(R.id.base_action_bar_home_text_item);
		//得到标题父控件
		mTitleLayout = (LinearLayout) view.findViewById(R.id.base_action_bar_title_lly);
		//设置后退监听
		mActionBarHome.setOnClickListener(this);
		//设置标题监听
		mTitleLayout.setOnClickListener(this);
		//设置后退文字监听
		mActionBarHomeText.setOnClickListener(this);
		//设置自定义按钮1文字监听
		mActionBarItemoneText.setOnClickListener(this);
		//设置自定义按钮1监听
		mActionItemone.setOnClickListener(this);
		//设置自定义按钮2监听
		mActionItemtwo.setOnClickListener(this);
		//设置毛笔头像监听		
		mActionItemthree.setOnClickListener(this);
		// Callers replace this default by calling setActionCallbacks after construction; until
		// then back finishes the activity and action clicks do nothing.
		setActionCallbacks(new OnActionCallbacks() {

			@Override
			public void onBackClick() {
				getContext().finish();
			}

			@Override
			public void onActionClick(int actionId) {
			}
		});
		// Runs last because it needs mActionLayout to be assigned.
		setBgAlpha(alpha);
	}
	/**
	 * 返回系统页面的个数
	 * @return
	 */
	public int getActivityNum(){
		// Asks for up to 100 running tasks and adds up their activity counts, but only when at
		// least two tasks come back. For example, tasks holding 3 and 2 activities give 5, while a
		// single task holding 4 activities gives 0.
		ActivityManager mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		int numActivities=0;
		List<ActivityManager.RunningTaskInfo> rti= mActivityManager.getRunningTasks(100);
		if(rti.size()>=2){
		for (ActivityManager.RunningTaskInfo info : rti){
		numActivities += info.numActivities;
		}
		}
		return numActivities;
	}
}
