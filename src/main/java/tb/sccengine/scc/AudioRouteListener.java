package tb.sccengine.scc;

/**
 * Passes the routing manager's events on to the handler the app set on SccAudioDeviceMgrImpl, if
 * any.
 */
final class AudioRouteListener extends ISccAudioDevicesEvHandler {
    final SccAudioDeviceMgrImpl mgr;

    AudioRouteListener(SccAudioDeviceMgrImpl mgr) {
        this.mgr = mgr;
    }

    @Override
    public void onAudioRoutingChanged(int routing) {
        if (mgr.handler != null) {
            mgr.handler.onAudioRoutingChanged(routing);
        }
    }

    @Override
    public void onAudioRoutingError(int error) {
        if (mgr.handler != null) {
            mgr.handler.onAudioRoutingError(error);
        }
    }
}
