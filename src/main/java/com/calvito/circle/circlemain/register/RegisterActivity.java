/*
 * Runs an email sign-up screen. It refills the cached email and nickname, loads a captcha image
 * tied to a random key, and posts the form to the register action. The key in ranNum goes out with
 * each captcha request and with the registration as "univer", so the server can match the typed
 * code to an image. Tapping the image replaces both the key and the picture. When the intent marks
 * a Sina sign-up, the nickname comes from the intent and the stored access-token fields join the
 * form. A JSON reply logs the user in and opens the avatar chooser; any failure hides the progress
 * overlay and shows a toast.
 */
package com.calvito.circle.circlemain.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.login.LoginActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.NetUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEmailEt;
    private EditText mPwdEt;
    private EditText mCheckEt;
    private ImageView mCheckImg;
    /**
     * Captcha key. initUi sets it and each image refresh sets it again, and doRegister reads it.
     * It is appended to strings as a double, so large values such as 1.2E18 reach the server in
     * exponent form.
     */
    private double ranNum;
    private RequestQueue queue;
    private FrameLayout mRegisterPgb;
    private EditText mNickNameEt;
    public static final int REGISTER_ACTIVITY = 10013;
    /**
     * True when the intent's "valueone" extra asks for a Sina-linked sign-up. It picks the
     * nickname source and adds the token fields to the request.
     */
    private Boolean ifSina = false;
    private String sinaName = "";
    private ImageView ivCancle, ivPlain, ivSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_layout);
        // initArgs must run before initUi, because initUi reads ifSina and sinaName and queues the
        // first captcha request on the queue set here.
        this.initArgs();
        this.initUi();
        this.initAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause so the next initUi can refill these fields. The password and
        // captcha text are not cached.
        SPHelper.putString(this, this.getResources().getString(R.string.register_email_cache),mEmailEt.getText().toString());
        SPHelper.putString(this, this.getResources().getString(R.string.register_nickname_cache),mNickNameEt.getText().toString());
    }

    @Override
    protected void initArgs() {
        queue = VolleyQueue.getRquest(this);
        ifSina = StringUtil.getBoolean(this.getIntent(), "valueone");
        // The "valuetwo" name is read only for Sina sign-ups, so sinaName stays empty otherwise.
        if (ifSina) {
            sinaName = StringUtil.getString(this.getIntent(), "valuetwo");
        }
    }

    @Override
    protected void initUi() {
        mEmailEt = (EditText) findViewById(R.id.register_email_et);
        mPwdEt = (EditText) findViewById(R.id.register_pass_et);
        mCheckEt = (EditText) findViewById(R.id.register_check_et);
        mCheckImg = (ImageView) findViewById(R.id.register_checkpic_img);
        mRegisterPgb = (FrameLayout) findViewById(R.id.register_register_progressbar);
        mNickNameEt = (EditText) findViewById(R.id.register_nickname_et);
        // Seeds the key before getComfrimCode sends it. The product of Math.random() in [0,1), 1e6
        // and the current millisecond time ranges from 0 up to about 1e18.
        ranNum = Math.random() * 1.0e6 * System.currentTimeMillis();
        ivCancle=(ImageView)findViewById(R.id.iv_cancle);
        ivPlain=(ImageView)findViewById(R.id.iv_plain);
        ivSecret=(ImageView)findViewById(R.id.iv_secret);
        //cache
        mEmailEt.setText(SPHelper.getString(this,this.getResources().getString(R.string.register_email_cache),""));
        // A Sina sign-up always shows the passed name and ignores the cached nickname.
        if(ifSina){
        	mNickNameEt.setText(sinaName);
        } else {
        	mNickNameEt.setText(SPHelper.getString(this,this.getResources().getString(R.string.register_nickname_cache),""));
        }
        // The first captcha comes through Volley. Later refreshes, from tapping the image, go
        // through VerifyTask.
        getComfrimCode();
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        setEditTextCursorLocation(mEmailEt);
        setEditTextCursorLocation(mPwdEt);
        setEditTextCursorLocation(mCheckEt);
        setEditTextCursorLocation(mNickNameEt);
        showSoftInput();
    }
    
    private void showSoftInput() {
        mEmailEt.requestFocus();
        mEmailEt.setFocusable(true);
        mEmailEt.setFocusableInTouchMode(true);
        // The keyboard is requested 200 ms after requestFocus, on the Timer's own thread rather
        // than the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                inputManager.showSoftInput(mEmailEt, 0);
            }         
        }, 200);
    }
    
    /**
     * Moves the selection to the end of the field's hint, not its typed text, and only when the
     * hint is a Spannable. A plain String hint or a null hint leaves everything unchanged.
     */
    public void setEditTextCursorLocation(EditText editText) {
    	CharSequence text = editText.getHint();    
    	if (text instanceof Spannable) {
    		Spannable spanText = (Spannable) text;
    		Selection.setSelection(spanText, text.length());
    	}
    }
    
    @Override
    protected void initAction() {
        mCheckImg.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
        ivPlain.setOnClickListener(this);
        ivSecret.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
    }

    @Override
    protected void onNetworkError(String result) {
        // Hides the overlay that doRegister shows, so the user can submit again.
        if (mRegisterPgb.getVisibility() == View.VISIBLE) {
            mRegisterPgb.setVisibility(View.GONE);
        }
        MyToast.show(this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_checkpic_img:
                // Checking first means no captcha request starts while offline; onNetworkError
                // shows the message instead.
                if (!NetUtils.checkNetwork(this)) {
                    this.onNetworkError(getResources().getString(R.string.network_abnormal));
                    break;
                }
                new VerifyTask().execute();
                break;
            case R.id.tv_register:
                if (!NetUtils.checkNetwork(this)) {
                    this.onNetworkError(getResources().getString(R.string.network_abnormal));
                    break;
                }
                doRegister();
                break;
            case R.id.ll_login:
                // Both this case and iv_close open LoginActivity; they differ only in the
                // direction of the slide animation.
                gotoUtil.replaceActAmin(this, LoginActivity.class, R.anim.base_slide_right_in,
                        R.anim.base_slide_left_out);
                break;
            case R.id.iv_close:
                gotoUtil.replaceActAmin(this, LoginActivity.class, R.anim.base_slide_left_in,
                        R.anim.base_slide_right_out);
                break;
            case R.id.iv_plain:
                ivPlain.setVisibility(View.GONE);
                ivSecret.setVisibility(View.VISIBLE);
                // Shows the password as readable text and swaps the eye icons; the iv_secret case
                // reverses both.
                mPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.iv_secret:
                ivSecret.setVisibility(View.GONE);
                ivPlain.setVisibility(View.VISIBLE);
                mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.iv_cancle:
                mEmailEt.setText("");
                break;
            default:
                break;
        }
    }

    private void doRegister() {
        // The overlay stays up until a failure callback or a JSON parse failure hides it. On
        // success the activity is replaced instead.
        mRegisterPgb.setVisibility(View.VISIBLE);
        doRegister(mEmailEt.getText().toString(), mPwdEt.getText().toString(), mNickNameEt.getText().toString(),
                mCheckEt.getText().toString(), ranNum);
    }

    /**
     * Refreshes the captcha. doInBackground picks a new key and fetches the image through
     * HttpUtils off the main thread, then onPostExecute sets it on the UI thread. A null result
     * clears the image.
     */
    class VerifyTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            mCheckImg.setImageBitmap(result);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            List<NameValuePair> para = new ArrayList<NameValuePair>();
            // A new key for each refresh, so the next registration sends the key of the picture
            // now being loaded.
            ranNum = Math.random() * 1.0e6 * System.currentTimeMillis();
            para.add(new BasicNameValuePair("univer", ranNum+""));
            return HttpUtils.getImage(para, HttpUtils.VERIFY_ACTION);
        }
    }

    /**
     * get comfirm code picture
     **/
    private void getComfrimCode() {
        String url = HttpUtils.BASE_URL + HttpUtils.VERIFY_ACTION;
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("univer", ranNum+""));
        // The form map is built once here and handed to Volley through getParams as the request
        // body.
        final Map<String,String> map = HttpUtils.getData(para);
        Response.Listener<Bitmap> onSucc = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                mCheckImg.setImageBitmap(bitmap);
            }
        };
        
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyToast.show(RegisterActivity.this, getString(R.string.comfirm_code_fail));
            }
        };
        
        // The response is decoded to fit 80x40 dp, converted to pixels, as an RGB_565 bitmap.
        ImageRequest imageRequest = new ImageRequest(url, onSucc, UIUtils.dip2px(80, this),UIUtils.dip2px(40, this),
        		ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, onError) {
			@Override
	        protected Map<String, String> getParams() throws AuthFailureError {
	        	return map;
			}

			// Overriding getMethod makes Volley send this image request as a POST carrying the
			// getParams map.
			@Override
			public int getMethod() {
				return Request.Method.POST;
			}
        };
        queue.add(imageRequest);
        queue.start();
    }

    /**
     * Sends the registration through DataProcessCenter under the name "REGISTER_ACTION", and one
     * of the three callbacks handles the outcome. The ranNum parameter hides the field, so the key
     * read at click time is the one sent.
     */
    public void doRegister(String name, String pwd, String nickname, String check, double ranNum) {
        UpdateDataCallBack updateDataCallBack = new UpdateDataCallBack() {
            @Override
            public void getDataSucc(String url, String data) {
                dealRegisterJson(data);
            }

            @Override
            public void getDataError(String url) {
                if (mRegisterPgb.getVisibility() == View.VISIBLE) {
                    mRegisterPgb.setVisibility(View.GONE);
                }
                MyToast.show(RegisterActivity.this, getString(R.string.network_abnormal));
            }

            @Override
            public void getDataErrorCode(String url, int errorCode, String errorContent) {
                if (mRegisterPgb.getVisibility() == View.VISIBLE) {
                    mRegisterPgb.setVisibility(View.GONE);
                }
                MyToast.show(RegisterActivity.this, errorContent);
            }
        };
        String url = HttpUtils.REGISTER_ACTION;
        String requestName = "REGISTER_ACTION";
        Map<String, String> params = new HashMap<String, String>();
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("email", name));
        paramsList.add(new BasicNameValuePair("password", pwd));
        paramsList.add(new BasicNameValuePair("nickname", nickname));
        paramsList.add(new BasicNameValuePair("verify", check));
        paramsList.add(new BasicNameValuePair("univer", ranNum + ""));
        // For Sina sign-ups, the uid, token and expiry time come from
        // BaseApplication.mAccessToken. sina_name is added only when it is non-empty.
        if(ifSina){
        	paramsList.add(new BasicNameValuePair("unid",BaseApplication.mAccessToken.getUid()));
        	paramsList.add(new BasicNameValuePair("sina_token",BaseApplication.mAccessToken.getToken()));
        	paramsList.add(new BasicNameValuePair("etime",BaseApplication.mAccessToken.getExpiresTime()+""));
        	if (!TextUtils.isEmpty(sinaName)) {
        		paramsList.add(new BasicNameValuePair("sina_name",sinaName));
        	}
        }
        params = HttpUtils.getData(paramsList);
        DataProcessCenter dataProcessCenter = new DataProcessCenter(updateDataCallBack, url, params, this, requestName);
        dataProcessCenter.requestData();
    }

    public void dealRegisterJson(String result) {
        try {
            // Any reply that parses as a JSON object is treated as success: UserDataHelper.Login
            // receives it, then the avatar chooser replaces this screen. Text that is not JSON,
            // such as a plain server message, is shown as it is in a toast.
            JSONObject response = new JSONObject(result);
            UserDataHelper.Login(response, this);
            gotoUtil.replaceAct(this, RegisterChooseHeadActivity.class);
        } catch (JSONException e) {
            if (mRegisterPgb.getVisibility() == View.VISIBLE) {
                mRegisterPgb.setVisibility(View.GONE);
            }
            MyToast.show(this, result);
        }
    }
}
