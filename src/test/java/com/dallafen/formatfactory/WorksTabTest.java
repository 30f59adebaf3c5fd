/*
 * Drives MainActivity's works tab end to end under Robolectric: each test makes real media files
 * with ffmpeg in the works folders, opens the tab, answers the storage requests the pages raise,
 * and checks the rows, sheets and screens that follow. work() fixes each file's size and
 * modification time, so the rows' size and date texts and their newest-first order are known in
 * advance, and it registers a duration with the shadow media player. Folder scans run off the main
 * thread; idle() waits for them by running the main looper until no thread is executing code from
 * the video or audio fragments' nested classes. The field main holds the MainActivity under test,
 * and answerPermissions() reads the intents it started.
 */
package com.dallafen.formatfactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;
import com.dallafen.formatfactory.activity.AudioResultActivity;
import com.dallafen.formatfactory.activity.LoginActivity;
import com.dallafen.formatfactory.activity.ResultActivity;
import com.dallafen.formatfactory.fragment.WorksAudioFragment;
import com.dallafen.formatfactory.fragment.WorksFragment;
import com.dallafen.formatfactory.fragment.WorksVideoFragment;
import com.dallafen.formatfactory.grantor.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

/** The 作品 tab as MainActivity shows it: its 视频 and 音频 pages over the works folders. */
@RunWith(RobolectricTestRunner.class)
public class WorksTabTest extends TestHost {
    /**
     * GregorianCalendar counts months from zero, so 10 here is the eleventh month, which is why
     * the expected row date shows month 11; both constants are built in the JVM's default time
     * zone.
     */
    private static final long OLD = new GregorianCalendar(2023, 10, 14, 22, 13, 20).getTimeInMillis();
    /**
     * Later than OLD, so a work stamped NEW sorts above an OLD one in the newest-first lists.
     */
    private static final long NEW = new GregorianCalendar(2024, 2, 9, 8, 5, 0).getTimeInMillis();

    /**
     * The MainActivity in front; openWorks and the rebuilt-activity test replace it, and
     * answerPermissions drains the intents it started.
     */
    private MainActivity main;

    @Test
    public void pagesListTheWorksNewestFirstAfterThePermission() throws Exception {
        // Sizes are exact binary megabytes: 1_572_864 is 1.5 × 1_048_576 and shows as 1.5MB,
        // 3_145_728 shows as 3.0MB and 524_288 as 0.5MB.
        work(MyApplication.VIDEO_PATH, "old.mp4", 1_572_864, OLD);
        work(MyApplication.VIDEO_PATH, "new.mp4", 3_145_728, NEW);
        work(MyApplication.AUDIO_PATH, "song.mp3", 524_288, OLD);
        File notes = new File(MyApplication.VIDEO_PATH, "notes.txt");
        java.nio.file.Files.writeString(notes.toPath(), "not a video");
        // A file in the video folder that the player rejects with an IOException; the expected
        // rows leave it out.
        ShadowMediaPlayer.addException(DataSource.toDataSource(notes.getAbsolutePath()), new IOException("not media"));
        List<Thread> readers = new CopyOnWriteArrayList<>(); // whoever opens a work for its duration
        // Records the thread that creates each MediaPlayer; the list is copy-on-write because scan
        // threads add to it while the test thread reads it at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> readers.add(Thread.currentThread()));
        openWorks(true);

        View video = WorksVideoFragment.getInstance().getView();
        assertEquals("作品保存在： " + MyApplication.VIDEO_PATH, location(video));
        assertEquals(List.of(List.of("new.mp4", "3.0MB  | 2024年03月09日 08:05:00", "更多"),
                List.of("old.mp4", "1.5MB  | 2023年11月14日 22:13:20", "更多")), rows(video));

        // Switching to the audio page starts its own scan, which idle() waits for before the rows
        // are read.
        main.findViewById(R.id.tv_work_audio).performClick();
        idle();
        assertTrue(main.findViewById(R.id.tv_work_audio).isSelected());
        View audio = WorksAudioFragment.getInstance().getView();
        assertEquals("作品保存在： " + MyApplication.AUDIO_PATH, location(audio));
        assertEquals(List.of(List.of("song.mp3", "0.5MB  | 2023年11月14日 22:13:20", "更多")), rows(audio));
        // the screen is not held up while the files are read
        assertFalse(readers.isEmpty() || readers.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void pullingDownRescansAfterTheDelayAndStopsTheHeader() throws Exception {
        work(MyApplication.VIDEO_PATH, "first.mp4", 0, OLD);
        openWorks(true);
        View video = WorksVideoFragment.getInstance().getView();
        // Added after the first scan, so it can appear only once a rescan runs.
        work(MyApplication.VIDEO_PATH, "second.mp4", 0, NEW);

        // the spinner animates on every frame: frames come as the clock moves, not the clock with them
        ShadowChoreographer.setPaused(true);
        XRefreshView header = video.findViewById(R.id.custom_view);
        pull(header);
        assertTrue(header.isRefreshing());
        assertEquals("下拉", ShadowToast.getTextOfLatestToast());
        // pull() already advanced 300 ms, so 1.8 s after release the list is still refreshing and
        // shows only first.mp4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(header.isRefreshing());
        assertEquals(1, rows(video).size());

        // By 2.4 s after release the rescan has run: the header has stopped and second.mp4, being
        // newer, sorts first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle();
        assertFalse(header.isRefreshing());
        assertEquals("second.mp4", rows(video).get(0).get(0));
        assertEquals("first.mp4", rows(video).get(1).get(0));
    }

    @Test
    public void tappingARowPlaysTheWorkWithoutSavingACopy() throws Exception {
        File clip = work(MyApplication.VIDEO_PATH, "clip.mp4", 0, OLD);
        work(MyApplication.AUDIO_PATH, "song.mp3", 0, OLD);
        openWorks(true);

        shadowOf(list(WorksVideoFragment.getInstance())).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_PLAY", false));
        Activity player = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player screen is built from the started intent to check it opens the tapped file's
        // own path and starts playing.
        assertEquals(clip.getAbsolutePath(), screen.getVideoPath());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        main.findViewById(R.id.tv_work_audio).performClick();
        idle();
        shadowOf(list(WorksAudioFragment.getInstance())).performItemClick(0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mp3", intent.getStringExtra("extra_type"));
        player = Robolectric.buildActivity(AudioResultActivity.class, intent).setup().get();
        // 时长：00:01 comes from the 1000 ms duration work() registered for the file.
        assertTrue(AppStart.texts(player.getWindow().getDecorView()).containsAll(List.of("song.mp3", "格式：mp3", "时长：00:01")));

        // Each folder still holds only its one file: playing a work makes no copy.
        assertArrayEquals(new String[]{"clip.mp4"}, new File(MyApplication.VIDEO_PATH).list());
        assertArrayEquals(new String[]{"song.mp3"}, new File(MyApplication.AUDIO_PATH).list());
    }

    @Test
    public void moreSheetRenamesDeletesAndShowsThePath() throws Exception {
        work(MyApplication.VIDEO_PATH, "trip.mp4", 0, NEW);
        File other = work(MyApplication.VIDEO_PATH, "other.mp4", 0, OLD);
        openWorks(true);
        ListView list = list(WorksVideoFragment.getInstance());

        // trip.mp4 is newer, so it is row 0.
        Dialog sheet = more(list, 0);
        assertEquals("trip.mp4", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        sheet.findViewById(R.id.tv_rename).performClick();
        idle();
        assertFalse(sheet.isShowing());
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.et_name);
        // The edit dialog splits the name: the base goes in the text field and the extension in
        // its own label, so only the base is typed over.
        assertEquals("trip", name.getText().toString());
        assertEquals(".mp4", ((TextView) edit.findViewById(R.id.tv_type)).getText().toString());
        name.setText("holiday");
        edit.findViewById(R.id.tv_yes).performClick();
        idle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(MyApplication.VIDEO_PATH, "holiday.mp4").isFile());
        assertFalse(new File(MyApplication.VIDEO_PATH, "trip.mp4").exists());
        // The rename rescans the folder: row 0 now shows the new name.
        assertEquals("holiday.mp4", rows(list).get(0).get(0));

        // Row 1 is other.mp4, still the older work.
        more(list, 1).findViewById(R.id.tv_path).performClick();
        idle();
        assertEquals(other.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        more(list, 0).findViewById(R.id.tv_delect).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除？", shadowOf(ask).getMessage().toString());
        // The negative button carries the 确定 label, so it is the one that confirms the delete.
        assertEquals("确定", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The delete raises a storage request of its own, answered here before the result toast
        // appears.
        answerPermissions(true);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"other.mp4"}, new File(MyApplication.VIDEO_PATH).list());
        assertEquals(List.of("other.mp4"), rows(list).stream().map(row -> row.get(0)).toList());
    }

    @Test
    public void deniedStorageListsNothing() throws Exception {
        work(MyApplication.VIDEO_PATH, "clip.mp4", 0, OLD);
        // With storage denied the page sets no adapter, and the location text is only the label
        // with no folder after it.
        openWorks(false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(list(WorksVideoFragment.getInstance()).getAdapter());
        assertEquals("作品保存在：", location(WorksVideoFragment.getInstance().getView()));
    }

    @Test
    public void sheetFailuresLeaveFileAndRow() throws Exception {
        // a.mp4 is newer, so it is row 0 and b.mp4 row 1.
        work(MyApplication.VIDEO_PATH, "a.mp4", 0, NEW);
        File b = work(MyApplication.VIDEO_PATH, "b.mp4", 0, OLD);
        openWorks(true);
        ListView list = list(WorksVideoFragment.getInstance());

        // a name another work has
        more(list, 0).findViewById(R.id.tv_rename).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("b");
        edit.findViewById(R.id.tv_yes).performClick();
        idle();
        // b clashes with b.mp4 in the same folder, so the rename fails and both rows keep their
        // names and order.
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("a.mp4", "b.mp4"), rows(list).stream().map(row -> row.get(0)).toList());

        // delete refused the storage permission, then delete of a file gone meanwhile
        more(list, 0).findViewById(R.id.tv_delect).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        answerPermissions(false);
        // Denied: the toast reports the missing permission and a.mp4 stays on disk.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(MyApplication.VIDEO_PATH, "a.mp4").isFile());

        // b.mp4 is removed outside the app, so the list still shows it as row 1; deleting it
        // through the sheet then fails and the row stays, leaving two.
        assertTrue(b.delete());
        more(list, 1).findViewById(R.id.tv_delect).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        answerPermissions(true);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void worksTabStillWorksInAMainActivityBuiltAgain() throws Exception {
        work(MyApplication.AUDIO_PATH, "song.mp3", 0, OLD);
        // Built by hand rather than through AppStart so the controller can be paused, stopped and
        // destroyed once the login screen takes over.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        main = first.get();
        answerPermissions(true);
        // 我的 → 登录 finishes this screen; back on the login screen opens a new one
        main.findViewById(R.id.tv_main_mine).performClick();
        idle();
        main.findViewById(R.id.tv_login).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        first.pause().stop().destroy();
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginScreen.findViewById(R.id.iv_back).performClick();
        idle();
        // The new MainActivity comes from the intent the login screen's back button started; the
        // tab's fragments must work inside it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(loginScreen).getNextStartedActivity()).setup().get();

        main.findViewById(R.id.tv_main_works).performClick();
        idle();
        ViewPager pages = WorksFragment.getInstance().getView().findViewById(R.id.view_pager);
        // Two pages, video then audio: video starts selected, and tapping audio moves the pager to
        // page 1.
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.tv_work_video).isSelected());
        main.findViewById(R.id.tv_work_audio).performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        assertEquals("song.mp3", rows(WorksAudioFragment.getInstance().getView()).get(0).get(0));
    }

    /** A real work made with ffmpeg, padded to size bytes (0: as made), that the device's player knows. */
    private static File work(String dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        // The extension picks the generator: .mp3 gets a one-second tone, any other name a
        // one-second test video with sound.
        if (name.endsWith(".mp3")) {
            TestMedia.mp3(file, 1);
        } else {
            TestMedia.video(file, 1);
        }
        // setLength pads with zeros past the media data, or cuts it when size is smaller, so the
        // file is exactly size bytes, the number the row's size text reports.
        if (size > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(size);
            }
        }
        // The modification time sets the row's date text and its place in the newest-first order.
        file.setLastModified(modified);
        // 1000 ms for the player and retriever, which the audio result screen shows as 00:01.
        TestMedia.know(file, 1000);
        return file;
    }

    /** Starts the app and opens 作品; the pages' storage requests are answered. */
    private void openWorks(boolean grant) throws Exception {
        main = (MainActivity) AppStart.launch();
        main.findViewById(R.id.tv_main_works).performClick();
        idle();
        // Opening the tab makes the pages ask for storage; every pending request is answered with
        // the same choice.
        answerPermissions(grant);
    }

    /** The user answers each storage request the app started (PermissionActivity) with grant or deny. */
    private void answerPermissions(boolean grant) {
        // Idles first so requests posted by the last click have started their activities.
        idle();
        Intent intent;
        // Drains every intent main has started, so several pending requests are all answered in
        // one call.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the system's own dialog, answered below
            }
            // Any other started activity must be the app's PermissionActivity, or the test fails.
            assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
            Activity asking = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
            // The shadow records what the PermissionActivity asked for; its request code and
            // permissions are handed back with one result per permission.
            ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // Granted on the application as well, before the callback, so later permission
                // checks in the app see the grant.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // Idles after each answer, since a granted callback can start a scan or the delete
            // that waited for it.
            idle();
        }
    }

    /**
     * A finger drags the list down and lets go. The header's spinner then animates into place, and
     * SwipeRefreshLayout tells its listener from the view's onAnimationEnd, which a device's frame
     * calls and Robolectric's animation runner does not: so it is called here when the animation is over.
     */
    private static void pull(XRefreshView header) throws Exception {
        // Every event shares one time stamp; only the y position changes.
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Nineteen moves 20 px apart, from y=30 to y=390, then the finger lifts at 400: a drag of
        // 390 px from the down point.
        for (int y = 30; y <= 400; y += 20) {
            header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // The views with an animation attached just after release are the ones whose end callback
        // is delivered below.
        List<View> animated = new ArrayList<>();
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i).getAnimation() != null) {
                animated.add(header.getChildAt(i));
            }
        }
        // 300 ms of looper time lets those animations run out before their end is signalled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // View.onAnimationEnd is protected, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (View view : animated) {
            end.invoke(view);
        }
    }

    /** Opens the more sheet of a row. */
    private static Dialog more(ListView list, int position) {
        // Passing null as the convert view makes the adapter build a fresh row; clicking its more
        // icon opens the sheet, which is then the latest dialog.
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_works_more).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.video_list_view);
    }

    private static String location(View page) {
        return ((TextView) page.findViewById(R.id.tv_location)).getText().toString();
    }

    /**
     * Both pages use the same list id, so this reads the audio page too.
     */
    private static List<List<String>> rows(View page) {
        return rows((ListView) page.findViewById(R.id.video_list_view));
    }

    /** Each row's texts (title, size and date, then the more button's word) as the list's adapter shows them. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A page with no adapter gives an empty list rather than a failure.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(AppStart.texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Runs the main looper until no page is still reading its folder on its own thread, and it has the lists. */
    private static void idle() {
        // Each pass runs due main-thread work, then waits 20 ms so a scan thread that was just
        // started shows up in the stack dump; the loop ends only when no thread has a frame in a
        // nested class of WorksVideoFragment or WorksAudioFragment and the main looper has nothing
        // due.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000); // a scan thread just started has no frames yet
        } while (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().matches(".*\\.Works(Video|Audio)Fragment\\$.*"))
                || !shadowOf(Looper.getMainLooper()).isIdle());
    }
}
