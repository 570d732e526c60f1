package tb.sccengine.annotation.component.element;

/**
 * What the board is doing with touches, and which kind of frame the canvas thread draws.
 */
public enum DrawMode {
    MODE_FREE,
    MODE_PAINT,
    MODE_TRANSFORM_ELEMENT,
    MODE_DRAGGING_ELEMENT,
    MODE_MOVE_CANVAS,
    MODE_INSERT_BITMAP
}
