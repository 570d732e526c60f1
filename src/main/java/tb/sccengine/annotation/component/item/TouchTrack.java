/*
 * Snapshots touch positions as Point2D lists. Built from a MotionEvent, it copies the action and
 * every pointer's coordinates. Built from an SccStroke, it copies the stroke's points, and
 * pointerCount becomes the number of points rather than a count of fingers. getX and getY report
 * only the first point.
 */
package tb.sccengine.annotation.component.item;

import android.view.MotionEvent;

import java.util.ArrayList;

import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

public final class TouchTrack {

    public SccStroke stroke;
    public ArrayList<Point2D> points = new ArrayList<>();

    public int pointerCount = 0;
    public int action = -1;
    public boolean ended;

    /**
     * Keeps the caller's list object itself, so later changes to that list show up here.
     */
    private TouchTrack (int action, int pointerCount, ArrayList<Point2D> points) {
        this.action = action;
        this.pointerCount = pointerCount;
        this.points = points;
    }

    private TouchTrack (int action, boolean ended, SccStroke stroke) {
        this.action = action;
        this.ended = ended;
        this.stroke = stroke;

        for (final SccPointTrack p: stroke.points) {
            this.points.add(new Point2D(p.x, p.y));
        }

        this.pointerCount = this.points.size();
    }

    public TouchTrack (final MotionEvent event) {
        // getAction rather than getActionMasked, so for secondary-pointer events the pointer index
        // bits stay in the stored value.
        this.action = event.getAction();
        this.pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            this.points.add(new Point2D(event.getX(i), event.getY(i)));
        }
    }

    private int getPointerCount () {
        return pointerCount;
    }

    private void setPointerCount (int pointerCount) {
        this.pointerCount = pointerCount;
    }

    private int getAction () {
        return action;
    }

    private void setAction (int action) {
        this.action = action;
    }

    private ArrayList<Point2D> getPoints () {
        return points;
    }

    /**
     * Returns -1 when there are no points, which cannot be told apart from a real coordinate of
     * -1.
     */
    public final float getX () {
        return points.size() > 0 ? points.get(0).posX : -1F;
    }

    public final float getY () {
        return points.size() > 0 ? points.get(0).posY : -1F;
    }

    /**
     * The argument is a list index, not a MotionEvent pointer id; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    private float getX (int id) {
        return points.get(id).posX;
    }

    private float getY (int id) {
        return points.get(id).posY;
    }

    private boolean isEnded () {
        return ended;
    }

    private void setEnded (boolean ended) {
        this.ended = ended;
    }

    private SccStroke getStroke () {
        return stroke;
    }

    private void setStroke (SccStroke stroke) {
        this.stroke = stroke;
    }

    private boolean hasStrokePoints () {
        return stroke != null && stroke.points.size() > 0;
    }
}
