/*
 * Shows a list of bean titles in a dialog 80% of the screen wide. Titles are read when onCreate
 * runs. A tap closes the dialog before calling whichever listener the chosen constructor stored.
 */
package com.dallafen.formatfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.MainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the titles of the given beans. A tap dismisses the dialog, then reports either the
 * position or the title, as the listener given at construction asks.
 */
public class ListViewDialog extends Dialog {

    /**
     * Held by reference, not copied; read for titles in onCreate and again on each tap for the
     * reported title.
     */
    private List<MainBean> mList;
    private onItemClickListener itemClickListener;
    private onItemViewClickListener itemViewClickListener;

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public interface onItemViewClickListener {
        void onItemViewClick(String title);
    }

    /**
     * Each constructor fills just one of the two listener fields, and there are no setters, so a
     * tap reports either the position or the title, never both.
     */
    public ListViewDialog(@NonNull Context context, List<MainBean> list, onItemClickListener listener) {
        super(context, R.style.award_dialog);
        this.mList = list;
        this.itemClickListener = listener;
    }

    public ListViewDialog(@NonNull Context context, List<MainBean> list, onItemViewClickListener listener) {
        super(context, R.style.award_dialog);
        this.mList = list;
        this.itemViewClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dialog takes 80% of the screen width
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(attributes);

        List<String> titles = new ArrayList<>();
        // Titles keep the list order, so a row's adapter position equals its index in mList.
        for (MainBean bean : mList) {
            titles.add(bean.getTitle());
        }
        ListView lvList = findViewById(R.id.lv_list);
        lvList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_dialog_list, R.id.tv_item, titles));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the listener runs, so a listener that shows another
                // dialog finds this one already dismissed.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                if (itemViewClickListener != null) {
                    // Reads the title from the bean at the tapped position: the third row gives
                    // mList.get(2).
                    itemViewClickListener.onItemViewClick(mList.get(position).getTitle());
                }
            }
        });
    }
}
