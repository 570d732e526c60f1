/*
 * Callback base class for whiteboard events with no-op defaults, so a subclass overrides only what
 * it needs; only onCanStrokeDelete returns a value.
 */
package tb.mtgengine.mtg.wb;

import android.graphics.Rect;

import tb.mtgengine.mtg.sync.MtgSyncInfo;

public abstract class IMtgWBEvHandler {
    public IMtgWBEvHandler() {
    }

    public void onWhiteboardAdd(int selfUid, long docID, int pageCount, int type, String ownerId,
                                boolean isPrivate, boolean isDynamicPPT, String orientation, String thumbnail) {
    }

    public void onWhiteboardRemove(long docID) {
    }

    public void onAnnotationAdd(int selfUid, long nID, Rect canvasRect) {
    }

    public void onMtgSyncInfo(MtgSyncInfo syncInfo) {
    }

    /**
     * Returns true by default, allowing any stroke to be deleted whoever its owner is.
     */
    public boolean onCanStrokeDelete(int selfUid, int strokeOwner) {
        return true;
    }

    public void onStrokeCountChange(long docID, long pageID, int nStrokeNum, int nTotalPointCount) {
    }

    public void onAntError(long docID, long pageID, int errorCode) {
    }
}
