/*
 * Receives the MediaProjection stop notification, sent when the projection ends, and only logs an
 * error; it changes no kit state.
 */
package tb.sccengine.scc;

import android.media.projection.MediaProjection;

import tb.sccengine.scc.support.SccLogger;

final class ScreenCaptureCallback extends MediaProjection.Callback {
    final SccScreenShareKitImpl host;
    ScreenCaptureCallback(SccScreenShareKitImpl host)
    {
        this.host = host;
    }
    @Override
    public final void onStop()
    {
        SccLogger.error(
                "User revoked permission to capture the screen.");
    }
}
