/*
 * Shared edit screen for three values, chosen by Intent flags. When "changeDesc" is set it edits a
 * group's intro. Otherwise it edits a group's name when "fromTeam" is set, or the user's own
 * nickname. initUi shows either the intro box or the name box and sets the title. initAction
 * attaches length watchers that drive the CLICK_GLAG flag and the Save colour. changeName posts
 * the edited value with a Volley StringRequest to the endpoint for the active mode. On a
 * successful reply the value goes back to the caller with RESULT_OK and the screen closes.
 */
package com.calvito.circle.circlemain.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.utils.HttpUtils;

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

public class ChangeNickActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvCancle;
    private TextView tvSave;
    private ImageView ivClear;
    private RequestQueue mQueue;
    private EditText etNick;
    private EditText etDesc;
    /**
     * Set from the "fromTeam" extra. It picks group-name mode over personal-nickname mode, and
     * only matters when changeDesc is false.
     */
    private Boolean fromTeam;
    private String name = "";
    private String mGid = "";
    private String desc = "";
    /**
     * Set from the "changeDesc" extra. When true, only etDesc is found and wired, so etNick and
     * ivClear stay null for the life of the screen.
     */
    private boolean changeDesc;
    /**
     * Save gate read in onClick. Each mode's watcher sets it true for a non-empty length below its
     * limit and false otherwise.
     */
    private Boolean CLICK_GLAG = true;
    private TextView tvModifyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changenick);

        initArgs();
        initUi();
        initAction();
    }

    @Override
    protected void initArgs() {
        mQueue = VolleyQueue.getRquest(this);
        Intent intent = getIntent();
        fromTeam = intent.getBooleanExtra("fromTeam", false);
        changeDesc = intent.getBooleanExtra("changeDesc", false);
        name = intent.getStringExtra("name");
        mGid = intent.getStringExtra("gid");
        desc = intent.getStringExtra("desc");
    }

    /**
     * Moves the cursor to the end of the text so typing continues after the prefilled name. It
     * does nothing if the field's text is not a Spannable.
     */
    public void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    protected void initProgressbar() {
        super.initProgressbar();

    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

    }

    @Override
    protected void initUi() {
        RelativeLayout rlDesc = (RelativeLayout) this.findViewById(R.id.rl_desc);
        RelativeLayout rlName = (RelativeLayout) this.findViewById(R.id.rl_name);
        tvCancle = (TextView) this.findViewById(R.id.tv_cancle);
        tvSave = (TextView) this.findViewById(R.id.tv_save);
        tvModifyTitle = (TextView) this.findViewById(R.id.tv_modify_title);

        // Only the fields for the active mode are looked up. Code that touches etDesc or etNick
        // must check the same flag first.
        if (changeDesc) {
            rlDesc.setVisibility(View.VISIBLE);
            rlName.setVisibility(View.GONE);
            etDesc = (EditText) this.findViewById(R.id.et_desc);
            tvModifyTitle.setText(getString(R.string.modify_topic_intro));
            etDesc.setText(Html.fromHtml(desc));
        } else {
            rlDesc.setVisibility(View.GONE);
            rlName.setVisibility(View.VISIBLE);
            etNick = (EditText) this.findViewById(R.id.et_nick);
            ivClear = (ImageView) this.findViewById(R.id.iv_clear);
            if (fromTeam) {
                tvModifyTitle.setText(getString(R.string.modify_topic_name));
            } else {
                tvModifyTitle.setText(getString(R.string.modify_nickname));
            }

            etNick.setText(name);
            setEditTextCursorLocation(etNick);
        }

        // If the starting value for the active mode is empty, Save begins greyed and blocked until
        // an edit fires the watcher.
        if (changeDesc) {
            if (TextUtils.isEmpty(desc)) {
                CLICK_GLAG = false;
                tvSave.setTextColor(getResources().getColorStateList(
                        R.color.font_color));
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                CLICK_GLAG = false;
                tvSave.setTextColor(getResources().getColorStateList(
                        R.color.font_color));
            }
        }
    }

    @Override
    protected void initAction() {
        this.tvCancle.setOnClickListener(this);
        this.tvSave.setOnClickListener(this);
        if (!changeDesc) {
            this.ivClear.setOnClickListener(this);

            // Pressing the keyboard's action key calls changeName directly. It skips the
            // CLICK_GLAG check that onClick applies, so an empty or over-limit value can still be
            // sent this way.
            etNick.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    changeName();
                    return true;
                }
            });

            if (fromTeam) {
                // Group names are capped at 29 characters by the filter, and the watcher below
                // blocks at 29. For example, 28 characters can be saved, while a 29th character
                // greys Save and shows the over-30 toast.
                etNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        29)});
                etNick.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int len = s.toString().length();

                        // Checked before the zero case. A length of exactly 0 greys Save silently
                        // with no toast.
                        if (len >= 29) {
                            MyToast.show(ChangeNickActivity.this,
                                    getString(R.string.self_name_over30));
                            CLICK_GLAG = false;
                            tvSave.setTextColor(getResources()
                                    .getColorStateList(R.color.font_color));
                        } else if (len == 0) {
                            CLICK_GLAG = false;
                            tvSave.setTextColor(getResources()
                                    .getColorStateList(R.color.font_color));
                        } else {
                            tvSave.setTextColor(getResources()
                                    .getColorStateList(R.color.pink));
                            CLICK_GLAG = true;
                        }
                    }
                });
            } else {
                // Nicknames allow up to 30 characters in the field, but the watcher blocks saving
                // from 29. So 28 is the longest nickname that Save will accept.
                etNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        30)});
                etNick.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int len = s.toString().length();

                        if (len >= 29) {
                            // This mode shows a fixed inline message instead of a string resource.
                            MyToast.show(ChangeNickActivity.this, "昵称不要超过30字喵~");
                            tvSave.setTextColor(getResources()
                                    .getColorStateList(R.color.font_color));
                            CLICK_GLAG = false;
                        } else if (len == 0) {
                            tvSave.setTextColor(getResources()
                                    .getColorStateList(R.color.font_color));
                            CLICK_GLAG = false;
                        } else {
                            tvSave.setTextColor(getResources()
                                    .getColorStateList(R.color.pink));
                            CLICK_GLAG = true;
                        }
                    }
                });
            }
        }

        if (changeDesc) {
            etDesc.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int len = s.toString().length();

                    // Group intros are blocked from 5000 characters. 4999 still enables Save, and
                    // an empty intro disables it without a toast.
                    if (len >= 5000) {
                        MyToast.show(ChangeNickActivity.this,
                                getString(R.string.topic_intro_over5000));
                        tvSave.setTextColor(getResources()
                                .getColorStateList(R.color.font_color));
                        CLICK_GLAG = false;
                    } else if (len == 0) {
                        tvSave.setTextColor(getResources()
                                .getColorStateList(R.color.font_color));
                        CLICK_GLAG = false;
                    } else {
                        tvSave.setTextColor(getResources()
                                .getColorStateList(R.color.pink));
                        CLICK_GLAG = true;
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onNetworkError(String result) {
        super.onNetworkError(result);
    }

    @Override
    protected Context getContext() {
        return super.getContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus and the keyboard on whichever field initUi made visible. The other field
        // reference may be null.
        if (changeDesc) {
            showSoftInput(etDesc);
        } else {
            showSoftInput(etNick);
        }
    }

    private void showSoftInput(final EditText et) {
        et.requestFocus();
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // The keyboard request is delayed 200 ms on a Timer thread, so it runs after onResume
        // finishes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                if (CLICK_GLAG) {
                    changeName();
                }
                break;

            case R.id.tv_cancle:
                this.finish();
                break;

            case R.id.iv_clear:
                // Clearing the text fires the nickname watcher with length 0, which greys Save and
                // clears the gate.
                etNick.setText("");
                break;
        }
    }

    /**
     * Picks the endpoint and parameters by mode: intro plus gid, name plus gid, or nickname alone.
     * It then posts them as form parameters through the shared Volley queue. In intro mode the
     * text is sent untrimmed, while the value returned to the caller is trimmed. The name modes
     * trim both.
     */
    private void changeName() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        final String url;
        if (UserDataHelper.ifLogin(this)) {
            paramsList.add(new BasicNameValuePair("token", UserDataHelper
                    .getInstance(this).getToken()));
        }
        if (changeDesc) {
            String param = etDesc.getText().toString();
            paramsList.add(new BasicNameValuePair("intro", param));
            paramsList.add(new BasicNameValuePair("gid", mGid));
            url = HttpUtils.BASE_URL + HttpUtils.CHANGGROUPINTRO;
        } else if (fromTeam) {
            paramsList.add(new BasicNameValuePair("name", etNick.getText()
                    .toString().trim()));
            paramsList.add(new BasicNameValuePair("gid", mGid));
            url = HttpUtils.BASE_URL + HttpUtils.CHANGGROUPNAME;
        } else {
            paramsList.add(new BasicNameValuePair("nickname", etNick.getText()
                    .toString().trim()));
            url = HttpUtils.BASE_URL + HttpUtils.CHANGENAME;
        }
        final HashMap<String, String> param = HttpUtils.getData(paramsList);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            String status = jb.getString("status");
                            String data = jb.getString("data");
                            // status "1" means success. For the personal nickname the "data" field
                            // must also equal "modify success", otherwise "data" is shown as a
                            // toast. The group modes accept any "data" value.
                            if (status.equals("1")) {
                                if (changeDesc) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("intro", etDesc
                                            .getText().toString().trim());
                                    ChangeNickActivity.this.setResult(
                                            RESULT_OK, resultIntent);
                                    ChangeNickActivity.this.finish();
                                } else if (fromTeam) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("name", etNick
                                            .getText().toString().trim());
                                    ChangeNickActivity.this.setResult(
                                            RESULT_OK, resultIntent);
                                    ChangeNickActivity.this.finish();
                                } else {
                                    if ("modify success".equals(data)) {
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("name", etNick
                                                .getText().toString().trim());
                                        ChangeNickActivity.this.setResult(
                                                RESULT_OK, resultIntent);
                                        ChangeNickActivity.this.finish();
                                    } else {
                                        MyToast.show(ChangeNickActivity.this,
                                                data);
                                    }
                                }
                            } else {
                                MyToast.show(ChangeNickActivity.this, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.show(ChangeNickActivity.this,
                                    getString(R.string.modify_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Volley reads the POST body from getParams, so the map built before the request is
            // sent as the form fields.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return param;
            }
        };
        // The request is queued and then start is called on the shared queue returned by
        // VolleyQueue.getRquest.
        mQueue.add(request);
        mQueue.start();
    }
}
