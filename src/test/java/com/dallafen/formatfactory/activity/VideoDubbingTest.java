/*
 * Runs the video dubbing screen end to end under Robolectric: the home grid opens a video picker,
 * and the intent from its pick builds VideoDubbingActivity. The media are real files made by
 * TestMedia in a temporary folder and registered with a length, and each mixed output is checked
 * with TestMedia's probe and maxVolume. Time moves only through tick, which idles the main looper
 * one second at a time, so the screen's bars, recording timer and automatic stop advance with the
 * test. The recording and the song carry an 880 Hz tone and the video's own sound is measured at
 * 440 Hz, so the two bandpass filters read each source's level in the mix.
 */
package com.dallafen.formatfactory.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dallafen.formatfactory.AppStart;
import com.dallafen.formatfactory.MyApplication;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.TestHost;
import com.dallafen.formatfactory.TestMedia;
import com.dallafen.formatfactory.grantor.PermissionActivity;
import com.dallafen.formatfactory.view.DoubleSlideSeekBar;
import com.dallafen.formatfactory.view.SignSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * 视频配音 as a user runs it: home → 视频配音 → a video, then a recording or a song, 下一步 → the result.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDubbingTest extends TestHost {
    /**
     * TemporaryFolder gives each test a fresh directory for the clips and songs it makes and
     * removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These ffmpeg filter strings pass only a narrow band around 440 Hz or 880 Hz (Q of 10), so
     * maxVolume measures one source at a time in a mixed file.
     */
    private static final String A440 = "bandpass=f=440:width_type=q:w=10";
    private static final String A880 = "bandpass=f=880:width_type=q:w=10";

    /**
     * screen and activity are replaced at each dub call, so later clicks and touches go to the
     * newest screen.
     */
    private ActivityController<VideoDubbingActivity> screen;
    private VideoDubbingActivity activity;
    private File video;

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both down time and event time are now, and y is the view's vertical middle; the event goes
     * straight to the view.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /** Home → 视频配音 → a 3 s video, signed in from an earlier run; the device's player prepares it. */
    private void openDubbing() throws Exception {
        // The 3 is the clip's length in seconds.
        openDubbing(TestMedia.video(new File(tmp.getRoot(), "clip.mp4"), 3));
    }

    private void openDubbing(File clip) throws Exception {
        video = clip;
        TestMedia.installMediaStore();
        // Registering the clip in the media store with 3000 ms lets the picker list it.
        TestMedia.addVideo(video, 3000);
        // An access token stored in the app's preferences makes the app treat the user as signed
        // in.
        app.getSharedPreferences("formatfactory_data", 0).edit().putString("KEY_USER_ACCESSTOKEN", "token").commit();
        // Storage is granted up front so the way to the picker asks nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppStart.launch();
        GridView grid = main.findViewById(R.id.fgv_middle);
        // The fourth cell of the home grid, index 3, is the dubbing entry.
        grid.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity picker = Robolectric.buildActivity(AudioPickActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.video_list_view);
        // Picks the first and only listed video; the picker then starts the dubbing screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        dub(shadowOf(picker).getNextStartedActivity());
    }

    private void dub(Intent pick) throws Exception {
        screen = Robolectric.buildActivity(VideoDubbingActivity.class, pick).setup();
        activity = screen.get();
        // Robolectric's VideoView does not prepare media by itself, so a MediaPlayer prepared on
        // the clip is handed to the view's prepared listener.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getAbsolutePath());
        player.prepare();
        VideoView view = activity.findViewById(R.id.video_view);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    /** Taps record and answers the system's permission question. */
    private void startRecording(boolean allow) throws Exception {
        click(R.id.iv_record_start);
        // The record tap first starts PermissionActivity, built here from that intent.
        Activity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        shadowOf(ask).getNextStartedActivity(); // the system's question itself
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // When allowed, the permissions are also granted to the app before the result arrives, so
        // later checks find them; the same answer fills both entries of the result array.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock a second at a time, as the screen's ticks expect. */
    private static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The microphone's file (an 880 Hz tone) where the recorder writes. */
    private File mic() throws Exception {
        // Robolectric's recorder writes no file, so a 3 s AAC tone is made at its output path and
        // registered as 3000 ms long.
        File mic = new File(shadowOf(activity.mMediaRecorder).getOutputPath());
        TestMedia.know(TestMedia.make(mic, "-f", "lavfi", "-i", "sine=f=880:d=3", "-c:a", "aac", "-f", "ipod"), 3000);
        return mic;
    }

    private File record() throws Exception {
        startRecording(true);
        File mic = mic();
        // Two seconds of recording, then a second tap on the same button stops it.
        tick(2);
        click(R.id.iv_record_start);
        return mic;
    }

    /** 下一步, then the result screen that the mix opens: the file it saved into Works. */
    private File next() throws Exception {
        click(R.id.tv_next);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started[0]).setup().get();
        // The result screen shows the path after a label; stripping the label gives the saved
        // file.
        File saved = new File(((TextView) result.findViewById(R.id.tv_path)).getText().toString().replace("作品保存在： ", ""));
        // The mix must land directly in MyApplication.VIDEO_PATH, and the dubbing screen closes
        // after it.
        assertEquals(new File(MyApplication.VIDEO_PATH), saved.getParentFile());
        assertTrue(activity.isFinishing());
        return saved;
    }

    @Test
    public void recordsPreviewsAndDeletesAVoice() throws Exception {
        openDubbing();
        SignSeekBar playback = activity.findViewById(R.id.seek_bar);
        tick(1);
        // One second into a 3 s clip the playback bar is at 100 × 1/3, rounded down to 33.
        assertEquals(33, playback.getProgress());
        touch(playback, MotionEvent.ACTION_DOWN, 0);
        // A touch on the playback bar does not move it.
        assertEquals(33, playback.getProgress());

        File mic = record();
        // The recording is written as an .m4a under MyApplication.AUDIO_PATH.
        assertEquals(new File(MyApplication.AUDIO_PATH, mic.getName()), mic);
        assertTrue(mic.getName().endsWith(".m4a"));
        assertTrue(activity.findViewById(R.id.iv_record_play).isShown());
        // Two ticks of recording show as 00:02.
        assertTrue(AppStart.texts(activity.findViewById(R.id.ll_addvoice)).contains("00:02"));
        click(R.id.iv_record_play);
        assertTrue(activity.recordMediaPlayer.isPlaying());
        click(R.id.iv_record_play);
        assertFalse(activity.recordMediaPlayer.isPlaying());

        // Deleting hides the play button and leaves nothing to mix, so 下一步 then asks for a
        // recording or music.
        click(R.id.iv_record_del);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.iv_record_play).isShown());
        click(R.id.tv_next);
        assertEquals("请录音或添加音乐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedMicrophoneRecordsNothing() throws Exception {
        openDubbing();
        startRecording(false);
        // A denied answer shows the no_permission text and creates no recorder.
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(activity.mMediaRecorder);
        // not left "recording": the next tap asks again
        click(R.id.iv_record_start);
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingStopsItselfAtTheVideosLengthOnly() throws Exception {
        openDubbing();
        startRecording(true);
        // Records for 1 s, stops, then at once starts a second recording.
        tick(1);
        click(R.id.iv_record_start);
        click(R.id.iv_record_start);
        mic();
        // the first recording's deadline does not stop the second one
        tick(2);
        assertFalse(activity.findViewById(R.id.iv_record_play).isShown());
        // The second recording stops itself when its own time reaches the clip's 3 s, showing
        // 00:03.
        tick(1);
        assertTrue(activity.findViewById(R.id.iv_record_play).isShown());
        assertTrue(AppStart.texts(activity.findViewById(R.id.ll_addvoice)).contains("00:03"));
        click(R.id.iv_record_play);
        tick(1);
        assertTrue(activity.recordMediaPlayer.isPlaying());
    }

    @Test
    public void previewPlaysTheNewestRecordingOrNothing() throws Exception {
        openDubbing();
        record();
        click(R.id.iv_record_play);
        MediaPlayer first = activity.recordMediaPlayer;
        click(R.id.iv_record_play);
        // recorded again without deleting: the preview plays the new one
        click(R.id.iv_record_start);
        File mic = mic();
        tick(2);
        click(R.id.iv_record_start);
        click(R.id.iv_record_play);
        // The new preview reads the newest file, and the first preview's player has been released
        // to END.
        assertEquals(DataSource.toDataSource(mic.getAbsolutePath()), shadowOf(activity.recordMediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        click(R.id.iv_record_play);
        // a recording the player cannot open is not shown as playing
        click(R.id.iv_record_start);
        // addException makes prepare throw for this recording's file, so its preview cannot play
        // and the shown time stays 00:00.
        ShadowMediaPlayer.addException(DataSource.toDataSource(shadowOf(activity.mMediaRecorder).getOutputPath()), new IOException("Prepare failed"));
        tick(2);
        click(R.id.iv_record_start);
        click(R.id.iv_record_play);
        tick(1);
        assertTrue(AppStart.texts(activity.findViewById(R.id.ll_addvoice)).contains("00:00"));
    }

    @Test
    public void barsFollowLongAndShortVideos() throws Exception {
        openDubbing();
        Intent pick = activity.getIntent();
        // 2.5 minutes: 2 % after 3 s, full at its end
        TestMedia.know(video, 150_000);
        dub(pick);
        tick(3);
        SignSeekBar playback = activity.findViewById(R.id.seek_bar);
        // After 3 s of a 150 s clip: 3/150 × 100 = 2.
        assertEquals(2, playback.getProgress());
        tick(147);
        // After 150 s in all the bar is full: 150/150 × 100 = 100.
        assertEquals(100, playback.getProgress());

        // 30 s: the recording's bar a tenth full after 3 s
        TestMedia.know(video, 30_000);
        dub(pick);
        startRecording(true);
        tick(3);
        SignSeekBar record = activity.findViewById(R.id.seek_bar3);
        // 3 s of a 30 s clip is 0.1 of the recording bar's max, compared with no tolerance.
        assertEquals(3 / 30f, record.getProgress() / (float) record.getMax(), 0);

        // under a second: full after its one tick
        TestMedia.know(video, 800);
        dub(pick);
        tick(1);
        assertEquals(100, ((SignSeekBar) activity.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void leavingWhileRecordingStopsItsTicksAndRecorder() throws Exception {
        openDubbing();
        startRecording(true);
        MediaRecorder recorder = activity.mMediaRecorder;
        // The screen is destroyed while recording; the next two ticks must leave recordTime at 0
        // and the recorder released.
        screen.pause().stop().destroy();
        tick(2);
        assertEquals(0, activity.recordTime);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** 背景音乐 → 添加音乐 → the device's song (10 s: silent, then an 880 Hz tone from 4 s). */
    private File pickSong() throws Exception {
        File song = new File(tmp.getRoot(), "song.mp3");
        if (!song.exists()) {
            // The volume filter mutes the song before 4 s, so its 880 Hz tone sounds from 4 s to
            // 10 s; the file is made once per test and reused by later picks.
            TestMedia.addAudio(TestMedia.make(song, "-f", "lavfi", "-i", "sine=f=880:d=10", "-af", "volume=0:enable=lt(t\\,4)"), 10000);
        }
        // tv_location opens the background music tab, and tv_addvoice opens the dialog listing
        // songs.
        click(R.id.tv_location);
        click(R.id.tv_addvoice);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return song;
    }

    /** Drags the slider's low thumb to its middle and lets go. */
    private void dragLowToMiddle() {
        DoubleSlideSeekBar bar = activity.findViewById(R.id.seek_bar2);
        // A press at x 0 takes the low thumb and the move drags it to half the width; the music is
        // paused during the drag.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        assertFalse(activity.musicPlayer.isPlaying());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAMusicRangeAndRemovesIt() throws Exception {
        openDubbing();
        pickSong();
        assertEquals("song", ((TextView) activity.findViewById(R.id.tv_audio_title)).getText().toString());
        activity.musicPlayer.start();
        dragLowToMiddle();
        // Halfway along a 10 s song gives a range of 5 s to 10 s, and playback resumes from 5000
        // ms.
        assertEquals(5f, activity.minRule, 0.01);
        assertEquals(10f, activity.maxRule, 0.01);
        assertTrue(activity.musicPlayer.isPlaying());
        assertEquals(5000, activity.musicPlayer.getCurrentPosition());

        click(R.id.iv_del);
        // Removing the song clears its title and shows the add button again.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_audio_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_addvoice).isShown());
        // the slider spans the video again: a tap on its right end reports 0 to 3 s
        DoubleSlideSeekBar bar = activity.findViewById(R.id.seek_bar2);
        float[] range = new float[2];
        // The listener copies the low and high values the bar reports into range.
        bar.setOnComperListener((low, big) -> System.arraycopy(new float[]{low, big}, 0, range, 0, 2));
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        assertArrayEquals(new float[]{0, 3}, range, 0.01f);
        // a new pick is used from its start, as the slider shows
        pickSong();
        // A new pick starts from 0, not from the previous song's 5 s.
        assertEquals(0f, activity.minRule, 0);
        // and again after a tab switch, on a player as strict as a device's
        shadowOf(activity.musicPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        click(R.id.tv_record);
        pickSong();
        assertEquals(10000, activity.musicPlayer.getDuration());
    }

    @Test
    public void aSongThatCannotBeTrimmedLeavesTheScreenUsable() throws Exception {
        openDubbing();
        // A 3 s tone in an ipod container named .m4a; with it chosen, 下一步 must show "剪辑失败" and
        // dismiss the progress dialog.
        TestMedia.addAudio(TestMedia.make(new File(tmp.getRoot(), "song.m4a"), "-f", "lavfi", "-i", "sine=d=3", "-f", "ipod"), 3000);
        click(R.id.tv_location);
        click(R.id.tv_addvoice);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(R.id.tv_next);
        assertEquals("剪辑失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void mixesTheChosenPartOfTheSongWithTheVideosSound() throws Exception {
        openDubbing();
        File song = pickSong();
        dragLowToMiddle();
        File mixed = next();
        // The mix's first stream is H.264 video of exactly 3 s, the clip's length.
        assertEquals("h264,video,3.000000", TestMedia.probe(mixed, "stream=codec_name,codec_type,duration").split("\n")[0]);
        // the video's own sound at 50 %, the song's part from 5 s at 80 %
        assertEquals(TestMedia.maxVolume(video, A440) - 6.0, TestMedia.maxVolume(mixed, A440), 1.5);
        assertEquals(TestMedia.maxVolume(song, A880) - 1.9, TestMedia.maxVolume(mixed, A880), 1.5);
    }

    @Test
    public void aSilentVideoGetsTheRecordingOrTheSongAlone() throws Exception {
        // testsrc makes a 3 s, 160x120, 10 fps video with no audio stream.
        openDubbing(TestMedia.make(new File(tmp.getRoot(), "silent.mp4"), "-f", "lavfi", "-i", "testsrc=d=3:s=160x120:r=10", "-pix_fmt", "yuv420p"));
        Intent pick = activity.getIntent();
        File mic = record();
        File dubbed = next();
        // The silent clip gains an AAC audio stream from the recording, stays 3 s long, and
        // carries the tone at 80 % (about −1.9 dB).
        assertEquals("h264,video\naac,audio", TestMedia.probe(dubbed, "stream=codec_name,codec_type"));
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(dubbed, "format=duration")), 0.1);
        assertEquals(TestMedia.maxVolume(mic, A880) - 1.9, TestMedia.maxVolume(dubbed, A880), 1.5);

        // The same pick again, now with a song range: the result is still 3 s with the song at 80
        // %.
        dub(pick);
        File song = pickSong();
        dragLowToMiddle();
        dubbed = next();
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(dubbed, "format=duration")), 0.1);
        assertEquals(TestMedia.maxVolume(song, A880) - 1.9, TestMedia.maxVolume(dubbed, A880), 1.5);
    }

    @Test
    public void mutedVideoLeavesOnlyTheRecording() throws Exception {
        openDubbing();
        // iv_voice mutes the video's own sound: its 440 Hz level must fall more than 15 dB below
        // the clip's, while the recording stays at 80 %.
        click(R.id.iv_voice);
        File mic = record();
        File mixed = next();
        assertTrue(TestMedia.maxVolume(mixed, A440) < TestMedia.maxVolume(video, A440) - 15);
        assertEquals(TestMedia.maxVolume(mic, A880) - 1.9, TestMedia.maxVolume(mixed, A880), 1.5);
    }
}
