package com.dallafen.formatfactory.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dallafen.formatfactory.Constants;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.activity.FormatActivity;
import com.dallafen.formatfactory.adapter.FormatListAdapter;
import com.dallafen.formatfactory.entity.MusicVideoBean;
import com.dallafen.formatfactory.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class FormatAudioFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private final static String TAG = "FormatAudioFragment";
    // 存放MP3Info对象集合
    private List<MusicVideoBean> mDatas = new ArrayList<MusicVideoBean>();
    private FormatListAdapter adapter;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.video_list_view)
    ListView lvList;
    /**
     * Static, so the last picked row outlives this fragment and is shared by every instance;
     * getPosition reads it.
     */
    private static int selectPosition;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvLocation.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mDatas = FileUtil.getMp3Infos(getContext());
        // A row picked earlier that the list no longer holds gives way to the first.
        if (selectPosition >= mDatas.size()) {
            selectPosition = 0;
        }
        adapter = new FormatListAdapter(getContext(), mDatas, FormatListAdapter.ISMUSIC, selectPosition);
        lvList.setAdapter(adapter);
        // The checked row is preselected. On an empty list nothing is and INPUT_PATH keeps
        // whatever value it held before.
        if (mDatas.size() > 0) {
            FormatActivity.selPosition = selectPosition;
            Constants.INPUT_PATH = mDatas.get(selectPosition).getUrl();
        }
        lvList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPosition = position;
        // A new adapter is built on each click so that it receives the new selectPosition.
        adapter = new FormatListAdapter(getContext(), mDatas, FormatListAdapter.ISMUSIC, selectPosition);
        lvList.setAdapter(adapter);
        FormatActivity.selPosition = selectPosition;
        // Marks audio as the source type; the video fragment writes "video" to this same static
        // field.
        FormatActivity.type = "audio";
        Constants.INPUT_PATH = mDatas.get(position).getUrl();
    }

    /**
     * Puts this tab's checked row into FormatActivity's selection, as a tap on it does; when no
     * row is checked (an empty list) nothing is selected.
     */
    public void select() {
        if (selectPosition < mDatas.size()) {
            onItemClick(null, null, selectPosition, 0);
        } else {
            FormatActivity.selPosition = -1;
        }
    }

    public static int getPosition() {
        return selectPosition;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_works_video;
    }
}
