package tb.mtgengine.mtg.core.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;

public class ZoomerTest {
    /** Records what reaches the renderer instead of the native engine. */
    static class RecordingBridge extends MtgScreenShareBridge {
        float translateX, translateY, scale = 1f;

        @Override
        public int setTranslateF(long render, float x, float y) {
            translateX = x;
            translateY = y;
            return 0;
        }

        @Override
        public int setScaleF(long render, float x, float y) {
            scale = x;
            return 0;
        }
    }

    @Test
    public void zoomStaysAtOrAboveOneAndPanKeepsTheContentOnScreen() {
        RecordingBridge bridge = new RecordingBridge();
        Zoomer zoomer = new Zoomer(bridge);
        zoomer.OnSurfaceChange(1000, 800);
        zoomer.setRenderMode(3);
        zoomer.onVideoFrameSizeChanged(1920, 1080);

        assertEquals(3, zoomer.zoom(1L, 0.5f, 500f, 400f));
        assertEquals(1f, zoomer.getCurrentScale(), 0f);
        assertEquals(1f, bridge.scale, 0f);
        // at scale 1 the content fills the view, so it cannot move
        assertEquals(0, zoomer.move(1L, 300f, 300f));
        assertEquals(0f, bridge.translateX, 0f);

        // zoom 2x about (750, 400): that point stays under the finger
        assertEquals(0, zoomer.zoom(1L, 2f, 750f, 400f));
        assertEquals(2f, zoomer.getCurrentScale(), 0f);
        assertEquals(-0.5f, bridge.translateX, 1e-6f);
        // panning stops where the content's edge meets the view's: (2000 - 1000) / 2 px
        assertEquals(0, zoomer.move(1L, -2000f, 2000f));
        assertEquals(-1f, bridge.translateX, 1e-6f);
        assertEquals(-1f, bridge.translateY, 1e-6f);

        assertEquals(0, zoomer.zoomCenter(1L, 1f));
        assertEquals(0f, bridge.translateX, 0f);
        assertEquals(1f, zoomer.getCurrentScale(), 0f);
    }
}
