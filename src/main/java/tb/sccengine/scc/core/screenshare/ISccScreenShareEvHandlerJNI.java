/*
 * Declares the callbacks for screen-share state (start, stop, mute, unmute, first frame, screen
 * size) and for annotation (start, stop, stroke changes, background picture, undo/redo counts).
 * Stroke events are keyed by document and page ids rather than by user.
 */
package tb.sccengine.scc.core.screenshare;

import tb.sccengine.annotation.model.SccStroke;

public interface ISccScreenShareEvHandlerJNI {
    void onScreenShareStart(int uid, long filterId);

    void onScreenShareStop(int uid);

    void onScreenShareMute(int uid);

    void onScreenShareUnmute(int uid);

    void onFirstVideoFrame(int uid, int width, int height);

    void onScreenSizeChanged(int uid, int screenWidth, int screenHeight, int resolutionLvl);

    void onStartAnnotation(int uid, long filterId);

    void onStopAnnotation(int uid, long filterId);

    //Annotation
    void onStrokeAdd(long doc, long page, SccStroke stroke);

    void onStrokeAppend(long doc, long page, SccStroke stroke);

    void onStrokeModify(long doc, long page, SccStroke stroke);

    /**
     * Removal identifies the stroke by its owner uid and an object id instead of passing a full
     * SccStroke.
     */
    void onStrokeRemove(long doc, long page, int uid, int object);

    void onRemoveAllStroke(long doc, long page);

    void onAntBgPicAdd(int uid, long docId, long pageId, String pszFilePath);

    void onStrokeCountChange(long doc, long page, int canUndoCount, int canRedoCount);
}
