/*
 * Shows a confirm dialog from the dialog_common layout, whose texts live in fields and are copied
 * into the views by refreshView. onCreate finds the views, wires both buttons to the listener and
 * then applies the values set so far; each later setter stores its value and applies it right
 * away. The listener is read on every tap rather than bound once.
 */
package com.dallafen.formatfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;

/**
 * Title, message and two buttons. The setters chain and may be called before or after show(); the
 * buttons only report to the listener, so closing is up to it.
 */
public class CommonDialog extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private TextView negtiveBn;
    private TextView positiveBn;

    /**
     * Kept until the views exist; refreshView rereads all four each time, so the last value set
     * wins.
     */
    private String title;
    private CharSequence message;
    private String positive;
    private String negtive;

    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.award_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, because a feature requested after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        // Only the buttons close it
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog takes 80% of the screen width
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        // Example: a 1080 px wide screen gives an 864 px wide dialog; the cast drops any fraction.
        window.setAttributes(attributes);

        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        // Makes the ClickableSpans of the message react to taps
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from flashing a background.
        messageTv.setHighlightColor(Color.TRANSPARENT);

        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing, not even close the dialog.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        // Applies values set before show(), when refreshView returned early because the views were
        // still null.
        refreshView();
    }

    private void refreshView() {
        // Views exist only after onCreate; earlier calls just keep the values
        if (titleTv == null) {
            return;
        }
        // An empty or null title hides the view; a later non-empty title shows it again.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
        // Null leaves the current text in place, so setMessage(null) does not clear a message
        // already shown.
        if (message != null) {
            messageTv.setText(message);
        }
        // Empty or null labels fall back to the default confirm and cancel texts.
        positiveBn.setText(TextUtils.isEmpty(positive) ? "确定" : positive);
        negtiveBn.setText(TextUtils.isEmpty(negtive) ? "取消" : negtive);
    }

    /**
     * A String argument picks this overload; a CharSequence argument reaches Dialog.setTitle
     * instead, which leaves titleTv untouched.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        refreshView();
        return this;
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        refreshView();
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        refreshView();
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        refreshView();
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        // Needs no refreshView, since the click handlers read this field on each tap.
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
