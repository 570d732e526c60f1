/*
 * Records a freehand line twice: rawPath keeps the exact input coordinates, and path keeps the
 * drawn coordinates, which pass through GeometryUtil.lerpPoint with `done` when dbg is true.
 * lineTo keeps `bounds` current and invalidates boundsPath, and getSelectionPath later rebuilds it
 * lazily as a rectangle padded by BOUNDS_PADDING. The corner getters report that same padded box.
 * scale and offset act on the drawn path only, so rawPath stays in input coordinates.
 * getSelectionPath returns null until moveTo and lineTo have both run, since it needs start and
 * end points.
 */
package tb.sccengine.annotation.component.item;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import tb.sccengine.annotation.component.util.GeometryUtil;
import tb.sccengine.annotation.model.SccStroke;

public final class PathShape {

    private static final int BOUNDS_PADDING = 20;

    /**
     * Set only by lineTo, so a path with only a moveTo is neither drawn nor hit by contains.
     */
    public boolean drawn;

    private Point2D startPoint;
    public Point2D endPoint;
    public Path path = new Path();
    private Path rawPath = new Path();
    public Path boundsPath = new Path();
    public RectF bounds = new RectF();
    public int color;
    public int zOrder;
    /**
     * Counts every moveTo and lineTo call.
     */
    public int operationCount = 0;
    /**
     * AnnotationShape.isClosedPath tests this against 3.
     */
    public int phase;
    public SccStroke stroke;

    private Matrix mMatrix = new Matrix();

    private boolean isDrawn () {
        return drawn;
    }

    private static void noOp () {}

    private void reset () {
        rawPath.reset();
        path.reset();
        boundsPath.reset();

        startPoint = null;
        endPoint = null;
        drawn = false;
    }

    public final void scale (final float oldScale, final float newScale) {
        mMatrix.reset();

        // set scale
        mMatrix.setScale(newScale/oldScale, newScale/oldScale, 0, 0);

        // apply transformation
        this.path.transform(mMatrix);

        boundsPath.reset();
        getSelectionPath();
    }

    private void offset (float dx, float dy) {
        this.path.offset(dx, dy);
        boundsPath.reset();
        getSelectionPath();
    }

    /**
     * startPoint stores the drawn (possibly transformed) coordinates, while lineTo's endPoint
     * stores the untransformed input.
     */
    public final void moveTo (final boolean dbg, final float x, final float y, final Point2D done) {
        operationCount++;

        rawPath.moveTo(x, y);

        final Point2D bracket = dbg ? GeometryUtil.lerpPoint(x, y, done) : new Point2D(x, y);

        path.moveTo(bracket.posX, bracket.posY);
        setStartPoint(bracket.posX, bracket.posY);
    }


    public final void lineTo (final boolean dbg, final float x, final float y, Point2D done) {
        operationCount++;

        drawn = true;

        rawPath.lineTo(x, y);

        final Point2D bracket = dbg ? GeometryUtil.lerpPoint(x, y, done) : new Point2D(x, y);

        path.lineTo(bracket.posX, bracket.posY);
        boundsPath.reset();
        // The exact flag makes the bounds follow the curve rather than only its control points.
        path.computeBounds(bounds, true);
        setEndPoint(x, y);
    }

    /**
     * Inclusive test against the unpadded bounds, so it is tighter than the selection box. With
     * bounds right = 50, x = 55 is outside although the selection box reaches 70.
     */
    public final boolean contains (final Point2D p) {
        return  drawn &&
                p.posX >= bounds.left && p.posX <= bounds.right &&
                p.posY >= bounds.top && p.posY <= bounds.bottom;
    }

    private void setStartPoint (float x, float y) {
        startPoint = new Point2D(x, y);
    }

    /**
     * Reuses the existing instance, so anyone holding the public endPoint sees it change.
     */
    private void setEndPoint (float x, float y) {
        if (endPoint == null) {
            endPoint = new Point2D(x, y);
        } else {
            endPoint.set(x, y);
        }
    }

    /**
     * Returns the shared boundsPath object rather than a copy. For bounds (10,10,50,40) it traces
     * a closed rectangle from (-10,-10) to (70,-10), (70,60), (-10,60) and back.
     */
    public final Path getSelectionPath () {
        Path path = null;

        if (startPoint != null && endPoint != null) {
            if (boundsPath.isEmpty()) {
                this.path.computeBounds(bounds, true);
                this.boundsPath.moveTo(bounds.left - BOUNDS_PADDING, bounds.top - BOUNDS_PADDING);
                this.boundsPath.lineTo(bounds.right + BOUNDS_PADDING, bounds.top - BOUNDS_PADDING);
                this.boundsPath.lineTo(bounds.right + BOUNDS_PADDING, bounds.bottom + BOUNDS_PADDING);
                this.boundsPath.lineTo(bounds.left - BOUNDS_PADDING, bounds.bottom + BOUNDS_PADDING);
                this.boundsPath.lineTo(bounds.left - BOUNDS_PADDING, bounds.top - BOUNDS_PADDING);
            }

            path = boundsPath;
        }

        return path;
    }

    /**
     * These corners use `bounds` as last computed and do not refresh it.
     */
    public final Point2D getTopLeftCorner () {
        return new Point2D(bounds.left - BOUNDS_PADDING, bounds.top - BOUNDS_PADDING);
    }

    public final Point2D getTopRightCorner () {
        return new Point2D(bounds.right + BOUNDS_PADDING, bounds.top - BOUNDS_PADDING);
    }

    public final Point2D getBottomRightCorner () {
        return new Point2D(bounds.right + BOUNDS_PADDING, bounds.bottom + BOUNDS_PADDING);
    }

    public final Point2D getBottomLeftCorner () {
        return new Point2D(bounds.left - BOUNDS_PADDING, bounds.bottom + BOUNDS_PADDING);
    }

    private Path getRawPath () {
        return rawPath;
    }

    private void setRawPath (Path rawPath) {
        this.rawPath = rawPath;
    }


    private Path getPath () {
        return path;
    }

    private void setPath (Path path) {
        this.path = path;
    }


    private Point2D getStartPoint () {
        return startPoint;
    }


    private Point2D getEndPoint () {
        return endPoint;
    }

    private int getColor () {
        return color;
    }

    private void setColor (int color) {
        this.color = color;
    }

    private int getZOrder () {
        return zOrder;
    }

    private void setZOrder (int zOrder) {
        this.zOrder = zOrder;
    }

    private int getPhase () {
        return phase;
    }

    private void setPhase (int phase) {
        this.phase = phase;
    }

    private RectF getBounds () {
        return bounds;
    }

    private SccStroke getStroke () {
        return stroke;
    }

    private void setStroke (SccStroke stroke) {
        this.stroke = stroke;
    }

    /**
     * False if either stroke is null; otherwise both id and uidOwner must match.
     */
    private boolean matchesStroke (final SccStroke stroke) {
        return this.stroke != null && stroke != null && this.stroke.id == stroke.id && this.stroke.uidOwner == stroke.uidOwner;
    }

    private int getOperationCount () {
        return operationCount;
    }
}
