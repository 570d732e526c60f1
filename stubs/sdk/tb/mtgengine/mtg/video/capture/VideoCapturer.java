/*
 * Stand-in for the engine's screen-capture device pipeline (MediaProjection, a texture thread and
 * EGL): no screen is captured here. A capturer records its state and tells its listener when it
 * starts and stops.
 */
package tb.mtgengine.mtg.video.capture;

import android.content.Context;

import tb.mtgengine.mtg.gles.TextureHelper;
import tb.mtgengine.mtg.screenshare.CaptureStartListener;

public interface VideoCapturer {
    void initialize(TextureHelper textureHelper, Context context, CaptureStartListener listener);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
