package tb.mtgengine.mtg;

import tb.mtgengine.mtg.util.MTGLOG;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;

/**
 * Puts the annotation component's log lines into the engine log.
 */
final class SdkLogCallback implements SCCAntLocalLog.LogCallback {
    SdkLogCallback(MtgEngine engine) {
    }

    @Override
    public void info(String msg) {
        MTGLOG.info(msg);
    }
}
