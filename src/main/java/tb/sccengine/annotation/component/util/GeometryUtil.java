/*
 * Offers small point helpers over Point2D: distance, offset from an origin, weighted blends,
 * linear interpolation, and mapping a point through a scale around a pivot with an android Matrix.
 * Some private helpers call scale on their arguments, which changes the caller's points.
 */
package tb.sccengine.annotation.component.util;

import android.graphics.Matrix;

import tb.sccengine.annotation.component.item.Point2D;

public final class GeometryUtil
{

    public GeometryUtil()
    {
    }

    /**
     * Uses absolute differences per axis, then Pythagoras. For example, (0,0) and (3,4) give 5. A
     * null point gives 0.
     */
    private static float distanceBetween(Point2D first, Point2D second)
    {
        float distance = 0.0F;
        if(first != null && second != null)
        {
            float dx;
            float dy;
            float dySquared;
            if(first.posX > second.posX)
            {
                dx = first.posX - second.posX;
            } else
            {
                dx = second.posX - first.posX;
            }
            if(first.posY > second.posY)
            {
                dy = first.posY - second.posY;
            } else
            {
                dy = second.posY - first.posY;
            }
            dySquared = dy * dy;
            distance = (float)Math.sqrt(dx * dx + dySquared);
        }
        return distance;
    }

    public static Point2D lerpPoint(float x, float y, Point2D origin)
    {
        // A new Point2D is built on every call, so the result does not share state with origin.
        Point2D result = new Point2D(x, y);
        result.subtract(origin);
        return result;
    }

    private static Point2D blend(Point2D first, Point2D second, float weight)
    {
        Point2D result = new Point2D();
        // Both inputs are scaled in place, first by weight and second by 1 - weight, so the
        // caller's points are left changed.
        first.scale(weight);
        result.add(first);
        second.scale(1.0F - weight);
        result.add(second);
        return result;
    }

    private static Point2D scaledCopy(Point2D point, float factor)
    {
        Point2D result = new Point2D(point);
        result.scale(1.0F - factor);
        return result;
    }

    private static Point2D deltaScaled(Point2D from, Point2D to, float factor)
    {
        Point2D result = new Point2D(to.posX - from.posX, to.posY - from.posY);
        float inverse = 1.0F / factor;
        // Net factor is (1 - f) / f. For example, f = 0.5 keeps the delta and f = 0.25 triples it;
        // f = 0 makes the inverse infinite.
        result.scale(1.0F - factor);
        result.scale(inverse);
        return result;
    }

    private static Point2D lerpPoint(float x1, float y1, float x2, float y2, float t)
    {
        Point2D point = new Point2D();
        // t = 1 gives the first point and t = 0 the second. For example, x1 = 0, x2 = 8 and t =
        // 0.25 give x = 6.
        point.set(x1 * t + (1.0F - t) * x2, t * y1 + (1.0F - t) * y2);
        return point;
    }

    public static Point2D transformPoint(float x, float y, float pivotX,float pivotY,float scale){
        Point2D point2D = null;
        Matrix M_diff = new Matrix();
        float cx = scale;
        float cy = scale;
        float px = pivotX;
        float py = pivotY;
        // Translating first and then scaling around the pivot maps x to pivot + scale * (x -
        // pivot). For example, x = 10, pivot 4 and scale 2 give 16.
        M_diff.preTranslate(x, y);
        M_diff.postScale(cx,cy,px,py) ;

        float[] values = new float[9];
        M_diff.getValues(values);
        // Index 2 and index 5 are the matrix's X and Y translation entries, which hold the mapped
        // point.
        float sx = values[2];
        float sy = values[5];
        point2D = new Point2D(sx, sy);

        return point2D;
    }
}
