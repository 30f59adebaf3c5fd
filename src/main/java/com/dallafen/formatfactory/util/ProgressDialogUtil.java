/*
 * Builds a loading dialog entirely in code and keeps one static instance of it. showProgressDialog
 * dismisses any dialog still held, then makes, labels and shows a new one, so only one is
 * referenced at a time. The static dismiss clears that reference before closing, and
 * ProgressDialog.dismiss reposts itself to the main thread when called from another thread, so
 * background work may end the dialog directly.
 */
package com.dallafen.formatfactory.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner over a line of text. The static methods drive one shared
 * dialog; screens that need their own create a ProgressDialog.
 */
public class ProgressDialogUtil {

    /**
     * Null after dismiss; while set, it holds the Context it was built with.
     */
    private static ProgressDialog sDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "加载中...");
    }

    /**
     * Replaces the shared dialog; an empty text shows the spinner alone.
     */
    public static void showProgressDialog(Context context, String text) {
        // Closing the old one first keeps a spinner from staying on screen with no reference left
        // to close it.
        dismiss();
        sDialog = new ProgressDialog(context);
        sDialog.setLoadingText(text);
        sDialog.show();
    }

    /**
     * May be called from any thread.
     */
    public static void dismiss() {
        ProgressDialog dialog = sDialog;
        // Cleared before dismissing, so isShow reports false at once even when the real dismiss is
        // posted to the main thread.
        sDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static boolean isShow() {
        return sDialog != null && sDialog.isShowing();
    }

    public static class ProgressDialog extends Dialog {
        private final TextView tvLoading;

        public ProgressDialog(Context context) {
            super(context);
            // Must precede setContentView below, because a window feature requested after content
            // is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Sizes below are dp times density: at density 2.0 the padding is 40 px and the
            // minimum width 240 px.
            float density = context.getResources().getDisplayMetrics().density;

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) (20 * density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setMinimumWidth((int) (120 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(8 * density);
            layout.setBackground(background);

            layout.addView(new ProgressBar(context));
            tvLoading = new TextView(context);
            tvLoading.setTextColor(Color.parseColor("#ffffff"));
            tvLoading.setTextSize(14);
            tvLoading.setGravity(Gravity.CENTER);
            tvLoading.setText("加载中...");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (10 * density);
            layout.addView(tvLoading, params);

            setContentView(layout);
            // A transparent window background leaves only the rounded card visible, with no
            // default frame around it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
        }

        /**
         * An empty text hides the line.
         */
        public void setLoadingText(String text) {
            tvLoading.setText(text);
            // GONE rather than INVISIBLE, so the card shrinks to the spinner; null counts as
            // empty.
            tvLoading.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * Callers finish network and ffmpeg work off the main thread, so this moves there first.
         */
        @Override
        public void dismiss() {
            // Off the main thread the call posts itself there and returns; the posted run passes
            // this check and closes the window.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                return;
            }
            // A posted dismiss may arrive after the dialog is already closed; this check makes
            // that a no-op.
            if (isShowing()) {
                super.dismiss();
            }
        }
    }
}
