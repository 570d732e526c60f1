/*
 * Declares the callbacks for screen-share lifecycle and frame size, for the start and stop of
 * annotation and screen control, and for stroke edits with undo and redo counts.
 * MtgScreenShareEvHandlerJNIImpl implements it and relays each call on the main thread.
 */
package tb.mtgengine.mtg.core.screenshare;

import tb.sccengine.annotation.model.SccStroke;

public interface IMtgScreenShareEvHandlerJNI {
    void onScreenShareStart(int uid, long peerType);
    void onScreenShareStop(int uid);
    void onScreenShareMute(int uid);
    void onScreenShareUnmute(int uid);
    void onFirstVideoFrame(int uid, int width, int height);
    void onScreenSizeChanged(int uid, int width, int height, int rotation);

    void onStartAnnotation(int peerType, long uid);
    void onStopAnnotation(int peerType, long uid);
    void onStartScreenControl(int peerType, int uid);
    void onStopScreenControl(int peerType, int uid);

    /**
     * Stroke callbacks key every change by docid and page; onStrokeRemove names the stroke by nUID
     * and nObjIndex rather than passing an SccStroke.
     */
    void onStrokeAdd(long docid, long page, SccStroke pSccStroke);
    void onStrokeAppend(long docid, long page, SccStroke pSccStroke);
    void onStrokeModify(long docid, long page, SccStroke pSccStroke);
    void onStrokeRemove(long docid, long page, int nUID, int nObjIndex);
    void onRemoveAllStroke(long docid, long page);
    void onAntBgPicAdd(int peerType, long docid, long page, String pszFileName);
    void onStrokeCountChange(long docid, long page, int nUndo, int nRedo);
}
