/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): no screen is captured here. A capturer tells its listener when it starts and stops.
 */
package tb.sccengine.scc.video.capture;

import tb.sccengine.scc.video.videoframe.CapturedFrame;

public interface VideoCapturerListener {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(CapturedFrame frame);
}
