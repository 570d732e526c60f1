/*
 * Wraps a native external video capturer whose handle is created in the constructor. Frame and
 * format calls reach native code only while prepared is true and the handle is nonzero, and
 * otherwise return 6. prepared starts false. destroy frees the native object and zeroes the
 * handle, so later calls return 6.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.capture.ISccVideoExtCapturer;
import tb.sccengine.scc.dataformat.SccVideoFormat;

final class SccVideoExtCapturerImpl
        implements ISccVideoExtCapturer {

    boolean prepared = false;
    long handle = 0;

    public final void destroy() {
        nativedestroyVideoExternalCapturer(handle);
        // Zeroing the handle makes the guards below refuse later calls instead of passing a freed
        // handle.
        handle = 0;
    }

    private long getHandle() {
        return handle;
    }

    @Override
    public final int SetExternalFormat(int width, int height, int time) {
        // 6 covers both the not-yet-prepared state and the destroyed state.
        if (false == prepared || 0 == handle) {
            return 6;
        }
        return nativesetExternalFormat(handle, width, height, time);
    }

    @Override
    public final int PutVideoData(byte[] byteArr, int length, SccVideoFormat format) {
        if (false == prepared || 0 == handle) {
            return 6;
        }
        return nativeputVideoData(handle, byteArr, length, format);
    }

    private void setReady(boolean ready) {
        prepared = ready;
    }

    public SccVideoExtCapturerImpl() {
        // If native creation returns 0, every frame and format call returns 6.
        handle = nativecreateVideoExternalCapturer();
    }


    public final native long nativecreateVideoExternalCapturer();

    public final native int nativedestroyVideoExternalCapturer(long handle);

    public final native int nativeputVideoData(long handle, byte[] byteArr, int length, SccVideoFormat format);

    public final native int nativesetExternalFormat(long handle, int width, int height, int time);
}
