package tb.sccengine.annotation.component.element;

import tb.sccengine.annotation.component.item.Point2D;

/**
 * The board view as StrokeTouchHandler sees it: redraw requests, the delete menu and zoom.
 */
public interface PaintListener {

    /**
     * Hands the current item list to the canvas thread.
     */
    void refreshElements(boolean autoDraw);

    /**
     * @param refreshMode a RefreshMode value
     */
    void requestRefresh(DrawMode drawMode, int refreshMode, boolean autoClear, boolean autoDraw, boolean syncElements);

    void clearSelection();

    /**
     * Shows the delete menu at the tapped point.
     */
    void onCenterOffset(Point2D point);

    void onCanvasIdle();

    void onScaleChanged(float oldScale, float newScale);
}
