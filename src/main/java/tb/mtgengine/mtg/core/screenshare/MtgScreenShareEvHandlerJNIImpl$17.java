package tb.mtgengine.mtg.core.screenshare;

/**
 * Posted by onStrokeCountChange. The constructor takes the undo count before the redo count, and
 * run passes them in the same order.
 */
class MtgScreenShareEvHandlerJNIImpl$17 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final int val$canRedoCount;
    final int val$canUndoCount;
    final long val$docId;
    final long val$pageId;

    MtgScreenShareEvHandlerJNIImpl$17(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId, int canUndoCount, int canRedoCount) {
        this.this$0 = impl;
        this.val$docId = docId;
        this.val$pageId = pageId;
        this.val$canUndoCount = canUndoCount;
        this.val$canRedoCount = canRedoCount;
    }

    @Override
    public void run() {
        // The handler may be cleared after posting, so it is checked again here.
        if(this.this$0.mMtgScreenShareEvHandler != null) {
            this.this$0.mMtgScreenShareEvHandler.onStrokeCountChange(this.val$docId, this.val$pageId, this.val$canUndoCount, this.val$canRedoCount);
        }

    }
}
