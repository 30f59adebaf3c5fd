/*
 * Builds a rename prompt whose texts can be set before or after the dialog is shown. Each setter
 * stores its value and calls the matching show method, which writes only once onCreate has found
 * the views, and onCreate replays every stored value through initData. Yes passes the trimmed edit
 * text to its listener, and neither button closes the dialog itself.
 */
package com.dallafen.formatfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;

/**
 * Asks for a new file name. The message is the editable name, the type is the extension shown
 * after it; yes hands the edited name to its listener, which also decides when to dismiss.
 */
public class EditDialog extends Dialog {

    private TextView tvTitle;
    private EditText etName;
    private TextView tvType;
    private TextView tvYes;
    private TextView tvNo;

    /**
     * Pending texts; null keeps whatever text the layout gives that view.
     */
    private String titleStr;
    private String messageStr;
    private String typeStr;
    private String yesStr;
    private String noStr;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick(String name);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public EditDialog(@NonNull Context context) {
        super(context, R.style.award_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        // Only taps outside are ignored; the cancelable flag is left as it is, so the back key is
        // not blocked here.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog takes 80% of the screen width
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        // On a 1080-pixel-wide screen the width becomes 864 pixels; writing the attributes back
        // makes the window apply it.
        window.setAttributes(attributes);

        tvTitle = findViewById(R.id.tv_edit_title);
        etName = findViewById(R.id.et_name);
        tvType = findViewById(R.id.tv_type);
        tvYes = findViewById(R.id.tv_yes);
        tvNo = findViewById(R.id.tv_no);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    // Spaces at either end are dropped, so "  clip " arrives as "clip"; an empty
                    // field arrives as an empty string and is not rejected here.
                    yesOnclickListener.onYesClick(etName.getText().toString().trim());
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        initData();
    }

    private void initData() {
        showTitle();
        showMessage();
        showType();
        showButtons();
    }

    // Each show* runs only once the views exist (after onCreate); earlier setters just keep the values
    private void showTitle() {
        if (tvTitle != null && titleStr != null) {
            tvTitle.setText(titleStr);
        }
    }

    private void showMessage() {
        if (etName != null && messageStr != null) {
            etName.setText(messageStr);
            // Puts the cursor after the last character, position 4 for "clip", so typing appends.
            etName.setSelection(messageStr.length());
        }
    }

    private void showType() {
        if (tvType != null && !TextUtils.isEmpty(typeStr)) {
            // A type of "mp4" is shown as ".mp4"; null or empty leaves the label untouched.
            tvType.setText("." + typeStr);
        }
    }

    private void showButtons() {
        // All views are found together in onCreate, so a non-null yes view also means the no view
        // exists.
        if (tvYes == null) {
            return;
        }
        if (yesStr != null) {
            tvYes.setText(yesStr);
        }
        if (noStr != null) {
            tvNo.setText(noStr);
        }
    }

    /**
     * An overload taking String, so String arguments reach the layout's title view instead of the
     * window title, which onCreate turns off.
     */
    public void setTitle(String title) {
        titleStr = title;
        showTitle();
    }

    public void setMessage(String message) {
        messageStr = message;
        showMessage();
    }

    public void setType(String type) {
        typeStr = type;
        showType();
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // A null label keeps the earlier one, but the listener is replaced even by null, which
        // leaves the button doing nothing.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
        showButtons();
    }

    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
        showButtons();
    }
}
