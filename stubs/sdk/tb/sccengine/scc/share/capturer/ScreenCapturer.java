/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): the MediaProjection capturer keeps the capture state and reports start and stop to its listener; it delivers no frames.
 */
package tb.sccengine.scc.share.capturer;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import tb.sccengine.scc.gl.ScreenCaptureSurfaceHelper;
import tb.sccengine.scc.video.capture.ScreenCaptureSource;
import tb.sccengine.scc.video.capture.VideoCapturerListener;

public class ScreenCapturer implements ScreenCaptureSource {
    private final Intent mPermissionData;
    private ScreenCaptureSurfaceHelper mHelper;
    private VideoCapturerListener mListener;
    private boolean mCapturing;

    public ScreenCapturer(Context context, Intent permissionData, MediaProjection.Callback callback) {
        mPermissionData = permissionData;
    }

    @Override
    public void initialize(ScreenCaptureSurfaceHelper helper, Context context, VideoCapturerListener listener) {
        mHelper = helper;
        mListener = listener;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        mCapturing = true;
        mListener.onCapturerStarted(mPermissionData != null);
    }

    @Override
    public void stopCapture() {
        if (mCapturing) {
            mCapturing = false;
            mListener.onCapturerStopped();
        }
    }

    @Override
    public void dispose() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
