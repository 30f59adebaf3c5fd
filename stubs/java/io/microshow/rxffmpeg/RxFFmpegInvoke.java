// Stand-in for the RxFFmpeg SDK, which no registry serves: runs the command with the system's ffmpeg.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg command lines (argv[0] is "ffmpeg") as a process of the installed ffmpeg, off the
 * main thread, and reports to a RxFFmpegSubscriber on the main thread until it is disposed.
 */
public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpegInvoke";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    // how many of ffmpeg's last lines an error message holds
    private static final int ERROR_LINES = 3;
    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    /**
     * Nothing runs until the returned command is subscribed to.
     */
    public Command runCommandRxJava(String[] command) {
        return new Command(command);
    }

    public static class Command {
        private final String[] command;

        Command(String[] command) {
            this.command = command;
        }

        public void subscribe(final RxFFmpegSubscriber subscriber) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    execute(handler, subscriber);
                }
            }, TAG).start();
        }

        private void execute(Handler handler, final RxFFmpegSubscriber subscriber) {
            ArrayDeque<String> lastLines = new ArrayDeque<>();
            try {
                // without the banner, the last lines of a failed run are ffmpeg's error
                List<String> argv = new ArrayList<>(Arrays.asList(command));
                argv.add(1, "-hide_banner");
                // The command runs as a process of the system's installed ffmpeg, whereas RxFFmpeg
                // runs the ffmpeg it bundles inside the app.
                Process process = new ProcessBuilder(argv)
                        .redirectInput(new File("/dev/null"))
                        .redirectOutput(new File("/dev/null"))
                        .start();
                // ffmpeg writes its log to stderr; progress lines end with \r, the others with \n
                Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
                StringBuilder line = new StringBuilder();
                long durationMs = 0;
                int lastProgress = -1;
                int c;
                while ((c = reader.read()) != -1) {
                    if (subscriber.isDisposed()) {
                        process.destroy();
                    }
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String text = line.toString().trim();
                    line.setLength(0);
                    if (text.isEmpty()) {
                        continue;
                    }
                    Matcher duration = DURATION.matcher(text);
                    Matcher time = TIME.matcher(text);
                    if (durationMs == 0 && duration.find()) {
                        durationMs = toMillis(duration);
                    } else if (time.find()) {
                        final long timeMs = toMillis(time);
                        final int progress = durationMs > 0 ? (int) Math.min(100, timeMs * 100 / durationMs) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!subscriber.isDisposed()) {
                                        subscriber.onProgress(progress, timeMs);
                                    }
                                }
                            });
                        }
                        continue;
                    }
                    if (lastLines.size() == ERROR_LINES) {
                        lastLines.removeFirst();
                    }
                    lastLines.addLast(text);
                }
                int exit = process.waitFor();
                Log.d(TAG, "ffmpeg exited with " + exit);
                if (exit == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!subscriber.isDisposed()) {
                                subscriber.onFinish();
                            }
                        }
                    });
                    return;
                }
            } catch (IOException | InterruptedException e) {
                lastLines.addLast(String.valueOf(e.getMessage()));
            }
            final String message = String.join("\n", lastLines);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(message);
                    }
                }
            });
        }

        private static long toMillis(Matcher m) {
            return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1000
                    + Math.round(Double.parseDouble(m.group(3)) * 1000);
        }
    }
}
