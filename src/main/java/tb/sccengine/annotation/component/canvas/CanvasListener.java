/*
 * Hooks run on the canvas render thread; every draw hook gets the DrawMode, and onRedraw and
 * onPaintStart also get the shape list to draw.
 */
package tb.sccengine.annotation.component.canvas;

import java.util.ArrayList;

import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.item.AnnotationShape;

/**
 * Render-thread callbacks of CanvasThreadController.
 */
public interface CanvasListener {

    /**
     * @return false to skip this pass
     */
    boolean onPrepare();

    void onStart();

    void onRedraw(DrawMode mode, ArrayList<AnnotationShape> shapes);

    void onPaintStart(DrawMode mode, ArrayList<AnnotationShape> shapes);

    void onPaintEnd(DrawMode mode);

    void onExit();
}
