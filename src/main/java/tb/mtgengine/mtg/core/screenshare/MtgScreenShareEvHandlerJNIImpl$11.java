package tb.mtgengine.mtg.core.screenshare;

import tb.sccengine.annotation.model.SccStroke;

/**
 * Posted by onStrokeAdd. It holds the arguments until the main thread runs it, and then
 * _onStrokeAdd checks the listener.
 */
class MtgScreenShareEvHandlerJNIImpl$11 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final long val$docId;
    final long val$pageId;
    final SccStroke val$stroke;

    MtgScreenShareEvHandlerJNIImpl$11(MtgScreenShareEvHandlerJNIImpl impl,
                                      long docId, long pageId, SccStroke stroke) {
        this.this$0 = impl;
        this.val$docId = docId;
        this.val$pageId = pageId;
        this.val$stroke = stroke;
    }

    @Override
    public void run() {
        this.this$0._onStrokeAdd(this.val$docId, this.val$pageId,
                this.val$stroke);
    }
}
