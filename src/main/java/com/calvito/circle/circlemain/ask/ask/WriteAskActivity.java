/*
 * Lets a logged-in user write a question for the user whose id arrives in the intent extra
 * "valueone", optionally anonymous, and post it to the ASK_DOASK endpoint. onCreate builds the
 * network callback, reads intent arguments, then the action bar, views and text watcher, in an
 * order where each step uses fields set by the one before. The text watcher keeps CLICK_FLAG and
 * the action-bar text colour in step with the typed text. Tapping that text item re-checks
 * content, question mark, network and the is_ask guard, then calls doAsk. The callback closes the
 * screen on success and keeps it open on error.
 */
package com.calvito.circle.circlemain.ask.ask;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteAskActivity extends BaseActivity implements ActionbarHelper.OnActionCallbacks {

    private View mActionBarView;
    private CheckBox mNoNameCb;
    private EditText mContentEt;
    private RelativeLayout mNoNameRly;
    private ProgressDialog mDialog;
    private ActionbarHelper mActionbarHelper;
    /**
     * True whenever the text box is non-empty; set only by the text watcher, and read by
     * onActionClick to ignore taps on an empty box.
     */
    private Boolean CLICK_FLAG = false;
    private String ouid = "";
    /**
     * Holds the "valuetwo" extra; only decides whether the anonymous-option row is shown, while
     * the value actually sent comes from the checkbox.
     */
    private String isAnonymous = "0";
    private TextView tv_save;
    /**
     * True from the start of doAsk until getDataEnd fires, so repeated taps while a request is
     * pending do not post the same question twice.
     */
    private boolean is_ask = false;

    private IDataCallBack iDataCallBack;

    /**
     * Must run before any doAsk call, because doAsk hands iDataCallBack to DataProcessCenter. An
     * empty response counts as success, and getDataEnd clears is_ask whatever the outcome, so a
     * failed post can be retried.
     */
    private void OnDataCallBack() {
        iDataCallBack = new IDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                pushSuccess(data);
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String content) {
                onNetworkError(content);
            }

            @Override
            public void getDataEmpty(String url) {
                pushSuccess("");
            }

            @Override
            public void getDataError(String url) {
                onNetworkError(getString(R.string.network_something_wrong));
            }

            @Override
            public void getDataEnd(String url) {
                is_ask = false;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_ask_layout);
        OnDataCallBack();
        // initArgs runs before initUi because initUi reads isAnonymous to show or hide the
        // anonymous row.
        initArgs();
        initActionbar();
        initUi();
        // initAction must follow initUi and initActionbar: its watcher uses mContentEt and
        // tv_save, which are still null before those run.
        initAction();

    }

    @Override
    protected void initArgs() {
        if (!UserDataHelper.ifLogin(this)
                || TextUtils.isEmpty(UserDataHelper.getInstance(this).getToken())) {
            MyToast.show(this, getString(R.string.loginfirst));
            finish();
        }
        ouid = StringUtil.getString(getIntent(), "valueone");
        isAnonymous = StringUtil.getString(getIntent(), "valuetwo");
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.setTitle("");
        mActionbarHelper.addItemOneText(getString(R.string.question));
        mActionbarHelper.setActionCallbacks(this);
        // This is the same view id that onActionClick switches on; it starts in font_color to show
        // the question cannot be sent yet.
        tv_save = (TextView) findViewById(R.id.base_action_bar_home_text_item);
        tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
    }

    @Override
    protected void initAction() {
        mContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three states: empty text is grey and not clickable; text without an ASCII "?" or
                // full-width "？" is grey but clickable, so a tap reaches the question-mark hint;
                // text with either mark turns pink. For example "why" leaves CLICK_FLAG true in
                // grey, and "why?" turns the item pink.
                if (s.length() == 0) {
                    tv_save.setTextColor(getResources().getColorStateList(
                            R.color.font_color));
                    CLICK_FLAG = false;
                } else if (s.toString().indexOf("?") == -1
                        && s.toString().indexOf("？") == -1) {
                    tv_save.setTextColor(getResources().getColorStateList(
                            R.color.font_color));
                    CLICK_FLAG = true;
                } else {
                    tv_save.setTextColor(getResources().getColorStateList(R.color.pink));
                    CLICK_FLAG = true;
                }
            }

        });

    }

    @Override
    protected void initUi() {
        mContentEt = (EditText) findViewById(R.id.write_ask_content_et);
        mContentEt.requestFocus();
        mNoNameCb = (CheckBox) findViewById(R.id.write_ask_noname_cb);
        mNoNameRly = (RelativeLayout) findViewById(R.id.write_ask_noname_rly);
        if (StringUtil.notNullEndWith("1", isAnonymous)) {
            mNoNameRly.setVisibility(View.VISIBLE);
        } else {
            mNoNameRly.setVisibility(View.GONE);
        }

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage(getResources().getString(R.string.all_send_message));

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @SuppressWarnings("static-access")
    @Override
    public void onActionClick(int id) {
        switch (id) {
            case R.id.base_action_bar_home_text_item:
                // Checks run in order (empty, question mark, network, pending request), and each
                // failure shows its own toast and stops at that step.
                if (CLICK_FLAG == true) {
                    String content = mContentEt.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        MyToast.show(this,getString(R.string.noemptycotent));
                        break;
                    }
                    if (!(content.contains("?") || content.contains("？"))) {
                        MyToast.show(this,getString(R.string.question_mark_first));
                        break;
                    }
                    if (!NetUtils.checkNetwork(this)) {
                        MyToast.show(this, getString(R.string.net_check_first));
                        break;
                    }
                    // The progress dialog is not cancelable, so it stays up until pushSuccess or
                    // onNetworkError dismisses it.
                    if (!is_ask) {
                        mDialog.show();
                        doAsk(mNoNameCb.isChecked(), mContentEt.getText().toString());
                    }

                }
                break;
        }
    }

    /**
     * is_ask is set before the request is built, so the guard in onActionClick is already closed
     * while the request is being sent. The checkbox state becomes "1" or "0", and the parameters
     * are turned into a map by HttpUtils.getData before DataProcessCenter sends them to ASK_DOASK
     * under the "ASK_DOASK" tag.
     */
    private void doAsk(boolean anonymous, String content) {
        is_ask = true;
        Map<String, String> map = new HashMap<String, String>();
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("ouid", ouid));
        paramsList.add(new BasicNameValuePair("token", UserDataHelper
                .getInstance(this).getToken()));

        if (anonymous) {
            paramsList.add(new BasicNameValuePair("anonymous", "1"));
        } else {
            paramsList.add(new BasicNameValuePair("anonymous", "0"));
        }
        paramsList.add(new BasicNameValuePair("content", content));
        map = HttpUtils.getData(paramsList);
        String url = HttpUtils.ASK_DOASK;
        DataProcessCenter dataProcessCenter = new DataProcessCenter(iDataCallBack, url, map, this, "ASK_DOASK");
        dataProcessCenter.requestData();
    }

    /**
     * Leaves the activity open with the typed text kept, so the user can tap again once getDataEnd
     * has cleared is_ask.
     */
    @Override
    public void onNetworkError(String result) {
        mDialog.dismiss();
        MyToast.show(this, result);
    }

    /**
     * The response body is not used; any success, including an empty one, shows the same toast and
     * closes the screen.
     */
    public void pushSuccess(String result) {
        mDialog.dismiss();
        MyToast.show(this,getString(R.string.question_succ));
        finish();
    }

}
