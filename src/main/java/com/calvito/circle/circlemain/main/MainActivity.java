/*
 * Hosts the app's four main tabs (home, group, message, mine) as fragments in one container,
 * driven by the bottom icon bar. selectItem does the tab switch. It hides every added fragment,
 * then shows the tab's fragment, found by its MAIN_FRAGMENT_TAG tag or created through
 * FragmentFactory. Tapping the current tab asks its fragment to reload instead. Icons are redrawn
 * from the selection and from the static FlagUtils badge state, which other components also
 * change. Back returns to home from other tabs and needs two presses within two seconds on home to
 * exit.
 */
package com.calvito.circle.circlemain.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseFragment;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.factory.FragmentFactory;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.main.message.MessageInfoFragment;
import com.calvito.circle.utils.update.UpdateHelper;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** 首页按钮 **/
    private ImageView mMainPageImg;

    /** 小组按钮 **/
    private ImageView mGroupImg;

    /** 私信按钮 如果没登陆，进登陆界面 **/
    private ImageView mMessageImg;

    /** 我的按钮 如果没登陆，进登陆界面 **/
    private ImageView mMineImg;

    /** 页面下标 **/
    private  int fragmentPostion = 4;

    /** fragment管理器 **/
    private FragmentManager fragmentManager;

    /** 在根页面，是否双击退出 **/
    protected final Handler mHandler = new Handler();
    /**
     * Set by the first back press on the home tab and cleared by mResetBackRunnable after 2000 ms;
     * a second press while it is true finishes the activity.
     */
    private boolean mClickBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initArgs();
        initUi();
        initAction();
        initData();
    }

    @Override
    protected void initArgs() {
        // Starts the app's automatic update check each time this activity is created.
        new UpdateHelper(this).doAutoUpdate();
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initUi() {

        mMainPageImg = (ImageView) findViewById(R.id.main_bottom_mainpage_tv);
        mGroupImg = (ImageView) findViewById(R.id.main_bottom_group_tv);
        mMessageImg = (ImageView) findViewById(R.id.main_bottom_message_tv);
        mMineImg = (ImageView) findViewById(R.id.main_bottom_mine_tv);
        // Shows the badge on the mine icon at startup when askNum is positive, before any tab has
        // been selected.
        if (FlagUtils.askNum > 0) {
            mMineImg.setImageResource(R.mipmap.main_mine_point_black);
        }

    }

    @Override
    protected void initAction() {
        mMainPageImg.setOnClickListener(this);
        mGroupImg.setOnClickListener(this);
        mMessageImg.setOnClickListener(this);
        mMineImg.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Must run after initUi, since selectItem redraws icons through the image views that
        // initUi assigns.
        selectItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_bottom_mainpage_tv:
            selectItem(0);
            break;
        case R.id.main_bottom_group_tv:
            selectItem(1);
            break;
        case R.id.main_bottom_message_tv:
            // The message and mine tabs open only when judgeLogin returns true; otherwise the
            // current tab stays selected.
            if (judgeLogin()) {
                selectItem(2);
            }
            break;
        case R.id.main_bottom_mine_tv:
            if (judgeLogin()) {
                selectItem(3);
            }
            break;
        default:
            break;
        }
    }

    public void selectItem(int position) {
        selectItem(position, null);
    }

    /**
     * 页面跳转方法
     * 
     * @param position
     *            页面下表
     * @param message
     *            首页 指定跳到关注/推荐 页面，若不指定，传null
     */
    private void selectItem(int position, String message) {
        try {
            if (fragmentPostion == position) {
                // 刷新数据
                refreshPage(position);
            } else {
                // The old icon is reset before fragmentPostion is overwritten, while the old index
                // is still known.
                setSelected(fragmentPostion, false);
                setSelected(position, true);
                fragmentPostion = position; // 记录当前页面下标
                // Finding the fragment by tag reuses an existing instance, keeping its state
                // across tab switches.
                Fragment newFragment = fragmentManager.findFragmentByTag(MyConstants.MAIN_FRAGMENT_TAG[position]);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Hides all added fragments, not just the previous tab's, so only the target is
                // visible once the transaction commits.
                if (fragmentManager.getFragments() != null) {
                    for (Fragment nowFragment : fragmentManager.getFragments()) {
                        if (nowFragment != null && nowFragment.isAdded()) {
                            ft.hide(nowFragment);
                        }
                    }
                }
                if (newFragment == null) {
                    newFragment = FragmentFactory.createFragment(position);
                    // The message argument is applied only when the fragment is first created; an
                    // existing fragment keeps its original arguments.
                    if (!TextUtils.isEmpty(message)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("valueone", message);
                        newFragment.setArguments(bundle);
                    }
                    ft.add(R.id.main_content_fly, newFragment, MyConstants.MAIN_FRAGMENT_TAG[position]);
                    ft.show(newFragment);
                } else {
                    ft.show(newFragment);
                }
                // Tab 2 is cast to MessageInfoFragment and refreshed on each switch to it, whether
                // it was just created or reused.
                if (position == 2) {
                    ((MessageInfoFragment) newFragment).refreshSelectedFragment();
                }
                
                // commitAllowingStateLoss lets a switch go through even after onSaveInstanceState,
                // at the cost of that change being lost if the activity is restored.
                ft.commitAllowingStateLoss();
                
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置按钮颜色 true 选中状态
     * 
     * @param position
     * @param colored
     */
    private void setSelected(int position, Boolean colored) {
        switch (position) {
        case 0:
            if (colored) {
                mMainPageImg.setImageResource(R.mipmap.main_mainpage_pink);
            } else {
                mMainPageImg.setImageResource(R.mipmap.main_mainpage_black);
            }
            break;
        case 1:
            if (colored) {
                mGroupImg.setImageResource(R.mipmap.main_group_pink);
            } else {
                mGroupImg.setImageResource(R.mipmap.main_group_black);
            }
            break;
        case 2:
            if (colored) {
                // The "new" variant appears if any of the three FlagUtils update flags is set, in
                // both the selected and unselected states.
                if (FlagUtils.ifRemindUpdate || FlagUtils.ifNotifyUpdate || FlagUtils.ifSerializeUpdate) {
                    mMessageImg.setImageResource(R.mipmap.main_new_message_pink);
                } else {
                    mMessageImg.setImageResource(R.mipmap.main_message_pink);
                }
            } else {
                if (FlagUtils.ifRemindUpdate || FlagUtils.ifNotifyUpdate || FlagUtils.ifSerializeUpdate) {
                    mMessageImg.setImageResource(R.mipmap.main_new_message_black);
                } else {
                    mMessageImg.setImageResource(R.mipmap.main_message_black);
                }
            }
            break;
        case 3:
            if (colored) {
                if (FlagUtils.askNum > 0) {
                    mMineImg.setImageResource(R.mipmap.main_mine_point_pink);
                } else {
                    mMineImg.setImageResource(R.mipmap.main_mine_pink);
                }
            } else {
                if (FlagUtils.askNum > 0) {
                    mMineImg.setImageResource(R.mipmap.main_mine_point_black);
                } else {
                    mMineImg.setImageResource(R.mipmap.main_mine_black);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 告知fragment刷新数据
     * 
     * @param position
     */
    private void refreshPage(int position) {
        try {
            // Runs only when the current tab is tapped again; a missing fragment or failed cast is
            // caught and ignored, so the tap then does nothing.
            BaseFragment newFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(MyConstants.MAIN_FRAGMENT_TAG[position]);
            newFragment.selfUpdateData();
        } catch (Exception e) {

        }
    }

    /**
     * 检测提醒页的状态 更新提醒页图标
     */
    public void checkUpdateStatus() {
        // Only redraws while the message tab is selected; otherwise the icon catches up on the
        // next setSelected for tab 2.
        if(fragmentPostion == 2){
            if (FlagUtils.ifNotifyUpdate || FlagUtils.ifRemindUpdate || FlagUtils.ifSerializeUpdate) {
                mMessageImg.setImageResource(R.mipmap.main_new_message_pink);
            } else {
                mMessageImg.setImageResource(R.mipmap.main_message_pink);
            }
        }
        
    }

    public void changeMessageIcon() {
        // Sets the unselected "new" variant whatever tab is current.
        mMessageImg.setImageResource(R.mipmap.main_new_message_black);
    }

    @Override
    public void onBackPressed() {
        if (fragmentPostion == 0) {
            // A back-stack entry, if one exists, is popped first and consumes the press before the
            // exit logic runs.
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                if (!mClickBack) {
                    MyToast.show(this, getString(R.string.more_click_exit));
                    mClickBack = true;
                    // Example: a press at 0 s shows the toast, a press at 1.5 s finishes, and a
                    // press at 2.5 s shows the toast again because the flag has been reset.
                    mHandler.postDelayed(mResetBackRunnable, 2000);
                } else {
                    finish();
                }
            }
        } else {
            selectItem(0);
        }
    }

    private Runnable mResetBackRunnable = new Runnable() {
        @Override
        public void run() {
            mClickBack = false;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores each fragment in the bundle under its own tag so the fragment manager can resolve
        // it again on restore.
        List<Fragment> flist=fragmentManager.getFragments();
        for (Fragment f : flist) {
            String tag=f.getTag();
            f.onSaveInstanceState(outState);
            fragmentManager.putFragment(outState, tag, f);
        }
    }
}
