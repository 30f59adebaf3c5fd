package com.dallafen.formatfactory.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in. initOpenidAndToken keeps the answer's openid and token in openId and accessToken.
 */
public class QQHelper {
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public static String openId;
    public static String accessToken;

    private static volatile QQHelper instance;
    private final Tencent mTencent;

    private QQHelper(Context context) {
        mTencent = Tencent.createInstance(APP_ID, context);
    }

    public static QQHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (QQHelper.class) {
                if (instance == null) {
                    instance = new QQHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, BaseUiListener listener) {
        mTencent.login(activity, "all", listener);
    }

    /**
     * A missing key leaves the field empty, which LoginActivity treats as a failed login.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        openId = jsonObject.optString("openid");
        accessToken = jsonObject.optString("access_token");
        String expires = jsonObject.optString("expires_in");
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            mTencent.setAccessToken(accessToken, expires);
            mTencent.setOpenId(openId);
        }
    }

    /**
     * Turns QQ's answer into complete(JSONObject) or error(String).
     */
    public static abstract class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject) || ((JSONObject) response).length() == 0) {
                error("登录失败");
                return;
            }
            complete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {
            error(e.errorMessage);
        }

        @Override
        public void onCancel() {
            error("取消登录");
        }

        protected abstract void complete(JSONObject o);

        protected abstract void error(String message);
    }
}
