package tb.mtgengine.mtg.core.screenshare;

/**
 * Posted by onStrokeRemove. The constructor takes docId, pageId, uid, object, and run passes uid
 * before object, the same order.
 */
class MtgScreenShareEvHandlerJNIImpl$14 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final int val$object;
    final int val$uid;
    final long val$docId;
    final long val$pageId;

    MtgScreenShareEvHandlerJNIImpl$14(MtgScreenShareEvHandlerJNIImpl impl, long docId, long pageId, int uid, int object) {
        this.this$0 = impl;
        this.val$docId = docId;
        this.val$pageId = pageId;
        this.val$uid = uid;
        this.val$object = object;
    }

    @Override
    public void run() {
        this.this$0._onStrokeRemove(this.val$docId, this.val$pageId, this.val$uid,
                this.val$object);
    }
}
