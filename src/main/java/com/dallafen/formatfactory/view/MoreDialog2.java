package com.dallafen.formatfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The works actions as a sheet at the bottom of the screen: file name, rename, delete and path.
 * Takes the listener interfaces of MoreDialog; each action only reports, the listener dismisses.
 */
public class MoreDialog2 extends Dialog {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rename)
    TextView tvReName;
    @BindView(R.id.tv_delect)
    TextView tvDel;
    @BindView(R.id.tv_path)
    TextView tvPath;

    private String title;
    private MoreDialog.onReNameOnclickListener reNameOnclickListener;
    private MoreDialog.onDelOnclickListener delOnclickListener;
    private MoreDialog.onPathOnclickListener pathOnclickListener;

    public MoreDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more2);
        // The binding looks the views up in the decor view, so this follows setContentView
        ButterKnife.bind(this);

        // Full width, at the bottom
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        if (title != null) {
            tvName.setText(title);
        }
        tvReName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reNameOnclickListener != null) {
                    reNameOnclickListener.onReNameClick();
                }
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delOnclickListener != null) {
                    delOnclickListener.onDelClick();
                }
            }
        });
        tvPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathOnclickListener != null) {
                    pathOnclickListener.onPathClick();
                }
            }
        });
    }

    // Works before and after show(): the name is kept and shown once the view exists
    public void setTitle(String title) {
        this.title = title;
        if (tvName != null) {
            tvName.setText(title);
        }
    }

    public void setReNameOnclickListener(MoreDialog.onReNameOnclickListener reNameOnclickListener) {
        this.reNameOnclickListener = reNameOnclickListener;
    }

    public void setDelOnclickListener(MoreDialog.onDelOnclickListener delOnclickListener) {
        this.delOnclickListener = delOnclickListener;
    }

    public void setPathOnclickListener(MoreDialog.onPathOnclickListener pathOnclickListener) {
        this.pathOnclickListener = pathOnclickListener;
    }
}
