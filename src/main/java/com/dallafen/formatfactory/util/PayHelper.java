package com.dallafen.formatfactory.util;

import android.content.Context;

import com.dallafen.formatfactory.entity.PayOrderBean;
import com.dallafen.formatfactory.http.OkHttpUtil;
import com.dallafen.formatfactory.http.UrlConfig;
import com.dallafen.formatfactory.share.WeChatHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Membership orders: places and checks them with the server, and hands an order to WeChat pay.
 * The callbacks run on OkHttp's thread.
 */
public class PayHelper {
    /**
     * The last order handed to WeChat, checked when VipActivity resumes.
     */
    public static String ORDER_ID;

    private static final OkHttpClient client = new OkHttpClient();

    public static void requestPayOrder(Context context, String payId, int type, Callback callback) {
        FormBody body = new FormBody.Builder()
                .add("payId", payId)
                .add("type", String.valueOf(type))
                .build();
        post(UrlConfig.PAY_ORDER, body, callback);
    }

    /**
     * orderId is null until an order is placed; it then goes empty, as OkHttpUtil sends nulls.
     */
    public static void requestPayCheck(Context context, String orderId, Callback callback) {
        post(UrlConfig.PAY_CHECK, new FormBody.Builder().add("orderId", orderId == null ? "" : orderId).build(), callback);
    }

    private static void post(String path, FormBody body, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(OkHttpUtil.serverUrl(UrlConfig.BASE + path))
                .post(body);
        // Without a stored token the header is left out, as OkHttpUtil does; the server then answers 10086.
        String token = AccessTokenManager.getInstance().getUserAccToken();
        if (token != null) {
            request.header("accessToken", token);
        }
        client.newCall(request.build()).enqueue(callback);
    }

    public static void reqWXPay(Context context, PayOrderBean.WXOrder order) {
        PayReq req = new PayReq();
        req.appId = WeChatHelper.APP_ID;
        req.partnerId = order.partner_id;
        req.prepayId = order.prepay_id;
        req.nonceStr = order.nonce_str;
        req.timeStamp = order.timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = order.pay_sign;
        WeChatHelper.getInstance(context).getApi().sendReq(req);
    }
}
