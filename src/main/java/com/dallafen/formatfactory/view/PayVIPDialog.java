/*
 * Shows a dimmed pay dialog with a close button and a confirm button, both routed through onClick
 * to the optional DialogListener. The layout is inflated, sized and wired in onCreate, so none of
 * it exists before the dialog is first created.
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

/**
 * Both buttons report to the listener given at construction, if any; this class never dismisses
 * itself, so closing is up to the listener.
 */
public class PayVIPDialog extends Dialog implements View.OnClickListener {

    Context context;
    Activity activity;
    private DialogListener listener;

    @Override
    public void onClick(View v) {
        // With the one-argument constructor listener stays null, so taps on either button do
        // nothing at all.
        if (listener != null) {
            listener.onClick(v);
        }

    }

    public interface DialogListener {
         void onClick(View view);
    }

    public PayVIPDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public PayVIPDialog(@NonNull Context context, int themeResId, DialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View dialogView = View.inflate(context, R.layout.dialog_pay_vip, null);

        setContentView(dialogView);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog takes 80% of the screen width
        attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // The width is set on the window's attributes and written back; on a 1080-pixel-wide
        // screen it becomes 864 pixels.
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tvClose=dialogView.findViewById(R.id.tv_close);
        TextView tvOK=dialogView.findViewById(R.id.tv_sign);

        // Both buttons share this dialog as their click listener, so the DialogListener receives
        // the tapped view and can tell the two apart by id (tv_close or tv_sign).
        tvClose.setOnClickListener(this);
        tvOK.setOnClickListener(this);

    }

}
