package tb.mtgengine.mtg.core.wb;

import android.graphics.Rect;

import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Whiteboard callbacks from the native engine, from any thread. MtgWBEvHandlerJNIImpl moves them to
 * the main thread. onCanStrokeDelete is a query: it answers on the calling thread.
 */
public interface IMtgWBEvHandlerJNI
{
    void onWhiteboardAdd(int num, long sessionID, int pageCount, int curPageIndex, String fileName,
                         boolean clearFlag, boolean isController, String viewUID, String userData);

    void onWhiteboardRemove(long sessionID);

    void onAnnotationAdd(int num, long sessionID, Rect annotationSize);

    void onMtgSyncInfo(MtgSyncInfo syncInfo);

    void onAntError(long docId, long pageId, int errorCode);

    void onStrokeAdd(long docId, long pageId, SccStroke stroke);

    void onStrokeAppend(long docId, long pageId, SccStroke stroke);

    void onStrokeModify(long docId, long pageId, SccStroke stroke);

    void onStrokeRemove(long docId, long pageId, int uid, int id);

    void onRemoveAllStroke(long docId, long pageId);

    void onStrokeCountChange(long docId, long pageId, int canUndoCount, int canRedoCount);

    boolean onCanStrokeDelete(int uid, int strokeId);
}
