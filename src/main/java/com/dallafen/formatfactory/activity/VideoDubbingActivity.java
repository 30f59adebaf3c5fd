/*
 * Plays a video and lets the user either record a voiceover from the microphone or pick a local
 * music track and trim it with a two-thumb range bar, then mixes that audio into the video with
 * ffmpeg. One Handler drives the one-second ticks for playback and recording, and it stops
 * recording automatically once the recording reaches the video's length. audioPath is the shared
 * hand-off: a clean recording stop or a pick from the music list sets it, and switching tabs or
 * deleting clears it. remixVideo does nothing but show a toast while audioPath is empty. In music
 * mode remixVideo first clips the track to the chosen range, then dubbingVideo builds the ffmpeg
 * command, and the finished run opens ResultActivity with the output path.
 */
package com.dallafen.formatfactory.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallafen.formatfactory.MainActivity;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.MainBean;
import com.dallafen.formatfactory.entity.MusicVideoBean;
import com.dallafen.formatfactory.grantor.PermissionListener;
import com.dallafen.formatfactory.grantor.PermissionsUtil;
import com.dallafen.formatfactory.util.BannerAdUtils;
import com.dallafen.formatfactory.util.FFmpegUtil;
import com.dallafen.formatfactory.util.FileUtil;
import com.dallafen.formatfactory.util.LogUtil;
import com.dallafen.formatfactory.util.MusicUtil;
import com.dallafen.formatfactory.util.ProgressDialogUtil;
import com.dallafen.formatfactory.util.SaveUtils;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.util.Utils;
import com.dallafen.formatfactory.view.DoubleSlideSeekBar;
import com.dallafen.formatfactory.view.ListViewDialog;
import com.dallafen.formatfactory.view.SignSeekBar;
import com.umeng.analytics.MobclickAgent;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/***
 * 视频配音
 */
public class VideoDubbingActivity extends AppCompatActivity {
    private static final String TAG = "VideoDubbingActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_layout_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.view_title)
    View viewTitle;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBG;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_video_dur)
    TextView tvVideodur;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.seek_bar)
    SignSeekBar signSeekBar;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_addvoice)
    LinearLayout llAddVoice;
    @BindView(R.id.tv_record_start)
    TextView tvRecordStart;
    @BindView(R.id.tv_record_end)
    TextView tvRecordEnd;
    @BindView(R.id.seek_bar3)
    SignSeekBar recordSeekBar;
    @BindView(R.id.tv_record_dur)
    TextView tvRecordDur;
    @BindView(R.id.iv_record_start)
    ImageView ivRecordStart;
    @BindView(R.id.iv_record_del)
    ImageView ivRecordDel;
    @BindView(R.id.iv_record_play)
    ImageView ivRecordPlay;
    @BindView(R.id.ll_addmusic)
    LinearLayout llAddMusic;
    @BindView(R.id.tv_addvoice)
    TextView tvAddvoice;
    @BindView(R.id.ll_voice)
    LinearLayout llVoice;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.seek_bar2)
    DoubleSlideSeekBar musicSeekBar;
    @BindView(R.id.tv_audio_title)
    TextView tvAudioTitl;


    private static final int DUBBING = 0x1;   //去音频添加配音
    private static final int CUTAUDIO = 0x2;   //先需要剪音频
    private static final int SEND_PRESS = 0x111111;   //播放
    private static final int RECORD_TIME = 0x1123;   //录音


    /**
     * Static, so its value carries over between instances of this screen; onCreate resets it,
     * addVoice sets it once recording starts, and stopRecord or a failed start clears it.
     */
    private static boolean IS_RECORD = false; //判断判断当前是否在录音
    /**
     * Posted with a delay of dur milliseconds when recording starts, so recording stops on its own
     * at the video's length; a manual stop removes it first.
     */
    private static final int STOP_RECORD = 0x11123;
    /**
     * Non-null only while a recording is in progress; addVoice checks it right after startRecord
     * to learn whether recording really began.
     */
    MediaRecorder mMediaRecorder;
    /**
     * Set by startRecord to the new m4a recording, but cutAudio reuses it as the output path of
     * the clipped aac track.
     */
    String recordPath;
    /**
     * recordTime counts one-second ticks during recording and during preview; dur is the video
     * length in milliseconds; durTime is the last recording's length in whole seconds.
     */
    int recordTime = 0, recordMax, dur, durTime;
    /**
     * recordMediaPlayer previews the voice recording; musicPlayer reads the chosen track's
     * duration and plays range previews.
     */
    MediaPlayer recordMediaPlayer, musicPlayer;
    /**
     * True means the next preview tap must build a fresh player from recordPath; false means it
     * pauses or resumes the existing one.
     */
    boolean isRecordPlay = true;//判断是否可以播放
    /**
     * Argument array of the last ffmpeg mix command built by dubbingVideo.
     */
    String[] commands;
    ProgressDialogUtil.ProgressDialog progressDialog;
    private String outPath;
    String format;
    String audioPath;
    /**
     * The MediaPlayer behind the VideoView, captured when the video is prepared, so the mute
     * button can set the video's own volume.
     */
    MediaPlayer voicePlay;  //视频播放
    /**
     * Whole seconds of video playback counted by SEND_PRESS ticks; completion resets it to 0.
     */
    int progress = 0;  //计数
    String inPath;
    /**
     * True while the voice tab is active, false on the music tab; remixVideo uses it to decide
     * whether the audio must be clipped first.
     */
    private static boolean ISSELECTRECORD = true;  //默认录音
    /**
     * Whether the video's original sound is kept; it drives the mute icon and the 50-or-0 volume
     * in dubbingVideo.
     */
    boolean isVoice = true;
    /**
     * Both bounds are in seconds, set by the range bar or reset to the full track when a track is
     * picked.
     */
    float minRule = 0.0F;  //音乐截取的开始秒数
    float maxRule = 0.0F;  //音乐截取的结束秒数
    /**
     * Read only by the transcode subscriber's onFinish, which passes it to dubbingVideo.
     */
    String tempPath; //转码后的输出路径
    String transcodeCommands[];  //需要转码的命令
    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * ticks and posted ffmpeg callbacks can touch views.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Whole seconds of the video; this is 0 until the video is prepared.
            int seconds = dur / 1000;
            switch (msg.what) {
                case RECORD_TIME:
                    // This tick serves both recording and preview playback and reschedules itself
                    // every second until removeMessages cancels it.
                    recordTime++;
                    // The record bar's max is in seconds (recordMax), so each one-second tick adds 1.
                    recordSeekBar.setProgress(recordTime);
                    tvRecordStart.setText(Utils.timeParse(recordTime * 1000));
                    Log.e(TAG, "handleMessage: recordTime" + recordTime);
                    handler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
                    break;
                case SEND_PRESS:
                    progress++;
                    Log.e(TAG, "handleMessage: " + dur / 1000f + " dur " + dur);
                    // The bar's max is 100, reached after the video's whole seconds (at least one):
                    // a 40 s video is at 50 after 20 s.
                    signSeekBar.setProgress(progress * 100 / Math.max(seconds, 1));
                    handler.sendEmptyMessageDelayed(SEND_PRESS, 1000);
                    break;
                case STOP_RECORD:
                    // When the timed stop fires, the recording length is the video's whole
                    // seconds, e.g. a 40 500 ms video gives durTime 40.
                    durTime = dur / 1000;
                    stopRecord();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dubbing);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.video_dubbing);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setTextColor(Color.parseColor("#ffffff"));
        ivBack.setVisibility(View.VISIBLE);
        viewTitle.setBackgroundColor(Color.parseColor("#38A8EE"));
        viewTitle.setVisibility(View.GONE);
        rlBG.setBackgroundColor(Color.parseColor("#38A8EE"));
        tvRecord.setSelected(true);  //默认录音配音背景白色
        tvLocation.setSelected(false);
        // Both flags are static, so they are reset here rather than kept from an earlier instance
        // of this screen.
        ISSELECTRECORD = true;
        IS_RECORD = false;
        if (null != getIntent()) {
            // inPath stays null when the launching intent has no "intent_path" extra.
            inPath = getIntent().getStringExtra("intent_path");
        }
        initView();
    }

    /**
     * Creates the progress dialog, loads the video, wires the player and range-bar listeners and
     * starts playback before the duration is known.
     */
    private void initView() {
        progressDialog = new ProgressDialogUtil.ProgressDialog(this);
        videoView.setVideoPath(inPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                voicePlay = mp;
                // Other methods read dur for bar maxima, the auto-stop delay and the clip cap;
                // until this listener runs it is 0.
                dur = mp.getDuration();
                Log.e(TAG, "initView: " + dur);
                tvRecordDur.setText("视频长度" + dur / 1000 + "s");
                tvVideodur.setText("视频长度" + dur / 1000 + "s");
                tvRecordEnd.setText(Utils.timeParse(dur));
                recordSeekBar.setProgress(0);
                // The bar max is in whole seconds, e.g. a 40 500 ms video gives 40.
                recordSeekBar.setMax(dur / 1000);
                Log.e(TAG, "initView: getMax" + recordSeekBar.getMax());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setVisibility(View.VISIBLE);
                // Clears the tick counter and the bar so the next videoStart counts from zero.
                progress = 0;
                signSeekBar.setProgress(0);
                dur = mp.getDuration();
                handler.removeMessages(SEND_PRESS);
            }
        });
        // VideoView begins actual playback once preparation finishes.
        videoStart();
        format = FileUtil.getExtensionName(inPath);
        //加载banner广告
        new BannerAdUtils(VideoDubbingActivity.this, "YOUR_AD_SLOT_ID", flAd);
        tvRecordStart.setText(Utils.timeParse(0));

        //拖动时暂停正在播放的音乐
        musicSeekBar.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
            @Override
            public void onRange(float low, float big) {
                Log.e(TAG, "onRange: low: " + low + " big: " + big);
                if (musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
            }
        });

        //差值的返回  low:小的值   big:大的值
        musicSeekBar.setOnComperListener(new DoubleSlideSeekBar.onComperListener() {
            @Override
            public void onComper(float low, float big) {
                try {

                    //先记录上一次的音频时间，然后在替换path路径的时候截取指定的开始时间
                    minRule = low;
                    maxRule = big;
                    if (musicPlayer == null) {
                        musicPlayer = new MediaPlayer();
                        musicPlayer.prepare();
                    }
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.stop();
                    }
                    //停掉当前的音频，重建一个播放器
                    musicPlayer.release();
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setDataSource(audioPath);
                    musicPlayer.prepare();
                    //跳过几秒
                    musicPlayer.seekTo((int) (low * 1000));
                    Log.e(TAG, "onComper: " + (int) low);
                    musicPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        new Thread() {
                            @Override
                            public void run() {
                                // Polls every 200 ms and pauses once the whole-second position
                                // equals the high thumb's whole seconds, e.g. big 30.7 pauses
                                // somewhere between 30 000 and 30 999 ms.
                                while (null != musicPlayer && musicPlayer.isPlaying()) {
                                    long currentPosition = mp.getCurrentPosition();
                                    Log.e(TAG, "currentPosition==" + currentPosition);
                                    if ((int) (currentPosition / 1000) == (int) big)//该时间跟差值器的需求时间一致的时候停掉
                                    {
                                        musicPlayer.pause();
                                        break;
                                    }
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }
                });

            }
        });

    }

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.tv_location, R.id.iv_play, R.id.rl_video,
            R.id.iv_voice, R.id.tv_record, R.id.iv_record_start, R.id.iv_record_del, R.id.iv_record_play,
            R.id.iv_del, R.id.tv_addvoice
    })
    public void onClick(View view) {
        // Each case is chosen by the tapped view's id.
        switch (view.getId()) {
            case R.id.iv_back:
                videoPause();
                finish();
                break;
            case R.id.tv_next:
                remixVideo();
                break;
            case R.id.tv_location:   //去添加背景音乐
                // Acts only when switching from the other tab; clearing audioPath means a remix
                // needs a new choice made on the newly active tab.
                if (ISSELECTRECORD) {
                    tvLocation.setSelected(true);
                    tvRecord.setSelected(false);
                    llAddMusic.setVisibility(View.VISIBLE);
                    llAddVoice.setVisibility(View.GONE);
                    ISSELECTRECORD = false;  //去背景音乐页面
                    audioPath = null;
                }
                break;
            case R.id.tv_record:
                if (!ISSELECTRECORD) {
                    tvRecord.setSelected(true);
                    tvLocation.setSelected(false);
                    llAddVoice.setVisibility(View.VISIBLE);
                    llAddMusic.setVisibility(View.GONE);
                    ISSELECTRECORD = true;

                    audioPath = null;

                }
                break;
            case R.id.iv_play:
                videoStart();
                break;
            case R.id.rl_video:
                //暂停视频
                videoPause();
                break;
            case R.id.iv_voice:   //控制音量
                // Taps before the video is prepared are ignored because voicePlay is still null.
                if (voicePlay != null) {
                    if (isVoice) {
                        // MediaPlayer volume is set per channel on a 0 to 1 scale, so 0, 0 mutes
                        // and 1f, 1f restores full level.
                        voicePlay.setVolume(0, 0);
                        ivVoice.setImageResource(R.mipmap.mute);
                    } else {
                        voicePlay.setVolume(1f, 1f);
                        ivVoice.setImageResource(R.mipmap.voice);
                    }
                    isVoice = !isVoice;
                }
                break;
            case R.id.iv_record_start:
                //录音
                videoPause(); //暂停视频
                addVoice();
                break;
            case R.id.iv_record_del:
                // Hides the preview controls, tears down the preview player and clears audioPath;
                // the recorded file itself is not deleted here.
                ivRecordDel.setVisibility(View.GONE);
                ivRecordPlay.setVisibility(View.GONE);
                if (recordMediaPlayer != null) {
                    recordMediaPlayer.pause();
                    ivRecordPlay.setImageResource(R.mipmap.record_play);
                    handler.removeMessages(RECORD_TIME);
                    recordMediaPlayer.reset();
                    recordMediaPlayer.release();
                    recordMediaPlayer = null;
                }
                isRecordPlay = true;
                audioPath = null;
                ToastUtil.showToast(VideoDubbingActivity.this, "删除成功");

                recordTime = 0;

                // The end label goes back to the full video length, since no recording is left.
                tvRecordEnd.setText(Utils.timeParse(dur));
                break;
            case R.id.iv_record_play: //试听
                // A player is built only on the first preview after a recording or delete, or
                // after one that failed to prepare. Later taps pause or resume that same player.
                if (isRecordPlay) {
                    if (recordMediaPlayer != null) {
                        recordMediaPlayer.release();
                    }
                    recordMediaPlayer = new MediaPlayer();
                    try {
                        recordMediaPlayer.setDataSource(recordPath);
                        Log.e(TAG, "onClick: " + recordPath);
                        recordMediaPlayer.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                        recordMediaPlayer.release();
                        recordMediaPlayer = null;
                        break;
                    }
                    isRecordPlay = false;
                }
                // Set on every tap, replacing the previous listener; when playback ends it resets
                // the icon, tick and bar.
                recordMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ivRecordPlay.setImageResource(R.mipmap.record_play);
                        handler.removeMessages(RECORD_TIME);
                        recordSeekBar.setProgress(0);
                        tvRecordStart.setText(Utils.timeParse(0));
                        recordTime = 0;
                    }
                });
                // The same button toggles between pausing and resuming the one preview player.
                if (recordMediaPlayer.isPlaying()) {
                    recordMediaPlayer.pause();
                    ivRecordPlay.setImageResource(R.mipmap.record_play);
                    handler.removeMessages(RECORD_TIME);
                } else {
                    recordMediaPlayer.start();
                    ivRecordPlay.setImageResource(R.mipmap.record_poush);
                    // Preview reuses the RECORD_TIME tick, so the record bar follows playback one
                    // second at a time.
                    handler.sendEmptyMessageDelayed(RECORD_TIME, 1000);

                }
                break;
            case R.id.iv_del:
                // Drops the chosen track and returns the range bar to span the video's length in
                // seconds.
                musicPlayer.release();
                musicPlayer = null;
                audioPath = null;
                llAddMusic.setVisibility(View.VISIBLE);
                llVoice.setVisibility(View.GONE);
                musicSeekBar.setMinRange(0);
                musicSeekBar.setMinValue(0);
                musicSeekBar.setBigValue(dur / 1000);
                musicSeekBar.setBigRange(dur / 1000);
                musicSeekBar.init();
                tvAudioTitl.setText("");
                break;
            case R.id.tv_addvoice:
                videoPause();
                showAudioListDialog();  //展示音频列表
                break;
        }

    }

    /**
     * 重混输出新的视频
     */

    private void remixVideo() {
        // A null or empty path stops here with a toast, before the progress dialog is shown.
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtil.showToast(this, "请录音或添加音乐");
            return;
        }
        progressDialog.show();
        // On the music tab the track is clipped to the chosen range first; on the voice tab the
        // recording is mixed as it is.
        if (!ISSELECTRECORD) {
            cutAudio();
        } else {
            dubbingVideo(audioPath);
        }
    }

    /**
     * 开始配音
     *
     * @param path
     */
    private void dubbingVideo(String path) {
        // Output goes to a fresh temporary mp4 path that the finish callback hands to
        // ResultActivity.
        outPath = SaveUtils.getTempPath(this, "mp4");
        // The original track gets 50 when sound is kept and 0 when muted, and the added audio gets
        // 80, all passed to FFmpegUtil.mediaMuxRemix.
        float vol = isVoice ? 50 : 0;
        commands = FFmpegUtil.mediaMuxRemix(inPath, path, vol, 80, outPath);
        // Nothing runs when mediaMuxRemix returns null.
        if (commands != null) {
            runFFmpegRxJava(commands);
        }
    }

    /**
     * 剪切音频
     */
    private void cutAudio() {
        //读取音频  步骤2.裁剪音频 3.添加配音
        float min = minRule;//最小的seekbar值
        float max = maxRule; //最大的seekbar值
        // Caps the clip at the video's whole seconds, e.g. min 10, max 70 and a 40 s video give
        // max 50.
        if ((max - min) > (dur / 1000)) {
            max = min + dur / 1000;
        }

        Log.e(TAG, "cutAudio: min: " + min + " max: " + max);
        // The clipped output is written to a new aac path stored in recordPath.
        recordPath = SaveUtils.getAudioPath(VideoDubbingActivity.this, "aac");
        File file = new File(recordPath);
        // An existing file at that path is replaced by an empty one before clipping writes into
        // it.
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "cutAudio: " + e.getMessage());
            }
        }
        // The cast applies before the multiplication, so fractional seconds are dropped: min 10.7
        // becomes 10 000 ms.
        boolean isCut = MusicUtil.clipMp3(audioPath, recordPath, (int) min * 1000, (int) max * 1000);
        // On success the clipped file is mixed; on failure the dialog closes and a toast reports
        // it.
        if (isCut) {
            dubbingVideo(recordPath);
        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "剪辑失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The ffmpeg run last started, disposed when this screen is destroyed.
     */
    RxFFmpegSubscriber subscriber;

    /**
     * Keeps the subscriber in the field so onDestroy can dispose a run still in progress.
     */
    private void runFFmpegRxJava(final String[] commands) {
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(subscriber = getRxFFmpegSubscriber());
    }

    /**
     * Runs a transcode command whose subscriber then continues with dubbingVideo on tempPath.
     */
    private void runTranscodeRxJava(final String[] commands) {
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(subscriber = getTranscodeSubscriber());
    }

    /**
     * Each callback posts its UI work onto handler, so it runs on the main thread whatever thread
     * ffmpeg reports from.
     */
    protected RxFFmpegSubscriber getRxFFmpegSubscriber() {
        return new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                LogUtil.i(TAG, "=====onFinish()  outTempPath : " + outPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Hands the output path and its type to the result screen, then closes
                        // this one.
                        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                        intent.putExtra("extra_path", outPath);
                        intent.putExtra("extra_type", ".mp4");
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
            public void onError(final String message) {
                LogUtil.e(TAG, "=====onError()  出错了 onError：" + message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), R.string.edit_video_error);
                    }
                });
            }
        };
    }

    /**
     * Leaves the progress dialog open on success, because dubbingVideo starts the mix right after;
     * only an error closes it.
     */
    protected RxFFmpegSubscriber getTranscodeSubscriber() {
        return new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dubbingVideo(tempPath); //源音频转码，然后继续去剪辑切除之后再去配音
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
            public void onError(final String message) {
                LogUtil.e(TAG, "=====onError()  出错了 onError：" + message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), R.string.edit_video_error);
                    }
                });
            }
        };
    }

    //视频暂停
    private void videoPause() {
        // Acts only while playing, so pausing an already paused video changes nothing.
        if (videoView.isPlaying()) {
            videoView.pause();
            ivPlay.setVisibility(View.VISIBLE);
            // Stopping the ticks freezes the progress counter at its current second.
            handler.removeMessages(SEND_PRESS);
        }
    }

    //视频播放
    private void videoStart() {
        // Schedules the first one-second tick, which SEND_PRESS then repeats.
        videoView.start();
        handler.sendEmptyMessageDelayed(SEND_PRESS, 1000);
        ivPlay.setVisibility(View.GONE);
    }

    //录音配音
    private void addVoice() {
        // The same button starts recording on the first tap and stops and keeps it on the next.
        if (!IS_RECORD) {   //没有在录音
            ivRecordDel.setVisibility(View.GONE);
            ivRecordPlay.setVisibility(View.GONE);
            // The callback may run at once if permission is already held, or later after the
            // system dialog.
            checkPermission(new MainActivity.RequestPermissionListener() {
                @Override
                public void onGranted() {
                    ivRecordStart.setImageResource(R.mipmap.record_stop);
                    IS_RECORD = true;
                    recordSeekBar.setMax(dur / 1000);
                    // recordMax and the bar max are the video's seconds, so each RECORD_TIME tick advances
                    // the bar by one.
                    recordMax = dur / 1000;
                    recordTime = 0;  //初始化
                    startRecord();
                    if (null == mMediaRecorder) {  //没能开始录音
                        ivRecordStart.setImageResource(R.mipmap.record_start);
                        IS_RECORD = false;
                        return;
                    }
                    handler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
                    // Recording stops on its own after dur milliseconds unless the user stops it
                    // first.
                    handler.sendEmptyMessageDelayed(STOP_RECORD, dur);
                }

                @Override
                public void onDenied() {
                    Toast.makeText(VideoDubbingActivity.this.getApplicationContext(), R.string.no_permission, Toast.LENGTH_SHORT).show();
                }
            });

        } else {//在录音   变为保存
            // Elapsed seconds are saved before stopping, because stopRecord uses durTime for the
            // end label, the bar max and recordMax.
            durTime = recordTime;
            handler.removeMessages(STOP_RECORD);
            stopRecord();
        }
    }

    /***
     * * 检查权限  * @param listener
     */
    private void checkPermission(MainActivity.RequestPermissionListener listener) {
        // Recording goes ahead only when both MODIFY_AUDIO_SETTINGS and RECORD_AUDIO are held or
        // granted.
        if (PermissionsUtil.hasPermission(VideoDubbingActivity.this, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO)) {//已获取权限
            if (null != listener) {
                listener.onGranted();
            }
        } else {
            //没有获取权限
            PermissionsUtil.requestPermission(VideoDubbingActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    if (null != listener) {
                        listener.onGranted();
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    if (null != listener) {
                        listener.onDenied();
                    }
                }
            }, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * 显示音乐列表
     */
    private void showAudioListDialog() {
        // Builds the dialog's title list from the tracks FileUtil.getMp3Infos finds.
        List<MusicVideoBean> musicList = FileUtil.getMp3Infos(this);
        List<MainBean> data = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            // Titles are added in list order, so the dialog position indexes musicList
            // directly.
            data.add(new MainBean(musicList.get(i).getTitle()));
        }
        ListViewDialog listViewDialog = new ListViewDialog(VideoDubbingActivity.this, data, new ListViewDialog.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //添加url
                audioPath = musicList.get(position).getUrl();
                Log.e(TAG, "onItemClick: " + audioPath);
                llAddMusic.setVisibility(View.GONE);
                llVoice.setVisibility(View.VISIBLE);
                tvAudioTitl.setText(musicList.get(position).getTitle());

                // The player is reused after reset, or created, then prepared just to read the
                // track's duration.
                if (audioPath != null) {
                    //获取播放时间
                    if (musicPlayer == null) {
                        musicPlayer = new MediaPlayer();
                    } else {
                        musicPlayer.reset();
                    }
                    try {
                        musicPlayer.setDataSource(audioPath);
                        musicPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int duration = musicPlayer.getDuration();
                    Log.e(TAG, "onItemClick: " + duration);
                    // The range bar spans the whole track in seconds, e.g. 185 000 ms gives 185,
                    // and the stored range is reset to match.
                    musicSeekBar.setBigValue(duration / 1000);
                    musicSeekBar.setBigRange(duration / 1000);
                    minRule = 0;
                    maxRule = duration / 1000;

                }
            }
        });
        listViewDialog.show();


    }


    /**
     * 开始录音
     */
    public void startRecord() {
        // The recorder is created only when absent. stopRecord, or a failure here, nulls it after
        // release.
        if (null == mMediaRecorder) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // 设置麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置输出格式
            mMediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //设置编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //设置输出路径
            recordPath = SaveUtils.getAudioPath(this, "m4a");
            mMediaRecorder
                    .setOutputFile(recordPath);
            //准备录音
            mMediaRecorder.prepare();
            //开始录音
            mMediaRecorder.start();
        } catch (RuntimeException e) {
            // Both failure paths release and null the recorder, which is how addVoice learns that
            // recording did not start.
            Log.e(TAG, "startRecord: call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            Log.e(TAG, "startRecord: call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void stopRecord() {
        // These UI changes run before the stop attempt, so they happen whether or not the stop
        // succeeds.
        ivRecordStart.setImageResource(R.mipmap.record_start);
        tvRecordEnd.setText(Utils.timeParse(durTime * 1000));
        Log.e(TAG, "stopRecord: " + durTime);
        // durTime is in seconds and becomes the bar and recordMax used by preview ticks, e.g. a 12
        // s recording gives a max of 12.
        recordSeekBar.setMax(durTime);
        recordMax = durTime;
        IS_RECORD = false;
        ivRecordDel.setVisibility(View.VISIBLE);
        ivRecordPlay.setVisibility(View.VISIBLE);
        // MediaRecorder.stop() throws a RuntimeException when nothing was captured. The catch
        // releases the recorder without setting audioPath, so the remix still asks for a recording.
        try {
            //停止录音
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            //释放资源
            mMediaRecorder.release();
            mMediaRecorder = null;
            //删除定时器
            handler.removeMessages(RECORD_TIME);
            recordTime = 0;
            recordSeekBar.setProgress(0);
            tvRecordStart.setText(Utils.timeParse(0));
            // Only a clean stop makes the recording the audio that remixVideo will use, and the
            // one the next preview plays.
            audioPath = recordPath;
            isRecordPlay = true;
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecord: " + e.toString());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resumed screen to the Umeng analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticks, a running ffmpeg, the recorder and both players are stopped and released so
        // they do not outlive the screen.
        handler.removeCallbacksAndMessages(null);
        if (subscriber != null) {
            subscriber.dispose();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (musicPlayer != null) {
            // Each player is stopped before release so no playback continues after this screen is
            // gone.
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }

        if (recordMediaPlayer != null) {
            recordMediaPlayer.stop();
            recordMediaPlayer.release();
            recordMediaPlayer = null;
        }
    }
}
