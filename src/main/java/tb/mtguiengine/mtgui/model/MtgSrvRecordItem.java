/*
 * Gson bean for one layout window, saying what it shows, whose stream it is, where it sits and at
 * which z value. Gson reads and writes the private fields by name, so renaming a field changes its
 * JSON key. Values are stored as given, with no range check on the content code or on the
 * fractions.
 */
package tb.mtguiengine.mtgui.model;

/**
 * One window of the server record (and live) layout. content: 0 video, 1 screen share, 2 whiteboard,
 * 3 screen share document, 4 empty. x, y, width and height are fractions of the record frame.
 */
public class MtgSrvRecordItem {
    private int content;
    private int renderMode;
    private int uid;
    private String sourceId;
    /**
     * With a 1280x720 frame, an x of 0.25 and a width of 0.5 give a window from pixel 320 to pixel
     * 960.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    private int z;

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
