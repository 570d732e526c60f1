/*
 * Stand-in for the engine's MediaProjection screen capturer (a device): it keeps the capture
 * state and reports start and stop to its listener; it delivers no frames.
 */
package tb.mtgengine.mtg.screenshare.capture;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import tb.mtgengine.mtg.gles.TextureHelper;
import tb.mtgengine.mtg.screenshare.CaptureStartListener;
import tb.mtgengine.mtg.video.capture.VideoCapturer;

public class ScreenCapturer implements VideoCapturer {
    private final Intent mPermissionData;
    private TextureHelper mTextureHelper;
    private CaptureStartListener mListener;
    public boolean capturing;

    public ScreenCapturer(Context context, Intent permissionData, MediaProjection.Callback callback) {
        mPermissionData = permissionData;
    }

    @Override
    public void initialize(TextureHelper textureHelper, Context context, CaptureStartListener listener) {
        mTextureHelper = textureHelper;
        mListener = listener;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
        mListener.onCapturerStarted(mPermissionData != null);
    }

    @Override
    public void stopCapture() {
        if (capturing) {
            capturing = false;
            mListener.onCapturerStopped();
        }
    }

    @Override
    public void dispose() {
        if (mTextureHelper != null) {
            mTextureHelper.dispose();
            mTextureHelper = null;
        }
    }
}
