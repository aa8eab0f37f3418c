/*
 * Runs the sign-in screen, which offers email/password login and Weibo login. Email login checks
 * the two fields and the email format on the device. It then posts the credentials through
 * DataProcessCenter. On success, the JSON reply goes to UserDataHelper.Login, the screen closes
 * and the "com.circle.loginsucc" broadcast is sent. Weibo login goes to WeiboLoginHelper, which
 * shares the SsoHandler that onActivityResult feeds. The typed email is saved to
 * SharedPreferences-backed storage on pause and filled back in when the screen is built.
 */
package com.calvito.circle.circlemain.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.constans.MyConstants;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.register.RegisterActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.sns.WeiboLoginHelper;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEmailEt;

    private EditText mPwdEt;

    /**
     * Progress overlay, shown when login starts and hidden on each failure path; on success it
     * stays visible because the activity finishes.
     */
    private FrameLayout mLoginPgb;

    private TextView tvLogin;

    private WeiboAuth mWeiboAuth;

    /**
     * Kept as a field, not only inside mWeiBoHelper, so onActivityResult can hand it the
     * authorization result.
     */
    private SsoHandler mSsoHandler;

    public WeiboLoginHelper mWeiBoHelper;

    public static final int LOGIN_ACTIVITY = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // initUi must run before initAction, because initAction attaches the listener to tvLogin,
        // which initUi assigns; in the other order that call throws a NullPointerException.
        initArgs();
        initUi();
        initAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the email is cached, on every pause, so the next onCreate prefills it; the password
        // is never stored.
        SPHelper.putString(this, getResources().getString(R.string.login_email_cache), mEmailEt.getText().toString());
    }

    @Override
    protected void initArgs() {

        // 微博权限，用于微博登录
        mWeiboAuth = new WeiboAuth(this, MyConstants.APP_KEY, "http://circle.example/public/sinalogin",
                "email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read,"
                        + "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog,"
                        + "invitation_write");
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mWeiBoHelper = new WeiboLoginHelper(this, mSsoHandler);
    }

    @Override
    protected void initUi() {
        mEmailEt = (EditText) findViewById(R.id.login_email_edt);
        mPwdEt = (EditText) findViewById(R.id.login_pass_edt);
        mLoginPgb = (FrameLayout) findViewById(R.id.login_login_progressbar);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        // Falls back to an empty field when no email has been cached yet.
        mEmailEt.setText(SPHelper.getString(this, getResources().getString(R.string.login_email_cache), ""));
    }

    @Override
    protected void initAction() {
        tvLogin.setOnClickListener(this);
        findViewById(R.id.iv_cancle).setOnClickListener(this);
        findViewById(R.id.ll_register).setOnClickListener(this);
        findViewById(R.id.iv_weibo_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_cancle:
            finish();
            break;
        case R.id.ll_register:
            gotoUtil.replaceActAmin(this, RegisterActivity.class, R.anim.base_slide_right_in,
                    R.anim.base_slide_left_out);
            break;
        case R.id.tv_login:
            doLogin();
            break;
        case R.id.iv_weibo_login:
            doWeiboLogin();
            break;
        default:
            break;
        }
    }

    public void doWeiboLogin() {
        mWeiBoHelper.doWeiboLogin();
    }

    private void doLogin() {
        // The overlay appears before validation runs, so every rejection branch in doLogin(String,
        // String) has to hide it again.
        mLoginPgb.setVisibility(View.VISIBLE);
        doLogin(mEmailEt.getText().toString(), mPwdEt.getText().toString());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Every result is forwarded whatever its requestCode, leaving it to the SSO handler to
            // pick out its own.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void doLogin(String name, String pwd) {
        // Either field empty sends control to the else branch, which shows login_error_null.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {

            if (!name.matches("^[\\.a-zA-Z0-9_-]+@[\\.a-zA-Z0-9_-]+$")) {
                mLoginPgb.setVisibility(View.GONE);
                MyToast.show(this, getString(R.string.login_error_email));
            } else {
                // Success passes the raw body to dealLoginJson; a transport error shows a generic
                // network message; a server error code shows the server's own content text.
                UpdateDataCallBack dataCallBack = new UpdateDataCallBack() {

                    @Override
                    public void getDataSucc(String url, String data) {
                        dealLoginJson(data);
                    }

                    @Override
                    public void getDataError(String url) {
                        mLoginPgb.setVisibility(View.GONE);
                        MyToast.show(LoginActivity.this, getString(R.string.network_abnormal));
                    }

                    @Override
                    public void getDataErrorCode(String url, int errorCode, String content) {
                        mLoginPgb.setVisibility(View.GONE);
                        MyToast.show(LoginActivity.this, content);
                    }
                };
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("user", name));
                paramsList.add(new BasicNameValuePair("pass", pwd));
                // HttpUtils.getData turns the "user"/"pass" pairs into the map that
                // DataProcessCenter sends.
                HashMap<String, String> params = HttpUtils.getData(paramsList);
                String url = HttpUtils.LOGIN_ACTION;
                String requestName = "LOGIN_ACTION";
                DataProcessCenter dataProcessCenter = new DataProcessCenter(dataCallBack, url, params, this,
                        requestName);
                // The request runs asynchronously, and its outcome arrives only through
                // dataCallBack.
                dataProcessCenter.requestData();
            }
        } else {
            mLoginPgb.setVisibility(View.GONE);
            MyToast.show(this, getString(R.string.login_error_null));
        }

    }

    private void dealLoginJson(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // The user data is stored before finish and the broadcast, so receivers of
            // "com.circle.loginsucc" can rely on it.
            UserDataHelper.Login(response, this);
            this.finish();
            Intent intent = new Intent();
            intent.setAction("com.circle.loginsucc");
            this.sendBroadcast(intent);
        } catch (JSONException e) {
            mLoginPgb.setVisibility(View.GONE);
            MyToast.show(this, getString(R.string.network_abnormal));
        }

    }
}
