/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): the capturer's interface.
 */
package tb.sccengine.scc.video.capture;

import android.content.Context;

import tb.sccengine.scc.gl.ScreenCaptureSurfaceHelper;

public interface ScreenCaptureSource {
    void initialize(ScreenCaptureSurfaceHelper helper, Context context, VideoCapturerListener listener);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
