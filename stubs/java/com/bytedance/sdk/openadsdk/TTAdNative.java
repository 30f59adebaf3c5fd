// Stand-in for the bytedance ad SDK (openadsdk), which no registry serves: loads ads; every banner is one plain blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private static final String TAG = "TTAdNative";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Answers at once with one ad whose view is a blank View of the slot's size.
     */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Log.d(TAG, "banner for slot " + slot.codeId);
        float density = context.getResources().getDisplayMetrics().density;
        final View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(slot.expressWidth * density), Math.round(slot.expressHeight * density)));
        TTNativeExpressAd ad = new TTNativeExpressAd() {
            @Override
            public View getExpressAdView() {
                return view;
            }
        };
        listener.onNativeExpressAdLoad(Collections.singletonList(ad));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
