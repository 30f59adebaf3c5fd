package com.dallafen.formatfactory.view;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;

/**
 * The works actions of MoreDialog as a sheet at the bottom of the screen, full width.
 */
public class MoreDialog2 extends MoreDialog {

    public MoreDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_more2;
    }

    @Override
    protected void place(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
    }
}
