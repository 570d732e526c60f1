/*
 * Int constants for the render thread's refresh mode: REFRESH_ONCE makes resume() request a
 * redraw, and REFRESH_CONTINUOUS makes each pass also call onPaintStart or onPaintEnd.
 */
package tb.sccengine.annotation.component.canvas;

/**
 * Canvas refresh mode
 *
 */
public final class RefreshMode {
    /**
     * 仅绘制一次
     */
    public static final int REFRESH_ONCE = 1;
    /**
     * 持续绘制
     */
    public static final int REFRESH_CONTINUOUS = 2;
    private static final int[] VALUES = new int[]{REFRESH_ONCE, REFRESH_CONTINUOUS};

    private RefreshMode(String name, int ordinal) {
    }

    private static int[] copyValues() {
        return VALUES.clone();
    }
}
