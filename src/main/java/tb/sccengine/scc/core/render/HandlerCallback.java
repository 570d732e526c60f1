package tb.sccengine.scc.core.render;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the renderer messages on the container's thread. A resolution change (2) sets the image
 * size the container lays out by (width and height swapped for a frame rotated by 90 or 270) and
 * is passed on; the first frame (1) is passed on with the last known size.
 */
final class HandlerCallback implements Handler.Callback {
    final SccVideoContainer container;
    private int mRotation;

    HandlerCallback(SccVideoContainer container) {
        this.container = container;
    }

    @Override
    public boolean handleMessage(Message msg) {
        SccVideoContainer c = container;
        if (msg.what == 2) {
            mRotation = (Integer) msg.obj;
            boolean rotated = mRotation == 90 || mRotation == 270;
            c.mImageWidth = rotated ? msg.arg2 : msg.arg1;
            c.mImageHeight = rotated ? msg.arg1 : msg.arg2;
            c.requestLayout();
            if (c.mSccRendererEvents != null) {
                c.mSccRendererEvents.onFrameResolutionChanged(c.mUid, c.mId, msg.arg1, msg.arg2, mRotation);
            }
            return true;
        }
        if (msg.what == 1) {
            c.mbFirstFrame = true;
            if (c.mSccRendererEvents != null) {
                c.mSccRendererEvents.onFirstFrameRendered(c.mUid, c.mId, c.mImageWidth, c.mImageHeight, mRotation);
            }
            return true;
        }
        return false;
    }
}
