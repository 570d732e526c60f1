/*
 * Integer constants name the five arrow placements a bubble can take, and getValues hands out a
 * clone of the shared table so callers cannot change it.
 */
package tb.sccengine.annotation.component.bubble;

/**
 * 箭头指向
 */
public final class ArrowDirection {
    public static final int ARROW_BOTTOM = 1;
    public static final int ARROW_RIGHT = 2;
    public static final int ARROW_LEFT = 3;
    public static final int ARROW_TOP = 4;
    public static final int ARROW_NONE = 5;

    private static final int[] VALUES = new int[]
            {ARROW_BOTTOM, ARROW_RIGHT, ARROW_LEFT, ARROW_TOP, ARROW_NONE};

    private ArrowDirection(String name, int ordinal) {
    }

    public static int[] getValues() {
        return VALUES.clone();
    }
}
