package tb.mtgengine.mtg.util;

/**
 * Zoom arithmetic for the screen-share render. Offsets are in view pixels, measured from the view
 * centre to the content centre; the renderer takes translations in GL units, where the view spans
 * -1..1 and y points up.
 */
public class ScreenZoomMath {
    /**
     * Keeps the scaled content covering the view: the offset may reach at most half of the part of
     * the scaled content that does not fit. Content that fits stays centred (offset 0).
     */
    public static float clampOffsetX(float offset, float scale, int viewSize, int contentSize) {
        return clamp(offset, scale, viewSize, contentSize);
    }

    public static float clampOffsetY(float offset, float scale, int viewSize, int contentSize) {
        return clamp(offset, scale, viewSize, contentSize);
    }

    public static float toTranslateX(float x, int width, int height) {
        return width == 0 ? 0f : 2f * x / width;
    }

    public static float toTranslateY(float y, int width, int height) {
        return height == 0 ? 0f : -2f * y / height;
    }

    private static float clamp(float offset, float scale, int viewSize, int contentSize) {
        float max = (contentSize * scale - viewSize) / 2f;
        if (max <= 0f) {
            return 0f;
        }
        return Math.max(-max, Math.min(max, offset));
    }
}
