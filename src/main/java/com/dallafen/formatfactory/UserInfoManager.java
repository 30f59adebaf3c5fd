/*
 * Keeps the signed-in user's profile in one process-wide UserInfoBean and mirrors it to
 * SharedPreferences so it survives restarts. getInstance builds the single manager, and its
 * constructor reads the saved keys back. setUserInfo and the two setVipExpireTime overloads update
 * memory and storage together, and logout drops both. refreshUserInfo fetches /user/user_info with
 * the current access token and parses the reply into a new bean for setUserInfo; on an
 * invalid-token reply it clears the session through logout, AccessTokenManager and the cookie
 * store. Login state is decided by AccessTokenManager's token, not by the bean alone.
 */
package com.dallafen.formatfactory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dallafen.formatfactory.entity.PayCheckBean;
import com.dallafen.formatfactory.entity.UserInfoBean;
import com.dallafen.formatfactory.entity.VideoBean;
import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.QHttpRequester;
import com.dallafen.formatfactory.http.RequestObserver;
import com.dallafen.formatfactory.http.cookie.PersistentCookieStore;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.SharedPreferencesUtils;
import com.dallafen.formatfactory.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    private Context context;
    /**
     * Null after logout until setUserInfo runs again; the setVipExpireTime overloads dereference
     * it, so they must only be called while a user is set.
     */
    private UserInfoBean userInfo;

    /**
     * volatile so the double-checked lock in getInstance never lets another thread see a
     * half-built manager.
     */
    private static volatile UserInfoManager instance;

    /**
     * The context passed on the first call is the one kept for all storage access; the arguments
     * of later calls are ignored.
     */
    public static UserInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager(context);
                }
            }
        }
        return instance;
    }

    private UserInfoManager(Context context) {
        this.context = context;
        // Each key is read with a default of its own type (empty string, false, 0L, 0), so a first
        // run gives an empty bean rather than null. The casts assume each key was stored with that
        // same type, as setUserInfo stores them; a different stored type would throw
        // ClassCastException.
        String uid = (String) SharedPreferencesUtils.getParam(context,"USER_UID","");
        userInfo = new UserInfoBean();
        userInfo.uid = uid;
        userInfo.nickName = (String) SharedPreferencesUtils.getParam(context,"USER_NICK_NAME","");
        userInfo.avatarUrl = (String) SharedPreferencesUtils.getParam(context,"USER_AVATAR","");
        userInfo.vip = (boolean) SharedPreferencesUtils.getParam(context,"USER_VIP",false);
        userInfo.vipExpireTime = (long) SharedPreferencesUtils.getParam(context,"USER_VIP_EXPIRE_TIME",0L);
        userInfo.points = (int) SharedPreferencesUtils.getParam(context, "USER_POINTS",0);
        userInfo.vipLevel = (int) SharedPreferencesUtils.getParam(context,"USER_VIP_LEVEL",0);
        userInfo.accessToken = (String) SharedPreferencesUtils.getParam(context,"KEY_USER_ACCESSTOKEN","");
    }

    /**
     * Needs both a bean and a non-empty token from AccessTokenManager; userInfo.accessToken is not
     * consulted, so a bean loaded at startup does not by itself count as logged in.
     */
    public boolean hasLogin() {
        return userInfo != null && !TextUtils.isEmpty(AccessTokenManager.getInstance().getUserAccToken());
    }

    /**
     * Clears the in-memory bean and every key the constructor reads; the token held by
     * AccessTokenManager and the cookies are cleared separately by the caller, as refreshUserInfo
     * does.
     */
    public void logout() {
        userInfo = null;
        SharedPreferencesUtils.remove(context,"USER_UID");
        SharedPreferencesUtils.remove(context,"USER_NICK_NAME");
        SharedPreferencesUtils.remove(context,"USER_AVATAR");
        SharedPreferencesUtils.remove(context,"USER_VIP");
        SharedPreferencesUtils.remove(context,"USER_VIP_EXPIRE_TIME");
        SharedPreferencesUtils.remove(context, "USER_POINTS");
        SharedPreferencesUtils.remove(context,"USER_VIP_LEVEL");
        SharedPreferencesUtils.remove(context,"KEY_USER_ACCESSTOKEN");
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Replaces the bean and persists seven of its fields; info must be non-null. accessToken stays
     * only in the in-memory bean here, so KEY_USER_ACCESSTOKEN keeps whatever value it already
     * had.
     */
    public void setUserInfo(UserInfoBean info) {
        this.userInfo = info;
        SharedPreferencesUtils.setParam(context,"USER_UID",info.uid);
        SharedPreferencesUtils.setParam(context,"USER_NICK_NAME",info.nickName);
        SharedPreferencesUtils.setParam(context,"USER_AVATAR",info.avatarUrl);
        SharedPreferencesUtils.setParam(context,"USER_VIP",info.vip);
        SharedPreferencesUtils.setParam(context,"USER_VIP_EXPIRE_TIME",info.vipExpireTime);
        SharedPreferencesUtils.setParam(context,"USER_POINTS",info.points);
        SharedPreferencesUtils.setParam(context,"USER_VIP_LEVEL",info.vipLevel);
    }

    /**
     * Copies only the four VIP-related fields from a payment check into the current bean and
     * storage; uid, nickname and avatar are left as they were.
     */
    public void setVipExpireTime(PayCheckBean info) {
        userInfo.vipExpireTime = info.vipExpireTime;
        userInfo.points = info.points;
        userInfo.vipLevel = info.vipLevel;
        userInfo.vip = info.vip;
        SharedPreferencesUtils.setParam(context,"USER_VIP",userInfo.vip);
        SharedPreferencesUtils.setParam(context,"USER_VIP_EXPIRE_TIME",userInfo.vipExpireTime);
        SharedPreferencesUtils.setParam(context,"USER_POINTS",userInfo.points);
        SharedPreferencesUtils.setParam(context,"USER_VIP_LEVEL",userInfo.vipLevel);
    }

    /**
     * Same four-field update as the PayCheckBean overload, taken from a VideoBean instead.
     */
    public void setVipExpireTime(VideoBean info) {
        userInfo.vipExpireTime = info.vipExpireTime;
        userInfo.points = info.points;
        userInfo.vipLevel = info.vipLevel;
        userInfo.vip = info.vip;
        SharedPreferencesUtils.setParam(context,"USER_VIP",userInfo.vip);
        SharedPreferencesUtils.setParam(context,"USER_VIP_EXPIRE_TIME",userInfo.vipExpireTime);
        SharedPreferencesUtils.setParam(context,"USER_POINTS",userInfo.points);
        SharedPreferencesUtils.setParam(context,"USER_VIP_LEVEL",userInfo.vipLevel);
    }

    /**
     * Static, so callers need no manager instance; the given Activity is used for the request, the
     * toasts and for reaching the singleton inside the callbacks.
     */
    public static void refreshUserInfo(final Activity context) {
        String userAccToken = AccessTokenManager.getInstance().getUserAccToken();
        Log.e(TAG, "refreshUserInfo: accessToken present "+!TextUtils.isEmpty(userAccToken));
        QHttpParam.Builder builder = new QHttpParam.Builder();
        // The token comes from AccessTokenManager, not from the bean, and the header is added even
        // when the token is empty.
        builder.addHeader("accessToken",userAccToken);
        builder.setPath("/user/user_info");
        QHttpRequester.getInstance(context).get(builder.build(), new RequestObserver() {
            @Override
            public void onFaild(int code, String msg) {
                // Every error path lands here, including those routed from onSuccess; only code
                // 10086 with a token still present tears the session down, and anything else just
                // shows msg.
                Log.e(TAG, "onFaild()  "+msg);
                // 10086: the access token is no longer valid, so the local session is cleared
                if (code == 10086
                        && AccessTokenManager.getInstance().getUserAccToken()!=null){
                    ToastUtil.showToast(context, msg);
                    // Profile, then token, then cookies are cleared; hasLogin turns false once the
                    // token is removed.
                    UserInfoManager.getInstance(context).logout();
                    AccessTokenManager.getInstance().removeUserAccToken(context);
                    PersistentCookieStore.getInstance(context).removeAll();
                }else{
                    ToastUtil.showToast(context, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "refreshUserInfo onSuccess");
                // An empty body is reported as code 20 with a null message, which takes the plain
                // toast branch.
                if(TextUtils.isEmpty(data)) {
                    onFaild(20, null);
                    return;
                }
                try {
                    JSONObject jSONObject = new JSONObject(data);
                    // The reply is an envelope of code, msg and data. For example,
                    // {"code":5,"msg":"busy"} becomes onFaild(0, "busy") and only shows a toast,
                    // while 10086 keeps its code so the session is cleared. A missing code or msg
                    // throws JSONException and the reply is dropped.
                    int code = jSONObject.getInt("code");
                    String msg = jSONObject.getString("msg");
                    if(code == 10086) {
                        onFaild(code, msg);
                        return;
                    }
                    if(code != 0) {
                        onFaild(0, msg);
                        return;
                    }

                    JSONObject object = jSONObject.getJSONObject("data");

                    // A fresh bean is filled, so any field absent from the reply takes the bean's
                    // default instead of the previous stored value.
                    UserInfoBean info = new UserInfoBean();

                    JSONObject user = object.getJSONObject("user");
                    if (user != null){
                        if(user == null) {
                            onFaild(0, "object == null");
                            return;
                        }
                        // Absent optional fields keep the bean's defaults; org.json's get throws
                        // JSONException for an absent vip or vipLevel, which ends parsing before
                        // setUserInfo.
                        if (user.opt("uid") != null){
                            info.uid = user.getString("uid");
                        }
                        if(user.opt("nickName") != null) {
                            info.nickName = user.getString("nickName");
                        }
                        if(user.opt("avatarUrl") != null) {
                            info.avatarUrl = user.getString("avatarUrl");
                        }
                        if(user.get("vip") != null) {
                            info.vip = user.getBoolean("vip");
                        }
                        // The expiry is read only when vip is true; for a non-VIP user it keeps
                        // the bean default, even if the reply carries one.
                        if (info.vip) {
                            info.vipExpireTime = user.getLong("vipExpireTime");
                        }

                        if(user.get("vipLevel") != null) {
                            info.vipLevel = user.getInt("vipLevel");
                        }

                        if (user.opt("points") != null) {
                            info.points = user.getInt("points");
                        }

                        if (user.opt("accessToken") != null) {
                            info.accessToken = user.getString("accessToken");
                        }

                        // Replaces the whole stored profile with the parsed one, and the in-memory
                        // accessToken with the reply's when it has one.
                        UserInfoManager.getInstance(context).setUserInfo(info);
                        Log.e(TAG, "accessToken present: "+!TextUtils.isEmpty(info.accessToken) );
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the stored profile stays unchanged and no
                    // toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }
}
