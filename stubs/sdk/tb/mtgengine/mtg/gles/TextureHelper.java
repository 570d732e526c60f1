/*
 * Stand-in for the engine's capture texture helper (a SurfaceTexture on its own EGL thread, a
 * device): here only the thread and its handler, on which capture tasks run.
 */
package tb.mtgengine.mtg.gles;

import android.os.Handler;
import android.os.HandlerThread;

import tb.mtgengine.mtg.video.yuv.YuvConverter;

public class TextureHelper {
    public final Handler handler;
    private final HandlerThread mThread;
    public int frameRate;

    protected TextureHelper(String threadName) {
        mThread = new HandlerThread(threadName);
        mThread.start();
        handler = new Handler(mThread.getLooper());
    }

    public static TextureHelper create(String threadName, Object sharedContext, boolean alignTimestamps, YuvConverter yuvConverter) {
        return new TextureHelper(threadName);
    }

    public void dispose() {
        mThread.quitSafely();
    }
}
