package tb.sccengine.scc.wb;

import tb.sccengine.annotation.model.SccStroke;

/**
 * Remote annotation changes for a (document, page), handed to the kit that keeps the pages.
 */
public interface AnnotationEventListener {
    void onStrokeAdd(long docId, long pageId, SccStroke stroke);

    void onStrokeAppend(long docId, long pageId, SccStroke stroke);

    void onStrokeModify(long docId, long pageId, SccStroke stroke);

    void onStrokeRemove(long docId, long pageId, int uid, int id);

    void onRemoveAllStroke(long docId, long pageId);

    void onAntBgPicAdd(long docId, long pageId, String filePath);
}
