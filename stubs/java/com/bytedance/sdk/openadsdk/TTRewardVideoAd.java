// Stand-in for the bytedance ad SDK (openadsdk), which no registry serves: a loaded reward video. Nothing here makes one, so no video is ever shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName);
}
