package tb.sccengine.scc.core.render;

import org.webrtc.RendererCommon;

/**
 * The renderer's events arrive on its render thread; they are posted to the container's handler.
 * A resolution message carries width and height in arg1 and arg2 and the rotation in obj.
 */
final class RendererListener implements RendererCommon.RendererEvents {
    final SccVideoContainer container;

    RendererListener(SccVideoContainer container) {
        this.container = container;
    }

    @Override
    public void onFirstFrameRendered() {
        container.mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFrameResolutionChanged(int width, int height, int rotation) {
        container.mHandler.obtainMessage(2, width, height, rotation).sendToTarget();
    }
}
