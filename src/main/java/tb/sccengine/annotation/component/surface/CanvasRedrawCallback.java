/*
 * Connects the render thread to DrawSurfaceView. onPrepare returns true, so every resume request
 * goes ahead. Only onPaintStart does work, drawing one frame on the surface, and the other
 * callbacks are left empty.
 */
package tb.sccengine.annotation.component.surface;

import java.util.ArrayList;

import tb.sccengine.annotation.component.canvas.CanvasListener;
import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.item.AnnotationShape;

final class CanvasRedrawCallback implements CanvasListener {

    final DrawSurfaceView owner;

    CanvasRedrawCallback(DrawSurfaceView view) {
        owner = view;
    }

    @Override
    public final boolean onPrepare() {
        return true;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onPaintStart(DrawMode mode, ArrayList<AnnotationShape> shapes) {
        // Reached on the render thread in REFRESH_CONTINUOUS mode for MODE_DRAGGING_ELEMENT; the
        // shapes passed in are not used.
        owner.drawFrame();
    }

    @Override
    public final void onPaintEnd(DrawMode mode) {

    }

    @Override
    public final void onRedraw(DrawMode mode, ArrayList<AnnotationShape> shapes) {

    }

    @Override
    public final void onExit() {

    }
}
