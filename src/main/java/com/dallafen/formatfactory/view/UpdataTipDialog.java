/*
 * Shows an update prompt listing a version's changes, with one button that closes the dialog and
 * hands the app's store page to Utils.goAppShop. The text comes from the VersionInfo passed at
 * construction and is filled in onCreate. The back key ends the process rather than just closing
 * the dialog.
 */
package com.dallafen.formatfactory.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.VersionInfo;
import com.dallafen.formatfactory.util.Utils;

public class UpdataTipDialog extends Dialog {
    Context context;
    Activity activity;

    /**
     * init reads updateContent from this, so it must be non-null before the dialog is first shown;
     * the two shorter constructors leave it null.
     */
    VersionInfo versionInfo;

    public UpdataTipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public UpdataTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public UpdataTipDialog(@NonNull Context context, int themeResId, VersionInfo versionInfo) {
        super(context, themeResId);
        this.context = context;
        this.versionInfo = versionInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View dialogView = View.inflate(context, R.layout.dialog_updata_tip, null);

        setContentView(dialogView);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog takes 80% of the screen width
        attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        TextView tvUpdataContent = dialogView.findViewById(R.id.tv_updata_content);
        // Turns each two-character sequence of a backslash followed by n into a real line break,
        // so text stored as one line with such markers shows as several lines.
        tvUpdataContent.setText(versionInfo.updateContent.replace("\\n", "\n"));
        TextView tvOK = dialogView.findViewById(R.id.tv_sign);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the store is opened.
                dismiss();
                String url = "market://details?id=" + context.getPackageName();
                Utils.goAppShop(context, context.getPackageName(), url);
            }
        });

    }

    // Pressing back while this dialog is shown quits the whole app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key acts (repeat count 0); repeats and every other
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK & event.getRepeatCount() == 0) {
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
