// Stand-in for the bytedance ad SDK (openadsdk), which no registry serves: the entry point; no ads are fetched.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
