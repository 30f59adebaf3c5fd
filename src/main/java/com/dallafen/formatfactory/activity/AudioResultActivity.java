/*
 * Takes the file path and format label from the intent. If the file is not already in the works
 * folder, it copies it there and uses the copy from then on. It fills in the name, format and
 * path, then prepares a MediaPlayer synchronously, shows the duration and starts playback. The
 * play button toggles between pause and start, and onDestroy releases the player. mediaPlayer is
 * null after a failed prepare, and both onClick and onDestroy check for that.
 */
package com.dallafen.formatfactory.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallafen.formatfactory.MyApplication;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.util.FileUtils;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Shows an audio file's name and type and plays it. A file outside MyApplication.AUDIO_PATH (a
 * fresh result in the cache) is saved there first, so it shows under Works.
 */
public class AudioResultActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AudioResultActivity";

    private ImageView ivPlay;
    /**
     * Null when prepare failed or after onDestroy; each use checks this first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Starts as the intent's path and is moved to the saved copy when saving succeeds.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_result);
        // extra_path must be present, because new File(null) below throws a NullPointerException.
        path = getIntent().getStringExtra("extra_path");
        String type = getIntent().getStringExtra("extra_type");

        TextView tvTitle = findViewById(R.id.tv_layout_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        // No translucent status bar here, so the spacer above the bar is not needed.
        findViewById(R.id.view_title).setVisibility(View.GONE);
        tvTitle.setText("音频预览");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        TextView tvName = findViewById(R.id.tv_name);
        TextView tvType = findViewById(R.id.tv_type);
        TextView tvTime = findViewById(R.id.tv_time);
        TextView tvPath = findViewById(R.id.tv_path);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);

        File source = new File(path);
        File audioDir = new File(MyApplication.AUDIO_PATH);
        // new File(dir, name) joins the folder with or without its trailing '/'. A copy made
        // before is kept, so the file is saved once.
        File saved = new File(audioDir, source.getName());
        // For example, a source /cache/a.mp3 has the parent /cache, which differs from the audio
        // folder, so it is copied to AUDIO_PATH/a.mp3. A file opened from that folder is used as
        // is.
        if (!audioDir.getAbsolutePath().equals(source.getAbsoluteFile().getParent())) {
            try {
                if (!saved.exists()) {
                    FileUtils.copyFile(source, saved);
                }
                // Also taken when the copy already existed, so the shown path is always the one in
                // the works folder.
                path = saved.getAbsolutePath();
            } catch (IOException e) {
                LogUtil.e(TAG, "save failed: " + e.getMessage());
                ToastUtil.showToast(this, "保存失败");
            }
        }
        tvName.setText(new File(path).getName());
        // A missing extra_type shows as "格式：null" through string concatenation.
        tvType.setText("格式：" + type);
        tvPath.setText("作品保存在： " + path);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // Prepared on the main thread before the duration is read; getDuration's milliseconds
            // are formatted by Utils.timeParse.
            mediaPlayer.prepare();
            tvTime.setText("时长：" + Utils.timeParse(mediaPlayer.getDuration()));
        } catch (IOException e) {
            LogUtil.e(TAG, "prepare failed: " + e.getMessage());
            ToastUtil.showToast(this, "无法播放该音频");
            // Released and cleared so the play button and onDestroy skip it; the return also skips
            // the completion listener and autoplay.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the icon at the end; the next tap's start() plays again from the
                // beginning.
                ivPlay.setImageResource(R.mipmap.record_play);
            }
        });
        // Playback starts at once, and the icon switches to the one used while playing.
        mediaPlayer.start();
        ivPlay.setImageResource(R.mipmap.record_poush);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                // Nothing to play when the file could not be prepared.
                if (mediaPlayer == null) {
                    return;
                }
                // Toggles between pause and start, and sets the icon to match the new state.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ivPlay.setImageResource(R.mipmap.record_play);
                } else {
                    mediaPlayer.start();
                    ivPlay.setImageResource(R.mipmap.record_poush);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources and clears the field, so nothing uses the released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
