/*
 * Forwards each annotation command to the screen-share bridge with the canvas id that setCanvas
 * last stored. The three setters discard the bridge's result because the interface declares them
 * void. The other commands return the native status code unchanged.
 */
package tb.mtgengine.mtg.core.screenshare;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.sccengine.annotation.ISccAntKitJNI;
import tb.sccengine.annotation.model.SccStroke;

/**
 * The annotation view's commands for the current screen-share annotation canvas, sent through the bridge. setCanvas
 * picks the canvas (its parent view's hashCode; 0 = none).
 */
public class MtgAntKitJNIScreenShareImpl implements ISccAntKitJNI {
    private final MtgScreenShareBridge mBridge = new MtgScreenShareBridge();
    /**
     * Starts at 0, so setCanvas must come first; a command sent before it names no canvas.
     */
    private long mCanvas = 0L;

    @Override
    public void setCanvas(long canvas) {
        // Only stores the id and sends nothing to native. Every later command targets this id
        // until it is replaced.
        mCanvas = canvas;
    }

    @Override
    public void setCurType(int curType) {
        // Each command reads mCanvas at call time, so a setCanvas in between redirects the next
        // command to the new canvas.
        mBridge.setCurType(mCanvas, curType);
    }

    @Override
    public void setBrushWidth(int width) {
        mBridge.setBrushWidth(mCanvas, width);
    }

    @Override
    public void setBrushColor(String color) {
        mBridge.setBrushColor(mCanvas, color);
    }

    @Override
    public int undo() {
        // Passes the bridge's return code through as is.
        return mBridge.undo(mCanvas);
    }

    @Override
    public int redo() {
        return mBridge.redo(mCanvas);
    }

    @Override
    public int clear(int cleanOP) {
        return mBridge.clear(mCanvas, cleanOP);
    }

    @Override
    public int addStroke(SccStroke stroke) {
        return mBridge.addStroke(mCanvas, stroke);
    }

    @Override
    public int appendStroke(SccStroke stroke) {
        return mBridge.appendStroke(mCanvas, stroke);
    }

    @Override
    public int modifyStroke(SccStroke stroke) {
        return mBridge.modifyStroke(mCanvas, stroke);
    }

    @Override
    public int removeStroke(int uidOwner, int id) {
        // Removal names a stroke by its owner's uid and its id, not by the stroke object.
        return mBridge.removeStroke(mCanvas, uidOwner, id);
    }

    @Override
    public int setZoom(int zoomScale) {
        return mBridge.setZoom(mCanvas, zoomScale);
    }
}
