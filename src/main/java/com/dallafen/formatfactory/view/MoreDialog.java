package com.dallafen.formatfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Actions for one work: the file name on top, then rename, delete and path. Each action only
 * reports to its listener, which also decides when to dismiss. MoreDialog2 shows the same as a sheet.
 */
public class MoreDialog extends Dialog {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rename)
    TextView tvReName;
    @BindView(R.id.tv_delect)
    TextView tvDel;
    @BindView(R.id.tv_path)
    TextView tvPath;

    private String title;
    private onReNameOnclickListener reNameOnclickListener;
    private onDelOnclickListener delOnclickListener;
    private onPathOnclickListener pathOnclickListener;

    public interface onReNameOnclickListener {
        void onReNameClick();
    }

    public interface onDelOnclickListener {
        void onDelClick();
    }

    public interface onPathOnclickListener {
        void onPathClick();
    }

    public MoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        // The binding looks the views up in the decor view, so this follows setContentView
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        place(attributes);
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

    protected int getLayout() {
        return R.layout.dialog_more;
    }

    /**
     * Dialog takes 80% of the screen width
     */
    protected void place(WindowManager.LayoutParams attributes) {
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
    }

    // Works before and after show(): the name is kept and shown once the view exists
    public void setTitle(String title) {
        this.title = title;
        if (tvName != null) {
            tvName.setText(title);
        }
    }

    public void setReNameOnclickListener(onReNameOnclickListener reNameOnclickListener) {
        this.reNameOnclickListener = reNameOnclickListener;
    }

    public void setDelOnclickListener(onDelOnclickListener delOnclickListener) {
        this.delOnclickListener = delOnclickListener;
    }

    public void setPathOnclickListener(onPathOnclickListener pathOnclickListener) {
        this.pathOnclickListener = pathOnclickListener;
    }
}
