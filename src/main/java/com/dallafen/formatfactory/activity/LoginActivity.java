/*
 * Runs the login screen, where a user signs in with an SMS code, through the WeChat helper or
 * through QQHelper, and every route ends in Login, which posts one form to the server's login
 * endpoint. For the SMS route, the get-code button first calls getPhoneCode; a successful reply
 * starts a 60-second countdown on handler, and the countdown keeps that button disabled. Each
 * route needs either the agreement checkbox ticked or the consent dialog accepted. QQ results come
 * back through onActivityResult into qqListener. WeChat results are picked up in onResume from
 * static fields on WeChatHelper, and only when the type field says WeChat is pending. A successful
 * login stores the user info and access token, then opens MainActivity and finishes.
 */
package com.dallafen.formatfactory.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallafen.formatfactory.Constants;
import com.dallafen.formatfactory.MainActivity;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.UserInfoManager;
import com.dallafen.formatfactory.entity.ResultBean;
import com.dallafen.formatfactory.entity.UserInfoBean;
import com.dallafen.formatfactory.http.OkHttpUtil;
import com.dallafen.formatfactory.share.QQHelper;
import com.dallafen.formatfactory.share.WeChatHelper;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.ProgressDialogUtil;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.util.Utils;
import com.dallafen.formatfactory.view.CommonDialog;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";
    /**
     * These values are sent as loginType and select the branches in Login's two switch statements.
     * The type field holds one of them so that onResume knows which flow is waiting.
     */
    private static final int LOGIN_TYPE_SMS = 1;
    private static final int LOGIN_TYPE_WECHAT = 2;
    private static final int LOGIN_TYPE_QQ = 3;

    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_getauth)
    TextView tvGetAuth;
    @BindView(R.id.et_codenum)
    EditText etCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.cb_user)
    CheckBox cbUser;


    /**
     * Starts as SMS, so onResume sends no WeChat login until the WeChat button or its consent
     * dialog sets this to WECHAT. Nothing in this class sets it back afterwards.
     */
    private int type = LOGIN_TYPE_SMS;

    /**
     * One dialog is shared by every request path. It is shown before a network call and dismissed
     * in each success, failure or early-return branch.
     */
    ProgressDialogUtil.ProgressDialog progressDialog;
    /**
     * Built once in initMessage and reused as the consent dialog's message for the SMS, WeChat and
     * QQ buttons alike.
     */
    SpannableStringBuilder spannableStringBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher starts this activity but the task already has a different root
        // activity, this instance finishes at once. That brings the existing task forward instead
        // of stacking a second login screen on top of it.
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }
        // Lets the layout draw beneath a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        // Binds the @BindView fields and the @OnClick handler. It must run after setContentView,
        // because the views must exist, and before initView, which uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setVisibility(View.GONE);
        ivBack.setImageResource(R.mipmap.icon_back_black);
        ivBack.setVisibility(View.VISIBLE);

        // The box always starts unticked, so the first login attempt on each new screen goes
        // through the consent dialog.
        cbUser.setChecked(false);
        progressDialog = new ProgressDialogUtil.ProgressDialog(this);

        initMessage();
    }

    /**
     * Marks the two bracketed titles inside the consent text as coloured, non-underlined links
     * that open SingleWebViewActivity with a URL and title. Both offsets come from indexOf on the
     * same literals, so the titles in message must match agreement and privacy character for
     * character. A missing title would give indexOf -1 and hand setSpan a negative start.
     */
    private void initMessage() {
        String message = "我们非常重视您的个人信息和隐私保护。为了更好的保护您的权益，请您认真阅读《用户协议》和《隐私协议》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。";
        spannableStringBuilder = new SpannableStringBuilder(message);
        String agreement = "《用户协议》";
        String privacy = "《隐私协议》";
        int indexUserAgreement = message.indexOf(agreement);
        int indexPrivacy = message.indexOf(privacy);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Toast.makeText(LoginActivity.this, agreement, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(LoginActivity.this, SingleWebViewActivity.class);
                intent.putExtra("URL", "https://test.appserver.example/Policy.html");
                intent.putExtra("TITLE", getResources().getString(R.string.agreement));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fd5d53"));
                ds.setUnderlineText(false);
            }
        }, indexUserAgreement, indexUserAgreement + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Toast.makeText(LoginActivity.this, privacy, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(LoginActivity.this, SingleWebViewActivity.class);
                intent.putExtra("URL", "https://test.appserver.example/privacy.html");
                intent.putExtra("TITLE", getResources().getString(R.string.privacy));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fd5d53"));
                ds.setUnderlineText(false);
            }
        }, indexPrivacy, indexPrivacy + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


    }

    /**
     * One handler serves all seven bound views. The phone number is read before the switch on
     * every click, although only the get-code and login branches use it.
     */
    @OnClick({R.id.iv_back, R.id.tv_privacy, R.id.tv_agreement, R.id.tv_getauth, R.id.tv_login,
            R.id.iv_wechat, R.id.iv_qq})
    public void onClick(View view) {
        //获取手机号码
        String phoneNum = etPhone.getText().toString();
        switch (view.getId()) {
            case R.id.iv_back:
                // Back starts MainActivity explicitly and then finishes, instead of only popping
                // this screen off the stack.
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_agreement:
                Intent intent2 = new Intent(getApplicationContext(), SingleWebViewActivity.class);
                intent2.putExtra("URL", "https://test.appserver.example/Policy.html");
                intent2.putExtra("TITLE", getResources().getString(R.string.agreement));
                startActivity(intent2);
                break;
            case R.id.tv_privacy:
                Intent intent3 = new Intent(getApplicationContext(), SingleWebViewActivity.class);
                intent3.putExtra("URL", "https://test.appserver.example/privacy.html");
                intent3.putExtra("TITLE", getResources().getString(R.string.privacy));
                startActivity(intent3);
                break;
            case R.id.tv_getauth:
                // The checks run in order, empty first and then format, so an empty field gets its
                // own message. Utils.isMobile decides which formats are accepted.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(LoginActivity.this, "请输入手机号码");
                    return;
                }
                if (!Utils.isMobile(phoneNum)) {
                    ToastUtil.showToast(LoginActivity.this, "请输入正确的手机号码");
                    return;
                }
                // Disabling the button before the request stops repeated taps from sending several
                // code requests. Either the countdown reaching zero or getPhoneCode's failure
                // callback turns it back on.
                tvGetAuth.setEnabled(false);
                tvGetAuth.setClickable(false);
                getPhoneCode(phoneNum);
                break;
            case R.id.tv_login://登录
                //获取验证码
                String code = etCode.getText().toString();

                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast(LoginActivity.this, "请输入手机号码");
                    return;
                }
                if (!Utils.isMobile(phoneNum)) {
                    ToastUtil.showToast(LoginActivity.this, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(LoginActivity.this, "请输入验证码");
                    return;
                }
                // With the box ticked, the login goes out straight away. Otherwise the consent
                // dialog appears, and only its positive button proceeds; that button also ticks
                // the box so later attempts skip the dialog. The negative button only closes the
                // dialog and leaves the box unticked.
                if (cbUser.isChecked()) {
                    // Empty strings fill the WeChat and QQ slots. Login only reads the arguments
                    // that belong to the type it is given.
                    Login(LOGIN_TYPE_SMS, phoneNum, code, "", "", "", "");
                } else {
                    CommonDialog commonDialog = new CommonDialog(LoginActivity.this);
                    commonDialog.setTitle("温馨提示").setMessage(spannableStringBuilder).setNegtive("不同意").setPositive("同意并继续")
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    commonDialog.dismiss();
                                    progressDialog.show();
                                    Login(LOGIN_TYPE_SMS, phoneNum, code, "", "", "", "");
                                    cbUser.setChecked(true);
                                }

                                @Override
                                public void onNegtiveClick() {
                                    commonDialog.dismiss();
                                    cbUser.setChecked(false);
                                }
                            }).show();
                }
                break;
            case R.id.iv_wechat://微信登录
                if (cbUser.isChecked()) {
                    // type must be set before the helper's login takes the user away from this
                    // screen. onResume relies on it to tell a return from WeChat apart from any
                    // other resume.
                    type = LOGIN_TYPE_WECHAT;
                    WeChatHelper.getInstance(LoginActivity.this).login();
                } else {
                    CommonDialog commonDialog = new CommonDialog(LoginActivity.this);
                    commonDialog.setTitle("温馨提示").setMessage(spannableStringBuilder).setNegtive("不同意").setPositive("同意并继续")
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    commonDialog.dismiss();
                                    progressDialog.show();
                                    type = LOGIN_TYPE_WECHAT;
                                    WeChatHelper.getInstance(LoginActivity.this).login();
                                    cbUser.setChecked(true);
                                }

                                @Override
                                public void onNegtiveClick() {
                                    commonDialog.dismiss();
                                    cbUser.setChecked(false);
                                }
                            }).show();
                }
                break;
            case R.id.iv_qq://QQ登录
                if (cbUser.isChecked()) {
                    type = LOGIN_TYPE_QQ;
                    // The QQ result is delivered later through onActivityResult, which forwards it
                    // to qqListener.
                    QQHelper.getInstance(getApplicationContext()).login(LoginActivity.this, qqListener);
                } else {
                    CommonDialog commonDialog = new CommonDialog(LoginActivity.this);
                    commonDialog.setTitle("温馨提示").setMessage(spannableStringBuilder).setNegtive("不同意").setPositive("同意并继续")
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    commonDialog.dismiss();
                                    progressDialog.show();
                                    type = LOGIN_TYPE_QQ;
                                    QQHelper.getInstance(getApplicationContext()).login(LoginActivity.this, qqListener);
                                    cbUser.setChecked(true);
                                }

                                @Override
                                public void onNegtiveClick() {
                                    commonDialog.dismiss();
                                    cbUser.setChecked(false);
                                }
                            }).show();
                }
                break;
        }

    }

    /**
     * The handler is created as an activity field, so it runs on the main thread and drives the
     * resend countdown. Each UPDATE_SECOUND message decrements secound and, unless it reached
     * zero, queues the next tick one second later. Starting from 60, the label shows 59 after the
     * first tick, and the button is enabled again on the sixtieth tick, about a minute after the
     * code was sent.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_SECOUND) {
                secound--;
                if (secound == 0) {
                    tvGetAuth.setText("获取验证码");
                    tvGetAuth.setEnabled(true);
                    tvGetAuth.setClickable(true);
                    // Drops any other tick still queued, so a finished countdown stays stopped.
                    handler.removeMessages(UPDATE_SECOUND);
                } else {
                    tvGetAuth.setText("重新获取（" + secound + "）");
                    tvGetAuth.setEnabled(false);
                    tvGetAuth.setClickable(false);
                    handler.sendEmptyMessageDelayed(UPDATE_SECOUND, 1000);
                }
            }
        }
    };
    /**
     * Seconds left in the resend countdown. It is only read and written on the main thread and is
     * reset to 60 on each successful send.
     */
    int secound = 60;
    /**
     * The what-code of a countdown tick; it only has to differ from any other message this handler
     * receives.
     */
    private static final int UPDATE_SECOUND = 0x1111;

    /**
     * Receives the QQ result, both from QQHelper's login call and from
     * Tencent.onActivityResultData. error posts its dialog and toast work through handler so that
     * it runs on the main thread. complete stores the openid and token on QQHelper's static fields
     * and passes them straight to Login.
     */
    QQHelper.BaseUiListener qqListener = new QQHelper.BaseUiListener() {
        @Override
        protected void error(String message) {
            LogUtil.e(TAG, "onError()  " + message);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.login_error));
                    }
                });
            }
        }

        @Override
        protected void complete(JSONObject o) {
            QQHelper.getInstance(getApplicationContext()).initOpenidAndToken(o);
            // Login checks these two values itself and shows the error toast if either one is
            // empty.
            Login(LOGIN_TYPE_QQ, "", "", "", "", QQHelper.openId, QQHelper.accessToken);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ login request code goes to the SDK; every result, this one included, still
        // reaches the superclass.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat login comes back to this activity as a resume, not as a callback, so this is
        // where the helper's static openId and accessToken are collected. Both must be non-empty
        // and type must be WECHAT, so an ordinary resume or an SMS flow never triggers this login.
        if (!TextUtils.isEmpty(WeChatHelper.accessToken)
                && !TextUtils.isEmpty(WeChatHelper.openId) && type == LOGIN_TYPE_WECHAT) {
            Login(LOGIN_TYPE_WECHAT, "", "", WeChatHelper.openId, WeChatHelper.accessToken, "", "");
            Log.e(TAG, "onResume: " + WeChatHelper.openId);
        }
        // Reports the resume to the analytics agent on every resume, whether or not a login was
        // sent above.
        MobclickAgent.onResume(this);
    }

    /**
     * 请求登录
     */
    private void Login(int loginType, String mobile, String phoneCode, String wxOpenid, String wxAccessToken,
                       String qqOpenid, String qqAccessToken) {
        // The dialog is shown first, so every early return below has to dismiss it. The first
        // switch rejects a third-party login whose openid or token is empty; SMS input was already
        // checked in onClick. The second switch fills only the fields for that type. For example,
        // a QQ login posts loginType 3, qqOpenid, accountType 2 and accessToken, plus the imei, os
        // and regSource fields that every type sends.
        progressDialog.show();
        switch (loginType) {
            case LOGIN_TYPE_WECHAT:
                if (TextUtils.isEmpty(wxAccessToken) || TextUtils.isEmpty(wxOpenid)) {
                    progressDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.login_error));
                    return;
                }
                break;
            case LOGIN_TYPE_QQ:
                if (TextUtils.isEmpty(qqAccessToken) || TextUtils.isEmpty(qqOpenid)) {
                    progressDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.login_error));
                    return;
                }
                break;
            case LOGIN_TYPE_SMS:
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("loginType", String.valueOf(loginType));
        switch (loginType) {
            case LOGIN_TYPE_SMS:
                params.put("mobile", mobile);
                params.put("phoneCode", phoneCode);
                Log.e(TAG, "Login:phoneCode");
                break;
            case LOGIN_TYPE_WECHAT:
                params.put("wxOpenid", wxOpenid);
                Log.e(TAG, "startLogin: " + wxOpenid);
                // accountType is 1 on this WeChat branch and 2 on the QQ branch; the SMS branch
                // sends no accountType.
                params.put("accountType", String.valueOf(1));
                params.put("accessToken", wxAccessToken);
                Log.e(TAG, "Login: openId: " + wxOpenid);
                break;
            case LOGIN_TYPE_QQ:
                params.put("qqOpenid", qqOpenid);
                params.put("accountType", String.valueOf(2));
                params.put("accessToken", qqAccessToken);
                Log.e(TAG, "Login: openId: " + qqOpenid);
                break;
        }
        params.put("imei", Constants.mDeviceInfo);
        params.put("os", "Android");
        params.put("regSource", "C1001");
        // Both callbacks wrap their UI work (the toast, starting MainActivity, finish) in
        // runOnUiThread instead of touching views directly.
        OkHttpUtil.getInstance(this).post("https://test.appserver.example/user/login", params, null, new OkHttpUtil.MyCallback() {
            @Override
            public void success(@NonNull Response response) throws IOException {
                // An OkHttp response body can be read only once, so its text is kept in res and
                // used for both logging and parsing.
                String res = response.body().string();
                Log.e(TAG, "success: " + res);
                progressDialog.dismiss();
                // A missing key or malformed body ends in the catch below, which reports it as a
                // failed login.
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // A code of 0 means success. Any other code sends msg to failed, and failed
                    // shows it as a toast.
                    if (code == 0) {
                        UserInfoBean infoBean = new UserInfoBean();
                        if (jsonObject.getJSONObject("data") != null) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                failed(new IOException(msg));
                                return;
                            }
                            // opt returns null for an absent key, so a missing uid, nickName,
                            // avatarUrl, points or accessToken keeps its UserInfoBean default.
                            if (data.opt("uid") != null) {
                                infoBean.uid = data.getString("uid");
                            }

                            if (data.opt("nickName") != null) {
                                infoBean.nickName = data.getString("nickName");
                            }
                            if (data.opt("avatarUrl") != null) {
                                infoBean.avatarUrl = data.getString("avatarUrl");
                            }
                            // get, unlike opt, throws JSONException when the key is absent. A
                            // reply without vip or vipLevel therefore ends in the catch and fails
                            // the whole login.
                            if (data.get("vip") != null) {
                                infoBean.vip = data.getBoolean("vip");
                            }
                            // vipExpireTime is read only when vip is true, and then it is
                            // required. For example, vip true with no vipExpireTime fails the
                            // login through the catch.
                            if (infoBean.vip) {
                                infoBean.vipExpireTime = data.getLong("vipExpireTime");
                            }
                            if (data.get("vipLevel") != null) {
                                infoBean.vipLevel = data.getInt("vipLevel");
                            }
                            if (data.opt("points") != null) {
                                infoBean.points = data.getInt("points");
                            }

                            if (data.opt("accessToken") != null) {
                                infoBean.accessToken = data.getString("accessToken");
                            }
                        }
                        // Both the user-info store and AccessTokenManager are updated before
                        // MainActivity is started.
                        UserInfoManager.getInstance(getApplicationContext()).setUserInfo(infoBean);
                        AccessTokenManager.getInstance().setUserAccToken(infoBean.accessToken);
                        Log.e(TAG, "accessToken saved");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            }
                        });
                    } else {
                        failed(new IOException(msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed(new IOException(e.getMessage()));
                }

            }

            @Override
            public void failed(@NonNull IOException e) {
                // The HTTP layer calls this on transport errors, and success calls it for a
                // non-zero code or a parse error. The toast therefore shows either the server's
                // msg or the exception text.
                Log.e(TAG, "failed: " + e.getMessage());
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(LoginActivity.this, e.getMessage());
                    }
                });
            }
        });

    }

    /**
     * Asks the server, with a GET and type 1, to send a code to the given number. On code 0 it
     * shows the server's message and starts the countdown on handler. Any other outcome goes to
     * failed, which turns the button back on so the user can request again.
     */
    private void getPhoneCode(String mobile) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", String.valueOf(1));
        OkHttpUtil.getInstance(this).get("https://test.appserver.example/user/code", params, null, new OkHttpUtil.MyCallback() {
            @Override
            public void success(@NonNull Response response) throws IOException {
                String res = response.body().string();
                Log.e(TAG, "onResponse: " + res);
                // Parsed into ResultBean with the shared Gson instance; only code and msg are
                // read.
                ResultBean resultBean = Utils.getGsonInstance().fromJson(res, ResultBean.class);
                if (resultBean.code == 0) {
                    progressDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(LoginActivity.this, resultBean.msg);
                            tvGetAuth.setClickable(false);
                            // Reset on every successful send, so a new countdown begins at 60 even
                            // after an earlier one has finished at zero.
                            secound = 60;
                            tvGetAuth.setText("重新获取（" + secound + "）");
                            handler.sendEmptyMessageDelayed(UPDATE_SECOUND, 1000);
                        }
                    });
                } else {
                    // A non-zero code goes through failed with a fixed connection message, so the
                    // server's own msg is not shown here.
                    failed(new IOException("连接失败"));
                }


            }

            @Override
            public void failed(@NonNull IOException e) {
                Log.e(TAG, "onFailure: ", e);
                progressDialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(LoginActivity.this, e.getMessage());
                        // no countdown was started, so let the user request a code again
                        tvGetAuth.setEnabled(true);
                        tvGetAuth.setClickable(true);
                    }
                });
            }
        });
    }
}
