package tb.mtgengine.mtg;

import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.network.MtgNetworkInfo;

/**
 * Network and phone events for the engine. A phone call holds the audio routing (event 22, which
 * the routing states read as ringing 1, offhook 2, idle 0).
 */
final class NetworkChangeListener implements MtgNetworkInfo.INetworkChangeListener {
    final MtgEngine engine;

    NetworkChangeListener(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onNetworkChanged(String type) {
        MTGLOG.info("[net]network type " + type);
    }

    @Override
    public void onCallStateChanged(int state) {
        if (engine.mMtgAudioDeviceMgrImpl.audioRoutingMgr != null) {
            engine.mMtgAudioDeviceMgrImpl.audioRoutingMgr.sendEvent(22, state);
        }
    }
}
