/*
 * Bridges render-thread callbacks to PaintView and its bitmap cache. onPrepare builds the cache
 * for the current surface and scaled sizes, and onRedraw renders the given shapes into it.
 * onPaintStart and onPaintEnd draw all elements or the current single one, and onExit clears every
 * cached bitmap.
 */
package tb.sccengine.annotation.component.surface;

import java.util.ArrayList;

import tb.sccengine.annotation.component.canvas.CanvasListener;
import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.item.AnnotationShape;

/**
 * Forwards render-thread callbacks to PaintView. prepare, drawing and recycle hold the bitmap
 * cache's monitor, so none overlaps other code synchronized on that cache (a save on the UI
 * thread).
 */
final class PaintListener implements CanvasListener {

    final PaintView owner;

    PaintListener(PaintView view) {
        owner = view;
    }

    @Override
    public final boolean onPrepare() {
        synchronized (owner.bitmapCache) {
            // A false result makes the render loop skip this whole frame, and the resume request
            // is still consumed.
            return owner.bitmapCache.createBitmapCache2(owner.surfaceWidth, owner.surfaceHeight, owner.scaledWidth, owner.scaledHeight, owner.mBoardTouchController, owner.baseScreenScaleRate);
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onRedraw(DrawMode mode, ArrayList<AnnotationShape> shapes) {
        synchronized (owner.bitmapCache) {
            owner.drawCacheToBitmap(mode, shapes);
        }
    }

    @Override
    public final void onPaintStart(DrawMode mode, ArrayList<AnnotationShape> shapes) {
        synchronized (owner.bitmapCache) {
            owner.drawAllElementsMode(mode, shapes);
        }
    }

    @Override
    public final void onPaintEnd(DrawMode mode) {
        synchronized (owner.bitmapCache) {
            owner.drawSingleElementMode(mode);
        }
    }

    @Override
    public final void onExit() {
        synchronized (owner.bitmapCache) {
            // Runs on the render thread once its loop ends; exit() joins that thread, so by the
            // time exit() returns on another thread the bitmaps are cleared.
            owner.bitmapCache.clearAllBitmapCache();
        }
    }
}
