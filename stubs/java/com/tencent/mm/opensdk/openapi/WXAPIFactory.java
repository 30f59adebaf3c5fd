// Stand-in for the WeChat open SDK, which no registry serves: reports an installed WeChat that supports pay; requests are accepted and never answered.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    // first WeChat SDK version that supports pay
    private static final int PAY_SUPPORTED_SDK_INT = 570425345;

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return PAY_SUPPORTED_SDK_INT;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // WeChat would open here; on this machine nobody answers (no sign-in, unpaid)
                Log.d(TAG, "sendReq " + req.getClass().getSimpleName() + " for " + appId);
                return true;
            }
        };
    }
}
