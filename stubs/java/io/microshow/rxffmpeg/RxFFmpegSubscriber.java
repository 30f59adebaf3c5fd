// Stand-in for the RxFFmpeg SDK, which no registry serves: the callbacks of one command run.
package io.microshow.rxffmpeg;

/**
 * Told how a command run by RxFFmpegInvoke goes. Every callback arrives on the main thread.
 */
public abstract class RxFFmpegSubscriber {
    private volatile boolean disposed;

    /** Ends the command's run: its ffmpeg is stopped and no callback arrives after this. */
    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public abstract void onFinish();

    /**
     * @param progress     percent of the input's duration done, 0 to 100
     * @param progressTime media time reached, in milliseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
