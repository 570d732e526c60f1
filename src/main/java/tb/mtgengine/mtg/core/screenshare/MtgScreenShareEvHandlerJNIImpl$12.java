package tb.mtgengine.mtg.core.screenshare;

import tb.sccengine.annotation.model.SccStroke;

/**
 * Posted by onStrokeAppend. It holds the arguments until the main thread runs it, and then
 * _onStrokeAppend checks the listener.
 */
class MtgScreenShareEvHandlerJNIImpl$12 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final long val$docId;
    final long val$pageId;
    final SccStroke val$stroke;

    MtgScreenShareEvHandlerJNIImpl$12(MtgScreenShareEvHandlerJNIImpl
                                              impl, long docId, long pageId, SccStroke stroke) {
        this.this$0 = impl;
        this.val$docId = docId;
        this.val$pageId = pageId;
        this.val$stroke = stroke;
    }

    @Override
    public void run() {
        this.this$0._onStrokeAppend(this.val$docId,
                this.val$pageId, this.val$stroke);
    }
}
