package tb.sccengine.scc.video.base;

/**
 * A width and a height in pixels.
 */
public class Size2 {
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
