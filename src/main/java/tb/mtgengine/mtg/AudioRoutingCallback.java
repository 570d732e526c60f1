package tb.mtgengine.mtg;

/**
 * Passes the routing manager's events on to the handler the app set on MtgAudioDeviceMgr, if any.
 */
final class AudioRoutingCallback extends IMtgAudioDevicesEvHandler {
    final MtgAudioDeviceMgr mgr;

    AudioRoutingCallback(MtgAudioDeviceMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void onAudioRoutingChanged(int routing) {
        if (mgr.audioDevicesEvHandler != null) {
            mgr.audioDevicesEvHandler.onAudioRoutingChanged(routing);
        }
    }

    @Override
    public void onAudioRoutingError(int error) {
        if (mgr.audioDevicesEvHandler != null) {
            mgr.audioDevicesEvHandler.onAudioRoutingError(error);
        }
    }
}
