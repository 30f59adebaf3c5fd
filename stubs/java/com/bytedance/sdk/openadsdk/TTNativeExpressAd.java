// Stand-in for the bytedance ad SDK (openadsdk), which no registry serves: a loaded banner.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();
}
