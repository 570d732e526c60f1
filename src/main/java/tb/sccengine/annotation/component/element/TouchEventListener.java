package tb.sccengine.annotation.component.element;

/**
 * Told by the bitmap cache the board offset and sizes once the buffers are built.
 */
public interface TouchEventListener {

    void onLayoutSize(int width, int height, int viewWidth, int viewHeight);

    void setTouchPoint(float x, float y);
}
