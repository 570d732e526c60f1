/*
 * Hosts an annotation board as a FrameLayout that connects local touch input and drawing settings
 * to a shared paint tool manager and a native bridge, and applies remote stroke events back onto
 * the shared element model. Touch events enter through setTouchEvent, which drives the singleton
 * StrokeTouchHandler. That handler reports finger events back through the SendOutListener
 * callbacks here, which assemble SccStroke objects and push them to the bridge. Tool type, brush
 * width and color are mirrored to the bridge, the PaintPalette and the touch handler. Undo, redo
 * and clear ask the bridge first and change the local item lists only when it returns 0. A page
 * must be set through setCurAnnotationPage or addNewCurAnnotationPage before most operations take
 * effect, because many of them return early or return 1 without one.
 */
package tb.sccengine.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import tb.sccengine.annotation.component.SccPaintToolManager;
import tb.sccengine.annotation.component.element.PaintListener;
import tb.sccengine.annotation.component.element.PaintPalette;
import tb.sccengine.annotation.component.element.SendOutListener;
import tb.sccengine.annotation.component.element.StrokeTouchHandler;
import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.element.ViewportBounds;
import tb.sccengine.annotation.component.element.ElementManager;
import tb.sccengine.annotation.component.item.TouchTrack;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.ElementType;
import tb.sccengine.annotation.component.item.StrokeItem;
import tb.sccengine.annotation.component.canvas.RefreshMode;
import tb.sccengine.annotation.component.surface.PaintView;
import tb.sccengine.annotation.component.util.BitmapLoadUtil;
import tb.sccengine.annotation.component.util.BitmapCache;
import tb.sccengine.annotation.component.util.ColorUtil;
import tb.sccengine.annotation.component.util.GeometryUtil;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Implements SccAnnotationKit for the public drawing API and SendOutListener so the touch handler
 * can hand strokes back. addNewCurAnnotationPage registers this instance as the handler's
 * outputListener, which is what makes the onSendOut methods receive calls.
 */
public final class SccAndroidAntView extends FrameLayout implements SccAnnotationKit, SendOutListener {
    /**
     * Page whose data controller becomes the handler's model and whose background size sizes the
     * canvas. It is null until the first page is set, and most kit methods check it before acting.
     */
    private AnnotationPage mCurrentPage;
    /**
     * Created lazily by startTimerHandler and used to post the delayed runnable. clearAntBridge
     * and the up branch of sendMultiPathStroke remove callbacks through it.
     */
    Handler mHandler;
    /**
     * Latest TimerRunnable posted by startTimerHandler. Each call replaces it, so removeCallbacks
     * here targets the most recently posted one.
     */
    private Runnable mRunnable;
    /**
     * Point count of nmStrokeToSend at its last send to the bridge. Both send paths reset it to 0
     * on each down and use it to tell whether the current stroke has already been sent.
     */
    int nmCurrentStrokeLength;
    /**
     * Outgoing stroke under construction. It is replaced on every down and by addImage, and the
     * move and up branches of the send methods extend whatever stroke the last down created.
     */
    SccStroke nmStrokeToSend;
    private Context mContext = null;
    /**
     * Native bridge that receives every stroke change. When it is null, the kit methods return 1
     * and the send paths skip their bridge calls.
     */
    ISccAntKitJNI mSccAnnotatioinBridge = null;
    /**
     * Palette that mirrors tool mode, brush size and paint color. addNewCurAnnotationPage hands it
     * to the surface paint view, and setActive passes it to the manager.
     */
    public PaintPalette mPaintController = null;

    public final AnnotationPage getCurrentPage() {
        return this.mCurrentPage;
    }

    public final void setCurrentPage(AnnotationPage annotationPage) {
        this.mCurrentPage = annotationPage;
    }

    /**
     * Stores the context and bridge and creates a fresh palette. Page wiring and touch handler
     * setup happen later, when a page is set.
     */
    public SccAndroidAntView(Context context, ISccAntKitJNI bridge) {
        super(context);
        this.mContext = context;
        this.mSccAnnotatioinBridge = bridge;
        this.mPaintController = new PaintPalette();
    }

    /**
     * The first page gets full setup. Later pages always reset the board, whatever bDark is.
     */
    public final void setCurAnnotationPage(AnnotationPage annotationPage, boolean bDark) {
        // Only the null check on the current page chooses the branch. For later pages, the true
        // argument makes updateCurAnnotationPage reset the move offsets before it attaches the new
        // model.
        if (this.mCurrentPage == null) {
            addNewCurAnnotationPage(annotationPage, bDark);
        } else {
            updateCurAnnotationPage(annotationPage, true);
        }
    }

    public final void addNewCurAnnotationPage(AnnotationPage annotationPage, boolean bDark) {
        // A null page is ignored and leaves the current page and all manager state unchanged.
        if (annotationPage != null) {
            setCurrentPage(annotationPage);
            // Render data is cleared first, and then the canvas is sized from the new page's
            // backgroundWidth and backgroundHeight.
            SccPaintToolManager.clearRenderData();
            SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView().setCanvasSize(this.mCurrentPage.backgroundWidth, this.mCurrentPage.backgroundHeight);
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetMoveOffsets();
            // The handler takes the page's data controller as its model. From then on,
            // setTouchEvent, undo, redo, clear and the remote stroke callbacks all work on this
            // page's items.
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().setViewportModel(this.mCurrentPage.mPageDataController);
            // Registering this view as the output listener routes the handler's onSendOut
            // callbacks into this class. One of them is the touch mode report that setTouchEvent
            // makes at the third buffered event.
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().outputListener = this;
            // The paint parent view is updated with this view, the dark flag and the page's
            // pendingItem.
            SccPaintToolManager.getInstance(getContext()).updateSccPaintParentView(this, bDark, this.mCurrentPage.mPageDataController.pendingItem);
            SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView().setPaintController(this.mPaintController);
        }
    }

    /**
     * Passes this view twice, once as the view and once as the listener, along with the page's
     * data controller and the palette. The current page must already be set, because its
     * controller is read here without a null check.
     */
    public final void setActive(boolean bDark) {
        SccPaintToolManager.getInstance(getContext()).setActive(this, this, this.mCurrentPage.mPageDataController, this.mPaintController, bDark);
    }

    /**
     * Unlike addNewCurAnnotationPage, this keeps the render data and the canvas size. It only
     * swaps the model and calls resetView, and the move offsets are reset only when resetOffsets
     * is true.
     */
    public final void updateCurAnnotationPage(AnnotationPage annotationPage, boolean resetOffsets) {
        if (annotationPage != null) {
            setCurrentPage(annotationPage);
            if (resetOffsets) {
                SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetMoveOffsets();
            }
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().setViewportModel(this.mCurrentPage.mPageDataController);
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().resetView();
        }
    }

    /**
     * The manager loads the background first, and its reported width and height are then copied
     * into the current page. The manager's background cache is cleared last. The result is always
     * 0, and a current page must exist.
     */
    public final int addBackgroundImage(String filePath) {
        SccPaintToolManager.getInstance(getContext()).insertBackground(filePath, this);
        this.mCurrentPage.backgroundWidth = SccPaintToolManager.getInstance(getContext()).getBackgroundWidth();
        this.mCurrentPage.backgroundHeight = SccPaintToolManager.getInstance(getContext()).getBackgroundHeight();
        SccPaintToolManager.getInstance(getContext()).clearBackgroundCache();
        return 0;
    }

    /**
     * Feeds one MotionEvent into the shared board touch handler and returns true only if the event
     * was accepted. Events are dropped when the handler has no model, when the event is null, or
     * when more than two pointers are down; the last case also discards the pending path. Up
     * and cancel events are always accepted, even at a repeated position.
     */
    public final boolean setTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        float distance;
        // The handler is a shared singleton from the manager, so all the gesture state read and
        // written below lives on it and carries over between calls.
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(this.mContext).getBoardTouchController();
        boolean accept;
        if (boardTouchController.model == null) {
            accept = false;
        } else if (motionEvent == null) {
            accept = false;
        } else if (motionEvent.getPointerCount() > 2) {
            boardTouchController.dragStartPoint = null;
            accept = false;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            Point2D touchPoint = new Point2D(motionEvent.getX(), motionEvent.getY());
            Point2D lastPoint = boardTouchController.lastTouchPoint;
            // Positions are truncated to int before they are compared. A move from (10.2, 5.9) to
            // (10.8, 5.1) therefore counts as the same position. The first event after a reset has
            // a null lastTouchPoint and is never rejected this way.
            boolean samePosition = lastPoint != null ? ((int) lastPoint.posX) == ((int) touchPoint.posX) && ((int) lastPoint.posY) == ((int) touchPoint.posY) : false;
            // events at the same integer position as the previous one are ignored
            if (samePosition) {
                accept = false;
            } else {
                // Only accepted non-up events update lastTouchPoint, and the up or cancel reset
                // below sets it back to null.
                boardTouchController.lastTouchPoint = touchPoint;
                accept = true;
            }
        } else {
            accept = true;
        }
        if (accept) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A tracker is obtained on each down. It is cleared and recycled in the up or
                    // cancel reset at the end of this method.
                    boardTouchController.velocityTracker = VelocityTracker.obtain();
                    boardTouchController.downPoint.set(motionEvent.getX(), motionEvent.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    boardTouchController.upPoint.set(motionEvent.getX(), motionEvent.getY());
                    Point2D down = boardTouchController.downPoint;
                    Point2D up = boardTouchController.upPoint;
                    if (down == null || up == null) {
                        distance = 0.0f;
                    } else {
                        // Absolute differences are computed by hand. For a down at (0,0) and an up
                        // at (6,8), dx is 6, dy is 8 and the distance is 10.
                        float dx = down.posX > up.posX ? down.posX - up.posX : up.posX - down.posX;
                        float dy = down.posY > up.posY ? down.posY - up.posY : up.posY - down.posY;
                        distance = (float) Math.sqrt((dx * dx) + (dy * dy));
                    }
                    // The truncated distance decides the tap. (6,8) gives exactly 10 and is a tap,
                    // and (7,8) gives about 10.63, truncated to 10, so it is also a tap. (8,8)
                    // gives about 11.31, truncated to 11, so it is not a tap.
                    boardTouchController.isTap = ((int) distance) <= 10;
                    break;
                default:
                    break;
            }
            // Movements are recorded only when a tracker has been obtained by a down.
            if (boardTouchController.velocityTracker != null) {
                boardTouchController.velocityTracker.addMovement(motionEvent);
            }
            boardTouchController.lastAction = motionEvent.getAction();
            // The gesture detector sees every accepted event, including up and cancel, before the
            // tap and mode logic runs.
            boardTouchController.gestureDetector.onTouchEvent(motionEvent);
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // While the handler is locked, no tap selection or selection clearing happens, but the
            // event still reaches the buffering and mode handling below.
            if (!boardTouchController.locked) {
                // isTap is set only in the up case above and is cleared in the reset at the end,
                // so this branch runs only for the up event of a short gesture. Every other
                // accepted event takes the else branch and clears the selection when a callback
                // exists.
                if (boardTouchController.isTap) {
                    Point2D tapPoint = new Point2D(x, y);
                    // The tap is mapped through the handler's translation before it is hit-tested
                    // against the model's selectable items.
                    Point2D mapPoint = GeometryUtil.lerpPoint(x, y, boardTouchController.translation);
                    AnnotationShape hitItem = boardTouchController.model.findItemAt(mapPoint, boardTouchController.selectable);
                    if (hitItem != null) {
                        // Tapping the element that is already selected does not select it again.
                        if (hitItem != boardTouchController.selectedElement) {
                            boardTouchController.selectElement(hitItem);
                        }
                        // Without a stroke listener, deletion is allowed. Otherwise the listener
                        // decides from the hit stroke's owner uid and type, and only an allowed
                        // stroke with a callback present leads to onCenterOffset with the raw tap
                        // point.
                        boolean canDelete = boardTouchController.strokeListener != null ? boardTouchController.strokeListener.onCanStrokeDelete(hitItem.stroke.stroke.uidOwner, hitItem.stroke.stroke.type) : true;
                        if (canDelete && boardTouchController.callback != null) {
                            PaintListener callback = boardTouchController.callback;
                            RectF frameRect = hitItem.stroke.bounds;
                            RectF boardRect = boardTouchController.viewport.boardRect;
                            callback.onCenterOffset(tapPoint);
                        }
                    } else if (DrawMode.MODE_TRANSFORM_ELEMENT == boardTouchController.currentTouchMode) {
                        boardTouchController.enterPaintMode(true, boardTouchController.brushType);
                    }
                } else if (boardTouchController.callback != null) {
                    boardTouchController.callback.clearSelection();
                }
            }
            DrawMode paintMode = DrawMode.MODE_PAINT;
            boolean unbuffered;
            if (boardTouchController.currentTouchMode != DrawMode.MODE_TRANSFORM_ELEMENT
                    && boardTouchController.currentTouchMode != DrawMode.MODE_DRAGGING_ELEMENT && motionEvent.getAction() != MotionEvent.ACTION_UP) {
                // Up events and the transform or dragging modes bypass buffering. Every other
                // event bumps touchEventCount, which is reset to 0 only on up or cancel.
                boardTouchController.touchEventCount++;
                // the first three events are buffered to decide between painting and moving the canvas
                if (boardTouchController.touchEventCount < 3) {
                    // For counts 1 and 2, the raw event and its TouchTrack are stored in the two
                    // parallel lists, and nothing is drawn yet.
                    boardTouchController.pendingEvents.add(motionEvent);
                    boardTouchController.pendingFingerEvents.add(new TouchTrack(motionEvent));
                    unbuffered = false;
                } else if (boardTouchController.touchEventCount == 3) {
                    boardTouchController.pendingEvents.add(motionEvent);
                    boardTouchController.pendingFingerEvents.add(new TouchTrack(motionEvent));
                    // The pointer count of the third event fixes the mode. One pointer means
                    // painting and two means moving the canvas, and any other count leaves the
                    // current mode unchanged.
                    switch (motionEvent.getPointerCount()) {
                        case 1:
                            boardTouchController.currentTouchMode = DrawMode.MODE_PAINT;
                            boardTouchController.restoreTouchMode();
                            break;
                        case 2:
                            boardTouchController.currentTouchMode = DrawMode.MODE_MOVE_CANVAS;
                            break;
                        default:
                            break;
                    }
                    // The listener is told the chosen mode once per gesture, because the count
                    // equals 3 only once before the up or cancel reset.
                    if (boardTouchController.outputListener != null) {
                        boardTouchController.outputListener.onSendOutTouchModeChanged(boardTouchController.currentTouchMode);
                    }
                    if (boardTouchController.currentTouchMode == DrawMode.MODE_PAINT) {
                        // In paint mode, the buffered tracks are replayed. The first one starts
                        // the finger and each later one, from index 1, moves it, so the stroke
                        // includes the points gathered while the mode was undecided.
                        if (!boardTouchController.locked && !boardTouchController.pendingEvents.isEmpty() && !boardTouchController.pendingFingerEvents.isEmpty()) {
                            boardTouchController.startFinger(true, boardTouchController.pendingFingerEvents.get(0));
                            for (int i = 1; i < boardTouchController.pendingEvents.size(); i++) {
                                TouchTrack pendingTrack = boardTouchController.pendingFingerEvents.get(i);
                                boardTouchController.pendingEvents.get(i);
                                boardTouchController.moveFinger(true, true, pendingTrack);
                            }
                        }
                    } else {
                        // For a non-paint mode, the finger starts from the third event alone, and
                        // the buffered events are dropped.
                        boardTouchController.startFinger(true, new TouchTrack(motionEvent));
                    }
                    // Both buffers are emptied so their events cannot be replayed again later in
                    // the same gesture.
                    boardTouchController.pendingEvents.clear();
                    boardTouchController.pendingFingerEvents.clear();
                    unbuffered = false;
                } else {
                    // From the fourth event on, each event goes straight to the mode handling
                    // below.
                    unbuffered = true;
                }
            } else {
                unbuffered = true;
            }
            if (unbuffered) {
                TouchTrack touchTrack = new TouchTrack(motionEvent);
                boolean pointerCountFits;
                // Each mode expects a fixed pointer count. A mismatch ends the current finger
                // instead of forwarding the event.
                switch (boardTouchController.currentTouchMode) {
                    case MODE_PAINT:
                        if (touchTrack.pointerCount != 1) {
                            // When a second finger arrives in paint mode, an already drawn pending
                            // path is closed at its own end point. The track's points are replaced
                            // so the extra finger's position is not added to the stroke.
                            if (boardTouchController.model.pendingItem != null && boardTouchController.model.pendingItem.path.drawn) {
                                touchTrack.points.clear();
                                touchTrack.points.add(new Point2D(boardTouchController.model.pendingItem.path.endPoint));
                                boardTouchController.stopFinger(true, true, touchTrack);
                            }
                            pointerCountFits = false;
                            break;
                        }
                        pointerCountFits = true;
                        break;
                    case MODE_TRANSFORM_ELEMENT:
                        if (touchTrack.pointerCount != 1) {
                            boardTouchController.stopFinger(true, true, touchTrack);
                            // The mode in use before the drop to MODE_FREE is kept in
                            // previousTouchMode.
                            boardTouchController.previousTouchMode = boardTouchController.currentTouchMode;
                            boardTouchController.currentTouchMode = DrawMode.MODE_FREE;
                            pointerCountFits = false;
                            break;
                        }
                        pointerCountFits = true;
                        break;
                    case MODE_DRAGGING_ELEMENT:
                        if (touchTrack.pointerCount != 1) {
                            boardTouchController.stopFinger(true, true, touchTrack);
                            boardTouchController.previousTouchMode = boardTouchController.currentTouchMode;
                            boardTouchController.currentTouchMode = DrawMode.MODE_FREE;
                            pointerCountFits = false;
                            break;
                        }
                        pointerCountFits = true;
                        break;
                    case MODE_MOVE_CANVAS:
                        // Moving the canvas needs exactly two pointers, so lifting one finger ends
                        // it.
                        if (touchTrack.pointerCount != 2) {
                            boardTouchController.stopFinger(true, true, touchTrack);
                            pointerCountFits = false;
                            break;
                        }
                        pointerCountFits = true;
                        break;
                    default:
                        pointerCountFits = true;
                        break;
                }
                if (pointerCountFits) {
                    // Only events whose pointer count fits the current mode, or events in modes
                    // without a count rule, reach handleFingerEvent.
                    boardTouchController.handleFingerEvent(true, true, new TouchTrack(motionEvent));
                }
            }
            // On up or cancel, every per-gesture field is reset so the next down starts buffering
            // again from a count of 0.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (boardTouchController.velocityTracker != null) {
                        boardTouchController.velocityTracker.clear();
                        boardTouchController.velocityTracker.recycle();
                    }
                    // The current stroke is finished first, and then every per-gesture field is
                    // cleared.
                    boardTouchController.finishCurrentStroke();
                    boardTouchController.selectedDelta.reset();
                    boardTouchController.downPoint.reset();
                    boardTouchController.upPoint.reset();
                    boardTouchController.pendingEvents.clear();
                    boardTouchController.pendingFingerEvents.clear();
                    boardTouchController.isTap = false;
                    boardTouchController.lastTouchPoint = null;
                    boardTouchController.lastAction = -1;
                    boardTouchController.touchEventCount = 0;
                    boardTouchController.strokeLimitReached = false;
                    break;
                default:
                    break;
            }
            // The pointer count is recorded for every accepted event, including up and cancel.
            boardTouchController.lastEventCount = motionEvent.getPointerCount();
            handled = true;
        }
        return handled;
    }

    @Override
    public final int setCurType(int type) {
        // Returns 1 when there is no bridge, 3 for a type outside 0 to 6 (which is also logged),
        // and 0 otherwise.
        if (this.mSccAnnotatioinBridge == null) {
            return 1;
        }
        if (type >= 0 && type <= 6) {
            // A valid type is applied, in order, to the bridge, to the palette's toolMode and to
            // the handler's touch mode.
            this.mSccAnnotatioinBridge.setCurType(type);
            this.mPaintController.toolMode = type;
            SccPaintToolManager.getInstance(getContext()).getBoardTouchController().setTouchMode(type);
            return 0;
        }
        SCCAntLocalLog.info("[SccAndroidAntView]:setCurType error,type=" + type);
        return 3;
    }

    @Override
    public final int setBrushWidth(int width) {
        if (this.mSccAnnotatioinBridge == null) {
            return 1;
        }
        // The width is clamped into the range 1 to 32. For example, 40 becomes 32, 0 or -5 becomes
        // 1, and 16 passes through unchanged. The clamped value then goes to the bridge, the
        // palette and the handler.
        if (width > 32) {
            width = 32;
        } else if (width <= 0) {
            width = 1;
        }
        this.mSccAnnotatioinBridge.setBrushWidth(width);
        this.mPaintController.brushSize = width;
        SccPaintToolManager.getInstance(getContext()).getBoardTouchController().strokeWidth = width;
        return 0;
    }

    @Override
    public final int setBrushColor(String color) {
        if (this.mSccAnnotatioinBridge == null) {
            return 1;
        }
        this.mSccAnnotatioinBridge.setBrushColor(color);
        // The color string is parsed as a decimal integer. A non-numeric string throws
        // NumberFormatException at this line, after the bridge has already received the string,
        // because only the handler assignment below is wrapped in the try.
        this.mPaintController.paintColor = Integer.valueOf(color);
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
        try {
            boardTouchController.strokeColor = Integer.valueOf(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int setZoom(int zoomScale) {
        // Always returns 5 and changes nothing.
        return 5;
    }

    @Override
    public final int undo() {
        if (this.mSccAnnotatioinBridge == null || this.mCurrentPage == null) {
            return 1;
        }
        // The bridge performs the undo first. Local items change only when it returns 0, and its
        // code is returned either way.
        int result = this.mSccAnnotatioinBridge.undo();
        if (result == 0) {
            StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
            if (boardTouchController.model != null) {
                ElementManager elementManager = boardTouchController.model;
                boolean nothingMoved = true;
                // The scan starts from the newest item. The first item that is consumed, not
                // active and not a plain stroke moves to undoneItems and lowers strokeCount by
                // one, so at most one item moves per call.
                for (int i = elementManager.items.size() - 1; i >= 0; i--) {
                    if (elementManager.items.get(i).consumed && !elementManager.items.get(i).active && !elementManager.items.get(i).isPlainStroke()) {
                        elementManager.strokeCount--;
                        AnnotationShape item = elementManager.items.remove(i);
                        elementManager.undoneItems.add(item);
                        nothingMoved = false;
                        break;
                    }
                }
                // A refresh is requested only when an item actually moved.
                if (!nothingMoved && boardTouchController.callback != null) {
                    boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
                }
            }
        }
        return result;
    }

    @Override
    public final int redo() {
        if (this.mSccAnnotatioinBridge == null || this.mCurrentPage == null) {
            return 1;
        }
        int result = this.mSccAnnotatioinBridge.redo();
        if (result == 0) {
            StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
            if (boardTouchController.model != null) {
                ElementManager elementManager = boardTouchController.model;
                boolean nothingMoved = true;
                // The most recently undone item goes back to the end of items, with its index set
                // to its new position; with 4 items, for example, it gets index 4. A path raises
                // strokeCount, and any other kind raises imageCount.
                if (elementManager.undoneItems.size() > 0) {
                    AnnotationShape item = elementManager.undoneItems.remove(elementManager.undoneItems.size() - 1);
                    item.index = elementManager.items.size();
                    elementManager.items.add(item);
                    if (item.kind == ElementType.PATH) {
                        elementManager.strokeCount++;
                    } else {
                        elementManager.imageCount++;
                    }
                    nothingMoved = false;
                }
                if (!nothingMoved && boardTouchController.callback != null) {
                    boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
                }
            }
        }
        return result;
    }

    @Override
    public final int clear(int uid) {
        if (this.mSccAnnotatioinBridge == null || this.mCurrentPage == null) {
            return 1;
        }
        int result = this.mSccAnnotatioinBridge.clear(uid);
        if (result == 0) {
            // A uid of 0 rebuilds the whole model through refreshModel. Any other uid removes only
            // the path items whose stroke owner matches it.
            if (uid == 0) {
                SccPaintToolManager.getInstance(getContext()).getBoardTouchController().refreshModel();
            } else {
                StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
                // Local removal happens only when both a callback and a model exist; otherwise
                // only the bridge state changes.
                if (boardTouchController.callback != null && boardTouchController.model != null) {
                    ElementManager elementManager = boardTouchController.model;
                    // Matches are collected first and removed together, so the items list is not
                    // modified while the for-each loop iterates it. strokeCount then drops by the
                    // number removed.
                    ArrayList matches = new ArrayList();
                    for (AnnotationShape annotationShape : elementManager.items) {
                        if (annotationShape.kind == ElementType.PATH && annotationShape.path.stroke != null && annotationShape.path.stroke.uidOwner == uid) {
                            matches.add(annotationShape);
                        }
                    }
                    elementManager.items.removeAll(matches);
                    elementManager.strokeCount -= matches.size();
                    boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
                }
            }
        }
        return result;
    }

    @Override
    public final int addImage(String filePath, Rect rect) {
        // The image limit is checked first. With 5 or more images on the page, the result is 802
        // even if the bridge or the file path is missing.
        if (this.mCurrentPage != null && this.mCurrentPage.getImageCount() >= 5) {
            return 802;
        }
        // After that, a missing bridge, a missing page or an empty path gives 1.
        if (this.mSccAnnotatioinBridge == null || this.mCurrentPage == null || TextUtils.isEmpty(filePath)) {
            return 1;
        }
        // A fresh outgoing stroke is created before compression, so nmStrokeToSend is replaced
        // even when compression yields no path.
        this.nmStrokeToSend = new SccStroke();
        // The image is compressed into a cache file. An empty result path leads to the log line
        // and a return value of 3 below.
        String resizedPath = BitmapLoadUtil.compressImageToCache(filePath);
        if (!TextUtils.isEmpty(resizedPath)) {
            // The manager inserts the compressed image and returns its point track, which becomes
            // the stroke's points. The stroke's text holds the cached path, and type 6 marks it as
            // the kind onStrokeAdd only refreshes for.
            ArrayList<SccPointTrack> imagePoints = SccPaintToolManager.getInstance(getContext()).insertLocalImage(resizedPath, this.nmStrokeToSend);
            this.nmStrokeToSend.text = resizedPath;
            this.nmStrokeToSend.points = new ArrayList<>();
            this.nmStrokeToSend.points.addAll(imagePoints);
            this.nmStrokeToSend.type = (short) 6;
            this.nmStrokeToSend.uidOwner = this.mCurrentPage == null ? 0 : this.mCurrentPage.selfUid;
            // The bridge's addStroke result is what this method returns, but the bitmap list is
            // sorted and a refresh is requested whatever that result is.
            int result = this.mSccAnnotatioinBridge.addStroke(this.nmStrokeToSend);
            StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(getContext()).getBoardTouchController();
            boardTouchController.model.sortBitmapElementListsByCreateTime();
            if (boardTouchController.callback != null) {
                boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
            }
            SCCAntLocalLog.info("[SccAndroidAntView]: addImage kAnnotationImage filePath = " + this.nmStrokeToSend.text
                    + " id = " + this.nmStrokeToSend.id + "  uidOwner = " + this.nmStrokeToSend.uidOwner
                    + " timeStamp = " + this.nmStrokeToSend.timestamp);
            return result;
        }
        SCCAntLocalLog.info("[SccAndroidAntView]: addImage resizedPath is empty");
        return 3;
    }

    @Override
    public final int removeCurSelObject() {
        // Always returns 5 and changes nothing.
        return 5;
    }

    /**
     * Composes the page into two layers. baseCanvas receives the background and the plain stroke
     * bitmaps. The transparent overlayCanvas receives the remaining elements and is drawn over
     * baseCanvas last, so those elements end up on top. Returns 1 with no page or when a bitmap cannot be
     * created or the background image cannot be decoded, 3 for an empty path, and otherwise the
     * result of saveBitmap.
     */
    @Override
    public final int saveAnnotation(String filePath) {
        if (this.mCurrentPage == null) {
            return 1;
        }
        if (TextUtils.isEmpty(filePath)) {
            return 3;
        }
        PaintView sccSurfacePaintView = SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView();
        // Both layers come from the same cache call, with the canvas width, height and base scale
        // rate, so the overlay matches the base and can be drawn onto it at 0,0.
        Bitmap overlayBitmap = sccSurfacePaintView.bitmapCache.getScaledBitmap(sccSurfacePaintView.canvasWidth, sccSurfacePaintView.canvasHeight, sccSurfacePaintView.baseScreenScaleRate);
        Bitmap baseBitmap = sccSurfacePaintView.bitmapCache.getScaledBitmap(sccSurfacePaintView.canvasWidth, sccSurfacePaintView.canvasHeight, sccSurfacePaintView.baseScreenScaleRate);
        if (overlayBitmap == null || baseBitmap == null) {
            return 1;
        }
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        Canvas baseCanvas = new Canvas(baseBitmap);
        // Only the overlay is cleared to transparent. The base is painted next by the background
        // step.
        PaintView.clearCanvasTransparent(overlayCanvas);
        // The render thread draws the same items under this monitor, so no frame runs meanwhile.
        synchronized (sccSurfacePaintView.bitmapCache) {
            // With no pending path, or a pending path without a stroke, the view fills the
            // background itself. Otherwise the pending path's stroke supplies a source image that
            // is decoded and stretched over the whole base bitmap.
            if (!sccSurfacePaintView.mBoardTouchController.hasPendingPath() || sccSurfacePaintView.mBoardTouchController.getPendingPath().stroke == null) {
                sccSurfacePaintView.fillBackground(baseCanvas);
            } else {
                StrokeItem strokeItem = sccSurfacePaintView.mBoardTouchController.getPendingPath().stroke;
                BitmapCache.getInstance();
                int baseWidth = strokeItem.baseWidth;
                int baseHeight = strokeItem.baseHeight;
                String imageKey = strokeItem.imageKey;
                // Decoding is bounded by the cache's free memory and by the stroke's base width
                // and height. A failed decode returns 1 from inside the synchronized block, and
                // the monitor is released on that return.
                Bitmap image = BitmapLoadUtil.decodeFileWithMemoryLimit(strokeItem.sourceName, false, BitmapCache.getFreeSizeMB(), baseWidth, baseHeight);
                if (image == null) {
                    return 1;
                }
                // The decoded image is kept in the memory cache under the stroke's image key.
                BitmapCache.addBitmapToMemory(imageKey, image, false);
                baseCanvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), null);
            }
            for (int i = 0; i < sccSurfacePaintView.mBoardTouchController.model.items.size(); i++) {
                if (sccSurfacePaintView.mBoardTouchController.getStrokeAt(i).isPlainStroke()) {
                    StrokeItem strokeItem = sccSurfacePaintView.mBoardTouchController.getStrokeAt(i).stroke;
                    // In single-refresh draw mode, the stroke's bitmap is checked on this thread
                    // before it is read.
                    if (sccSurfacePaintView.elementController.drawMode == RefreshMode.REFRESH_ONCE) {
                        strokeItem.checkBitmapOnCanvasThread();
                    }
                    // Only strokes with state 100 that need no render are copied. Each one is
                    // stretched into its bounds, truncated to an int rectangle.
                    if (strokeItem.state == 100 && !strokeItem.needsRender) {
                        Rect srcRect = new Rect(0, 0, strokeItem.getWidth(), strokeItem.getHeight());
                        Rect dstRect = new Rect((int) strokeItem.bounds.left, (int) strokeItem.bounds.top, (int) strokeItem.bounds.right, (int) strokeItem.bounds.bottom);
                        baseCanvas.drawBitmap(strokeItem.getBitmap(), srcRect, dstRect, null);
                    }
                }
            }
            // A second pass draws every item that is not a plain stroke onto the overlay, in list
            // order.
            for (int i = 0; i < sccSurfacePaintView.mBoardTouchController.model.items.size(); i++) {
                if (!sccSurfacePaintView.mBoardTouchController.getStrokeAt(i).isPlainStroke()) {
                    sccSurfacePaintView.drawElement(overlayCanvas, sccSurfacePaintView.mBoardTouchController.getStrokeAt(i));
                }
            }
        }
        // Compositing happens after the monitor is released, because it touches only the two local
        // bitmaps.
        baseCanvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, null);
        return BitmapLoadUtil.saveBitmap(filePath, baseBitmap);
    }

    /**
     * Sorts the current page's paint elements by creation time and then asks the surface view to
     * refresh its elements. Without a page it does nothing.
     */
    public final void sortPaintElementListsByCreateTime() {
        if (this.mCurrentPage != null) {
            this.mCurrentPage.sortPaintElementListsByCreateTime();
            SccPaintToolManager.getInstance(getContext()).getSccSurfacePaintView().refreshElements(true);
        }
    }

    public final void onStrokeAdd(long docId, long pageId, SccStroke sccStroke) {
        AnnotationShape item;
        // docId and pageId are not read. Events that arrive before a page is set, or that carry a
        // stroke with no points, are ignored.
        if (this.mCurrentPage == null || sccStroke == null || sccStroke.points.size() <= 0) {
            return;
        }
        // Type 6 strokes, the type addImage sends, only trigger a refresh when a model and a
        // callback exist. They are never looked up in the model.
        if (sccStroke.type == 6) {
            StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(this.mContext).getBoardTouchController();
            if (boardTouchController.model != null && boardTouchController.callback != null) {
                boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
                return;
            }
            return;
        }
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(this.mContext).getBoardTouchController();
        // Only a stroke already known to the model can lead to a refresh. The refresh also needs a
        // callback and requires that the handler cannot transform.
        if (boardTouchController.model != null && (item = boardTouchController.model.findItemByStroke(sccStroke)) != null) {
            item.path.getTopLeftCorner();
            item.path.getTopLeftCorner();
            item.path.getBottomRightCorner();
            item.path.getBottomRightCorner();
            ViewportBounds.noOpReset();
            if (boardTouchController.callback == null || boardTouchController.canTransform) {
                return;
            }
            boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
        }
    }

    public final void onStrokeAppend(long docId, long pageId, SccStroke sccStroke) {
        AnnotationShape item;
        if (this.mCurrentPage == null || sccStroke == null || sccStroke.points.size() <= 0) {
            return;
        }
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(this.mContext).getBoardTouchController();
        // As in onStrokeAdd, nothing happens unless the model already holds an item for this
        // stroke.
        if (boardTouchController.model != null && (item = boardTouchController.model.findItemByStroke(sccStroke)) != null) {
            for (int i = 0; i < sccStroke.points.size(); i++) {
                SccPointTrack point = sccStroke.points.get(i);
                ViewportBounds viewportBounds = boardTouchController.viewport;
                float x = point.x;
                float y = point.y;
                if (viewportBounds.hasSize && x >= viewportBounds.boardRect.left && x <= viewportBounds.boardRect.right && y >= viewportBounds.boardRect.top) {
                    float bottom = viewportBounds.boardRect.bottom;
                }
            }
            item.path.getTopLeftCorner();
            item.path.getTopLeftCorner();
            item.path.getBottomRightCorner();
            item.path.getBottomRightCorner();
            ViewportBounds.noOpReset();
            if (boardTouchController.callback == null || boardTouchController.canTransform) {
                return;
            }
            // This refresh differs from the one in onStrokeAdd only in passing false as its last
            // flag.
            boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, false);
        }
    }

    public final void onStrokeModify(long docId, long pageId, SccStroke sccStroke) {
        AnnotationShape item;
        if (this.mCurrentPage == null || sccStroke == null || sccStroke.points.size() <= 0) {
            return;
        }
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(this.mContext).getBoardTouchController();
        if (boardTouchController.model != null && (item = boardTouchController.model.findItemByStroke(sccStroke)) != null) {
            // When the modified stroke is the selected element, the selection is cleared before
            // the refresh.
            if (boardTouchController.selectedElement == item && boardTouchController.callback != null) {
                boardTouchController.callback.clearSelection();
            }
            if (boardTouchController.callback != null) {
                boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, false);
            }
        }
    }

    /**
     * A selected element matching both the owner uid and the stroke id is cleared, but only when a
     * callback exists.
     */
    public final void onStrokeRemove(long docId, long pageId, int ownerUid, int strokeId) {
        if (this.mCurrentPage == null) {
            return;
        }
        StrokeTouchHandler boardTouchController = SccPaintToolManager.getInstance(this.mContext).getBoardTouchController();
        if (boardTouchController.selectedElement != null) {
            StrokeItem strokeItem = boardTouchController.selectedElement.stroke;
            if ((strokeItem.stroke != null && strokeItem.stroke.id == strokeId && strokeItem.stroke.uidOwner == ownerUid) && boardTouchController.callback != null) {
                boardTouchController.selectedElement = null;
                boardTouchController.callback.clearSelection();
            }
        }
        // A refresh is requested whenever a callback exists, even when the removed stroke was not
        // the selected one.
        if (boardTouchController.callback != null) {
            boardTouchController.callback.requestRefresh(boardTouchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
        }
    }

    public final void onRemoveAllStroke(long docId, long pageId) {
        if (this.mCurrentPage == null) {
            return;
        }
        // Removing everything rebuilds the model, whatever docId and pageId are.
        SccPaintToolManager.getInstance(this.mContext).getBoardTouchController().refreshModel();
    }

    /**
     * Other instances of this class are removed from the parent first. This view is then added
     * with MATCH_PARENT for both width and height.
     */
    public final void setParentView(ViewGroup viewGroup) {
        // A null group is ignored, and this view is then not attached anywhere.
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof SccAndroidAntView) {
                    viewGroup.removeView(child);
                }
            }
            viewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Moves the first SurfaceView child to the end of the child list, which puts it last in
     * drawing order among the children, and sets its media-overlay Z order to onTop. Returns true
     * only when such a child exists.
     */
    public final boolean setZOrderCanvas(boolean onTop) {
        int childCount = super.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = super.getChildAt(i);
                if (child instanceof SurfaceView) {
                    super.removeView(child);
                    super.addView(child);
                    ((SurfaceView) child).setZOrderMediaOverlay(onTop);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Dropping the bridge makes the later kit calls return 1, and a pending timer runnable is
     * cancelled if a handler was ever created.
     */
    public final void clearAntBridge() {
        if (this.mSccAnnotatioinBridge != null) {
            this.mSccAnnotatioinBridge = null;
        }
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(this.mRunnable);
        }
    }

    /**
     * Besides dropping the bridge, this calls the static clear methods of the shared paint tool
     * manager, the bitmap cache and the bitmap loader, so their state is not limited to this view.
     */
    public final void clearCanvasData() {
        clearAntBridge();
        SccPaintToolManager.clear();
        BitmapCache.clear();
        BitmapLoadUtil.clear();
    }

    /**
     * Fling callbacks from the touch handler are accepted and ignored.
     */
    @Override
    public final void onSendOutFastFlingBack() {
    }

    @Override
    public final void onSendOutFastFlingForward() {
    }

    @Override
    public final void onSendOutScaleChanged(Point2D focus, float oldScale, float newScale) {
        // The new scale is forwarded to the bridge only while it is set. focus and oldScale are
        // not used.
        if (this.mSccAnnotatioinBridge != null) {
            this.mSccAnnotatioinBridge.setZoom((int) newScale * 100);
        }
    }

    /**
     * The mode report made at the third buffered event of each gesture is accepted and ignored
     * here.
     */
    @Override
    public final void onSendOutTouchModeChanged(DrawMode drawMode) {
    }

    /**
     * Builds a stroke that is sent once, on up. A down starts it, a move adds a point unless it
     * equals the first point, and the up adds the final point and sends it through addStroke if
     * the stroke has grown since the last send.
     */
    private void sendSinglePathStroke(TouchTrack touchTrack, AnnotationShape annotationShape) {
        // Only the track's first point is used, truncated to int and tagged with the shape's id.
        SccPointTrack point = new SccPointTrack((int) touchTrack.points.get(0).posX, (int) touchTrack.points.get(0).posY, (short) 0, annotationShape.id);
        // A down action starts a fresh outgoing stroke. Its type, width and color are copied
        // from the local shape, and the color is converted from ARGB to RGBA.
        if (touchTrack.action == MotionEvent.ACTION_DOWN) {
            // A down action starts a fresh outgoing stroke, and resetting the sent length to 0
            // makes the next up send it.
            this.nmCurrentStrokeLength = 0;
            this.nmStrokeToSend = new SccStroke();
            this.nmStrokeToSend.points = new ArrayList<>();
            this.nmStrokeToSend.type = (short) annotationShape.path.phase;
            this.nmStrokeToSend.color = ColorUtil.argbToRgba(annotationShape.path.color);
            this.nmStrokeToSend.width = annotationShape.path.zOrder;
            this.nmStrokeToSend.uidOwner = this.mCurrentPage == null ? 0 : this.mCurrentPage.selfUid;
            this.nmStrokeToSend.points.add(point);
        } else if (touchTrack.action == MotionEvent.ACTION_MOVE) {
            // A move that repeats the starting point is dropped. A move equal to some later point
            // is still added.
            if (!isSamePoint(this.nmStrokeToSend.points.get(0), point)) {
                this.nmStrokeToSend.points.add(point);
            }
        } else if (touchTrack.action == MotionEvent.ACTION_UP) {
            this.nmStrokeToSend.points.add(point);
            // After a down the length is 0, and the up point is always added, so the first up of a
            // stroke passes this check. For example, a down, two distinct moves and an up give 4
            // points, which is more than 0.
            if (this.nmStrokeToSend.points.size() > this.nmCurrentStrokeLength) {
                this.nmCurrentStrokeLength = this.nmStrokeToSend.points.size();
                // Without a bridge, the result counts as 0, so the shape still takes the stroke as
                // its record.
                int result = this.mSccAnnotatioinBridge == null ? 0 : this.mSccAnnotatioinBridge.addStroke(this.nmStrokeToSend);
                if (result == 0) {
                    // The shape is linked to the outgoing stroke only when the bridge accepted it
                    // or there is no bridge.
                    annotationShape.path.stroke = this.nmStrokeToSend;
                }
                SCCAntLocalLog.info("[onStrokeAdd_SendToServer] --> result = " + result + " length = "
                        + this.nmCurrentStrokeLength + " uidOwner = " + this.nmStrokeToSend.uidOwner + ",  id = "
                        + this.nmStrokeToSend.id + ", type = " + (int) this.nmStrokeToSend.type);
            }
        }
    }

    /**
     * Sends a stroke early and extends it later. The first move that differs from the down point
     * triggers addStroke and starts the 200 ms timer, and the up cancels the timer, adds the final
     * point and sends the whole stroke through appendStroke.
     */
    private void sendMultiPathStroke(TouchTrack touchTrack, AnnotationShape annotationShape) {
        SccPointTrack point = new SccPointTrack((int) touchTrack.points.get(0).posX, (int) touchTrack.points.get(0).posY, (short) 0, annotationShape.id);
        int result = 0;
        if (touchTrack.action == MotionEvent.ACTION_DOWN) {
            this.nmCurrentStrokeLength = 0;
            this.nmStrokeToSend = new SccStroke();
            this.nmStrokeToSend.points = new ArrayList<>();
            this.nmStrokeToSend.type = (short) annotationShape.path.phase;
            this.nmStrokeToSend.color = ColorUtil.argbToRgba(annotationShape.path.color);
            this.nmStrokeToSend.width = annotationShape.path.zOrder;
            this.nmStrokeToSend.uidOwner = this.mCurrentPage == null ? 0 : this.mCurrentPage.selfUid;
            this.nmStrokeToSend.points.add(point);
        } else if (touchTrack.action == MotionEvent.ACTION_MOVE) {
            // Every move point is added, repeats included, unlike in the single-path variant.
            this.nmStrokeToSend.points.add(point);
            // nmCurrentStrokeLength is 0 only until the first send, so addStroke runs at most once
            // per stroke. For example, a down at (5,5) and a move at (5,5) send nothing, and a
            // following move at (6,5) sends 3 points and sets the length to 3.
            if (this.nmCurrentStrokeLength == 0 && !isSamePoint(this.nmStrokeToSend.points.get(0), point)) {
                this.nmCurrentStrokeLength = this.nmStrokeToSend.points.size();
                if (this.mSccAnnotatioinBridge != null) {
                    result = this.mSccAnnotatioinBridge.addStroke(this.nmStrokeToSend);
                }
                if (result == 0) {
                    annotationShape.path.stroke = this.nmStrokeToSend;
                }
                // Every point of the stroke just sent is formatted as (x,y) into the log text.
                String pointsText = "";
                Iterator<SccPointTrack> it = this.nmStrokeToSend.points.iterator();
                while (it.hasNext()) {
                    SccPointTrack next = it.next();
                    pointsText = pointsText + " (" + next.x + "," + next.y + ")";
                }
                SCCAntLocalLog.info("[onStrokeAdd_SendToServer] --> result = " + result + " length = "
                        + this.nmCurrentStrokeLength + " uidOwner = " + this.nmStrokeToSend.uidOwner + ",  id = "
                        + this.nmStrokeToSend.id + ", type = " + (int) this.nmStrokeToSend.type + " [points = " + pointsText + "]");
                // The timer posts a TimerRunnable bound to this view after 200 ms. The up branch
                // below cancels it.
                startTimerHandler();
            }
        } else if (touchTrack.action == MotionEvent.ACTION_UP && this.mHandler != null) {
            this.mHandler.removeCallbacks(this.mRunnable);
            this.nmStrokeToSend.points.add(point);
            this.nmCurrentStrokeLength = this.nmStrokeToSend.points.size();
            if (this.mSccAnnotatioinBridge != null) {
                this.mSccAnnotatioinBridge.appendStroke(this.nmStrokeToSend);
            }
        }
    }

    @Override
    public final void onSendOutFingerEvent(TouchTrack touchTrack, AnnotationShape annotationShape, DrawMode drawMode) {
        // Only paint-mode events that carry a shape are sent. Path phases 2 and 3 use the
        // send-on-up path, and every other phase sends early and appends on up.
        switch (drawMode) {
            case MODE_PAINT:
                if (annotationShape != null) {
                    if (2 == annotationShape.path.phase || 3 == annotationShape.path.phase) {
                        sendSinglePathStroke(touchTrack, annotationShape);
                        return;
                    } else {
                        sendMultiPathStroke(touchTrack, annotationShape);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSendOutStrokeModify(SccStroke sccStroke) {
        // Without a bridge, the modification is dropped silently.
        if (this.mSccAnnotatioinBridge != null) {
            this.mSccAnnotatioinBridge.modifyStroke(sccStroke);
        }
    }

    @Override
    public final void onSendOutPathStrokeRemoved(int uidOwner, int id) {
        // Without a bridge, the removal is dropped silently.
        if (this.mSccAnnotatioinBridge != null) {
            this.mSccAnnotatioinBridge.removeStroke(uidOwner, id);
        }
    }

    /**
     * Compares only the x and y fields of the two points.
     */
    private boolean isSamePoint(SccPointTrack a, SccPointTrack b) {
        return a.x == b.x && a.y == b.y;
    }

    /**
     * The Handler is created on first use, on the calling thread's looper. Each call then posts a
     * new TimerRunnable with a 200 ms delay and keeps it in mRunnable so it can be cancelled.
     */
    private void startTimerHandler() {
        if (this.mHandler == null) {
            this.mHandler = new Handler();
        }
        this.mRunnable = new TimerRunnable(this);
        this.mHandler.postDelayed(this.mRunnable, 200L);
    }

    /**
     * The listener is stored on the shared handler. On a tap in setTouchEvent, it decides from the
     * hit stroke's owner and type whether onCenterOffset is called.
     */
    public final void setOnCanStrokeDeleteListener(IStrokeEvHandlerListener listener) {
        SccPaintToolManager.getInstance(this.mContext).getBoardTouchController().strokeListener = listener;
    }
}
