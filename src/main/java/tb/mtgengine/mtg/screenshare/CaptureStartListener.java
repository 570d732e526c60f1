/*
 * Records the resolution level and pixel format the capture was set up with, but only to add them
 * to the start log line. Neither callback changes the capture.
 */
package tb.mtgengine.mtg.screenshare;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Told by the screen capturer when capture has started or stopped.
 */
public final class CaptureStartListener {
    final int resolutionLevel;
    final int pixelFormat;

    CaptureStartListener(MtgScreenShareKitImpl host, int resolutionLevel, int pixelFormat) {
        this.resolutionLevel = resolutionLevel;
        this.pixelFormat = pixelFormat;
    }

    public void onCapturerStarted(boolean success) {
        // success is logged but not acted on; a failed start leaves no other trace.
        MTGLOG.info("onCapturerStarted, result=" + success + ",level=" + resolutionLevel + ",format=" + pixelFormat);
    }

    public void onCapturerStopped() {
        MTGLOG.info("onCapturerStopped");
    }
}
