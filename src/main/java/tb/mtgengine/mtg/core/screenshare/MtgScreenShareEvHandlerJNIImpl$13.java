package tb.mtgengine.mtg.core.screenshare;

import tb.sccengine.annotation.model.SccStroke;

/**
 * Posted by onStrokeModify. The listener check happens in _onStrokeModify when this runs, not when
 * it is posted.
 */
class MtgScreenShareEvHandlerJNIImpl$13 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final long val$docId;
    final long val$pageId;
    final SccStroke val$stroke;

    MtgScreenShareEvHandlerJNIImpl$13(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId, SccStroke stroke) {
        this.this$0 = impl;
        this.val$docId = docId;
        this.val$pageId = pageId;
        this.val$stroke = stroke;
    }

    @Override
    public void run() {
        this.this$0._onStrokeModify(this.val$docId, this.val$pageId, this.val$stroke);
    }
}
