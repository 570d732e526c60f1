package tb.mtguiengine.mtgui.model;

/**
 * A width and height in pixels (server record resolution).
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
