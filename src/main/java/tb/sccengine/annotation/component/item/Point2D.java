/*
 * A mutable 2D float point that doubles as a vector. Most operations change this instance and
 * return it for chaining. Callers who need the old value must copy it first with the copy
 * constructor or copy().
 */
package tb.sccengine.annotation.component.item;

import android.graphics.PointF;

public final class Point2D {

    public float posX = 0F, posY = 0F;

    public Point2D () {
        this.posX = 0F;
        this.posY = 0F;
    }

    public Point2D (float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    private Point2D (final PointF p) {
        this.posX = p.x;
        this.posY = p.y;
    }

    public Point2D (final Point2D p) {
        this.posX = p.posX;
        this.posY = p.posY;
    }

    private Point2D copy () {
        return new Point2D(this);
    }

    private float getPosX () {
        return this.posX;
    }

    private float getPosY () {
        return this.posY;
    }

    public final void reset () {
        this.posX = 0F;
        this.posY = 0F;
    }

    public final void set (float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public final void copyFrom (final Point2D p) {
        this.posX = p.posX;
        this.posY = p.posY;
    }

    private boolean isEqualTo (final Point2D p) {
        return p != null && posX == p.posX && posY == p.posY;
    }

    /**
     * The int cast truncates toward zero, so (3.9, 2.1) and (3.2, 2.8) share a cell, and so do
     * -0.5 and 0.5.
     */
    private boolean isSameCell (final Point2D p) {
        return p != null && (float)((int)p.posX) == (float)((int)posX) &&
                (float)((int)p.posY) == (float)((int)posY);
    }


    private float length () {
        return (float)Math.sqrt((posX*posX + posY*posY));
    }


    private float lengthSquared () {
        return posX*posX + posY*posY;
    }


    /**
     * A zero-length vector is left unchanged instead of dividing by zero.
     */
    private Point2D normalize () {
        float m = (float)Math.sqrt((posX*posX + posY*posY));
        if (m != 0F) {
            posX /= m;
            posY /= m;
        }
        return this;
    }


    private Point2D negate () {
        posX = -1F * posX;
        posY = -1F * posY;
        return this;
    }


    private Point2D translate (float tx, float ty) {
        posX += tx;
        posY += ty;
        return this;
    }


    public final Point2D add (final Point2D p) {
        posX += p.posX;
        posY += p.posY;
        return this;
    }


    /**
     * Subtracts, so moveBy(1, 1) on (5, 5) gives (4, 4), the opposite direction to translate.
     */
    private Point2D moveBy (float dx, float dy) {
        posX -= dx;
        posY -= dy;
        return this;
    }


    public final Point2D subtract (final Point2D p) {
        posX -= p.posX;
        posY -= p.posY;
        return this;
    }


    public final Point2D scale (float scale) {
        posX *= scale;
        posY *= scale;
        return this;
    }


    private float distanceTo (final Point2D v) {
        float dx = posX - v.posX;
        float dy = posY - v.posY;
        return (float)Math.sqrt(dx*dx + dy*dy);
    }


    private float distanceSquaredTo (final Point2D v) {
        float dx = posX - v.posX;
        float dy = posY - v.posY;
        return dx*dx + dy*dy;
    }


    private float dot (final Point2D p) {
        return posX * p.posX + posY * p.posY;
    }


    /**
     * Angle in radians in the range -π to π, measured from the positive x axis.
     */
    private float angle () {
        return (float)Math.atan2(posY, posX);
    }


    /**
     * Direction of the vector from v to this point.
     */
    private float angleTo (final Point2D v) {
        return (float)Math.atan2(posY - v.posY, posX - v.posX);
    }


    private boolean isZero () {
        return posX == 0F && posY == 0F;
    }


    /**
     * Returns null and leaves the point unchanged when either divisor is zero, so callers must
     * check the result before chaining.
     */
    private Point2D divideBy (float dx, float dy) {
        if (dx == 0F || dy == 0F) {
            return null;
        }
        posX /= dx;
        posY /= dy;
        return this;
    }


    /**
     * Works in double and rotates counterclockwise in standard axes, which looks clockwise on a
     * y-down screen. (1,0) around (0,0) by π/2 ends at about (0,1).
     */
    private Point2D rotateAround (final Point2D v, float angle) {
        this.subtract(v);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double rx = this.posX * cos - this.posY * sin;
        double ry = sin * this.posX + cos * this.posY;
        this.set((float) rx + v.posX, (float) ry + v.posY);
        return this;
    }


    private Point2D rotate (float angle) {
        float cos = (float)Math.cos(angle);
        float sin = (float)Math.sin(angle);
        float rx = posX * cos - posY * sin;
        float ry = posX * sin + posY * cos;
        posX = rx;
        posY = ry;
        return this;
    }

    /**
     * Space-separated x and y, e.g. "3.0 4.5".
     */
    public final String toString () {
        return posX + " " + posY;
    }

    private PointF toPointF () {
        return new PointF(posX, posY);
    }
}
