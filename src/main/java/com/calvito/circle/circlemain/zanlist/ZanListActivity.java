/*
 * Hosts four list pages in a ViewPager with an underline indicator and four text tabs. onCreate
 * sets the layout, then builds the action bar, creates the fragments and adapter, and wires the
 * tab clicks, in that order because initAction uses the tab views found in initUi. Page order and
 * tab order differ: tabTwo shows page 0, tabThree page 1, tabOne page 2 and tabFour page 3. The
 * click handler and the page listener both use that same mapping, one to move to a page and the
 * other to colour its tab pink.
 */
package com.calvito.circle.circlemain.zanlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.circle.circlemain.novel.NovelFragment;

import java.util.LinkedList;

public class ZanListActivity extends BaseActivity implements View.OnClickListener{
	private UnderlinePageIndicator mIndicator;
	private MyAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * Fragments in page order; the adapter reads this list directly, so its order decides which
	 * page each tab opens.
	 */
	private LinkedList<Fragment> mList = new LinkedList<Fragment>();

	private View mActionBarView;
	private ActionbarHelper mActionbarHelper;
	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;
	private TextView tabFour;
	
	@Override
	protected void initArgs() {
		
	}

	@Override
	protected void initProgressbar() {
		
	}

	@Override
	protected void initActionbar() {
		mActionBarView = findViewById(R.id.base_action_bar);
		mActionbarHelper = new ActionbarHelper(this,mActionBarView, false);
		mActionbarHelper.setTitle(getString(R.string.parised));
	}

	@Override
	protected void initUi() {
	
		tabOne = (TextView) findViewById(R.id.tv_tab_one);
		tabTwo = (TextView) findViewById(R.id.tv_tab_two);
		tabThree = (TextView) findViewById(R.id.tv_tab_three);
		tabFour = (TextView) findViewById(R.id.tv_tab_four);
	
		// Each ZanListFragment reads its "sub" argument in onCreateView, so the bundle must be set
		// before the fragment is added; the novel page is a NovelFragment with no arguments.
		ZanListFragment cosFragment = new ZanListFragment();
		Bundle cosBundle = new Bundle();
		cosBundle.putString("sub", "coser");
		cosFragment.setArguments(cosBundle);
		ZanListFragment drawFragment = new ZanListFragment();
		Bundle drawBundle = new Bundle();
		drawBundle.putString("sub", "drawer");
		drawFragment.setArguments(drawBundle);
		NovelFragment novelFragment = new NovelFragment();
		ZanListFragment dailyFragment = new ZanListFragment();
		Bundle dailyBundle = new Bundle();
		dailyBundle.putString("sub", "daily");
		dailyFragment.setArguments(dailyBundle);

		// Page order is drawer, novel, coser, daily, so page 0 is the "drawer" list and page 2 the
		// "coser" list.
		mList.add(drawFragment);
		mList.add(novelFragment);
		mList.add(cosFragment);
		mList.add(dailyFragment);

		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 4 with four pages keeps every fragment's view alive off screen, so switching
		// tabs does not rebuild a page through onCreateView and send its first request again.
		mPager.setOffscreenPageLimit(4);
		mPager.setAdapter(mAdapter);

		mIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
		mIndicator.setSelectedColor(getResources().getColor(R.color.pink));
		mIndicator.setFades(false);
		mPager.setAdapter(mAdapter);
		// The indicator is bound to the pager before the page listener is handed to it.
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());


	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int pos) {
			// Only the tab for the new page turns pink and the other three get the normal font
			// colour; for example page 2, the coser list, highlights tabOne.
			switch(pos){
			case 0:
				tabOne.setTextColor(getResources().getColor(R.color.font_color));
				tabTwo.setTextColor(getResources().getColor(R.color.pink));
				tabThree.setTextColor(getResources().getColor(R.color.font_color));
				tabFour.setTextColor(getResources().getColor(R.color.font_color));
				break;
			case 1:
				tabOne.setTextColor(getResources().getColor(R.color.font_color));
				tabTwo.setTextColor(getResources().getColor(R.color.font_color));
				tabThree.setTextColor(getResources().getColor(R.color.pink));
				tabFour.setTextColor(getResources().getColor(R.color.font_color));
				break;
			case 2:
				tabOne.setTextColor(getResources().getColor(R.color.pink));
				tabTwo.setTextColor(getResources().getColor(R.color.font_color));
				tabThree.setTextColor(getResources().getColor(R.color.font_color));
				tabFour.setTextColor(getResources().getColor(R.color.font_color));
				break;
			case 3:
				tabOne.setTextColor(getResources().getColor(R.color.font_color));
				tabTwo.setTextColor(getResources().getColor(R.color.font_color));
				tabThree.setTextColor(getResources().getColor(R.color.font_color));
				tabFour.setTextColor(getResources().getColor(R.color.pink));
				break;
			}
		
			
		}
		
	}
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions index mList directly, so they run from 0 to mList.size() - 1.
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

	}
	/**
	 * Needs initUi to have run first, since the tab fields stay null until then.
	 */
	@Override
	protected void initAction() {
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
		tabFour.setOnClickListener(this);
		
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onNetworkError(String result) {
		
	}

	@Override
	protected Context getContext() {
		return super.getContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zanlist_detail_viewpager_layout);
		initActionbar();
		initUi();
		initAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		// Each tab selects the page index whose case in onPageSelected colours that same tab, so
		// the two switches must be changed together.
		switch(v.getId()){
		case R.id.tv_tab_two:
			mIndicator.setCurrentItem(0);
			break;
		case R.id.tv_tab_three:
			mIndicator.setCurrentItem(1);
			break;
		case R.id.tv_tab_one:
			mIndicator.setCurrentItem(2);
			break;
		case R.id.tv_tab_four:
			mIndicator.setCurrentItem(3);
			break;
		}
	}

}
