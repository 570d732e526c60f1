/*
 * Wraps one annotation element, which holds either a vector PathShape or a StrokeItem, and `kind`
 * decides which one the geometry operations use. Each of getBounds, scale, translate and drag
 * switches on `kind` and does nothing when the matching field is null. So a shape whose populated
 * field does not match its kind is left untouched and reports an empty rectangle. Every stroke
 * operation ends with computeVisibleRect against the caller's rectangle. clear drops both
 * references, evicting the stroke's cached bitmap first.
 */
package tb.sccengine.annotation.component.item;

import android.graphics.RectF;

import tb.sccengine.annotation.component.util.BitmapCache;
import tb.sccengine.annotation.component.util.GeometryUtil;

public final class AnnotationShape {

    /**
     * Defaults to PATH, so only the two public constructors set the other kinds.
     */
    public int kind = ElementType.PATH;
    public long id;

    public PathShape path;
    public StrokeItem stroke;

    public boolean active;

    private boolean locked;
    /**
     * Plain state flags; consumed, index and locked are changed only through direct field access
     * or their private setters.
     */
    public boolean consumed = false;

    public int index = 0;

    private AnnotationShape () {
    }

    public AnnotationShape (final long uid, final StrokeItem stroke, final int kind) {
        this.id = uid;
        this.stroke = stroke;
        this.kind = kind;
    }

    public AnnotationShape (final long uid, final PathShape path, final int kind) {
        this.id = uid;
        this.path = path;
        this.kind = kind;
    }

    /**
     * Marks the stroke as needing render before dropping the reference, so any other holder of the
     * same StrokeItem will redraw it instead of reusing the evicted bitmap.
     */
    public final void clear () {
        if (path != null) {
            path = null;
        }

        if (stroke != null) {
            BitmapCache.getInstance();
            BitmapCache.removeBitmapFromMemory(stroke.imageKey);
            stroke.needsRender = true;
            stroke = null;
        }
    }

    /**
     * For stroke kinds, a dragHandle of -1 falls to the default branch in drag, so later drags
     * neither move nor resize the stroke.
     */
    private void disposeShape () {
        switch (kind) {
            case ElementType.PATH:
                if (path != null) {
                }
                break;

            case ElementType.STROKE:
            case ElementType.PLAIN_STROKE:
                if (stroke != null)
                    stroke.dragHandle = -1;
                break;

            default:
                break;
        }
    }

    public final boolean isStrokeShape () {
        return kind == ElementType.STROKE && stroke != null;
    }

    public final boolean isPlainStroke () {
        return kind == ElementType.PLAIN_STROKE && stroke != null;
    }

    public final boolean isClosedPath () {
        return kind == ElementType.PATH && path != null &&
                path.phase == 3;
    }

    /**
     * Returns a fresh RectF that stays all zero when the matching member is null or the kind is
     * unknown. For a path the box is the padded one: path bounds (10,10,50,40) come back as
     * (-10,-10,70,60) because each corner adds PathShape's 20-unit padding.
     */
    public final RectF getBounds () {
        final RectF bounds = new RectF();

        switch (kind) {
            case ElementType.PATH:
                if (path != null)
                    bounds.set(path.getTopLeftCorner().posX,
                            path.getTopLeftCorner().posY,
                            path.getBottomRightCorner().posX,
                            path.getBottomRightCorner().posY);
                break;

            case ElementType.PLAIN_STROKE:
            case ElementType.STROKE:
                if (stroke != null)
                    bounds.set(stroke.getTopLeft().posX,
                            stroke.getTopLeft().posY,
                            stroke.getBottomRight().posX,
                            stroke.getBottomRight().posY);
                break;

            default:
                break;
        }

        return bounds;
    }

    /**
     * The factor applied is newScale/oldScale, so going from 1.5 to 3 doubles every coordinate,
     * and an oldScale of 0 yields infinite or NaN coordinates.
     */
    public final void scale (final RectF rc, final float oldScale, final float newScale) {
        switch (kind) {
            case ElementType.PATH:
                if (path != null)
                    path.scale(oldScale, newScale);
                break;

            case ElementType.PLAIN_STROKE:
            case ElementType.STROKE:
                if (stroke != null) {
                    // This method does not assign stroke.scale, so whether a stroke skips the
                    // rescale depends on that field matching newScale when the call is made.
                    if (stroke.needsRescale || stroke.scale != newScale) {
                        stroke.needsRescale = false;

                        // scale the drawing rectangle around the origin
                        final Point2D topLeft = GeometryUtil.transformPoint(stroke.bounds.left, stroke.bounds.top,
                                0F, 0F, newScale / oldScale);
                        final Point2D bottomRight = GeometryUtil.transformPoint(stroke.bounds.right, stroke.bounds.bottom,
                                0F, 0F, newScale / oldScale);

                        // With a fixed origin the stored top-left and bottom-right points are not
                        // used; the box is pinned at 0,0 and sized from the base size, e.g.
                        // baseWidth 100 at newScale 2 gives right = 200.
                        if (stroke.fixedOrigin) {
                            stroke.bounds.left = 0F;
                            stroke.bounds.top = 0F;
                            stroke.bounds.right = stroke.baseWidth * newScale;
                            stroke.bounds.bottom = stroke.baseHeight * newScale;
                        } else {
                            stroke.bounds.left = topLeft.posX;
                            stroke.bounds.top = topLeft.posY;
                            stroke.bounds.right = bottomRight.posX;
                            stroke.bounds.bottom = bottomRight.posY;
                        }

                        // The display rectangle is always scaled by the ratio, even for
                        // fixed-origin strokes.
                        final Point2D selectTopLeft = GeometryUtil.transformPoint(stroke.displayRect.left, stroke.displayRect.top,
                                0F, 0F, newScale / oldScale);
                        final Point2D selectBottomRight = GeometryUtil.transformPoint(stroke.displayRect.right,
                                stroke.displayRect.bottom, 0F, 0F, newScale / oldScale);
                        stroke.displayRect.left = selectTopLeft.posX;
                        stroke.displayRect.top = selectTopLeft.posY;
                        stroke.displayRect.right = selectBottomRight.posX;
                        stroke.displayRect.bottom = selectBottomRight.posY;
                        // Clears the stroke's cached path so it is rebuilt at the new size.
                        stroke.path.reset();
                    }
                    // Runs whether or not a rescale happened, so the visible rectangle always
                    // follows the latest rc.
                    stroke.computeVisibleRect(rc);
                }
                break;

            default:
                break;
        }
    }

    private void translate (final RectF rc, final float dx, final float dy) {
        switch (kind) {
            case ElementType.PATH:
                if (path != null) {
                    // Offsetting the path leaves `bounds` stale; resetting boundsPath makes
                    // getSelectionPath recompute both bounds and the padded box. That only happens
                    // when start and end points exist.
                    path.path.offset(dx, dy);
                    path.boundsPath.reset();
                    path.getSelectionPath();
                }
                break;

            case ElementType.PLAIN_STROKE:
            case ElementType.STROKE:
                if (stroke != null) {
                    stroke.moveBy(dx, dy);
                    stroke.computeVisibleRect(rc);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Nothing changes for the PATH kind.
     */
    private void drag (final RectF rc, final float dx, final float dy) {
        switch (kind) {
            case ElementType.PATH:
                if (path != null) {
                }
                break;

            case ElementType.PLAIN_STROKE:
            case ElementType.STROKE:
                if (stroke != null) {
                    // handle 0 moves the stroke, handles 1 to 8 resize it
                    switch (stroke.dragHandle) {
                        case 0:
                            stroke.moveBy(dx, dy);
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            stroke.resizeBy(dx, dy);
                            break;

                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            stroke.resizeBy(dx, dy);
                            break;

                        default:
                            break;
                    }
                    stroke.computeVisibleRect(rc);
                }
                break;

            default:
                break;
        }
    }

    private int getKind () {
        return kind;
    }

    private void setKind (int kind) {
        this.kind = kind;
    }

    private long getId () {
        return id;
    }

    private void setId (long id) {
        this.id = id;
    }

    private PathShape getPath () {
        return path;
    }

    private void setPath (PathShape path) {
        this.path = path;
    }

    private StrokeItem getStroke () {
        return stroke;
    }

    private void setStroke (StrokeItem stroke) {
        this.stroke = stroke;
    }

    private boolean isLocked () {
        return locked;
    }

    private void setLocked (boolean locked) {
        this.locked = locked;
    }

    private int getIndex () {
        return index;
    }

    private void setIndex (int index) {
        this.index = index;
    }

    private boolean isConsumed () {
        return consumed;
    }

    private void setConsumed (boolean consumed) {
        this.consumed = consumed;
    }

    public final boolean isActive () {
        return active;
    }

    private void activate () {
        active = true;
    }
}
