package com.dallafen.formatfactory.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallafen.formatfactory.MyApplication;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.util.FileUtils;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Plays a video. A fresh result (no IS_PLAY) is first saved into MyApplication.VIDEO_PATH under its
 * file name, so it shows under Works; a work opened from the list (IS_PLAY) is played as it is.
 */
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ResultActivity";

    private VideoView videoView;
    private ImageView ivPlay;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        path = getIntent().getStringExtra("extra_path");
        boolean isPlay = getIntent().getBooleanExtra("IS_PLAY", false);

        TextView tvTitle = findViewById(R.id.tv_layout_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        // No translucent status bar here, so the spacer above the bar is not needed.
        findViewById(R.id.view_title).setVisibility(View.GONE);
        tvTitle.setText(isPlay ? "作品预览" : "处理完成");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        TextView tvName = findViewById(R.id.tv_name);
        TextView tvPath = findViewById(R.id.tv_path);
        videoView = findViewById(R.id.video_view);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);

        // new File(dir, name) joins the folder with or without its trailing '/'. A file already in
        // the works folder is not copied onto itself.
        File saved = new File(MyApplication.VIDEO_PATH, new File(path).getName());
        if (!isPlay && !saved.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            try {
                FileUtils.copyFile(new File(path), saved);
                path = saved.getAbsolutePath();
            } catch (IOException e) {
                LogUtil.e(TAG, "save failed: " + e.getMessage());
                ToastUtil.showToast(this, "保存失败");
            }
        }
        tvName.setText(new File(path).getName());
        tvPath.setText("作品保存在： " + path);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setVisibility(View.VISIBLE);
            }
        });
        videoView.setVideoPath(path);
        play();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                play();
                break;
            case R.id.rl_video:
                // Tapping the picture pauses; iv_play resumes.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void play() {
        videoView.start();
        ivPlay.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
