/*
 * Binds a list of MusicVideoBean items to rows that show the title, the size in MB with a
 * formatted timestamp, and a radio button that is checked only at the row index given as
 * selectPosition. Thumbnails are loaded through Glide only when the adapter's type equals ISVIDEO.
 * The type and the selected index are set once in the constructor and nothing in the class changes
 * them, so showing a different selection needs a new adapter.
 */
package com.dallafen.formatfactory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.MusicVideoBean;
import com.dallafen.formatfactory.util.FileUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FormatListAdapter extends BaseAdapter {
    /**
     * The constructor's type is compared against ISVIDEO only; any other value, ISMUSIC included,
     * leaves the image view untouched.
     */
    public static final int ISMUSIC = 0b100010001;//是音频
    public static final int ISVIDEO = 0b100010010;//是视频

    private static final String TAG = "AudioListAdapter";
    private Context mContext;
    private LayoutInflater inflater;

    private List<MusicVideoBean> mList;
    private int type;
    /**
     * Row index whose radio button is checked; a value outside 0..getCount()-1 leaves every row
     * unchecked.
     */
    private int selectPosition;

    public FormatListAdapter(Context context, List<MusicVideoBean> list, int type, int selectPosition) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.type = type;
        this.selectPosition = selectPosition;

    }

    @Override
    public int getCount() {
        // The list is read without a null check, so it must be non-null for the adapter to work.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the root's layout params
            // while letting the list attach the row itself.
            convertView = inflater.inflate(R.layout.item_format_video, parent, false);
        }
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_size = convertView.findViewById(R.id.tv_size);
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        RadioButton button = convertView.findViewById(R.id.rb_format_select);

        String title = mList.get(position).getTitle();
        long time = mList.get(position).getTime();
        long size = mList.get(position).getSize();

        tv_title.setText(title);
        tv_size.setText(FileUtil.FormetFileSize(size, FileUtil.SIZETYPE_MB) + "MB  | " + getStringTime(time));
        if (type == ISVIDEO) {
            Glide.with(mContext).load(mList.get(position).getUrl()).into(iv_image);
        }
        // Both branches are needed because a recycled row may still carry the checked state of the
        // position it showed before.
        if (selectPosition==position){
            button.setChecked(true);
        }else {
            button.setChecked(false);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private String getStringTime(long time) {
        // time is taken as seconds. For example, 1,600,000,000 becomes 1,600,000,000,000 ms for
        // Date.
        Date date = new Date(time*1000);
        // The pattern gives year, month and day with unit characters, then 24-hour time; a new
        // formatter is built on each call.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sdr.format(date);
    }

}
