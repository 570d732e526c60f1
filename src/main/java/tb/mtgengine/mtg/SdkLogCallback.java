package tb.mtgengine.mtg;

import tb.mtgengine.mtg.util.MTGLOG;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;

/**
 * Puts the annotation component's log lines into the engine log.
 */
final class SdkLogCallback implements SCCAntLocalLog.LogCallback {
    final MtgEngine engine;

    SdkLogCallback(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public void info(String msg) {
        MTGLOG.info(msg);
    }
}
