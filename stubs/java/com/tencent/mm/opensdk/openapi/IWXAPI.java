// Stand-in for the WeChat open SDK, which no registry serves: the handle to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * The version of the installed WeChat's SDK; 570425345 and later can pay.
     */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
