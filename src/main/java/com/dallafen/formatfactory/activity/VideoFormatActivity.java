/*
 * Converts a chosen video to another container, size, frame rate or bitrate with FFmpeg. onCreate
 * reads the input path from the intent. initView then starts a preview, reads the source bitrate
 * and size through MediaMetadataRetriever, and seeds the settings from them. Dialogs opened from
 * onClick overwrite resolution, frameRate, kbpx and ext. The next button builds a command with
 * FFmpegUtil.transformVideo and runs it through RxFFmpeg; its subscriber opens ResultActivity on
 * success or shows a toast on error. While the preview plays, a handler tick moves the seek bar
 * once per second; playVideo starts the tick, and pause, completion and onDestroy stop it.
 */
package com.dallafen.formatfactory.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.MainBean;
import com.dallafen.formatfactory.util.BannerAdUtils;
import com.dallafen.formatfactory.util.FFmpegUtil;
import com.dallafen.formatfactory.util.FileUtil;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.ProgressDialogUtil;
import com.dallafen.formatfactory.util.SaveUtils;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.view.ListViewDialog;
import com.dallafen.formatfactory.view.SignSeekBar;
import com.umeng.analytics.MobclickAgent;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoFormatActivity extends AppCompatActivity {


    /**
     * ButterKnife.bind in onCreate fills every BindView field, which is why they are not private.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBG;
    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.view_title)
    View viewTitle;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    private static final String TAG = "VideoFormatActivity";
    @BindView(R.id.ll_kbps)
    LinearLayout llKbps;
    @BindView(R.id.tv_ml)
    TextView tvMl;
    @BindView(R.id.tv_ml_match)
    TextView tvMlMatch;
    @BindView(R.id.ll_fps)
    LinearLayout llFps;
    @BindView(R.id.tv_zl)
    TextView tvZl;
    @BindView(R.id.ll_px)
    LinearLayout llPx;
    @BindView(R.id.tv_sp)
    TextView tvSp;
    @BindView(R.id.ll_format)
    LinearLayout llFormat;
    @BindView(R.id.tv_format)
    TextView tvFormat;
    @BindView(R.id.seek_bar)
    SignSeekBar signSeekBar;
    /**
     * Shown by formatVideo and dismissed by the subscriber on finish or error.
     */
    ProgressDialogUtil.ProgressDialog progressDialog;
    /**
     * Read from the "intent_path" extra. It serves both as the preview source and as FFmpeg's
     * input.
     */
    String inPath;
    /**
     * A temp path built with ext when conversion starts, then handed to ResultActivity.
     */
    String outPath;
    /**
     * A number string in kb/s. It comes either from metadata in initView or from the bitrate
     * dialog as "1500", "1000" or "500".
     */
    String kbpx;// kb/s 格式的码率
    /**
     * Holds the resolution as "WIDTHxHEIGHT", for example "1280x720".
     * formatVideo splits it on "x" and reads both parts.
     */
    String resolution;// 分辨率
    /**
     * The source size from metadata, or 0 and 0 if either value fails to parse. formatVideo
     * compares resolution against these two.
     */
    int pxwidth, pxheight;
    /**
     * Passed to transformVideo as a string. The frame rate dialog offers 24 to 60.
     */
    String frameRate = "25";// frame rate
    /**
     * Names both the temp file's extension and the type sent to ResultActivity.
     */
    String ext = "mp4";
    /**
     * The number of one-second ticks since playback began. Pausing keeps it, and only completion
     * resets it to 0.
     */
    int progress = 0;
    String[] commands;
    /**
     * The message code of the tick. Messages with any other code fall through without effect.
     */
    private static final int SEND_DUR = 4369;
    /**
     * The video length in milliseconds. It stays 0 until the player is prepared, and completion
     * reads it again.
     */
    int dur;
    /**
     * A Handler built without a Looper attaches to the thread that creates the activity, which is
     * the main thread. That lets handleMessage and the runnables posted to it touch views.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_DUR) {
                progress++;// 进度加一
                Log.e(TAG, "handleMessage: " + dur / 1000f + " dur " + dur);
                int durs = dur / 1000;
                // skip while the duration is unknown or shorter than one second
                if (durs > 0) {
                    // Whole percents: with dur 7500 ms, durs is 7, so after 7 ticks the bar shows
                    // 700 / 7 = 100.
                    signSeekBar.setProgress(progress * 100 / durs);
                }
                // Each tick schedules the next one, so the chain runs until removeMessages cancels
                // the pending message.
                handler.sendEmptyMessageDelayed(SEND_DUR, 1000);
            }
        }
    };
    @BindView(R.id.fl_ad)
    FrameLayout flAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_format);
        // Binding must follow setContentView, or the required lookups find no views.
        ButterKnife.bind(this);
        tvTitle.setText("格式转换");
        rlBG.setBackgroundColor(Color.parseColor("#38A9EF"));
        ivBack.setVisibility(View.VISIBLE);
        tvNext.setText("下一步");
        tvNext.setTextColor(Color.parseColor("#ffffff"));
        tvNext.setVisibility(View.VISIBLE);
        viewTitle.setVisibility(View.GONE);
        progressDialog = new ProgressDialogUtil.ProgressDialog(this);
        // Without the extra, inPath stays null.
        if (getIntent() != null) {
            inPath = getIntent().getStringExtra("intent_path");
        }
        initView();
    }

    private void initView() {
        videoView.setVideoPath(inPath);
        playVideo();
        // Loads a banner ad into the flAd container.
        new BannerAdUtils(this, "YOUR_BANNER_AD_ID", flAd);

        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(inPath);
        m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//音视频时长，记得！以毫秒为单位
        m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        // This is null when the file has no bitrate entry.
        String bitrate = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

        // The metadata bitrate is in bits per second. For example, 2048000 / 1024 gives "2000".
        // Without one kbpx stays null and the encoder picks the bitrate.
        if (bitrate != null) {
            kbpx = String.valueOf(Integer.valueOf(bitrate) / 1024);
        }
        // getDuration only gives a usable value once the player is prepared, so dur is read here
        // rather than right after setVideoPath.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dur = videoView.getDuration();
                Log.e(TAG, "initView: " + dur);
            }
        });
        // On completion the play button is shown again, the tick count and bar return to 0, and
        // the pending tick is cancelled.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setVisibility(View.VISIBLE);
                progress = 0;
                signSeekBar.setProgress(0);
                dur = mp.getDuration();
                handler.removeMessages(SEND_DUR);
            }
        });

        // parseInt on a missing entry throws NumberFormatException, which is caught here and
        // leaves the size at 0x0.
        try {
            pxwidth = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            pxheight = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (NumberFormatException e) {
            pxwidth = 0;
            pxheight = 0;
        }
        // For example, 1920 and 1080 give "1920x1080". Until the size dialog picks another value,
        // this equals the source size, so formatVideo passes null.
        resolution = pxwidth + "x" + pxheight;
        // release is declared to throw IOException, so it is wrapped.
        try {
            m.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // format takes the input's extension. The output uses ext, not format.
        format = FileUtil.getExtensionName(inPath);
        // The label shows ext, the format written, which keeps its "mp4" default until the format
        // dialog sets it.
        tvFormat.setText("点击选择格式 " + ext);
    }

    private void playVideo() {
        videoView.start();
        // The first tick comes one second after playback starts.
        handler.sendEmptyMessageDelayed(SEND_DUR, 1000);
        ivPlay.setVisibility(View.GONE);
    }

    /**
     * progress is left as it is, so the tick count continues from the same value after the play
     * button is pressed again.
     */
    private void pauseVideo() {
        videoView.pause();
        ivPlay.setVisibility(View.VISIBLE);
        handler.removeMessages(SEND_DUR);
    }

    @OnClick({R.id.iv_back,
            R.id.iv_play,
            R.id.rl_video,
            R.id.video_view,
            R.id.ll_fps,
            R.id.ll_px,
            R.id.ll_kbps,
            R.id.ll_format,
            R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                formatVideo();
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.video_view:
            case R.id.rl_video:
                // A tap on the video only pauses it. Playback resumes through the play button,
                // which pauseVideo makes visible.
                if (videoView.isPlaying()) {
                    pauseVideo();
                }
                break;
            case R.id.ll_fps:// 设置帧率
                showfpsDialog();
                break;
            case R.id.ll_px:// 设置分辨率
                showPxDialog();
                break;
            case R.id.ll_kbps:// 设置码率
                showkbpsDialog();
                break;
            case R.id.ll_format:// 设置格式
                showFormatDialog();
                break;
        }
    }

    private void formatVideo() {
        progressDialog.show();
        // The temp file takes whatever ext holds at this moment, so a format picked later does not
        // affect this run.
        outPath = SaveUtils.getTempPath(this, ext);
        Log.e(TAG, "formatVideo: inpath: " + inPath + " kbpx: " + kbpx + " fps: " + resolution + " ps: " + frameRate + " outpath: " + outPath);
        // Both initView and the size list build the value as two numbers joined by "x", so the
        // split gives two parts.
        String[] split = resolution.split("x");
        String width = split[0];
        String height = split[1];
        // The source's own size needs no scaling.
        commands = FFmpegUtil.transformVideo(inPath, resolution.equals(pxwidth + "x" + pxheight) ? null : resolution, frameRate, kbpx, outPath);
        // The command runs only when transformVideo returned one.
        if (commands != null) {
            runFFmpegRxJava(commands);
        }
    }


    /**
     * Offers thirteen fixed sizes. The chosen string goes straight into resolution, and from there
     * to transformVideo.
     */
    private void showPxDialog() {
        List<MainBean> measureList = new ArrayList<>();
        measureList.add(new MainBean("160x120"));
        measureList.add(new MainBean("320x240"));
        measureList.add(new MainBean("128x160"));
        measureList.add(new MainBean("640x480"));
        measureList.add(new MainBean("480x640"));
        measureList.add(new MainBean("720x480"));
        measureList.add(new MainBean("480x720"));
        measureList.add(new MainBean("960x540"));
        measureList.add(new MainBean("540x960"));
        measureList.add(new MainBean("800x800"));
        measureList.add(new MainBean("1280x720"));
        measureList.add(new MainBean("720x1280"));
        measureList.add(new MainBean("1920x1080"));

        ListViewDialog dialog = new ListViewDialog(this, measureList, new ListViewDialog.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String selectPx) {
                ToastUtil.showToast(VideoFormatActivity.this, selectPx);
                tvSp.setText(selectPx);
                resolution = selectPx;
            }
        });
        dialog.show();
    }

    private void showfpsDialog() {

        List<MainBean> measureList = new ArrayList<>();
        // Gives 37 entries: i of 0 yields "24" and i of 36 yields "60".
        for (int i = 0; i < 37; i++) {
            measureList.add(new MainBean(String.valueOf(i + 24)));
        }

        ListViewDialog dialog = new ListViewDialog(this, measureList, new ListViewDialog.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String selectFrameRate) {
                ToastUtil.showToast(VideoFormatActivity.this, selectFrameRate);
                tvZl.setText(selectFrameRate);
                frameRate = selectFrameRate;
            }
        });
        dialog.show();
    }

    private void showkbpsDialog() {
        List<MainBean> videoEffectList = new ArrayList<>();
        videoEffectList.add(new MainBean("超清\n（1500kb/s）"));
        videoEffectList.add(new MainBean("高清\n（1000kb/s）"));
        videoEffectList.add(new MainBean("标清\n（500kb/s）"));

        // This listener receives a position rather than the text, and the cases map positions 0 to
        // 2 in list order to 1500, 1000 and 500.
        ListViewDialog dialog = new ListViewDialog(this, videoEffectList, new ListViewDialog.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ToastUtil.showToast(VideoFormatActivity.this, videoEffectList.get(position).getTitle());
                switch (position) {
                    case 0:
                        tvMl.setText("超清");
                        kbpx = "1500";
                        break;
                    case 1:
                        tvMl.setText("高清");
                        kbpx = "1000";
                        break;
                    case 2:
                        tvMl.setText("标清");
                        kbpx = "500";
                        break;
                }
            }
        });
        dialog.show();
    }

    String format;

    /**
     * Offers four containers. The choice only sets ext and the label.
     */
    private void showFormatDialog() {
        List<MainBean> formatList = new ArrayList<>();
        formatList.add(new MainBean("mp4"));
        formatList.add(new MainBean("mov"));
        formatList.add(new MainBean("mkv"));
        formatList.add(new MainBean("3gp"));

        ListViewDialog dialog = new ListViewDialog(this, formatList, new ListViewDialog.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String str) {
                tvFormat.setText("点击选择格式 " + str);
                ext = str;
            }
        });
        dialog.show();
    }


    /**
     * The conversion last started, disposed when this screen is destroyed.
     */
    RxFFmpegSubscriber subscriber;

    /**
     * The assignment runs while the argument is evaluated, before subscribe. onDestroy can
     * therefore dispose the run, and a newer run replaces the stored one.
     */
    void runFFmpegRxJava(String[] commands) {
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(subscriber = getRxFFmpegSubscriber());
    }

    /**
     * UI work is posted to handler, so dialog, toast and activity calls run on the main thread
     * whichever thread delivers the callback.
     */
    protected RxFFmpegSubscriber getRxFFmpegSubscriber() {
        return new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                LogUtil.i(TAG, "=====onFinish()  outPath : " + outPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent videoIntent = new Intent(getApplicationContext(), ResultActivity.class);
                        videoIntent.putExtra("extra_path", outPath);
                        // The type carries a leading dot, for example ".mkv" when ext is "mkv".
                        videoIntent.putExtra("extra_type", "." + ext);
                        startActivity(videoIntent);
                        // finish follows startActivity, so going back from the result screen skips
                        // this screen.
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, long progressTime) {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                LogUtil.e(TAG, "=====onError()  出错了 onError：" + message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After an error the screen stays open with its settings, so the
                        // conversion can be started again.
                        progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), R.string.edit_video_error);
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the analytics session for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks and a conversion still running, so neither goes on after the screen is
        // gone.
        handler.removeMessages(SEND_DUR);
        // subscriber is null when no conversion was ever started.
        if (subscriber != null) {
            subscriber.dispose();
        }
    }
}
