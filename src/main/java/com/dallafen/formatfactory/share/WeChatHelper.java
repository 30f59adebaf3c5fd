package com.dallafen.formatfactory.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in and the API handle that pay goes through. WeChat's answer to a sign-in fills
 * openId and accessToken, which LoginActivity reads when it resumes.
 */
public class WeChatHelper {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static String openId;
    public static String accessToken;

    private static volatile WeChatHelper instance;
    private final IWXAPI api;

    private WeChatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WeChatHelper.class) {
                if (instance == null) {
                    instance = new WeChatHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Asks WeChat to sign the user in.
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
}
