package com.dallafen.formatfactory;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's media, for tests: files made with ffmpeg, the MediaStore rows a device would list
 * for them, and what the host's media player and metadata retriever know of them.
 */
public class TestMedia {

    /** MediaStore as a device holds it: one row list per content uri. */
    public static class FakeMediaStore extends ContentProvider {
        static final List<Object[]> videos = new ArrayList<>();
        static final List<Object[]> audios = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = {MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : uri.toString().contains("/video/") ? videos : audios) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers the fake MediaStore with no rows; call in each test that lists media. */
    public static void installMediaStore() {
        FakeMediaStore.videos.clear();
        FakeMediaStore.audios.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Runs ffmpeg with the given arguments (inputs first) to make out; fails the test if it can't. */
    public static File make(File out, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getAbsolutePath());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new AssertionError("ffmpeg failed: " + output);
        }
        return out;
    }

    /** What ffprobe says of a file: its format names, then its streams' codec names. */
    public static String probe(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=format_name:stream=codec_name", "-of", "default=nw=1:nk=1", file.getAbsolutePath())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim().replace('\n', ' ');
        process.waitFor();
        return output;
    }

    /** A short video with a test picture and a tone. */
    public static File video(File out, int seconds) throws Exception {
        return make(out, "-f", "lavfi", "-i", "testsrc=d=" + seconds + ":s=160x120:r=10",
                "-f", "lavfi", "-i", "sine=d=" + seconds, "-shortest", "-pix_fmt", "yuv420p");
    }

    /** A short MP3 tone. */
    public static File mp3(File out, int seconds) throws Exception {
        return make(out, "-f", "lavfi", "-i", "sine=d=" + seconds);
    }

    /** What the device's media player and metadata retriever know of a file. */
    public static void know(File file, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
    }

    /** Lists a video in the device's MediaStore (and tells the player and retriever about it, sound track included). */
    public static void addVideo(File file, int durationMs) throws Exception {
        know(file, durationMs);
        if (probe(file, "stream=codec_type").contains("audio")) {
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(file.length() * 8000 / durationMs));
        FakeMediaStore.videos.add(row(file, durationMs));
    }

    /** Lists an audio file in the device's MediaStore (and tells the player about it). */
    public static void addAudio(File file, int durationMs) {
        know(file, durationMs);
        FakeMediaStore.audios.add(row(file, durationMs));
    }

    /** The loudest sample of a file's sound in dB, after the given ffmpeg audio filter (e.g. a band-pass). */
    public static double maxVolume(File file, String filter) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-hide_banner", "-i", file.getAbsolutePath(), "-vn",
                "-af", filter + ",volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(output);
        if (!m.find()) {
            throw new AssertionError("no volume: " + output);
        }
        return Double.parseDouble(m.group(1));
    }

    /** What ffprobe shows of a file: the given -show_entries, one value a line. */
    public static String probe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return output;
    }

    private static Object[] row(File file, int durationMs) {
        String name = file.getName();
        return new Object[]{name.substring(0, name.lastIndexOf('.')), file.getAbsolutePath(),
                durationMs, file.length(), file.lastModified() / 1000};
    }
}
