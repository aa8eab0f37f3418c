/*
 * Screen where a signed-in user writes an answer to one question. The question's ua_id and text
 * come from the intent extras. The send action in the action bar is enabled only while the answer
 * field has text. Sending shows a progress dialog and posts ua_id, token and content to
 * HttpUtils.ASK_DOANSWER through DataProcessCenter. Success or an empty response sets
 * FlagUtils.afterAnswer and closes the screen; an error hides the dialog and shows a toast.
 */
package com.calvito.circle.circlemain.ask.answer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.pagelayout.ActionbarHelper;
import com.calvito.circle.base.timelinedatacenter.FlagUtils;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteAnswerActivity extends BaseActivity implements
        ActionbarHelper.OnActionCallbacks {
    private View mActionBarView;
    private ActionbarHelper mActionbarHelper;
    /**
     * Built in onDataCallBack before any request can be sent; doPush hands it to
     * DataProcessCenter.
     */
    private IDataCallBack iDataCallBack;
    /**
     * True from the start of doPush until getDataEnd, so repeated sends are dropped while a post
     * is pending.
     */
    private boolean ifAnswering = false;
    private EditText mContentEt;
    /**
     * Mirrors whether the answer field has any text. The send action does nothing while it is
     * false.
     */
    private Boolean CLICK_FLAG = false;
    private TextView tv_save;
    /**
     * Read from the "valueone" extra in initArgs and sent with the answer. The question extra is
     * only displayed.
     */
    private String ua_id = "";
    private ProgressDialog mDialog;
    private TextView mQuestionTv;
    private String question = "";

    private void onDataCallBack() {
        iDataCallBack = new IDataCallBack() {
            @Override
            public void getDataSucc(String str, String json) {
                pushSuccess();

            }

            @Override
            public void getDataErrorCode(String str, int code, String msg) {
                onNetworkError(msg);
            }

            @Override
            public void getDataEmpty(String str) {
                pushSuccess();
            }

            @Override
            public void getDataError(String str) {
                onNetworkError(getString(R.string.network_something_wrong));
            }

            @Override
            public void getDataEnd(String str) {
                ifAnswering = false;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_answer_layout);
        // Order matters. The callback must exist before any send, and the question is read before
        // initUi displays it. initAction needs both tv_save from initActionbar and mContentEt from
        // initUi.
        onDataCallBack();
        initArgs();
        initActionbar();
        initUi();
        initAction();
    }

    @Override
    protected void initArgs() {
        // Without a login and a token the screen closes. finish() does not end onCreate, so the
        // remaining setup still runs.
        if (!UserDataHelper.ifLogin(this) || TextUtils.isEmpty(UserDataHelper.getInstance(this).getToken())) {
            MyToast.show(this, getString(R.string.loginfirst));
            this.finish();
        }
        ua_id = StringUtil.getString(getIntent(), "valueone");
        question = StringUtil.getString(getIntent(), "valuetwo");
    }

    @Override
    protected void initActionbar() {
        mActionBarView = findViewById(R.id.base_action_bar);
        mActionbarHelper = new ActionbarHelper(this, mActionBarView, false);
        mActionbarHelper.addItemOneText(getString(R.string.respones));
        mActionbarHelper.setTitle("");
        mActionbarHelper.setActionCallbacks(this);
        tv_save = (TextView) findViewById(R.id.base_action_bar_home_text_item);
        tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
    }

    @Override
    protected void initUi() {
        mContentEt = (EditText) findViewById(R.id.write_question_content_et);
        mContentEt.requestFocus();
        mQuestionTv = (TextView) findViewById(R.id.write_question_question_tv);
        mQuestionTv.setText(question);
        mDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until pushSuccess or onNetworkError dismisses it.
        mDialog.setCancelable(false);
        mDialog.setMessage(getResources().getString(R.string.all_send_message));
    }

    @Override
    protected void initAction() {
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Turns the send action pink and enables it when there is text, and turns it grey
                // and disables it when the field is emptied.
                if (editable.length() == 0) {
                    tv_save.setTextColor(getResources().getColorStateList(R.color.font_color));
                    CLICK_FLAG = false;
                } else {
                    tv_save.setTextColor(getResources().getColorStateList(R.color.pink));
                    CLICK_FLAG = true;
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick(int action_id) {
        switch (action_id) {
            case R.id.base_action_bar_home_text_item:
                if (CLICK_FLAG) {
                    // Each check that fails shows a toast and leaves the progress dialog hidden.
                    if (TextUtils.isEmpty(mContentEt.getText().toString())) {
                        MyToast.show(this, getString(R.string.noemptycotent));
                        break;
                    }
                    if (!NetUtils.checkNetwork(this)) {
                        MyToast.show(this, getString(R.string.net_check_first));
                        break;
                    }
                    mDialog.show();
                    doPush(mContentEt.getText().toString());
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onNetworkError(String result) {
        mDialog.dismiss();
        MyToast.show(this, result);
    }

    public void pushSuccess() {
        // Records in the static FlagUtils.afterAnswer that an answer was posted, then hides the
        // dialog and closes the screen.
        FlagUtils.afterAnswer = true;
        mDialog.dismiss();
        this.finish();
    }

    public void doPush(String content) {
        if (!ifAnswering) {
            ifAnswering = true;
            // Builds form pairs of ua_id, the user's token and the text, which HttpUtils.getData
            // turns into a parameter map. The result comes back through iDataCallBack.
            List<NameValuePair> temps = new ArrayList<NameValuePair>();
            temps.add(new BasicNameValuePair("ua_id", ua_id));
            temps.add(new BasicNameValuePair("token", UserDataHelper.getInstance(this).getToken()));
            temps.add(new BasicNameValuePair("content", content));
            Map<String, String> params = HttpUtils.getData(temps);
            DataProcessCenter dataProcessCenter = new DataProcessCenter(
                    iDataCallBack, HttpUtils.ASK_DOANSWER, params,
                    this, "ASK_DOANSWER");
            dataProcessCenter.requestData();
        }
    }
}
