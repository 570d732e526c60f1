/*
 * Reorders the channels of packed Android color ints, with red in the low byte for the non-ARGB
 * form.
 */
package tb.sccengine.annotation.component.util;

import android.graphics.Color;

public final class ColorUtil
{

    public ColorUtil()
    {
    }

    public static int argbToRgba(int argb)
    {
        // For example, 0xFF112233 gives alpha FF, blue 33, green 22 and red 11, packed as
        // 0xFF332211.
        return Color.alpha(argb) << 24 | Color.blue(argb) << 16 | Color.green(argb) << 8 | Color.red(argb);
    }

    private static int rgbaToArgb(int rgba)
    {
        return Color.argb(rgba >> 24 & 0xff, rgba & 0xff, rgba >> 8 & 0xff, rgba >> 16 & 0xff);
    }

    public static int withAlpha(int color, int alpha)
    {
        return Color.argb(alpha, color & 0xff, color >> 8 & 0xff, color >> 16 & 0xff);
    }
}
