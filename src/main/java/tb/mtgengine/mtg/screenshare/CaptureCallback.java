package tb.mtgengine.mtg.screenshare;

import android.media.projection.MediaProjection;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Only logs: the share is not stopped here when the projection ends.
 */
final class CaptureCallback extends MediaProjection.Callback {
    final MtgScreenShareKitImpl host;

    CaptureCallback(MtgScreenShareKitImpl host) {
        this.host = host;
    }

    @Override
    public final void onStop() {
        MTGLOG.error("User revoked permission to capture the screen.");
    }
}
