package tb.mtgengine.mtg.core.screenshare;

/**
 * Posted by onRemoveAllStroke. It forwards docId and pageId to _onRemoveAllStroke when the main
 * thread runs it.
 */
class MtgScreenShareEvHandlerJNIImpl$15 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final long val$docId;
    final long val$pageId;

    MtgScreenShareEvHandlerJNIImpl$15(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId) {
        this.this$0 = impl;
        this.val$docId = docId;
        this.val$pageId = pageId;
    }

    @Override
    public void run() {
        this.this$0._onRemoveAllStroke(this.val$docId, this.val$pageId);
    }
}
