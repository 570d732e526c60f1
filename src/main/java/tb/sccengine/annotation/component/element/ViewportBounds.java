/*
 * Tracks where the annotation board sits relative to the visible canvas. boardRect is the board's
 * position in view coordinates, viewRect is the visible area and offsetRect is the allowed range
 * of board offsets. setSize and setViewSize store the sizes and derive that range. clampScroll
 * keeps a scroll step inside the range and then moves boardRect, and clampToView widens the view
 * to include a point while shifting the range by the same amount.
 */
package tb.sccengine.annotation.component.element;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import tb.sccengine.annotation.component.item.Point2D;

/**
 * 标注画板显示区域
 */
public class ViewportBounds {

    public static final float MAX_SCALE = 4.0f;

    public static final float MIN_SCALE = 0.25f;

    private static final String TAG = ViewportBounds.class.getSimpleName();

    private static final boolean ENABLE_BOUNDS = true;

    private static final boolean ENABLE_SNAP = false;

    /**
     * Board and canvas sizes as last given to setSize; setBoardOffset and setViewSize read them.
     */
    float boardWidth, boardHeight, canvasWidth, canvasHeight;

    public boolean hasSize = false;

    public RectF boardRect = new RectF(0, 0, 0, 0);

    RectF canvasRect = new RectF(0, 0, 0, 0);

    RectF viewRect = new RectF(0, 0, 0, 0);

    /**
     * Offset range: left and top hold the minimum offset, right and bottom the maximum. For a
     * board wider than the canvas, the x range is [0,0].
     */
    RectF offsetRect = new RectF(0, 0, 0, 0);

    private Path borderPath = new Path();

    private Matrix mMatrix = new Matrix();

    private Rect getDisplayRect() { // 将包括显示区域和偏移的内容按Rect整理.
        // Each edge is truncated to int separately before adding; for example, view (0,0,1000,800)
        // with offsets (-200,-100,0,0) gives (-200,-100,1000,800).
        Rect rect = new Rect((int) viewRect.left + (int) offsetRect.left, //
                (int) viewRect.top + (int) offsetRect.top, //
                (int) viewRect.right + (int) offsetRect.right, //
                (int) viewRect.bottom + (int) offsetRect.bottom);
        return rect;
    }

    public final void setBoardOffset(Point2D offset) {
        // Places the board so its top-left sits at minus the offset; for example, offset (50,20)
        // on an 800x600 board gives (-50,-20,750,580).
        boardRect.set(-offset.posX, //
                -offset.posY, //
                -offset.posX + boardWidth, //
                -offset.posY + boardHeight);
    }

    public final Point2D clampScroll(Point2D position, Point2D scroll) {
        // Each axis is checked against its own range and zeroed alone when position plus scroll
        // leaves it, so a diagonal drag keeps its valid component. For example, with range
        // [-200,0], position -150 and scroll -100 would land at -250, so the x scroll becomes 0.
        if ((position.posX + scroll.posX < this.offsetRect.left) || //
                (position.posX + scroll.posX > this.offsetRect.right)) {
            scroll.set(0, scroll.posY);
        }
        if ((position.posY + scroll.posY < this.offsetRect.top) || //
                (position.posY + scroll.posY > this.offsetRect.bottom)) {
            scroll.set(scroll.posX, 0);
        }
        // The board moves by the clamped scroll, and the scroll argument, with any zeroed axis, is
        // what gets returned.
        setBoardOffset(new Point2D(position).add(scroll));
        return scroll;
    }

    private static void noOpStartup() {
    }

    private static void noOpFinish() {
    }

    public static void noOpReset() {
    }

    private boolean isInsideBoard(float x, float y) {
        // Edges count as inside; the result is false until setSize has run.
        return (this.hasSize) && //
                (x >= this.boardRect.left) && (x <= this.boardRect.right) && //
                (y >= this.boardRect.top) && (y <= this.boardRect.bottom);
    }

    /**
     * Widens viewRect to include (x,y) and moves the opposite offset edge by the overshoot. For
     * example, view left 0 and x -30 raise offsetRect.right by 30, while a point exactly on an
     * edge changes nothing.
     */
    final void clampToView(float x, float y) {
        if (x <= this.viewRect.left) {
            this.offsetRect.right -= x - this.viewRect.left;
            this.viewRect.left = x;
        }
        if (x >= this.viewRect.right) {
            this.offsetRect.left -= x - this.viewRect.right;
            this.viewRect.right = x;
        }
        if (y <= this.viewRect.top) {
            this.offsetRect.bottom -= y - this.viewRect.top;
            this.viewRect.top = y;
        }
        if (y >= this.viewRect.bottom) {
            this.offsetRect.top -= y - this.viewRect.bottom;
            this.viewRect.bottom = y;
        }
    }

    private void setSize(int boardW, int boardH, int canvasW, int canvasH) {
        // After the first call, only a change of canvas size is acted on; a board-only change is
        // ignored.
        if (this.hasSize) {
            if ((this.canvasWidth != canvasW) || (this.canvasHeight != canvasH)) {
                this.boardWidth = boardW;
                this.boardHeight = boardH;
                this.canvasWidth = canvasW;
                this.canvasHeight = canvasH;

                this.boardRect.set(0, 0, boardW, boardH);
                this.canvasRect.set(0, 0, canvasW, canvasH);

                if ((this.viewRect.width() != canvasW) || (this.viewRect.height() != canvasH)) {
                    setViewSize(canvasW, canvasH);
                }
                clampToView(this.viewRect.left, this.viewRect.top);
                clampToView(this.viewRect.right, this.viewRect.bottom);
            }
        } else {
            this.boardWidth = boardW;
            this.boardHeight = boardH;
            this.canvasWidth = canvasW;
            this.canvasHeight = canvasH;

            this.boardRect.set(0, 0, boardW, boardH);
            this.canvasRect.set(0, 0, canvasW, canvasH);

            setViewSize(canvasW, canvasH);
        }
        this.hasSize = true;
    }

    private void resetRects() {
        this.boardRect.set(0, 0, this.boardWidth, this.boardHeight);
        this.canvasRect.set(0, 0, this.canvasWidth, this.canvasHeight);
        setViewSize((int) this.canvasWidth, (int) this.canvasHeight);
    }

    final void setViewSize(int width, int height) {
        this.viewRect.set(0, 0, width, height);

        this.borderPath.moveTo(this.viewRect.left, this.viewRect.top);
        this.borderPath.lineTo(this.viewRect.right, this.viewRect.top);
        this.borderPath.lineTo(this.viewRect.right, this.viewRect.bottom);
        this.borderPath.lineTo(this.viewRect.left, this.viewRect.bottom);
        this.borderPath.moveTo(this.viewRect.left, this.viewRect.top);

        // A board narrower than or equal to the canvas gives a minimum of board minus canvas (800
        // on 1000 gives -200); a wider board gives 0, leaving no room to move on that axis.
        float minOffsetX = 0;
        if (this.boardWidth > this.canvasWidth) {
            minOffsetX = 0;
        } else {
            minOffsetX = this.boardWidth - this.canvasWidth;
        }

        float minOffsetY = 0;
        if (this.boardHeight > this.canvasHeight) {
            minOffsetY = 0;
        } else {
            minOffsetY = this.boardHeight - this.canvasHeight;
        }
        this.offsetRect.set(minOffsetX, minOffsetY, 0, 0);
    }

    /**
     * @attribute boardRect
     */
    private RectF getBoardRect() {
        return boardRect;
    }

    private Point2D getCenterOffset() {
        // Half the difference of the offset edges; for example, offsets (-200,-100,0,0) give
        // (-100,-50).
        return new Point2D(this.offsetRect.left / 2 - this.offsetRect.right / 2, //
                this.offsetRect.top / 2 - this.offsetRect.bottom / 2);
    }

    private Point2D getCenterOffsetValue() {
        return new Point2D(this.offsetRect.left / 2 - this.offsetRect.right / 2, //
                this.offsetRect.top / 2 - this.offsetRect.bottom / 2);
    }
}
