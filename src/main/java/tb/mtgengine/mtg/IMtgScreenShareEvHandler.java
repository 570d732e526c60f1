/*
 * Abstract base of no-op screen-share callbacks; a subclass overrides the events it needs. Start
 * and annotation events carry a long size, while screen-control events carry an int size.
 */
package tb.mtgengine.mtg;

import android.view.ViewGroup;

public abstract class IMtgScreenShareEvHandler {
    public void onScreenShareStart(int result, long size) {
    }

    public void onScreenShareStop(int result) {
    }

    public void onScreenShareMute(int result) {

    }

    public void onScreenShareUnmute(int result) {
    }

    /**
     * call before rendering
     *
     * @param width   width
     * @param height  height
     * @param elapsed type of media
     */
    public void onFirstVideoFrame(int width, int height, int elapsed) {
    }

    /**
     * Gives both the old and the new dimensions, so a handler can rescale without keeping the
     * prior size itself.
     */
    public void onScreenSizeChanged(int fromw, int froml, int tow, int tol) {
    }

    public void onScreenShareScaleReset(float scale, ViewGroup renderoffset) {
    }
    public void onStartAnnotation(int result, long size) {
    }

    public void onStopAnnotation(int result, long size) {
    }

    public void onStartScreenControl(int result, int size) {
    }

    public void onStopScreenControl(int result, int size) {
    }
    public void onStrokeCountChange(long count,long totalCount,int mCanSend,int mCanSendSegment){

    }
}
