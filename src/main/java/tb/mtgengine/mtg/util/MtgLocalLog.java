package tb.mtgengine.mtg.util;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

/**
 * Local-only engine log, the counterpart of the UI's LocalTRCLOG.
 */
public final class MtgLocalLog {
    public static void info(String s) {
        MtgEngineBridge.trace(3, "[mtg]" + s, false);
    }

    public static void debug(String s) {
        MtgEngineBridge.trace(5, "[mtg]" + s, false);
    }
}
