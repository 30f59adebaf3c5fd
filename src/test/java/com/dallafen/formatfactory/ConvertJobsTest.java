/*
 * Walks three of the home grid's tools from tile to result screen under Robolectric, running real
 * ffmpeg conversions on small generated media. Each test registers files with the fake media
 * store, launches the app through AppStart, taps a tile, and builds each next screen from the
 * intent the one before started. Conversions finish on another thread, so awaitNext keeps idling
 * the main looper until a result screen is started, and the saved work is then checked with
 * TestMedia.probe. The last test calls FFmpegUtil's command builders directly through Run, with no
 * screen involved.
 */
package com.dallafen.formatfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dallafen.formatfactory.activity.AudioExtractActivity;
import com.dallafen.formatfactory.activity.AudioResultActivity;
import com.dallafen.formatfactory.activity.FormatActivity;
import com.dallafen.formatfactory.activity.ResultActivity;
import com.dallafen.formatfactory.activity.VideoDubbingActivity;
import com.dallafen.formatfactory.activity.VideoFormatActivity;
import com.dallafen.formatfactory.adapter.MainFragmentAdapter;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.FFmpegUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * The home tools 格式转换, 音频提取 and 视频压缩, each from its grid tile to the result screen, with
 * real ffmpeg runs on small media that the device lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobsTest extends TestHost {
    /**
     * Holds the generated media; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Source clip for every video path the tests assert on, compared by absolute path against the
     * intent_path extra.
     */
    private File video;
    private File audio;

    /**
     * Runs after TestHost.newProcess, so the static state here is set on top of the cleared
     * singletons.
     */
    @Before
    public void device() throws Exception {
        // The fake store must be installed before addVideo or addAudio can register anything.
        TestMedia.installMediaStore();
        // The second argument is the length in seconds: the extract test reads a duration of 00:02
        // back from this clip.
        video = TestMedia.video(new File(tmp.getRoot(), "clip.mp4"), 2);
        audio = TestMedia.mp3(new File(tmp.getRoot(), "tone.mp3"), 2);
        // Granted up front, as on a device where the user already allowed storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the results are new files: the player knows every file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // logged in, as a sign-in earlier left it
        AccessTokenManager.getInstance().setUserAccToken("token");
        // FormatActivity's picks as a new process has them
        FormatActivity.selPosition = -1;
        // FormatActivity is not in TestHost's process-state list, so its static picks would
        // otherwise carry over from the previous test.
        FormatActivity.type = "video";
    }

    /**
     * Tests that need one tab to be empty skip this and register files themselves.
     */
    private void deviceHoldsBoth() throws Exception {
        TestMedia.addVideo(video, 2000);
        TestMedia.addAudio(audio, 2000);
    }

    /**
     * Idling afterwards runs everything the click posted, including the activity start, before the
     * caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from started last. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // built or checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for ffmpeg, then builds the screen it leads to. */
    private static Activity awaitNext(Activity from) throws Exception {
        // peek leaves the intent queued for next(); await idles the main looper, so callbacks that
        // ffmpeg posts back get to run.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The titles of the latest list dialog; taps the one that reads pick, if any. */
    private static List<String> dialog(String pick) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add((String) list.getAdapter().getItem(i));
        }
        // pick must be one of the titles; passing null only reads them.
        if (pick != null) {
            tapRow(list, titles.indexOf(pick));
        }
        return titles;
    }

    private static void tapRow(ListView list, int position) {
        // No row view is passed; the click goes by position, and the id given is the position as
        // well.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the home grid's tile opens (AudioPickActivity). */
    private static Activity tile(int position) throws Exception {
        // Launches a fresh MainActivity each time; tests that open several tiles pass one main to
        // the other overload instead.
        return tile(AppStart.launch(), position);
    }

    private static Activity tile(Activity main, int position) throws Exception {
        // Tiles are the grid's children in order: 0 leads to FormatActivity, and 1 to 3 lead to
        // audio extraction, video format and dubbing, as the first test asserts.
        ViewGroup grid = main.findViewById(R.id.fgv_middle);
        click(grid.getChildAt(position));
        return next(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tab 0 lists videos and tab 1 audio: with only an audio file registered, tab 0 is empty.
     */
    private static ListView tab(Activity format, int index) {
        ViewPager pager = format.findViewById(R.id.view_pager);
        return ((MainFragmentAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.video_list_view);
    }

    /** The only file in a works folder. */
    private static File onlyWork(String folder) {
        File[] files = new File(folder).listFiles();
        // Fails with the folder's listing as the message when the folder holds zero files or more
        // than one, so each conversion must add exactly one.
        assertEquals(Arrays.toString(files), 1, files.length);
        return files[0];
    }

    @Test
    public void tilesOpenTheirScreensWithThePickedVideo() throws Exception {
        deviceHoldsBoth();
        Activity main = AppStart.launch();
        Activity pick = tile(main, 0);
        // Tile 0's pick screen forwards straight to FormatActivity and finishes itself, without
        // waiting for a tap.
        assertEquals(FormatActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pick.isFinishing());

        Class<?>[] screens = {AudioExtractActivity.class, VideoFormatActivity.class, VideoDubbingActivity.class};
        for (int i = 1; i <= 3; i++) {
            pick = tile(main, i);
            ListView list = pick.findViewById(R.id.video_list_view);
            // Only the video is listed, although the audio file is registered as well.
            assertEquals(1, list.getAdapter().getCount());
            // The row shows the file name without its extension.
            assertTrue(AppStart.texts(pick.getWindow().getDecorView()).contains("clip"));
            tapRow(list, 0);
            Intent started = shadowOf(pick).getNextStartedActivity();
            assertEquals(screens[i - 1].getName(), started.getComponent().getClassName());
            assertEquals(video.getAbsolutePath(), started.getStringExtra("intent_path"));
        }
    }

    @Test
    public void formatListsTheDevicesFilesAndSendsAVideoOn() throws Exception {
        deviceHoldsBoth();
        Activity format = next(tile(0));
        assertEquals(1, tab(format, 0).getAdapter().getCount());
        assertEquals(1, tab(format, 1).getAdapter().getCount());
        // the video tab's checked row, untapped
        click(format.findViewById(R.id.tv_next));
        Intent started = shadowOf(format).getNextStartedActivity();
        assertEquals(VideoFormatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), started.getStringExtra("intent_path"));
    }

    @Test
    public void formatWithNothingPickedSaysSo() throws Exception {
        TestMedia.addAudio(audio, 2000);
        Activity main = AppStart.launch();
        // Only audio is registered, so the video tab opened first has nothing to send.
        Activity format = next(tile(main, 0));
        assertEquals(0, tab(format, 0).getAdapter().getCount());
        click(format.findViewById(R.id.tv_next));
        assertEquals("未选择文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(format).getNextStartedActivity());

        // The second half leaves only the video, then switches to the empty audio tab.
        TestMedia.FakeMediaStore.audios.clear();
        TestMedia.addVideo(video, 2000);
        format = next(tile(main, 0));
        click(format.findViewById(R.id.tv_work_audio));
        // Reset so that the assertion below sees a toast from this tap and not the one left by the
        // first half.
        ShadowToast.reset();
        click(format.findViewById(R.id.tv_next));
        assertEquals("未选择文件", ShadowToast.getTextOfLatestToast());
        // No format dialog opens when nothing is picked.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCheckedAudioIsConvertedWhenFormatOpensAgain() throws Exception {
        deviceHoldsBoth();
        File older = TestMedia.mp3(new File(tmp.getRoot(), "long.mp3"), 3);
        // Moving the file's time back 100 s makes it sort after tone.mp3, so it becomes row 1.
        older.setLastModified(older.lastModified() - 100000);
        // newest first: the 3 s file is row 1
        TestMedia.addAudio(older, 3000);
        Activity main = AppStart.launch();
        Activity format = next(tile(main, 0));
        click(format.findViewById(R.id.tv_work_audio));
        tapRow(tab(format, 1), 1);
        // The second FormatActivity must restore the pick made here, since nothing is tapped after
        // reopening.
        format.finish();

        format = next(tile(main, 0));
        click(format.findViewById(R.id.tv_work_audio));
        click(format.findViewById(R.id.tv_next));
        dialog("MP3");
        awaitNext(format);
        // A 3.0 s duration shows that the 3 s file was converted and not the checked default,
        // which is the 2 s tone.
        assertEquals("3.0", TestMedia.probe(onlyWork(MyApplication.AUDIO_PATH), "format=duration").substring(0, 3));
    }

    @Test
    public void leavingDuringAConversionOpensNoResult() throws Exception {
        deviceHoldsBoth();
        // The controller is kept so the screen can be torn down while ffmpeg is still running.
        ActivityController<FormatActivity> format = Robolectric.buildActivity(FormatActivity.class,
                shadowOf(tile(0)).getNextStartedActivity()).setup();
        click(format.get().findViewById(R.id.tv_work_audio));
        click(format.get().findViewById(R.id.tv_next));
        dialog("WAV");
        format.pause().stop().destroy();
        // The run is over once no thread named RxFFmpegInvoke remains; the idle after it delivers
        // anything that was posted in between.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("RxFFmpegInvoke")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(format.get()).getNextStartedActivity());
    }

    @Test
    public void videoFormatOpensAVideoWithoutBitrateAndItsBarFollowsPlayback() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFormatActivity.class)
                .putExtra("intent_path", video.getAbsolutePath());
        ActivityController<VideoFormatActivity> format = Robolectric.buildActivity(VideoFormatActivity.class, intent).setup();
        ShadowVideoView player = shadowOf((VideoView) format.get().findViewById(R.id.video_view));
        // The shadow view never prepares on its own, so the test sets a 200 s duration and fires
        // the prepared listener by hand.
        player.setDuration(200000);
        player.getOnPreparedListener().onPrepared(null);
        SeekBar bar = format.get().findViewById(R.id.seek_bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 10 s played of 200 s is 5 percent: 10000 / 200000 × 100 = 5.
        assertEquals(5, bar.getProgress());
        format.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Still 5 after another 10 s, so the bar's updates stop once the screen is destroyed.
        assertEquals(5, bar.getProgress());
    }

    @Test
    public void audioIsConvertedAndSavedOnce() throws Exception {
        deviceHoldsBoth();
        Activity format = next(tile(0));
        click(format.findViewById(R.id.tv_work_audio));
        tapRow(tab(format, 1), 0);
        click(format.findViewById(R.id.tv_next));
        // The six audio formats are offered in this order; FLAC is picked from them.
        assertEquals(Arrays.asList("MP3", "M4A", "AAC", "FLAC", "WMA", "WAV"), dialog("FLAC"));
        Activity result = awaitNext(format);
        assertTrue(result instanceof AudioResultActivity);
        File saved = onlyWork(MyApplication.AUDIO_PATH);
        assertTrue(TestMedia.probe(saved), TestMedia.probe(saved).contains("flac"));
        assertEquals("格式：FLAC", text(result, R.id.tv_type));
        assertEquals("作品保存在： " + saved.getAbsolutePath(), text(result, R.id.tv_path));
        // shown again (the screen made anew), it keeps the one copy
        Robolectric.buildActivity(AudioResultActivity.class, result.getIntent()).setup();
        onlyWork(MyApplication.AUDIO_PATH);
    }

    @Test
    public void videoIsConvertedIntoTheChosenContainerAndSaved() throws Exception {
        deviceHoldsBoth();
        Activity pick = tile(2);
        tapRow(pick.findViewById(R.id.video_list_view), 0);
        Activity format = next(pick);
        click(format.findViewById(R.id.ll_px));
        dialog("320x240");
        click(format.findViewById(R.id.ll_fps));
        dialog("30");
        click(format.findViewById(R.id.ll_kbps));
        // The bitrate row's title carries a newline and a rate, but the field then shows only the
        // label, as the next assertion expects.
        dialog("高清\n（1000kb/s）");
        click(format.findViewById(R.id.ll_format));
        dialog("mkv");
        assertEquals(Arrays.asList("320x240", "30", "高清", "点击选择格式 mkv"), Arrays.asList(text(format, R.id.tv_sp),
                text(format, R.id.tv_zl), text(format, R.id.tv_ml), text(format, R.id.tv_format)));
        click(format.findViewById(R.id.tv_next));
        Activity result = awaitNext(format);
        assertTrue(result instanceof ResultActivity);
        File saved = onlyWork(MyApplication.VIDEO_PATH);
        assertTrue(saved.getName().endsWith(".mkv"));
        assertTrue(TestMedia.probe(saved), TestMedia.probe(saved).contains("matroska"));
        // Probe reports width, height and frame rate, so the chosen 320x240 and 30 fps must reach
        // the output.
        assertTrue(TestMedia.probe(saved, "stream=width,height,r_frame_rate").startsWith("320,240,30/1"));
        assertEquals("作品保存在： " + saved.getAbsolutePath(), text(result, R.id.tv_path));
        ShadowVideoView player = shadowOf((VideoView) result.findViewById(R.id.video_view));
        assertEquals(saved.getAbsolutePath(), player.getVideoPath());
        // The result screen plays the saved file straight away.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void audioIsExtractedIntoTheWorks() throws Exception {
        deviceHoldsBoth();
        Activity pick = tile(1);
        tapRow(pick.findViewById(R.id.video_list_view), 0);
        Activity extract = next(pick);
        click(extract.findViewById(R.id.tv_next));
        Activity result = awaitNext(extract);
        assertTrue(result instanceof AudioResultActivity);
        File saved = onlyWork(MyApplication.AUDIO_PATH);
        // The extracted track is AAC in a raw AAC container.
        assertEquals("aac aac", TestMedia.probe(saved));
        assertEquals("作品保存在： " + saved.getAbsolutePath(), text(result, R.id.tv_path));
        assertEquals("时长：00:02", text(result, R.id.tv_time));
    }

    @Test
    public void aCorruptInputShowsTheErrorToast() throws Exception {
        File corrupt = new File(tmp.getRoot(), "broken.mp4");
        // Eight bytes that no ffmpeg demuxer accepts, so the conversion fails.
        java.nio.file.Files.write(corrupt.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        TestMedia.addVideo(corrupt, 2000);
        Activity pick = tile(2);
        tapRow(pick.findViewById(R.id.video_list_view), 0);
        Activity format = next(pick);
        click(format.findViewById(R.id.tv_next));
        String error = RuntimeEnvironment.getApplication().getString(R.string.edit_video_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(format).getNextStartedActivity());
        // A failed run starts no result screen and leaves nothing in the video works folder.
        assertEquals(0, new File(MyApplication.VIDEO_PATH).list().length);
    }

    /** Runs a command through the stand-in and records what it reports, and on which thread. */
    private static class Run extends RxFFmpegSubscriber {
        final List<Integer> progress = new ArrayList<>();
        String end;
        boolean onMain = true;

        Run(String[] command) throws InterruptedException {
            RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(this);
            // await idles the main looper while polling, so callbacks posted there are delivered
            // during the wait.
            await(() -> end != null);
        }

        private void on(String what) {
            // Uses &=, so a single callback off the main thread leaves onMain false for good.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            end = what;
        }

        @Override
        public void onFinish() {
            on("finish");
        }

        @Override
        public void onProgress(int percent, long progressTime) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            progress.add(percent);
        }

        @Override
        public void onCancel() {
            on("cancel");
        }

        @Override
        public void onError(String message) {
            on("error: " + message);
        }
    }

    @Test
    public void everyOfferedFormatIsReallyMade() throws Exception {
        // Each pair is a dialog label and text that the probe of the output must contain;
        // transformAudio gets only two paths, so the output's extension alone decides the format.
        String[][] audioFormats = {{"MP3", "mp3 mp3"}, {"M4A", "aac mov,mp4,m4a"}, {"AAC", "aac aac"}, {"FLAC", "flac flac"},
                {"WMA", "wmav2 asf"}, {"WAV", "pcm_s16le wav"}};
        for (String[] f : audioFormats) {
            File out = new File(tmp.getRoot(), "out." + f[0]);
            Run run = new Run(FFmpegUtil.transformAudio(audio.getAbsolutePath(), out.getAbsolutePath()));
            assertEquals("finish", run.end);
            assertTrue(f[0] + ": " + TestMedia.probe(out), TestMedia.probe(out).contains(f[1]));
        }
        String[][] containers = {{"mp4", "h264 aac mov,mp4"}, {"mov", "h264 aac mov,mp4"}, {"mkv", "h264 aac matroska"},
                {"3gp", "h263 aac mov,mp4"}};
        for (String[] c : containers) {
            File out = new File(tmp.getRoot(), "out." + c[0]);
            // Only the third argument is set, and the container again follows from the output's
            // extension.
            Run run = new Run(FFmpegUtil.transformVideo(video.getAbsolutePath(), null, "25", null, out.getAbsolutePath()));
            assertEquals("finish", run.end);
            assertTrue(run.onMain);
            // The last progress value is above 50, so progress is reported until late in the run.
            assertTrue(run.progress.toString(), run.progress.get(run.progress.size() - 1) > 50);
            assertTrue(c[0] + ": " + TestMedia.probe(out), TestMedia.probe(out).startsWith(c[1]));
        }
        File track = new File(tmp.getRoot(), "track.aac");
        assertEquals("finish", new Run(FFmpegUtil.extractAudio(video.getAbsolutePath(), track.getAbsolutePath())).end);
        assertEquals("aac aac", TestMedia.probe(track));

        // A missing input ends in onError, carrying ffmpeg's own message.
        Run failed = new Run(FFmpegUtil.extractAudio(track.getAbsolutePath() + ".missing", track.getAbsolutePath()));
        assertTrue(failed.end, failed.end.startsWith("error: ") && failed.end.contains("No such file or directory"));
    }
}
