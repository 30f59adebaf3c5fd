/*
 * Shows MiddleBean icons and titles in cells, caching each cell's views in a ButterKnife-bound
 * ViewHolder stored as the view's tag. Taps are reported by position to an optional ClickCallBack
 * set through setClickCallBack. Separator lines are drawn only on the first three cells, which
 * suggests the first cells form a grid whose inner borders these views draw.
 */
package com.dallafen.formatfactory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.MiddleBean;

import java.util.List;

public class HomeMiddleAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<MiddleBean> lists;
    private Context context;

    public HomeMiddleAdapter(Context context, List<MiddleBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.lists = list;

    }

    @Override
    public int getCount() {
        // A null list counts as zero cells instead of throwing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed, so the position passed to the click callback is the only
        // way to identify a tapped cell.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row's root are not applied.
            convertView = layoutInflater.inflate(R.layout.item_home_middle, null);
            holder = new ViewHolder(convertView);
            // Storing the holder as the tag lets recycled views skip the binding lookups below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivMiddle.setImageResource(lists.get(position).getIcon());
        holder.tvMiddle.setText(lists.get(position).getTitle());
        // Only positions 0 to 2 turn on separators. Position 0 gets both bottom and right, 1 only
        // bottom, and 2 only right. Both are hidden first, as a recycled row may have shown them.
        holder.viewBottom.setVisibility(View.INVISIBLE);
        holder.viewRight.setVisibility(View.INVISIBLE);
        if (0 == position) {
            holder.viewBottom.setVisibility(View.VISIBLE);
            holder.viewRight.setVisibility(View.VISIBLE);
        }
        if (1 == position) {
            holder.viewBottom.setVisibility(View.VISIBLE);
        }
        if (2 == position) {
            holder.viewRight.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on every bind and replaces the old one, so a recycled view
        // reports its current position, not the one it was first built for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack!=null){
                    clickCallBack.onClickCallBack(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_middle)
        ImageView ivMiddle;
        @BindView(R.id.tv_middle)
        TextView tvMiddle;
        @BindView(R.id.view_bottom)
        View viewBottom;
        @BindView(R.id.view_right)
        View viewRight;
        /**
         * The row's root view, kept so getView can attach the click listener to the whole cell.
         */
        View itemView;

        ViewHolder(View view) {
            itemView = view;
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Null means taps are ignored; it can also be assigned directly since the field is public.
     */
    public ClickCallBack clickCallBack;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void onClickCallBack(int position);
    }
}
