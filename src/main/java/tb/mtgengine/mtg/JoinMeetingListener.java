package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.screenshare.MtgScreenShareKitImpl;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.wb.MtgWhiteboardKitImpl;

/**
 * On joining, the engine and its annotation kits learn the local uid (the first argument, which
 * the app handler also reads as the uid), and annotation and whiteboard calls are let through.
 */
final class JoinMeetingListener implements MtgEngineEvHandlerJNIImpl.IJoinMeetingListener {
    final MtgEngine engine;

    JoinMeetingListener(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onJoinMeeting(int uid, int joinType) {
        MTGLOG.info("onJoinMeeting, uid=" + uid + ",joinType=" + joinType);
        engine.mSelfUid = uid;

        MtgScreenShareKitImpl screenShareImpl = engine.mMtgScreenShareImpl;
        screenShareImpl.annotationEnabled = true;
        screenShareImpl.mSelfUid = uid;

        MtgWhiteboardKitImpl whiteBoardImpl = engine.mMtgWhiteBoardImpl;
        whiteBoardImpl.ready = true;
        whiteBoardImpl.mSelfUid = uid;
    }
}
