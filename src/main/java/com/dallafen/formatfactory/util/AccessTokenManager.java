package com.dallafen.formatfactory.util;

import android.content.Context;
import android.text.TextUtils;

import com.dallafen.formatfactory.MyApplication;

/**
 * Holds the signed-in user's access token. It is kept in memory and under KEY_USER_ACCESSTOKEN in
 * the preferences, so a login survives a restart.
 */
public class AccessTokenManager {
    private static final String KEY_USER_ACCESSTOKEN = "KEY_USER_ACCESSTOKEN";

    private static volatile AccessTokenManager instance;

    // null while nobody is signed in
    private String userAccToken;

    private AccessTokenManager() {
        Context context = MyApplication.getInstance();
        if (context != null) {
            String token = (String) SharedPreferencesUtils.getParam(context, KEY_USER_ACCESSTOKEN, "");
            userAccToken = TextUtils.isEmpty(token) ? null : token;
        }
    }

    /**
     * The first call loads the stored token through the application context.
     */
    public static AccessTokenManager getInstance() {
        if (instance == null) {
            synchronized (AccessTokenManager.class) {
                if (instance == null) {
                    instance = new AccessTokenManager();
                }
            }
        }
        return instance;
    }

    public String getUserAccToken() {
        return userAccToken;
    }

    public void setUserAccToken(String token) {
        userAccToken = token;
        Context context = MyApplication.getInstance();
        if (context != null) {
            SharedPreferencesUtils.setParam(context, KEY_USER_ACCESSTOKEN, token);
        }
    }

    public void removeUserAccToken(Context context) {
        userAccToken = null;
        SharedPreferencesUtils.remove(context, KEY_USER_ACCESSTOKEN);
    }
}
