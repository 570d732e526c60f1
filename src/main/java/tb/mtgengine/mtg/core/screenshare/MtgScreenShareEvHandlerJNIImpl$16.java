package tb.mtgengine.mtg.core.screenshare;

/**
 * Posted by onAntBgPicAdd. val$uid holds the peerType argument and is passed back first to
 * _onAntBgPicAdd.
 */
class MtgScreenShareEvHandlerJNIImpl$16 implements Runnable {
    final MtgScreenShareEvHandlerJNIImpl this$0;
    final int val$uid;
    final String val$szFilePath;
    final long val$docId;
    final long val$pageId;

    MtgScreenShareEvHandlerJNIImpl$16(MtgScreenShareEvHandlerJNIImpl impl, int uid, long docId, long pageId, String szFilePath) {
        this.this$0 = impl;
        this.val$uid = uid;
        this.val$docId = docId;
        this.val$pageId = pageId;
        this.val$szFilePath = szFilePath;
    }

    @Override
    public void run() {
        this.this$0._onAntBgPicAdd(this.val$uid, this.val$docId, this.val$pageId, this.val$szFilePath);
    }
}
