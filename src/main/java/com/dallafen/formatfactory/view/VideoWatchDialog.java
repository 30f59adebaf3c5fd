/*
 * Asks the user to watch a reward video: a dimmed dialog whose two optional texts replace the
 * layout's defaults, with a close button and a watch button. Watching dismisses the dialog and
 * shows the TTRewardVideoAd given at construction on the given activity, then drops the reference.
 * A later tap therefore finds no ad and only shows a toast. The ad is not loaded here; it must
 * already be loaded when passed in.
 */
package com.dallafen.formatfactory.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.util.ToastUtil;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class VideoWatchDialog extends Dialog {

    Context context;

    /**
     * Texts for the tv1 and tv2 views; null keeps whatever the layout defines.
     */
    String tv1;
    String tv2;

    Activity activity;
    private TTRewardVideoAd mttRewardVideoAd;

    public VideoWatchDialog(@NonNull Context context, TTRewardVideoAd mttRewardVideoAd, Activity activity) {
        super(context);
        this.context = context;
        this.mttRewardVideoAd = mttRewardVideoAd;
        this.activity = activity;
        // The shorter constructors set no texts, so the layout's own ones stay.
        tv1 = null;
        tv2 = null;
    }

    public VideoWatchDialog(@NonNull Context context, int themeResId, TTRewardVideoAd mttRewardVideoAd, Activity activity) {
        super(context, themeResId);
        this.context = context;
        this.mttRewardVideoAd = mttRewardVideoAd;
        this.activity = activity;
        tv1 = null;
        tv2 = null;
    }

    public VideoWatchDialog(@NonNull Context context, int themeResId, String tv1, String tv2, TTRewardVideoAd mttRewardVideoAd, Activity activity) {
        super(context, themeResId);
        this.context = context;
        this.mttRewardVideoAd = mttRewardVideoAd;
        this.activity = activity;
        this.tv1 = tv1;
        this.tv2 = tv2;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        View dialogView = View.inflate(context, R.layout.item_video_watch, null);

        setContentView(dialogView);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog takes 80% of the screen width
        attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        // Closing only dismisses; the ad reference is kept, so showing this dialog again can still
        // play it.
        dialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvOK = dialogView.findViewById(R.id.tv_watch);
        TextView tv1TextView = dialogView.findViewById(R.id.tv1);
        TextView tv2TextView = dialogView.findViewById(R.id.tv2);

        if (tv1 != null) {
            tv1TextView.setText(tv1);
        }
        if (tv2 != null) {
            tv2TextView.setText(tv2);
        }

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the ad plays with the dialog already gone.
                dismiss();
                // Null either because none was passed in or because an earlier tap already showed
                // it.
                if (mttRewardVideoAd != null) {
                    // The loaded ad can be shown only once
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    // Shows a fixed message in place of the ad; the dialog has already been
                    // dismissed by this point.
                    ToastUtil.showToast(context, "\u5e7f\u544a\u672a\u52a0\u8f7d");
                }

            }
        });

    }
}
