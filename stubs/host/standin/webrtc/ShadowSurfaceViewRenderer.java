package standin.webrtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

import standin.display.ShadowDisplaySurfaceView;

/**
 * Stand-in for the EGL drawing of org.webrtc.SurfaceViewRenderer (served AAR io.pristine:libjingle),
 * which needs a device surface and the AAR's native library: a frame is taken as drawn, and the
 * renderer's events are raised as the real one raises them after drawing (a size change, then the
 * first frame). Everything else of the class runs as served.
 */
@Implements(SurfaceViewRenderer.class)
public class ShadowSurfaceViewRenderer extends ShadowDisplaySurfaceView
{
    @RealObject
    private SurfaceViewRenderer mRenderer;
    private int mWidth;
    private int mHeight;
    private int mRotation;
    private boolean mRendered;

    @Implementation
    public void renderFrame(VideoRenderer.I420Frame frame)
    {
        RendererCommon.RendererEvents events = ReflectionHelpers.getField(mRenderer, "rendererEvents");
        if (events == null) return;
        if (frame.width != mWidth || frame.height != mHeight || frame.rotationDegree != mRotation)
        {
            mWidth = frame.width;
            mHeight = frame.height;
            mRotation = frame.rotationDegree;
            events.onFrameResolutionChanged(mWidth, mHeight, mRotation);
        }
        if (!mRendered)
        {
            mRendered = true;
            events.onFirstFrameRendered();
        }
    }
}
