/*
 * Plays a chosen video and extracts its audio track with FFmpeg. onCreate reads the input path
 * from the intent_path extra, and initView starts playback, records the duration once the player
 * is prepared and mounts a banner ad. A self-rescheduling handler message moves the seek bar once
 * per second while the video plays; videoStart queues it, and videoPause, completion and onDestroy
 * remove it. The next button builds an FFmpegUtil command and runs it through RxFFmpegInvoke with
 * the subscriber from getRxFFmpegSubscriber. When that finishes, it opens AudioResultActivity with
 * the output path and the chosen type.
 */
package com.dallafen.formatfactory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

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

import java.util.ArrayList;
import java.util.List;

public class AudioExtractActivity extends Activity {
    private static final String TAG = "AudioExtractActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.rl_sp)
    RelativeLayout rlSp;
    @BindView(R.id.rl_ml)
    RelativeLayout rlMl;
    @BindView(R.id.rl_zl)
    RelativeLayout rlZl;
    @BindView(R.id.tv_sp)
    TextView tvSp;
    @BindView(R.id.tv_ml)
    TextView tvMl;
    @BindView(R.id.tv_zl)
    TextView tvZl;

    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBG;
    @BindView(R.id.view_title)
    View viewTitle;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.seek_bar)
    SignSeekBar signSeekBar;
    @BindView(R.id.seek_bar2)
    SignSeekBar signSeekBar2;
    @BindView(R.id.seek_bar3)
    SignSeekBar signSeekBar3;

    /**
     * outPath is set in gotoExtract and read again by onFinish, so it has to be assigned before
     * the command starts.
     */
    String inPath, outPath, outTempPath;

    String format;

    String [] commands;
    private static final int TRANSFORMAUDIO = 0x2;
    private static final int EXTRACTAUDIO = 0x1;
    /**
     * Whole seconds of playback counted by the handler ticks; reset to 0 when playback completes.
     */
    int progress = 0;
    private static final int SEND_AUDIO_DUR = 4369;
    /**
     * Video length in milliseconds, 0 until onPrepared runs; the handler's seek-bar step is
     * derived from it.
     */
    int dur;
    ProgressDialogUtil.ProgressDialog progressDialog;

    /**
     * Format label picked in the format dialog and passed to the result screen as extra_type; mp3
     * until the user picks another.
     */
    String audioType = "mp3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_extract);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.audio_extract);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setTextColor(Color.parseColor("#ffffff"));
        ivBack.setVisibility(View.VISIBLE);
        viewTitle.setBackgroundColor(Color.parseColor("#38A8EE"));
        viewTitle.setVisibility(View.GONE);
        rlBG.setBackgroundColor(Color.parseColor("#38A8EE"));
        if (getIntent() != null){
            inPath = getIntent().getStringExtra("intent_path");
        }
        initView();
    }

    private void initView() {
        // Playback starts before the duration is known, so ticks that arrive before onPrepared see
        // dur 0 and leave the seek bar untouched.
        videoView.setVideoPath(inPath);
        videoStart();
        progressDialog = new ProgressDialogUtil.ProgressDialog(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dur = videoView.getDuration();
                Log.e(TAG, "initView: "+dur);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setVisibility(View.VISIBLE);
                // The counter and bar are reset and pending ticks removed, so a later videoStart
                // counts from zero.
                progress = 0;
                signSeekBar.setProgress(0);
                dur = mp.getDuration();
                handler.removeMessages(SEND_AUDIO_DUR);
            }
        });
        format = FileUtil.getExtensionName(inPath);
        new BannerAdUtils(this, "YOUR_BANNER_AD_ID", flAd);
    }

    /**
     * One handler serves all bound clicks; rl_video pauses only while playing, and iv_play
     * resumes.
     */
    @OnClick({R.id.iv_back, R.id.tv_next, R.id.iv_play, R.id.rl_sp, R.id.rl_ml, R.id.rl_zl, R.id.rl_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                videoStart();
                break;
            case R.id.rl_video:
                if (videoView.isPlaying())
                    videoPause();
                break;
            case R.id.tv_next:
                gotoExtract();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_sp:
                showFormatDialog();
                break;
            case R.id.rl_ml:
                showMlDialog();
                break;
            case R.id.rl_zl:
                showZlDialog();
                break;
        }
    }

    private void gotoExtract() {
         progressDialog.show();
        videoPause();
        Log.e(TAG, "gotoExtract: "+tvSp.getText().toString() );
        // The output path is requested with the aac extension, and only inPath and outPath are
        // passed to FFmpegUtil.extractAudio.
        outPath = SaveUtils.getAudioPath(this,"aac");
        Log.e(TAG, "gotoExtract: "+outPath+" inpath "+inPath);
        commands = FFmpegUtil.extractAudio(inPath, outPath);
        if (null != commands) {
            runFFmpegRxJava(commands);
        }
    }
    private void runFFmpegRxJava(String[] commands) {
        // The new subscriber is stored in the field as it is passed to subscribe, so onDestroy can
        // dispose it.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands).subscribe(subscriber = getRxFFmpegSubscriber());
    }

    /**
     * The extraction last started, disposed when this screen is destroyed.
     */
    RxFFmpegSubscriber subscriber;

    protected RxFFmpegSubscriber getRxFFmpegSubscriber() {
        return new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                LogUtil.i(TAG, "=====onFinish()  outTempPath : " + outPath);
                // Both callbacks post through handler, which was created on the main thread along
                // with the activity, so the dialog and navigation work run there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                         progressDialog.dismiss();
                        // The result screen receives the output path and the chosen type, and this
                        // screen then finishes so Back does not return to it.
                        Intent intent = new Intent(getApplicationContext(), AudioResultActivity.class);
                        intent.putExtra("extra_path", outPath);
                        intent.putExtra("extra_type", audioType);
                        startActivity(intent);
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
                         // On error the dialog closes and a toast appears, but the screen stays
                         // open so the user can try again.
                         progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), R.string.edit_video_error);
                    }
                });

            }
        };
    }

    // Advances the seek bar once per second while the video plays
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_AUDIO_DUR){
                progress++;
                Log.e(TAG, "handleMessage: " + dur / 1000f + " dur "+dur);
                // The step is 100 divided by the whole seconds of video, in integer math. A 30000
                // ms video gives size 30 and a step of 3, so the bar reads 3, 6 and so on,
                // reaching 90 at 30 s. Under one second, size is 0 and the bar is skipped,
                // avoiding division by zero.
                int size = dur / 1000;
                if (size > 0) {
                    signSeekBar.setProgress(progress * (100 / size));
                }
                // Each tick schedules the next one, so only removeMessages ends the loop.
                handler.sendEmptyMessageDelayed(SEND_AUDIO_DUR, 1000);
            }
        }
    };

    private void videoPause() {
        videoView.pause();
        ivPlay.setVisibility(View.VISIBLE);
        handler.removeMessages(SEND_AUDIO_DUR);
    }

    private void videoStart() {
        videoView.start();
        // Each start queues one tick a second ahead; videoPause removes all pending ticks.
        handler.sendEmptyMessageDelayed(SEND_AUDIO_DUR, 1000);
        ivPlay.setVisibility(View.GONE);
    }

    /**
     * The picked label goes to tvSp and to audioType, which is sent on to the result screen.
     */
    private void showFormatDialog() {
        List<MainBean> list = new ArrayList<>();
        list.add(new MainBean("mp3"));
        list.add(new MainBean("m4a"));
        list.add(new MainBean("aac"));
        list.add(new MainBean("flac"));
        list.add(new MainBean("wma"));
        list.add(new MainBean("wav"));
        ListViewDialog dialog = new ListViewDialog(this, list, new ListViewDialog.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String content) {
                tvSp.setText(content);
                audioType = content;
            }
        });
        dialog.show();
    }
    /**
     * Sample-rate choices in Hz; the pick is toasted and shown in tvZl.
     */
    private void showZlDialog() {
        List<MainBean> list = new ArrayList<>();
        list.add(new MainBean("8000"));
        list.add(new MainBean("11025"));
        list.add(new MainBean("22050"));
        list.add(new MainBean("32000"));
        list.add(new MainBean("44100"));
        list.add(new MainBean("48000"));
        ListViewDialog dialog = new ListViewDialog(this, list, new ListViewDialog.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String content) {
                ToastUtil.showToast(AudioExtractActivity.this, content);
                tvZl.setText(content);
            }
        });
        dialog.show();
    }

    /**
     * Bitrate choices; the pick is toasted and shown in tvMl.
     */
    private void showMlDialog() {
        List<MainBean> list = new ArrayList<>();
        list.add(new MainBean("32"));
        list.add(new MainBean("96"));
        list.add(new MainBean("128"));
        list.add(new MainBean("160"));
        list.add(new MainBean("192"));
        list.add(new MainBean("224k"));
        list.add(new MainBean("320"));
        ListViewDialog dialog = new ListViewDialog(this, list, new ListViewDialog.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String content) {
                ToastUtil.showToast(AudioExtractActivity.this, content);
                tvMl.setText(content);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then removes pending ticks so no seek-bar update runs
        // after destruction.
        videoView.stopPlayback();
        videoView.suspend();
        handler.removeMessages(SEND_AUDIO_DUR);
        // An extraction still running neither shows its dialog nor opens the result screen.
        if (subscriber != null) {
            subscriber.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen's resume to Umeng analytics.
        MobclickAgent.onResume(this);
    }
}
