/*
 * Translates Android touch events into annotation-board actions: freehand painting, moving or
 * resizing a selected shape through its handles, dragging elements, and two-finger panning.
 * onTouchEvent filters each event, tracks taps, and buffers the first three events of a gesture to
 * choose a mode from the pointer count. It then routes events through handleFingerEvent to
 * startFinger, moveFinger and stopFinger. These read and change a shared ElementManager (items,
 * undone items, pending and input items, counters) and a ViewportBounds, so setViewportModel has
 * to run before touch input is handled. Redraws are requested from PaintListener, and changes are
 * mirrored outward through SendOutListener.
 */
package tb.sccengine.annotation.component.element;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.annotation.IStrokeEvHandlerListener;
import tb.sccengine.annotation.component.canvas.RefreshMode;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.ElementType;
import tb.sccengine.annotation.component.item.ElementTypeSwitch;
import tb.sccengine.annotation.component.item.PathShape;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.StrokeItem;
import tb.sccengine.annotation.component.item.TouchTrack;
import tb.sccengine.annotation.component.util.ColorUtil;
import tb.sccengine.annotation.component.util.GeometryUtil;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Registered as the double-tap listener of its own GestureDetector; all three double-tap callbacks
 * return false, so that detector never reports an event as consumed.
 */
public class StrokeTouchHandler implements GestureDetector.OnDoubleTapListener, TouchEventListener {
    private static final String TAG = StrokeTouchHandler.class.getSimpleName();

    /**
     * ARGB colour int, opaque red by default. applyStrokeStyle overwrites it from incoming
     * strokes, and commitStroke copies it into each new path for brush types 1 and 2.
     */
    public int strokeColor = 0xFFFF0000;
    /**
     * Copied into the new path's zOrder for brush types 1 and 2; brush type 3 ignores it and uses
     * 32.
     */
    public int strokeWidth = 10;
    /**
     * Sentinel index that makes removeItem return false without touching the model or the output
     * listener.
     */
    private static final int NO_INDEX = -1;
    private static final int TWO_POINTERS = 2;

    /**
     * Asked on a tap whether the tapped stroke may be deleted; when it is null the tap is treated
     * as allowed. It is also notified when the stroke-count or point-count limit stops a stroke.
     */
    public IStrokeEvHandlerListener strokeListener;

    private void setOnCanStrokeDeleteListener(IStrokeEvHandlerListener listener) {
        this.strokeListener = listener;
    }

    /**
     * Moves the topmost undoable element from the item list to the undone list.
     *
     * @return 0 if an element was undone, 1 otherwise
     */
    private int undo() {
        // Results use 0 for success, so starting at 1 makes an empty list, or a list where every
        // item is skipped, report failure.
        int result = 1;

        if (model != null) {
            ElementManager shapeModel = model;
            // Scans from the end of the list, so the most recently added or most recently
            // brought-to-front element is the one taken. Items that are not consumed, are active,
            // or are plain strokes are skipped; e.g. with [A consumed, B active] B is passed over
            // and A moves to the undone list.
            for (int i = shapeModel.items.size() - 1; i >= 0; i--) {
                AnnotationShape item = shapeModel.items.get(i);
                if (!item.consumed || item.active || item.isPlainStroke()) {
                    continue;
                }
                shapeModel.strokeCount--;
                AnnotationShape removed = shapeModel.items.remove(i);
                shapeModel.undoneItems.add(removed);
                result = 0;
                break;
            }

            // The view is only asked to redraw when an element was actually moved.
            if (result == 0 && callback != null) {
                callback.requestRefresh(
                        currentTouchMode, RefreshMode.REFRESH_ONCE,
                        true, true, true);
            }
        }

        return result;
    }

    /**
     * Moves the last undone element back to the item list.
     *
     * @return 0 if an element was restored, 1 otherwise
     */
    private int redo() {
        int result = 1;

        if (model != null) {
            ElementManager shapeModel = model;
            if (shapeModel.undoneItems.size() > 0) {
                // Undone items behave as a stack: the last one undone is the first restored, and
                // it is appended so it ends up on top again.
                AnnotationShape restored = shapeModel.undoneItems.remove(shapeModel.undoneItems.size() - 1);
                // The index is set to the list size before the add, which is the position the
                // element occupies once appended.
                restored.index = shapeModel.items.size();
                shapeModel.items.add(restored);
                // Paths count toward strokeCount and every other kind toward imageCount, keeping
                // the counters in step with the restored element.
                if (restored.kind == ElementType.PATH) {
                    shapeModel.strokeCount++;
                } else {
                    shapeModel.imageCount++;
                }
                result = 0;
            } else {
                result = 1;
            }

            if (result == 0 && callback != null) {
                callback.requestRefresh(
                        currentTouchMode, RefreshMode.REFRESH_ONCE,
                        true, true, true);
            }
        }

        return result;
    }

    /**
     * Whether strokes can be selected by tapping.
     */
    public boolean selectable = true;

    private boolean isSelectable() {
        return selectable;
    }

    private void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Whether elements can be picked up for dragging.
     */
    public boolean transformable = false;

    private boolean isTransformable() {
        return transformable;
    }

    private void setTransformable(boolean transformable) {
        this.transformable = transformable;
    }

    /**
     * Integer.valueOf only accepts decimal text, so a string such as "#FF0000" or a value outside
     * int range throws NumberFormatException; it is caught and printed and the colour stays
     * unchanged.
     */
    private void setStrokeColorFromString(String color) {
        try {
            strokeColor = Integer.valueOf(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setStrokeColor(int color) {
        strokeColor = color;
    }

    private int getStrokeColor() {
        return strokeColor;
    }

    private int getStrokeWidth() {
        return strokeWidth;
    }

    private void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Selects the appearance used by commitStroke: 1 uses strokeColor as is, 2 a translucent
     * variant that also switches move refreshes to REFRESH_ONCE, 3 colour 0 with a fixed zOrder of
     * 32.
     */
    public int brushType = 1;

    private int getBrushType() {
        return brushType;
    }

    private void setBrushType(int type) {
        this.brushType = type;
    }

    /**
     * Returns the number of items in the stroke list.
     *
     * @return the number of items in the stroke list.
     */
    public final int getStrokeCount() {
        // Counts every item in the model, not only paths. Requires model to be set; a null model
        // throws NullPointerException here.
        return model.items.size();
    }

    /**
     * Shallow copy: the returned list can be changed without affecting the model, but its elements
     * are the same objects the model holds.
     */
    private ArrayList<AnnotationShape> copyStrokeList() {
        ElementManager shapeModel = model;
        ArrayList<AnnotationShape> copied = new ArrayList<>();
        copied.addAll(shapeModel.items);
        return copied;
    }

    private int getRedoCount() {
        return model.undoneItems.size();
    }

    private ArrayList<AnnotationShape> getRedoList() {
        // Returns the model's live list, so changes made by a caller alter the redo history
        // directly.
        return model.undoneItems;
    }

    private AnnotationShape getDraggingElement() {
        return draggingElement;
    }

    private AnnotationShape getSelectedElement() {
        return selectedElement;
    }

    /**
     * Whether the selected element is currently being transformed.
     */
    public boolean canTransform = false;
    /**
     * Set when a finger sequence has been stopped; cleared when a new one starts.
     */
    private boolean fingerDown = true;

    /**
     * Whether the canvas is being moved.
     */
    private boolean moveCanvasStarted = false;

    /**
     * Whether the last gesture was a tap (short distance between down and up).
     */
    public boolean isTap = false;

    /**
     * The element selected for transformation.
     */
    public AnnotationShape selectedElement;

    /**
     * The element being dragged.
     */
    public AnnotationShape draggingElement;

    /**
     * Touch events collected before the touch mode is decided.
     */
    public List<MotionEvent> pendingEvents = new ArrayList<>();

    /**
     * Finger tracks collected before the touch mode is decided.
     */
    public List<TouchTrack> pendingFingerEvents = new ArrayList<>();

    /**
     * Last accepted non-up position, compared by filterTouchEvent to drop repeated events on the
     * same whole pixel; cleared on each ACTION_UP so a new gesture starts unfiltered.
     */
    public Point2D lastTouchPoint;

    /**
     * Counts the non-up events of the sampling phase in handleTouchSequence; it is reset to 0 on
     * ACTION_UP and in stopFinger so the next gesture is sampled again.
     */
    public int touchEventCount;
    /**
     * Counts the moves ignored at the start of a canvas pan, up to TOUCH_SAMPLE_LIMIT; reset in
     * stopFinger and resetFingerState.
     */
    private int moveEventCount;
    private int reservedCount;

    /**
     * Offset of the selected element.
     */
    public Point2D selectedDelta = new Point2D();

    /**
     * Offset of the dragged element.
     */
    private Point2D draggingDelta = new Point2D();
    /**
     * Canvas offset.
     */
    public Point2D translation = new Point2D();

    /**
     * Receives the same clamped pan deltas as translation and is handed to the viewport by
     * updateCanvasCenter.
     */
    public Point2D boardOffset = new Point2D();

    /**
     * Start point of the current move.
     */
    public Point2D dragStartPoint = null;

    /**
     * Distance the canvas has been moved.
     */
    public Point2D moveDelta = new Point2D();

    /**
     * Takes the value of scaleAnchor when a finger sequence stops, just before scaleAnchor is
     * reset.
     */
    private Point2D pendingDelta = new Point2D();
    private Point2D scaleAnchor = new Point2D();
    public Point2D extraPoint = new Point2D();

    /**
     * Number of events buffered before the mode is chosen. A down, move, move sequence decides the
     * mode on the second move.
     */
    private static final int TOUCH_SAMPLE_COUNT = 3;

    private static final float UNUSED_SIZE = 14.0f;

    private Context mContext;

    private static final int TOUCH_SAMPLE_LIMIT = 3;
    /**
     * Largest down-to-up distance, in view pixels after truncation, that still counts as a tap.
     * Down at (0,0) and up at (6,8) gives 10 and is a tap; (7,8) gives 10.63, truncated to 10, and
     * is also a tap; (8,8) gives 11.31 and is not.
     */
    private static final int TAP_SLOP = 10;

    private static final boolean UNUSED_FLAG_A = false;
    private static final boolean UNUSED_FLAG_B = false;
    private static final boolean UNUSED_FLAG_C = false;
    private static final boolean UNUSED_FLAG_D = false;

    private static final int STROKE_POINT_LIMIT = 50 * 60;

    /**
     * -1 means no action has been recorded since the last ACTION_UP.
     */
    public int lastAction = -1;
    /**
     * Pointer count of the previous event, refreshed after every handled event and only read for
     * logging.
     */
    public int lastEventCount = 1;
    /**
     * Current board zoom. normalizeTrack divides outgoing points by it and the element factories
     * multiply incoming points by it, so it must not be 0 when either runs.
     */
    public float zoomScale = 1f;
    public boolean tapFlag = false;
    public Point2D touchPoint = new Point2D();

    public Point2D downPoint = new Point2D();
    public Point2D upPoint = new Point2D();
    public VelocityTracker velocityTracker;
    /**
     * Receives redraw requests, selection clears, centring offsets and scale changes; every call
     * site checks it for null except setPendingStroke.
     */
    public PaintListener callback;
    /**
     * Receives outgoing finger events, mode changes, stroke modifications and removals; every use
     * is guarded by a null check.
     */
    public SendOutListener outputListener;
    /**
     * The current touch mode.
     */
    public DrawMode currentTouchMode = DrawMode.MODE_PAINT;
    /**
     * Mode to return to after a one-finger gesture; MODE_FREE means there is nothing to restore.
     * dispatchFingerEvent stores the interrupted mode here and clearElementSelection resets it.
     */
    public DrawMode previousTouchMode = DrawMode.MODE_FREE;
    public ViewportBounds viewport;
    public ElementManager model;
    public GestureDetector gestureDetector;
    /**
     * Set when the pending path reaches 5000 operations; blocks further painting moves until
     * resetAfterTouch clears it on ACTION_UP.
     */
    public boolean strokeLimitReached = false;

    /**
     * The detector gets a plain SimpleOnGestureListener, so only the double-tap callbacks of this
     * object are wired. The model stays null until setViewportModel, and filterTouchEvent rejects
     * every event until then.
     */
    public StrokeTouchHandler(Context ctx) {
        mContext = ctx;
        gestureDetector =
                new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
        viewport = new ViewportBounds();
    }

    public final AnnotationShape getStrokeAt(int index) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        return index >= 0 && index < model.items.size() ? model.getItem(index) : null;
    }

    private AnnotationShape getRedoAt(int index) {
        return index >= 0 && index < model.undoneItems.size() ? model.undoneItems.get(index) : null;
    }

    /**
     * Removing and re-appending moves the element to the end of the list, the position undo
     * inspects first.
     */
    public final void bringDraggingToFront() {
        if (this.draggingElement != null) {
            ElementManager shapeModel = this.model;
            AnnotationShape element = this.draggingElement;
            shapeModel.items.remove(element);
            shapeModel.items.add(element);
        }
    }

    private void bringSelectedToFront() {
        // Active elements keep their position; only inactive selections are moved to the end.
        if (this.selectedElement != null && !this.selectedElement.isActive()) {
            ElementManager shapeModel = this.model;
            AnnotationShape element = this.selectedElement;
            shapeModel.items.remove(element);
            shapeModel.items.add(element);
        }
    }

    private boolean isBoardEmpty() {
        // && binds tighter than ||, so this reads as: no model, or no items and no pending input
        // item.
        return model == null || getStrokeCount() <= 0 && getPendingPath() == null;
    }

    private float getZoomScale() {
        return zoomScale;
    }

    private ViewportBounds getViewport() {
        return viewport;
    }

    private ElementManager getModel() {
        return model;
    }

    private boolean isTapFlag() {
        return tapFlag;
    }

    private void setTapFlag(boolean tapFlag) {
        this.tapFlag = tapFlag;
    }

    private void clearActiveItem() {
        model.focusedItem = null;
    }

    private Point2D getScaleAnchor() {
        return scaleAnchor;
    }

    private Point2D getExtraPoint() {
        return extraPoint;
    }

    private Point2D getTouchPoint() {
        return touchPoint;
    }

    private Point2D getPendingDelta() {
        return pendingDelta;
    }

    private AnnotationShape getPendingItem() {
        return model.pendingItem;
    }

    private Point2D getMoveDelta() {
        return moveDelta;
    }

    private Point2D getCanvasOffset() {
        return translation;
    }

    private Point2D getBoardOffset() {
        return boardOffset;
    }

    private AnnotationShape getActiveItem() {
        return model.focusedItem;
    }

    private int getLastAction() {
        return lastAction;
    }

    private void setCallback(PaintListener callback) {
        this.callback = callback;
    }

    private void setOutputListener(SendOutListener outputListener) {
        this.outputListener = outputListener;
    }

    /**
     * The model is given the same ViewportBounds instance as this handler, so both see later size
     * and offset changes. The argument must not be null because it is dereferenced at once.
     */
    public final void setViewportModel(ElementManager model) {
        this.model = model;
        this.model.transform = viewport;
    }

    private void recreateViewport() {
        viewport = new ViewportBounds();
    }

    private void setContextGestureDetector(
            Context context) {
        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Order matters: the filter runs first so rejected events change no state, tap and velocity
     * bookkeeping runs before dispatch, and resetAfterTouch runs last so stopFinger still sees the
     * gesture's state on ACTION_UP. Returns true for every event that passes the filter.
     */
    private boolean onTouchEvent(MotionEvent event) {
        if (!filterTouchEvent(event)) {
            return false;
        }

        handleTouchEvent(event);
        // With short-circuit &&, dispatchFingerEvent only runs once handleTouchSequence has
        // released the event, so pointer-count checks never interrupt the sampling phase.
        if (handleTouchSequence(event) && dispatchFingerEvent(event)) {
            handleFingerEvent(true, true, new TouchTrack(event));
        }
        resetAfterTouch(event);
        return true;
    }

    private void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker is obtained for each down; resetAfterTouch clears and recycles
                // it on the matching up.
                velocityTracker = VelocityTracker.obtain();
                downPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                upPoint.set(event.getX(), event.getY());
                float distance = 0F;
                if (downPoint != null && upPoint != null) {
                    // Absolute differences on each axis, equal to Math.abs of the coordinate
                    // differences.
                    float distanceX = downPoint.posX > upPoint.posX ? (downPoint.posX - upPoint.posX)
                            : (upPoint.posX - downPoint.posX);
                    float distanceY = downPoint.posY > upPoint.posY ? (downPoint.posY - upPoint.posY)
                            : (upPoint.posY - downPoint.posY);
                    distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                }
                // The distance is truncated to int before comparing with TAP_SLOP, so anything
                // below 11 pixels counts.
                isTap = (int) distance <= TAP_SLOP;
                break;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        lastAction = event.getAction();
        // Every event is forwarded so the detector can recognise double taps and report them to
        // this object.
        gestureDetector.onTouchEvent(event);

        float newX = event.getX();
        float newY = event.getY();
        // isTap is false on down and move events because resetAfterTouch clears it after each up,
        // so those events reach the else branch and ask the view to clear its selection. Only the
        // up of a short gesture reaches the hit test.
        if (!locked) {
            if (isTap) {
                Point2D tapPoint = new Point2D(newX, newY);
                // The hit test uses the point produced by GeometryUtil.lerpPoint with the current
                // translation, while onCenterOffset later receives the untranslated view point.
                Point2D mappedPoint = GeometryUtil.lerpPoint(newX, newY, translation);
                // Passing selectable lets the model decide whether taps may pick elements at all.
                AnnotationShape tapElement = model.findItemAt(mappedPoint, selectable);
                if (tapElement != null) {
                    if (tapElement != selectedElement) {
                        selectElement(tapElement);
                    }

                    boolean bCanStrokeDeleted = false;
                    // The listener receives the owner and type of the tapped element's stroke;
                    // without a listener the tap is treated as permitted and the view is centred
                    // on it.
                    if (strokeListener != null)
                        bCanStrokeDeleted =
                                strokeListener.onCanStrokeDelete(
                                        tapElement.stroke.stroke.uidOwner,
                                        tapElement.stroke.stroke.type);
                    else
                        bCanStrokeDeleted = true;

                    if (bCanStrokeDeleted && callback != null) {
                        callback.onCenterOffset(tapPoint);
                    }

                } else if (DrawMode.MODE_TRANSFORM_ELEMENT == currentTouchMode) {
                    enterPaintMode(true, brushType);
                }
            } else {
                if (callback != null) {
                    callback.clearSelection();
                }
            }
        }
    }

    /**
     * Runs after dispatch on ACTION_UP, ending any pending stroke and clearing every per-gesture
     * buffer and flag so the next down starts from scratch.
     */
    private void resetAfterTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (velocityTracker != null) {
                // The tracker is cleared and recycled here; the next ACTION_DOWN obtains a new one
                // before more movements are added.
                velocityTracker.clear();
                velocityTracker.recycle();
            }
            finishCurrentStroke();
            selectedDelta.reset();
            downPoint.reset();
            upPoint.reset();
            pendingEvents.clear();
            pendingFingerEvents.clear();
            isTap = false;
            lastTouchPoint = null;
            lastAction = -1;
            touchEventCount = 0;
            strokeLimitReached = false;
        }

        // Updated for every event, including non-up events, so logging in the finger methods shows
        // the previous pointer count.
        lastEventCount = event.getPointerCount();
    }

    /**
     * Rejects events when there is no model, when the event is null, when more than two pointers
     * are down (also dropping any drag anchor), and when a non-up event lands on the same whole
     * pixel as the last accepted one. E.g. last (10.2, 5.9) and new (10.8, 5.1) both truncate to
     * (10,5) and the new one is dropped.
     */
    private boolean filterTouchEvent(MotionEvent event) {
        if (model == null) {
            return false;
        }
        if (event == null) {
            return false;
        }
        if (event.getPointerCount() > 2) {
            dragStartPoint = null;
            return false;
        }
        // Up events skip the duplicate check, so a gesture's end is never filtered out by
        // position.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            Point2D newTouchPoint = new Point2D(event.getX(), event.getY());
            boolean withinTolerance = lastTouchPoint != null
                    && ((int) lastTouchPoint.posX == (int) newTouchPoint.posX
                    && (int) lastTouchPoint.posY == (int) newTouchPoint.posY);
            if (withinTolerance) {
                return false;
            }
            lastTouchPoint = newTouchPoint;
        }
        return true;
    }

    /**
     * Collects the first events of a sequence to decide the touch mode.
     *
     * @return true if the event still has to be dispatched
     */
    private boolean handleTouchSequence(MotionEvent event) {
        // Transform and drag modes already know their mode, and an up must end the gesture, so
        // these bypass sampling and go straight to dispatch.
        if ((currentTouchMode == DrawMode.MODE_TRANSFORM_ELEMENT ||
                currentTouchMode == DrawMode.MODE_DRAGGING_ELEMENT)
                || event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        touchEventCount++;
        // The first two events are only buffered; returning false keeps them from being dispatched
        // yet.
        if (touchEventCount < TOUCH_SAMPLE_COUNT) {
            pendingEvents.add(event);
            pendingFingerEvents.add(new TouchTrack(event));
            return false;
        }
        // On the third event the mode is chosen from its pointer count. Painting replays the
        // buffer so the stroke includes the sampled points; any other mode starts its finger
        // sequence from this third event.
        if (touchEventCount == TOUCH_SAMPLE_COUNT) {
            pendingEvents.add(event);
            pendingFingerEvents.add(new TouchTrack(event));

            updateTouchMode(event);

            if (currentTouchMode == DrawMode.MODE_PAINT) {
                flushPendingEvents();
            } else {
                startFinger(true, new TouchTrack(event));
            }
            pendingEvents.clear();
            pendingFingerEvents.clear();
            return false;
        }
        // Events after the sampling phase are dispatched normally.
        return true;
    }

    /**
     * Stops the current finger sequence when the pointer count no longer fits the mode.
     *
     * @return true if the event should be handled as a normal finger event
     */
    private boolean dispatchFingerEvent(MotionEvent event) {
        // Checks that the pointer count suits the current mode: painting and element modes need
        // exactly one finger, canvas moves exactly two. A mismatch stops the finger sequence and
        // suppresses normal handling of this event.
        TouchTrack track = new TouchTrack(event);
        switch (currentTouchMode) {
            case MODE_PAINT:
                if (track.pointerCount != 1) {
                    // Only a path that has already been drawn is closed, at its last end point, so
                    // a second finger landing mid-stroke finishes the stroke where it was.
                    if (model.pendingItem != null && model.pendingItem.path.drawn) {
                        track.points.clear();
                        track.points.add(new Point2D(model.pendingItem.path.endPoint));
                        stopFinger(true, true, track);
                    }
                    return false;
                }
                break;
            case MODE_TRANSFORM_ELEMENT:
                if (track.pointerCount != 1) {
                    stopFinger(true, true, track);
                    // The interrupted mode is remembered so restoreTouchMode can return to it once
                    // a one-finger gesture is sampled again.
                    previousTouchMode = currentTouchMode;
                    currentTouchMode = DrawMode.MODE_FREE;
                    return false;
                }
                break;
            case MODE_DRAGGING_ELEMENT:
                if (track.pointerCount != 1) {
                    stopFinger(true, true, track);
                    previousTouchMode = currentTouchMode;
                    currentTouchMode = DrawMode.MODE_FREE;
                    return false;
                }
                break;
            case MODE_MOVE_CANVAS:
                if (track.pointerCount != 2) {
                    stopFinger(true, true, track);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Replays the buffered sampling events as a start followed by moves, so the first points of a
     * stroke are not lost. Locked boards and empty buffers replay nothing.
     */
    private void flushPendingEvents() {
        if (locked) {
            return;
        }
        if (pendingEvents.isEmpty() || pendingFingerEvents.isEmpty()) {
            return;
        }
        TouchTrack firstTrack = pendingFingerEvents.get(0);
        startFinger(true, firstTrack);
        for (int i = 1; i < pendingEvents.size(); ++i) {
            TouchTrack track = pendingFingerEvents.get(i);
            MotionEvent nextEvent = pendingEvents.get(i);
            moveFinger(true, true, track);
        }
    }

    /**
     * One pointer selects painting, but restoreTouchMode then switches back to a remembered
     * element mode if there is one; two pointers select canvas moving; other counts keep the
     * current mode. The output listener is told the resulting mode in every case.
     */
    private DrawMode updateTouchMode(MotionEvent event) {
        switch (event.getPointerCount()) {
            case 1:
                currentTouchMode = DrawMode.MODE_PAINT;
                restoreTouchMode();
                break;
            case 2:
                currentTouchMode = DrawMode.MODE_MOVE_CANVAS;
                break;
            default:
                break;
        }
        if (outputListener != null) {
            outputListener.onSendOutTouchModeChanged(currentTouchMode);
        }
        return currentTouchMode;
    }

    /**
     * previousTouchMode is not reset here, so it keeps being restored until clearElementSelection
     * sets it back to MODE_FREE.
     */
    public final void restoreTouchMode() {
        if (previousTouchMode != DrawMode.MODE_FREE) {
            currentTouchMode = previousTouchMode;
        }
    }

    /**
     * Dispatches one track by its action; sendOut controls whether resulting events are reported
     * outward and flag is passed through to the path and stroke code. Other actions, such as
     * pointer down or up, are ignored.
     */
    public final void handleFingerEvent(boolean sendOut, boolean flag, TouchTrack track) {
        // A locked board still allows canvas moves but ignores painting and element gestures.
        if (locked && currentTouchMode != DrawMode.MODE_MOVE_CANVAS) {
            return;
        }
        switch (track.action) {
            case MotionEvent.ACTION_DOWN:
                startFinger(sendOut, track);
                break;

            case MotionEvent.ACTION_UP:
                stopFinger(sendOut, flag, track);
                break;

            case MotionEvent.ACTION_MOVE:
                moveFinger(sendOut, flag, track);
                break;

            default:
                break;
        }
    }

    /**
     * Drops both listeners; later redraws and outgoing events are skipped because every call site
     * checks them for null.
     */
    public final void clear() {
        callback = null;
        outputListener = null;
    }

    private boolean isTransformingSelected(
            AnnotationShape strokeItem) {
        // canTransform is only set in startFinger when a handle or the body of the selection was
        // hit.
        return canTransform && (selectedElement == strokeItem);
    }

    /**
     * Applies the latest incremental drag delta from moveFinger to draggingElement, which must be
     * non-null. Path elements offset their path and rebuild the selection outline; stroke-based
     * elements move and recompute their visible rectangle.
     */
    public final void transformDragged() {
        RectF visibleRect = viewport.boardRect;
        AnnotationShape strokeBean = draggingElement;
        Point2D dragOffset = draggingDelta;
        float moveDX = dragOffset.posX;
        float moveDY = dragOffset.posY;

        // kind serves as a 1-based index into ElementTypeSwitch.CASES, which supplies the case
        // number the switch uses.
        switch (ElementTypeSwitch.CASES[strokeBean.kind - 1]) {
            case 1: {
                if (strokeBean.path != null) {
                    PathShape path = strokeBean.path;
                    path.path.offset(moveDX, moveDY);
                    path.boundsPath.reset();
                    path.getSelectionPath();
                }
                break;
            }
            case 2:
            case 3: {
                if (strokeBean.stroke != null) {
                    strokeBean.stroke.moveBy(moveDX, moveDY);
                    strokeBean.stroke.computeVisibleRect(visibleRect);
                }
                break;
            }
            default:
                break;
        }

        RectF bounds = draggingElement.getBounds();
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
    }

    /**
     * Applies the latest incremental delta to the selected element according to the handle chosen
     * in startFinger. Handle -1 changes nothing, though the visible rectangle is still recomputed
     * for stroke-based elements.
     */
    public final void transformSelected() {
        RectF visibleRect = viewport.boardRect;
        AnnotationShape strokeBean = selectedElement;
        Point2D dragOffset = selectedDelta;
        float moveDX = dragOffset.posX;
        float moveDY = dragOffset.posY;
        switch (ElementTypeSwitch.CASES[strokeBean.kind - 1]) {
            case 1:
                break;
            case 2:
            case 3: {
                if (strokeBean.stroke != null) {
                    StrokeItem stroke = strokeBean.stroke;
                    // 0: body, 1-4: corner handles, 5-8: edge handles
                    switch (stroke.dragHandle) {
                        case 0:
                            stroke.moveBy(moveDX, moveDY);
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            stroke.resizeBy(moveDX, moveDY);
                            break;

                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            stroke.resizeBy(moveDX, moveDY);
                            break;

                        default:
                            break;
                    }
                    selectedElement.stroke.computeVisibleRect(visibleRect);
                }
                break;
            }
            default:
                break;
        }

        RectF bounds = selectedElement.getBounds();
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
    }

    /**
     * Clearing fingerDown lets moveFinger and stopFinger act on this sequence; moveDelta restarts
     * at zero for each new finger sequence.
     */
    public final void startFinger(boolean sendOut, TouchTrack track) {
        fingerDown = false;

        float newX = track.getX();
        float newY = track.getY();
        Log.d(TAG, "onFingerStart-->mLastEventCount():" + lastEventCount
                + "currentEventCount():" + track.pointerCount
                + ", mCurrentTouchMode = " + currentTouchMode
                + ", newX, newY:" + newX + "," + newY);

        moveDelta.reset();

        switch (currentTouchMode) {
            case MODE_PAINT:
                // Any stroke left pending is closed so the first move of this sequence creates a
                // new path in commitStroke.
                finishCurrentStroke();
                break;

            case MODE_TRANSFORM_ELEMENT:
                // Each handle accepts a square reaching 50 units either side of its point, tested
                // corners first, then edge midpoints, then the body. With bounds
                // (100,100)-(200,160), a touch at (120,110) is near top-left and top-middle
                // (150,100); the corner is tested first and wins as handle 1.
                if (selectable && selectedElement != null) {
                    if (dragStartPoint == null) {
                        dragStartPoint = new Point2D();
                    }
                    dragStartPoint.set(newX, newY);

                    // Hit-test the corner handles, then the edge handles, then the body
                    Point2D mapped = GeometryUtil.lerpPoint(newX, newY, translation);
                    StrokeItem strokeItem = selectedElement.stroke;
                    float handleSize = 50.0f;
                    if (mapped.posX >= strokeItem.bounds.left - handleSize &&
                            mapped.posX <= strokeItem.bounds.left + handleSize &&
                            mapped.posY >= strokeItem.bounds.top - handleSize &&
                            mapped.posY <= strokeItem.bounds.top + handleSize) {
                        strokeItem.dragHandle = 1;
                        canTransform = true;
                    } else if (mapped.posX >= strokeItem.bounds.right - handleSize &&
                            mapped.posX <= strokeItem.bounds.right + handleSize &&
                            mapped.posY >= strokeItem.bounds.top - handleSize &&
                            mapped.posY <= strokeItem.bounds.top + handleSize) {
                        strokeItem.dragHandle = 2;
                        canTransform = true;
                    } else if (mapped.posX >= strokeItem.bounds.right - handleSize &&
                            mapped.posX <= strokeItem.bounds.right + handleSize &&
                            mapped.posY >= strokeItem.bounds.bottom - handleSize &&
                            mapped.posY <= strokeItem.bounds.bottom + handleSize) {
                        strokeItem.dragHandle = 3;
                        canTransform = true;
                    } else if (mapped.posX >= strokeItem.bounds.left - handleSize &&
                            mapped.posX <= strokeItem.bounds.left + handleSize &&
                            mapped.posY >= strokeItem.bounds.bottom - handleSize &&
                            mapped.posY <= strokeItem.bounds.bottom + handleSize) {
                        strokeItem.dragHandle = 4;
                        canTransform = true;
                    } else if (mapped.posX >= (strokeItem.bounds.left + strokeItem.bounds.right) / 2.0f - handleSize &&
                            mapped.posX <= (strokeItem.bounds.left + strokeItem.bounds.right) / 2.0f + handleSize &&
                            mapped.posY >= strokeItem.bounds.top - handleSize &&
                            mapped.posY <= strokeItem.bounds.top + handleSize) {
                        strokeItem.dragHandle = 5;
                        canTransform = true;
                    } else if (mapped.posX >= strokeItem.bounds.right - handleSize &&
                            mapped.posX <= strokeItem.bounds.right + handleSize &&
                            mapped.posY >= (strokeItem.bounds.top + strokeItem.bounds.bottom) / 2.0f - handleSize &&
                            mapped.posY <= (strokeItem.bounds.top + strokeItem.bounds.bottom) / 2.0f + handleSize) {
                        strokeItem.dragHandle = 6;
                        canTransform = true;
                    } else if (mapped.posX >= (strokeItem.bounds.left + strokeItem.bounds.right) / 2.0f - handleSize &&
                            mapped.posX <= (strokeItem.bounds.left + strokeItem.bounds.right) / 2.0f + handleSize &&
                            mapped.posY >= strokeItem.bounds.bottom - handleSize &&
                            mapped.posY <= strokeItem.bounds.bottom + handleSize) {
                        strokeItem.dragHandle = 7;
                        canTransform = true;
                    } else if (mapped.posX >= strokeItem.bounds.left - handleSize &&
                            mapped.posX <= strokeItem.bounds.left + handleSize &&
                            mapped.posY >= (strokeItem.bounds.top + strokeItem.bounds.bottom) / 2.0f - handleSize &&
                            mapped.posY <= (strokeItem.bounds.top + strokeItem.bounds.bottom) / 2.0f + handleSize) {
                        strokeItem.dragHandle = 8;
                        canTransform = true;
                    } else if (strokeItem.contains(mapped)) {
                        strokeItem.dragHandle = 0;
                        canTransform = true;
                    } else {
                        // A miss leaves canTransform false, so moveFinger ignores the rest of the
                        // gesture and transformSelected does nothing.
                        strokeItem.dragHandle = -1;
                        canTransform = false;
                    }
                }
                break;

            case MODE_DRAGGING_ELEMENT:
                Point2D touchPoint = GeometryUtil.lerpPoint(newX, newY, translation);
                // The drag hit test passes transformable, and the view redraws continuously while
                // an element is being dragged.
                draggingElement = model.findItemAt(touchPoint, transformable);
                if (draggingElement != null) {
                    Log.d(TAG, "\u70b9\u51fb\u533a\u57df\u9700\u8981\uff0c\u62d6\u62fd\u7684\u5143\u7d20\u4f4d\u7f6e\u7d22\u5f15\uff1a" + draggingElement);
                    if (dragStartPoint == null) {
                        dragStartPoint = new Point2D();
                    }
                    dragStartPoint.set(newX, newY);
                    if (callback != null) {
                        callback.requestRefresh(
                                currentTouchMode, RefreshMode.REFRESH_CONTINUOUS,
                                false, false, false);

                        if (sendOut && outputListener != null) {
                            outputListener.onSendOutFingerEvent(track, draggingElement, currentTouchMode);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    public final void moveFinger(boolean sendOut, boolean flag, TouchTrack track) {
        // Moves are ignored until startFinger has run for this sequence, and again after
        // stopFinger.
        if (fingerDown) {
            return;
        }

        float newX = track.getX();
        float newY = track.getY();
        Log.d(TAG, "fingerMove-->mLastEventCount():" + lastEventCount
                + "currentEventCount():" + track.pointerCount
                + ", mCurrentTouchMode = " + currentTouchMode
                + ", newX, newY:" + newX + "," + newY);

        boolean redraw = false;

        switch (currentTouchMode) {

            case MODE_PAINT:
                // Painting stops accepting moves once more than 1000 strokes exist or the point
                // limit was hit; the early return also skips the refresh below.
                if (model.strokeCount > 1000 || strokeLimitReached) {
                    return;
                } else {
                    // Brush type 2 asks for single redraws per move instead of continuous refresh.
                    redraw = (brushType == 2);
                    commitStroke(sendOut, flag, track, false);
                }
                break;

            case MODE_TRANSFORM_ELEMENT:
                if (selectedElement != null && canTransform) {
                    Point2D currentPoint = new Point2D(newX, newY);
                    // The delta is incremental because the anchor advances to the current point
                    // each time: with the anchor at (100,100) a move to (105,98) stores (5,-2) and
                    // the next move is measured from (105,98).
                    selectedDelta.copyFrom(currentPoint.subtract(dragStartPoint));
                    dragStartPoint.set(newX, newY);
                    if (sendOut && outputListener != null) {
                        outputListener.onSendOutFingerEvent(track, selectedElement, currentTouchMode);
                    }
                } else {
                    return;
                }
                break;

            case MODE_DRAGGING_ELEMENT:
                if (draggingElement != null) {
                    Point2D currentPoint = new Point2D(newX, newY);
                    draggingDelta.copyFrom(currentPoint.subtract(dragStartPoint));
                    dragStartPoint.set(newX, newY);

                    if (sendOut && outputListener != null) {
                        outputListener.onSendOutFingerEvent(track, draggingElement, currentTouchMode);
                    }
                } else {
                    return;
                }
                break;

            case MODE_MOVE_CANVAS:
                if (moveCanvasStarted) {
                    return;
                }

                // Skip the first moves before the canvas starts following the fingers
                if (moveEventCount < TOUCH_SAMPLE_LIMIT) {
                    moveEventCount++;
                    break;
                }

                if (dragStartPoint == null) {
                    dragStartPoint = new Point2D(newX, newY);
                }
                Point2D currentPoint = new Point2D(newX, newY);
                // The viewport clamps the raw delta against the current translation, and the same
                // clamped value goes to moveDelta, translation and boardOffset so the three stay
                // in step.
                Point2D clampedDelta =
                        viewport.clampScroll(
                                translation,
                                currentPoint.subtract(dragStartPoint));
                moveDelta.add(clampedDelta);
                translation.add(clampedDelta);
                boardOffset.add(clampedDelta);

                dragStartPoint.set(newX, newY);
                if (outputListener != null) {
                    // Canvas moves are reported whether or not sendOut is set.
                    outputListener.onSendOutFingerEvent(track, null, currentTouchMode);
                }
                break;

            default:
                break;
        }

        // Notify view to update
        if (callback != null) {
            // Every accepted move ends with a redraw request; cases that returned early issue
            // none.
            callback.requestRefresh(
                    currentTouchMode,
                    redraw ? RefreshMode.REFRESH_ONCE : RefreshMode.REFRESH_CONTINUOUS,
                    false, false, false);
        }
    }

    public final void stopFinger(boolean sendOut, boolean flag, TouchTrack track) {
        // A sequence that is already stopped is ignored unless the track is flagged as ended, so
        // an interruption from dispatchFingerEvent followed by the real up does not commit twice.
        if (fingerDown && !track.ended) {
            return;
        }
        fingerDown = true;

        Log.d(TAG, "onFingerStop-->mLastEventCount():" + lastEventCount
                + "currentEventCount():" + track.pointerCount
                + ", mCurrentTouchMode = " + currentTouchMode);
        // The action is forced to UP so commitStroke and notifyFingerEvent treat this track as the
        // end of the stroke and finish it.
        track.action = MotionEvent.ACTION_UP;
        pendingEvents.clear();
        pendingFingerEvents.clear();
        touchEventCount = 0;

        moveEventCount = 0;
        moveCanvasStarted = false;
        // The scale anchor is handed to pendingDelta and cleared, and the drag anchor is dropped
        // so the next sequence starts its deltas fresh.
        pendingDelta.copyFrom(scaleAnchor);
        scaleAnchor.reset();
        dragStartPoint = null;
        // Restoring before the switch means the end-of-sequence handling runs for the remembered
        // mode when one exists.
        restoreTouchMode();

        switch (currentTouchMode) {
            case MODE_PAINT:
                // When either limit was hit the listener is told and the method returns before
                // bounds updates and the final refresh.
                if (model.strokeCount > 1000) {
                    if (strokeListener != null) {
                        strokeListener.onStrokeCountMaxed();
                    }
                    return;
                }
                if (strokeLimitReached) {
                    if (strokeListener != null) {
                        strokeListener.onStrokePointsCountMaxed();
                    }
                    return;
                }
                commitStroke(sendOut, flag, track, true);
                break;
            case MODE_TRANSFORM_ELEMENT:
                canTransform = false;
                if (selectedElement != null && outputListener != null) {
                    // Stroke points are rebuilt from the transformed shape before the modified
                    // stroke is sent, so the listener receives the new geometry.
                    selectedElement.stroke.updateStrokePoints();
                    outputListener.onSendOutStrokeModify(selectedElement.stroke.stroke);
                }

                if (selectedElement != null && sendOut && outputListener != null) {
                    outputListener.onSendOutFingerEvent(track, selectedElement, currentTouchMode);
                }
                break;

            case MODE_DRAGGING_ELEMENT:
                // A tap that ends a drag or canvas move is not reported as a finger event.
                if (!isTap && (draggingElement != null) && sendOut && outputListener != null) {
                    outputListener.onSendOutFingerEvent(track, draggingElement, currentTouchMode);
                }
                break;

            case MODE_MOVE_CANVAS:
                if (!isTap && sendOut && outputListener != null) {
                    outputListener.onSendOutFingerEvent(track, null, currentTouchMode);
                }
                break;

            default:
                break;
        }

        // Notify view to update
        updateElementBounds(viewport.boardRect);
        // The final redraw follows the bounds update so the view draws elements at their
        // recalculated positions.
        if (callback != null) {
            callback.requestRefresh(
                    currentTouchMode, RefreshMode.REFRESH_ONCE,
                    true, true, true);
        }
    }

    /**
     * Performs the same tap handling as handleTouchEvent for explicit coordinates: select and
     * possibly centre on a hit element, fall back to painting after a miss in transform mode, or
     * clear the view's selection when the gesture was not a tap.
     */
    private void handleTapAt(float newX, float newY) {
        if (!locked) {
            if (isTap) {
                Point2D tapPoint = new Point2D(newX, newY);
                Point2D mappedPoint = GeometryUtil.lerpPoint(newX, newY, translation);
                AnnotationShape tapElement = model.findItemAt(mappedPoint, selectable);
                if (tapElement != null) {
                    if (tapElement != selectedElement) {
                        selectElement(tapElement);
                    }

                    boolean bCanStrokeDeleted = false;
                    if (strokeListener != null)
                        bCanStrokeDeleted =
                                strokeListener.onCanStrokeDelete(
                                        tapElement.stroke.stroke.uidOwner,
                                        tapElement.stroke.stroke.type);
                    else
                        bCanStrokeDeleted = true;

                    if (bCanStrokeDeleted && callback != null) {
                        callback.onCenterOffset(tapPoint);
                    }

                } else if (DrawMode.MODE_TRANSFORM_ELEMENT == currentTouchMode) {
                    enterPaintMode(true, brushType);
                }
            } else {
                if (callback != null) {
                    callback.clearSelection();
                }
            }
        }
    }

    /**
     * Pushes the current zoom into the input item and every INPUT or SHAPE item, then recomputes
     * their visible rectangles against boardRect; INPUT and SHAPE items also rebuild their stroke
     * points. Path items are left unchanged.
     */
    public final void updateElementBounds(RectF boardRect) {

        if (getPendingPath() != null) {
            getPendingPath().stroke.scale = zoomScale;
            getPendingPath().stroke.computeVisibleRect(boardRect);
        }

        for (int i = 0; i < getStrokeCount(); i++) {
            AnnotationShape strokeBean = getStrokeAt(i);
            if ((strokeBean.kind == ElementType.INPUT || strokeBean.kind == ElementType.SHAPE) &&
                    strokeBean.stroke != null) {
                strokeBean.stroke.scale = zoomScale;
                strokeBean.stroke.computeVisibleRect(boardRect);
                strokeBean.stroke.updateStrokePoints();
            }
        }
    }

    /**
     * Adds one track point to the pending path, creating it on the first call of a stroke. An
     * incoming stroke style is applied first, so remote tracks can change colour, width and brush
     * before drawing.
     */
    private void commitStroke(boolean sendOut, boolean flag, TouchTrack track, boolean finished) {
        float newX = track.getX();
        float newY = track.getY();
        if (track.stroke != null) {
            applyStrokeStyle(track.stroke, sendOut);
        }
        if (model.pendingItem == null) {
            // The timestamp is in whole seconds.
            AnnotationShape strokeBean = new AnnotationShape(
                    System.currentTimeMillis() / 1000,
                    new PathShape(),
                    ElementType.PATH
            );
            // phase records the brush type the path was created with.
            strokeBean.path.phase = brushType;
            switch (brushType) {
                case 1:
                    strokeBean.path.color = strokeColor;
                    strokeBean.path.zOrder = strokeWidth;
                    break;
                case 2:
                    // semi-transparent variant of the stroke color
                    strokeBean.path.color = ColorUtil.withAlpha(ColorUtil.argbToRgba(strokeColor), 100);
                    strokeBean.path.zOrder = strokeWidth;
                    break;
                case 3:
                    // Brush type 3 ignores strokeColor and strokeWidth, using colour 0 and a fixed
                    // zOrder of 32.
                    strokeBean.path.color = 0;
                    strokeBean.path.zOrder = 32;
                    break;
                default:
                    break;
            }

            // The new path starts at this track point, is kept as the model's pending item, and is
            // added to the item list so it draws while being built.
            strokeBean.path.moveTo(flag, newX, newY, translation);
            model.pendingItem = strokeBean;
            model.addItem(true, strokeBean);
            if (callback != null) {
                callback.refreshElements(false);
            }
            // The outgoing event for the first point is marked as DOWN so receivers see the stroke
            // begin.
            track.action = MotionEvent.ACTION_DOWN;
        } else {
            // An existing path is only extended by move and up actions; any other action is
            // dropped without notifying.
            if (track.action != MotionEvent.ACTION_MOVE && track.action != MotionEvent.ACTION_UP) {
                return;
            }

            PathShape pathShape = model.pendingItem.path;
            pathShape.lineTo(flag, newX, newY, translation);
            if (finished) {
                pathShape.getTopLeftCorner();
                pathShape.getTopLeftCorner();
                pathShape.getBottomRightCorner();
                pathShape.getBottomRightCorner();
            }
            // After 5000 path operations the stroke is ended here: the limit flag blocks further
            // moves, the track is turned into an UP so notifyFingerEvent closes the stroke, and
            // bounds and view are refreshed. Returning skips the trailing notify, which would
            // otherwise report the point twice.
            if (pathShape.operationCount >= 5000) {
                strokeLimitReached = true;
                track.action = MotionEvent.ACTION_UP;
                notifyFingerEvent(sendOut, track);
                updateElementBounds(viewport.boardRect);
                if (callback != null) {
                    callback.requestRefresh(
                            currentTouchMode, RefreshMode.REFRESH_ONCE,
                            true, true, true);
                }
                return;
            }
        }
        notifyFingerEvent(sendOut, track);
    }

    /**
     * The outgoing track is sent before the stroke is finished, so the listener still receives the
     * pending item. normalizeTrack changes the track's points in place, so the caller's track
     * holds board coordinates afterwards.
     */
    private void notifyFingerEvent(boolean sendOut, TouchTrack track) {
        if (sendOut && outputListener != null) {
            TouchTrack normalizedTrack = normalizeTrack(track);
            outputListener.onSendOutFingerEvent(normalizedTrack, model.pendingItem, currentTouchMode);
        }
        if (track.action == MotionEvent.ACTION_UP && model.pendingItem != null) {
            finishCurrentStroke();
        }
    }

    /**
     * Closes the pending stroke. A path with no stroke data or no points, or any stroke finished
     * while more than 1000 strokes exist, is removed from the items with its counter decremented.
     */
    public final void finishCurrentStroke() {
        if (model == null) {
            return;
        }

        AnnotationShape pendingShape = model.pendingItem;
        if (pendingShape == null) {
            return;
        }

        // The limit is exclusive: 1000 strokes still keep a new one, 1001 removes it.
        final int MAX_COUNT = 1000;
        if (pendingShape.path.stroke == null || pendingShape.path.stroke.points.size() <= 0 || model.strokeCount > MAX_COUNT) {
            ElementManager modelManager = model;
            if (pendingShape != null && modelManager.items.contains(pendingShape)) {
                AnnotationShape lastItem = pendingShape;
                modelManager.items.remove(pendingShape);
                if (lastItem.kind == ElementType.PATH) {
                    modelManager.strokeCount--;
                } else {
                    modelManager.imageCount--;
                }
            }
        }

        // Any stroke that carries data clears the redo history, because a new stroke follows the
        // undone ones.
        if (pendingShape.path.stroke != null)
            model.clearUndoneItems();

        model.pendingItem = null;
    }

    /**
     * Copies colour and width from the stroke; types 1 to 3 also switch to painting with that
     * brush, while other types change only colour and width.
     */
    private void applyStrokeStyle(SccStroke stroke, boolean sendOut) {
        if (stroke == null) {
            return;
        }
        strokeColor = stroke.color;
        strokeWidth = stroke.width;
        switch (stroke.type) {
            case 1:
                enterPaintMode(sendOut, stroke.type);
                break;
            case 2:
                enterPaintMode(sendOut, stroke.type);
                break;
            case 3:
                enterPaintMode(sendOut, stroke.type);
                break;
            default:
                break;
        }
    }

    /**
     * Requests a full single redraw; does nothing without both a model and a callback.
     */
    public final void refreshModel() {
        if (model == null || callback == null) {
            return;
        }
        // Notify view to update
        callback.requestRefresh(currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
    }

    /**
     * Looks up the element holding the given stroke and redraws once; strokes not found in the
     * model are ignored.
     */
    private void onStrokeDeleted(SccStroke stroke) {
        if (model == null) {
            return;
        }
        AnnotationShape strokeItem = model.findItemByStroke(stroke);
        if (strokeItem == null) {
            return;
        }
        strokeItem.path.getTopLeftCorner();
        strokeItem.path.getTopLeftCorner();
        strokeItem.path.getBottomRightCorner();
        strokeItem.path.getBottomRightCorner();
        ViewportBounds.noOpReset();

        // No redraw is requested while the selection is being transformed.
        if (this.callback != null && !this.canTransform) {
            this.callback.requestRefresh(
                    this.currentTouchMode,
                    RefreshMode.REFRESH_ONCE,
                    true, true, true);
        }
    }

    /**
     * Finds the element for a newly added stroke and redraws once unless a transform is in
     * progress; strokes not in the model are ignored.
     */
    private void onStrokeAdded(SccStroke stroke) {
        if (this.model == null) {
            return;
        }
        AnnotationShape strokeItem = model.findItemByStroke(stroke);
        if (strokeItem == null) {
            return;
        }
        for (int i = 0; i < stroke.points.size(); i++) {
            SccPointTrack p = stroke.points.get(i);
            ViewportBounds viewport = this.viewport;
            float newX = p.x;
            float newY = p.y;
            if (viewport.hasSize && newX >= viewport.boardRect.left && newX <= viewport.boardRect.right
                    && newY >= viewport.boardRect.top) {
                float bottom = viewport.boardRect.bottom;
            }
        }

        strokeItem.path.getTopLeftCorner();
        strokeItem.path.getTopLeftCorner();
        strokeItem.path.getBottomRightCorner();
        strokeItem.path.getBottomRightCorner();
        ViewportBounds.noOpReset();

        if (this.callback != null && !this.canTransform) {

            this.callback.requestRefresh(
                    this.currentTouchMode,
                    RefreshMode.REFRESH_ONCE,
                    true, true, false);
        }
    }

    /**
     * When the modified stroke belongs to the selected element the view is told to drop its
     * selection before redrawing.
     */
    private void onStrokeModify(SccStroke stroke) {
        if (model == null) {
            return;
        }
        AnnotationShape strokeItem = model.findItemByStroke(stroke);
        if (strokeItem == null) {
            return;
        }
        if (selectedElement == strokeItem) {
            if (callback != null) {
                callback.clearSelection();
            }
        }
        if (callback != null) {
            callback.requestRefresh(
                    currentTouchMode, RefreshMode.REFRESH_ONCE,
                    true, true, false);
        }
    }

    /**
     * Moves the canvas so that the center of the given path lies at the board center.
     */
    private void updateCanvasCenter(PathShape strokeViewportPath) {
        // The offset is the path centre minus the board centre: a path centred at (300,200) on a
        // board centred at (200,150) gives (100,50). translation and boardOffset are adjusted by
        // it and the viewport receives the new board offset.
        Point2D offsetBoardCenter = new Point2D(strokeViewportPath.bounds.centerX() - viewport.boardRect.centerX(),
                strokeViewportPath.bounds.centerY() - viewport.boardRect.centerY());

        SCCAntLocalLog.info(TAG + "\u5f53\u524d\u753b\u5e03\u4e2d\u5fc3\u70b9\uff1a X:" + viewport.boardRect.centerX() + " Y:" + viewport.boardRect.centerY());
        SCCAntLocalLog.info(TAG + "\u5f53\u524d\u65b0\u8def\u5f84\u4e2d\u5fc3\u70b9\uff1a X:" + strokeViewportPath.bounds.centerX() + " Y:" + strokeViewportPath.bounds.centerY());

        translation.subtract(offsetBoardCenter);
        boardOffset.subtract(offsetBoardCenter);

        this.viewport.setBoardOffset(boardOffset);
    }

    private boolean isFingerDown() {
        return moveCanvasStarted;
    }

    /**
     * The log prints the selection being replaced, before the assignment. Selecting switches to
     * transform mode, redraws, and reports the new mode; previousTouchMode is left as it is.
     */
    public final void selectElement(AnnotationShape element) {
        Log.d(TAG, "\u5f53\u524d\u51c6\u5907\u5f00\u59cb\u53d8\u5e7b\u7684\u5143\u7d20\u7d22\u5f15\u4e3a\uff1a" + selectedElement);
        selectedElement = element;
        currentTouchMode = DrawMode.MODE_TRANSFORM_ELEMENT;
        if (callback != null) {
            callback.requestRefresh(
                    currentTouchMode, RefreshMode.REFRESH_ONCE,
                    true, true, false);
        }
        if (outputListener != null) {
            outputListener.onSendOutTouchModeChanged(currentTouchMode);
        }
    }

    /**
     * Performs the same reset of sampling buffers, counters and anchors as stopFinger, without
     * committing a stroke or changing the mode.
     */
    private void resetFingerState() {
        pendingEvents.clear();
        pendingFingerEvents.clear();
        touchEventCount = 0;
        moveEventCount = 0;
        moveCanvasStarted = false;
        pendingDelta.copyFrom(scaleAnchor);
        scaleAnchor.reset();
        dragStartPoint = null;
    }

    /**
     * The input item is rescaled on every call; items and undone items only when the scale
     * actually changes. Undone items are included so that redo restores them at the current zoom.
     */
    private void scaleElements(float lastScale, float newScale) {
        if (getPendingPath() != null) {
            getPendingPath().scale(viewport.boardRect, lastScale, newScale);
        }
        if (lastScale != newScale) {
            for (int i = 0; i < getStrokeCount(); i++) {
                getStrokeAt(i).scale(viewport.boardRect, lastScale, newScale);
            }
            for (int i = 0; i < model.undoneItems.size(); i++) {
                AnnotationShape item =
                        (i >= 0 && i < model.undoneItems.size())
                                ? model.undoneItems.get(i)
                                : null;
                item.scale(viewport.boardRect, lastScale, newScale);
            }
        }
    }

    /**
     * Uses the board rectangle when it has a positive width and height; otherwise bounds are
     * computed against a rectangle of the given size at the origin.
     */
    private void updateBoundsForSize(int width, int height) {
        if (!(viewport.boardRect.width() <= 0.0f) && !(viewport.boardRect.height() <= 0.0f)) {
            updateElementBounds(viewport.boardRect);
        } else {
            updateElementBounds(new RectF(0.0f, 0.0f, width, height));
        }
    }

    /**
     * Converts the track points to unscaled board coordinates.
     */
    private TouchTrack normalizeTrack(TouchTrack track) {
        // Converts each point in place: subtract the translation, then divide by zoom. With
        // translation (20,10) and zoom 2, a point at (120,60) becomes (100,50) and then (50,25).
        if (track == null) {
            return null;
        }

        for (int i = 0; i < track.points.size(); ++i) {
            Point2D point = track.points.get(i);
            point.subtract(translation);
            point.scale(1.0f / zoomScale);
            track.points.set(i, point);
        }
        return track;
    }

    // Implement GestureDetector.OnDoubleTapListener interface
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Returning false leaves single and double taps unconsumed; tap handling is done in
        // handleTouchEvent instead.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    // Implement TouchEventListener interface
    @Override
    public final void onLayoutSize(int width, int height, int viewWidth, int viewHeight) {
        // The first call stores board and view sizes and sets the view size. Later calls only act
        // when the view size differs, so a board-size change with an unchanged view size is
        // ignored; the view rectangle's corners are then clamped to the new size.
        ViewportBounds vp = viewport;
        if (vp.hasSize) {
            if (vp.canvasWidth != viewWidth || vp.canvasHeight != viewHeight) {
                vp.boardWidth = width;
                vp.boardHeight = height;
                vp.canvasWidth = viewWidth;
                vp.canvasHeight = viewHeight;
                vp.boardRect.set(0, 0, width, height);
                vp.canvasRect.set(0, 0, viewWidth, viewHeight);
                if (vp.viewRect.width() != viewWidth || vp.viewRect.height() != viewHeight) {
                    vp.setViewSize(viewWidth, viewHeight);
                }
                vp.clampToView(vp.viewRect.left, vp.viewRect.top);
                vp.clampToView(vp.viewRect.right, vp.viewRect.bottom);
            }
        } else {
            vp.boardWidth = width;
            vp.boardHeight = height;
            vp.canvasWidth = viewWidth;
            vp.canvasHeight = viewHeight;
            vp.boardRect.set(0, 0, width, height);
            vp.canvasRect.set(0, 0, viewWidth, viewHeight);
            vp.setViewSize(viewWidth, viewHeight);
        }
        vp.hasSize = true;
    }

    @Override
    public final void setTouchPoint(
            float newX,
            float newY) {
        // Only stores the point; no other code in this class reads touchPoint.
        touchPoint.set(newX, newY);
    }

    /**
     * Returns false only for NO_INDEX and true for any other index. With sendOut the removal is
     * reported from the item's path stroke; with flag the item is removed locally, provided the
     * index is within the list, and its counter is decremented.
     */
    private boolean removeItem(int index, boolean sendOut, boolean flag) {
        if (index == NO_INDEX) {
            return false;
        }
        if (sendOut && outputListener != null) {
            SccStroke path = this.model.getItem(index).path.stroke;
            if (path != null) {
                outputListener.onSendOutPathStrokeRemoved(path.uidOwner, path.id);
            }
        }
        if (flag) {
            ElementManager shapeModel = this.model;
            if (shapeModel.items.size() > index) {
                if (shapeModel.items.get(index).kind == ElementType.PATH) {
                    shapeModel.strokeCount--;
                } else {
                    shapeModel.imageCount--;
                }
                shapeModel.items.remove(index);
            }
            if (callback != null) {
                callback.requestRefresh(
                        currentTouchMode, RefreshMode.REFRESH_ONCE,
                        true, true, true);
            }
        }
        return true;
    }

    /**
     * Drops the selection only if it holds the stroke with this owner and id and a callback
     * exists; a redraw is requested in either case.
     */
    private void removeStrokeIfSelected(int uidOwner, int id) {
        if (selectedElement != null) {
            boolean isMatchingStroke = false;
            StrokeItem stroke = selectedElement.stroke;
            if (stroke.stroke != null && stroke.stroke.id == id && stroke.stroke.uidOwner == uidOwner) {
                isMatchingStroke = true;
            }
            if (isMatchingStroke && callback != null) {
                selectedElement = null;
                callback.clearSelection();
            }
        }
        if (callback != null) {
            callback.requestRefresh(currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
        }
    }

    /**
     * Active elements cannot be deleted. A deletion updates the matching counter, reports the
     * removal, redraws, and leaves transform mode for painting because nothing is selected any
     * more.
     */
    private void deleteSelectedStroke() {

        if (this.selectedElement == null || this.selectedElement.isActive()) {
            return;
        }

        if (this.selectedElement != null) {
            ElementManager shapeModel = this.model;
            AnnotationShape element = this.selectedElement;
            if (element != null) {
                shapeModel.items.remove(element);
                if (element.kind == ElementType.PATH) {
                    shapeModel.strokeCount--;
                } else {
                    shapeModel.imageCount--;
                }
            }

            if (outputListener != null) {

                SccStroke selectedStroke = selectedElement.stroke.stroke;
                outputListener.onSendOutPathStrokeRemoved(
                        selectedStroke.uidOwner,
                        selectedStroke.id);

            }
            selectedElement = null;
        }
        if (callback != null) {
            callback.requestRefresh(
                    currentTouchMode,
                    RefreshMode.REFRESH_ONCE,
                    true, true, true);
        }
        if (DrawMode.MODE_TRANSFORM_ELEMENT == currentTouchMode) {
            enterPaintMode(true, brushType);
        }
    }

    /**
     * Matching paths are collected first and removed afterwards, since removing from the list
     * while iterating it would throw ConcurrentModificationException. Only paths are taken, so
     * strokeCount drops by exactly the number removed. Nothing happens without a callback.
     */
    private void removeStrokesOfOwner(int uidOwner) {
        if (callback != null && this.model != null) {
            ElementManager shapeModel = this.model;
            ArrayList<AnnotationShape> removed = new ArrayList<>();
            for (AnnotationShape item : shapeModel.items) {
                if (item.kind == ElementType.PATH && item.path.stroke != null && item.path.stroke.uidOwner == uidOwner) {
                    removed.add(item);
                }
            }
            shapeModel.items.removeAll(removed);
            shapeModel.strokeCount -= removed.size();
            callback.requestRefresh(currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
        }
    }

    /**
     * Clears strokes through the model and redraws; skipped when either callback or model is
     * missing.
     */
    public final void clearStrokes() {
        if (callback != null && model != null) {
            model.clearStrokeItems();
            callback.requestRefresh(currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
        }
    }

    /**
     * moveDelta is not reset here.
     */
    public final void resetMoveOffsets() {
        translation.reset();
        boardOffset.reset();
    }

    /**
     * Events processed through this path are never sent out, since sendOut is fixed to false.
     */
    private void setModeAndProcess(
            DrawMode mode,
            TouchTrack track) {
        currentTouchMode = mode;

        handleFingerEvent(false, false, track);
    }

    /**
     * The brush type changes even when already painting, but the selection is only cleared, and
     * the mode change reported, on an actual switch into painting.
     */
    public final void enterPaintMode(
            boolean sendOut,
            int brushType) {
        this.brushType = brushType;
        if (currentTouchMode == DrawMode.MODE_PAINT) {
            return;
        }
        currentTouchMode = DrawMode.MODE_PAINT;
        clearElementSelection(sendOut, true);
    }

    private void enterTransformMode(boolean sendOut) {
        if (currentTouchMode == DrawMode.MODE_TRANSFORM_ELEMENT) {
            return;
        }
        currentTouchMode = DrawMode.MODE_TRANSFORM_ELEMENT;
        clearElementSelection(sendOut, true);
    }

    private void enterDragMode(boolean sendOut) {
        if (currentTouchMode == DrawMode.MODE_DRAGGING_ELEMENT) {
            return;
        }
        currentTouchMode = DrawMode.MODE_DRAGGING_ELEMENT;
        clearElementSelection(sendOut, true);
    }

    /**
     * The model keeps the previous scale in lastScale so elements can be rescaled from old to new
     * zoom. Offsets are zeroed first, then recomputed from the viewport's offset rectangle: each
     * axis is half of the near edge minus half of the far edge, e.g. left -100 and right 300 give
     * -200, clamped from zero and copied into moveDelta, translation and boardOffset.
     */
    public final void setZoomScale(float scale, Point2D focus) {
        zoomScale = scale;
        scaleAnchor.set(focus.posX, focus.posY);
        ElementManager modelMgr = model;
        modelMgr.lastScale = modelMgr.scale;
        modelMgr.scale = scale;
        resetMoveOffsets();
        float lastScale = model.lastScale;
        float newScale = zoomScale;
        if (getPendingPath() != null) {
            getPendingPath().scale(viewport.boardRect, lastScale, newScale);
        }
        if (lastScale != newScale) {
            for (int i = 0; i < getStrokeCount(); i++) {
                getStrokeAt(i).scale(viewport.boardRect, lastScale, newScale);
            }
            for (int i = 0; i < model.undoneItems.size(); i++) {
                AnnotationShape item =
                        (i >= 0 && i < model.undoneItems.size())
                                ? model.undoneItems.get(i)
                                : null;
                item.scale(viewport.boardRect, lastScale, newScale);
            }
        }

        if (callback != null) {
            // The callback receives the previous model scale and the new zoom.
            callback.onScaleChanged(model.lastScale, zoomScale);
        }

        if (viewport != null) {
            updateElementBounds(viewport.boardRect);

            ViewportBounds boardBounds = viewport;
            Point2D newCameraOffset = new Point2D(
                    (boardBounds.offsetRect.left / 2.0f) - (boardBounds.offsetRect.right / 2.0f),
                    (boardBounds.offsetRect.top / 2.0f) - (boardBounds.offsetRect.bottom / 2.0f)
            );

            Point2D actualOffset = viewport.clampScroll(
                    new Point2D(),
                    newCameraOffset);

            moveDelta.copyFrom(actualOffset);
            translation.copyFrom(actualOffset);
            boardOffset.copyFrom(actualOffset);
        }

    }

    /**
     * Recomputes the centring offset the same way as the end of setZoomScale and overwrites
     * moveDelta, translation and boardOffset with the clamped result.
     */
    private void applyZoomOffset() {
        ViewportBounds boardBounds = viewport;
        Point2D newCameraOffset = new Point2D(
                (boardBounds.offsetRect.left / 2.0f) - (boardBounds.offsetRect.right / 2.0f),
                (boardBounds.offsetRect.top / 2.0f) - (boardBounds.offsetRect.bottom / 2.0f)
        );
        Point2D actualOffset = viewport.clampScroll(new Point2D(),
                newCameraOffset);
        moveDelta.copyFrom(actualOffset);

        translation.copyFrom(actualOffset);
        boardOffset.copyFrom(actualOffset);
    }

    /**
     * Incoming points are scaled by zoom and truncated in place, altering the caller's stroke: x =
     * 101 at zoom 1.5 becomes 151. The element is a SHAPE placed at getDefaultPosition.
     */
    public final AnnotationShape createImageElement(
            boolean refresh,
            int canvasId,
            int strokeId,
            String owner,
            SccStroke stroke) {
        if (stroke.points != null)
            for (int i = 0; i < stroke.points.size(); i++) {
                stroke.points.get(i).x = (int) (stroke.points.get(i).x * zoomScale);
                stroke.points.get(i).y = (int) (stroke.points.get(i).y * zoomScale);
            }
        Point2D default2DPosition = getDefaultPosition();
        AnnotationShape mouse = new AnnotationShape(
                stroke.timestamp,
                new StrokeItem(
                        zoomScale,
                        default2DPosition,
                        canvasId,
                        strokeId,
                        owner,
                        stroke),
                ElementType.SHAPE);
        float mouseLeft = mouse.stroke.bounds.left;
        float mouseTop = mouse.stroke.bounds.top;
        float mouseRight = mouse.stroke.bounds.right;
        float mouseBottom = mouse.stroke.bounds.bottom;
        RectF canvasRect = mouse.stroke.computeVisibleRect(viewport.boardRect);

        // With refresh the new element is selected and the view is offset by half the visible
        // rectangle's size, e.g. (100,50)-(500,350) gives (200,150).
        if (refresh && callback != null) {
            Point2D canvasCenter = new Point2D(
                    (canvasRect.right - canvasRect.left) / 2.0f,
                    (canvasRect.bottom - canvasRect.top) / 2.0f
            );

            selectElement(mouse);

            callback.onCenterOffset(canvasCenter);

        }
        return mouse;
    }

    /**
     * Builds a SHAPE element from a remote stroke, scaling its points in place by the current
     * zoom, without selecting it or asking the view to redraw.
     */
    private AnnotationShape createStrokeShape(
            int strokeId,
            int canvasId,
            String owner,
            SccStroke stroke) {
        if (stroke.points != null)
            for (int i = 0; i < stroke.points.size(); i++) {
                stroke.points.get(i).x = (int) (stroke.points.get(i).x * zoomScale);
                stroke.points.get(i).y = (int) (stroke.points.get(i).y * zoomScale);
            }

        Point2D default2DPosition = getDefaultPosition();
        AnnotationShape mouse = new AnnotationShape(
                stroke.timestamp,
                new StrokeItem(
                        zoomScale,
                        default2DPosition,
                        strokeId,
                        canvasId,
                        owner,
                        stroke),
                ElementType.SHAPE);
        mouse.stroke.computeVisibleRect(viewport.boardRect);
        return mouse;
    }

    /**
     * Starts from (44,44), passes it through GeometryUtil.lerpPoint with a zero anchor, then
     * shifts it by half the difference of the viewport's offset rectangle edges, the same centring
     * term used by setZoomScale.
     */
    public final Point2D getDefaultPosition() {
        Point2D position = new Point2D(
                44.0f,
                44.0f
        );
        Point2D anchor = new Point2D();
        Point2D mapped = GeometryUtil.lerpPoint(position.posX, position.posY, anchor);

        ViewportBounds bar = viewport;

        mapped.subtract(new Point2D(
                (bar.offsetRect.left / 2.0f) - (bar.offsetRect.right / 2.0f),
                (bar.offsetRect.top / 2.0f) - (bar.offsetRect.bottom / 2.0f))
        );
        return mapped;
    }

    /**
     * Returns the current touch mode.
     *
     * @return the current touch mode.
     */
    private DrawMode getCurrentTouchMode() {
        return currentTouchMode;
    }

    /**
     * Sets the current touch mode.
     *
     * @param mode The new touch mode.
     */
    private void setCurrentTouchMode(DrawMode mode) {
        currentTouchMode = mode;
    }

    /**
     * Scans from the last item and stops at the first plain stroke; returns false when there is no
     * model.
     */
    public final boolean hasTextStroke() {
        if (model != null) {
            for (int i = model.items.size() - 1; i >= 0; i--) {
                AnnotationShape item = model.getItem(i);
                if (item != null && item.isPlainStroke()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final boolean hasPendingPath() {
        // The pending path is the model's input item, kept apart from the item list.
        return model != null && model.inputItem != null;
    }

    public final AnnotationShape getPendingPath() {
        return model == null ? null : model.inputItem;
    }

    /**
     * The input item is marked consumed and active, which keeps it out of undo and deletion, and
     * is stored only as the model's input item. Requires a callback, because the refresh at the
     * end is not null-checked.
     */
    private void setPendingStroke(int canvasId, int strokeId,
                                  String owner, SccStroke stroke) {
        clearElementSelection(true, false);
        StrokeItem shapeItem = new StrokeItem(zoomScale, canvasId, strokeId, owner, stroke);
        AnnotationShape item = new AnnotationShape(
                System.currentTimeMillis(),
                shapeItem,
                ElementType.INPUT
        );
        item.stroke.computeVisibleRect(viewport.boardRect);
        ElementManager shapeModel = this.model;
        item.consumed = true;
        item.active = true;
        shapeModel.inputItem = item;
        callback.requestRefresh(currentTouchMode, RefreshMode.REFRESH_ONCE,
                true, true, true);

    }

    /**
     * 0 locks the board; 1-3 select the brush type and switch to painting.
     */
    public boolean locked = false;

    /**
     * 0 locks the board and clears any selection; any other value unlocks it. Values 1 to 3 pick
     * that brush and switch to painting; any other value returns after setting the lock, leaving
     * the mode unchanged.
     */
    public final void setTouchMode(int touchMode) {

        locked = (touchMode == 0);
        if (locked && callback != null) {
            callback.clearSelection();
            clearElementSelection(false, true);
        }

        DrawMode mode;
        switch (touchMode) {
            case 1:
                mode = DrawMode.MODE_PAINT;
                enterPaintMode(true, touchMode);
                break;
            case 2:
                mode = DrawMode.MODE_PAINT;
                enterPaintMode(true, touchMode);
                break;
            case 3:
                mode = DrawMode.MODE_PAINT;
                enterPaintMode(true, touchMode);
                break;
            default:
                return;
        }
        currentTouchMode = mode;
    }

    /**
     * Clears the selected and dragged elements and resets the previous mode.
     */
    public final void clearElementSelection(boolean sendOut, boolean refresh) {
        // Resetting the previous mode makes restoreTouchMode a no-op until a new mode is stored.
        previousTouchMode = DrawMode.MODE_FREE;

        selectedElement = null;
        draggingElement = null;
        if (refresh && callback != null) {
            callback.clearSelection();
            callback.requestRefresh(
                    currentTouchMode, RefreshMode.REFRESH_ONCE,
                    true, true, false);

        }
        if (sendOut && outputListener != null) {
            outputListener.onSendOutTouchModeChanged(currentTouchMode);
        }
    }

    /**
     * Restores the board and canvas rectangles to their stored sizes, reapplies the current zoom
     * around the origin, which recomputes all offsets, then redraws with the selection cleared.
     */
    public final void resetView() {
        previousTouchMode = DrawMode.MODE_FREE;
        selectedElement = null;
        draggingElement = null;

        viewport.boardRect.left = 0;
        viewport.boardRect.top = 0;
        viewport.boardRect.right = viewport.boardWidth;
        viewport.boardRect.bottom = viewport.boardHeight;

        viewport.canvasRect.left = 0;
        viewport.canvasRect.top = 0;
        viewport.canvasRect.right = viewport.canvasWidth;
        viewport.canvasRect.bottom = viewport.canvasHeight;

        viewport.setViewSize((int) viewport.canvasWidth, (int) viewport.canvasHeight);

        this.setZoomScale(zoomScale, new Point2D(0, 0));
        if (viewport != null) {
            updateElementBounds(viewport.boardRect);
        }
        if (callback != null) {
            callback.clearSelection();
            callback.requestRefresh(
                    currentTouchMode, RefreshMode.REFRESH_ONCE,
                    true, true, true);
        }
    }

    /**
     * The model orders its bitmap elements by creation time, then the view redraws once.
     */
    private void sortBitmapElements() {
        model.sortBitmapElementListsByCreateTime();
        if (callback != null) {
            callback.requestRefresh(currentTouchMode, RefreshMode.REFRESH_ONCE,
                    true, true, true);
        }
    }

}
