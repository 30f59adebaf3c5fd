/*
 * Reads intent_type, passes type 4 straight on to FormatActivity, and otherwise lists the device's
 * videos once storage permission is granted. Tapping a row rebuilds the adapter with that row
 * checked, then opens the tool screen for the type and passes the video's path as intent_path.
 * mDatas is filled by loadVideos and indexed by onItemClick, so a row can only be tapped after
 * loading. selectPosition carries the checked row into each new adapter.
 */
package com.dallafen.formatfactory.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.adapter.FormatListAdapter;
import com.dallafen.formatfactory.entity.MusicVideoBean;
import com.dallafen.formatfactory.util.AppUtil;
import com.dallafen.formatfactory.util.FileUtil;
import com.dallafen.formatfactory.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video from the device for one of the home tools (intent_type): 1 音频提取, 2 视频压缩,
 * 3 视频配音. 4 (格式转换) goes straight to FormatActivity, which has its own picker.
 */
public class AudioPickActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "AudioPickActivity";

    private int type;
    private ListView lvList;
    private FormatListAdapter adapter;
    /**
     * Empty until loadVideos replaces it, and stays empty when permission is denied.
     */
    private List<MusicVideoBean> mDatas = new ArrayList<>();
    /**
     * -1 until a row is tapped, so no row starts checked.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, type is 0: the title falls back to "选择视频", and a tapped row
        // opens nothing.
        type = getIntent().getIntExtra("intent_type", 0);
        if (type == 4) {
            // Finishes and returns before setContentView, so no layout is inflated for this case.
            startActivity(new Intent(this, FormatActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_audio_pick);
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_layout_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        // No translucent status bar here, so the spacer above the bar is not needed.
        findViewById(R.id.view_title).setVisibility(View.GONE);
        switch (type) {
            case 1:
                tvTitle.setText(R.string.audio_extract);
                break;
            case 2:
                tvTitle.setText("视频压缩");
                break;
            case 3:
                tvTitle.setText(R.string.video_dubbing);
                break;
            default:
                tvTitle.setText("选择视频");
                break;
        }
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvList = findViewById(R.id.video_list_view);
        // The empty view shows whenever the list has no rows, including before the permission is
        // granted.
        lvList.setEmptyView(findViewById(R.id.tv_empty));
        lvList.setOnItemClickListener(this);

        // The same storage permission the works lists ask for; the device's videos are read only
        // once it is granted.
        AppUtil.checkPermission(new AppUtil.RequestPermissionListener() {
            @Override
            public void onGranted() {
                loadVideos();
            }

            @Override
            public void onDenied() {
                Toast.makeText(getApplicationContext(), R.string.no_permission, Toast.LENGTH_SHORT).show();
            }
        }, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void loadVideos() {
        // Replaces the list with the videos found by FileUtil; the count is logged.
        mDatas = FileUtil.getVideoList(this);
        LogUtil.d(TAG, "loadVideos: " + mDatas.size());
        // selectPosition is still -1 on the first load, so no row is checked.
        adapter = new FormatListAdapter(this, mDatas, FormatListAdapter.ISVIDEO, selectPosition);
        lvList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPosition = position;
        // The adapter takes the checked row only in its constructor.
        adapter = new FormatListAdapter(this, mDatas, FormatListAdapter.ISVIDEO, selectPosition);
        lvList.setAdapter(adapter);

        Class<?> next;
        switch (type) {
            case 1:
                next = AudioExtractActivity.class;
                break;
            case 2:
                next = VideoFormatActivity.class;
                break;
            case 3:
                next = VideoDubbingActivity.class;
                break;
            // A type with no screen keeps the checked row but opens nothing.
            default:
                return;
        }
        Intent intent = new Intent(this, next);
        // The row's url is what the next screen receives as its input path.
        intent.putExtra("intent_path", mDatas.get(position).getUrl());
        startActivity(intent);
    }
}
