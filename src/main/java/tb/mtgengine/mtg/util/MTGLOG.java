package tb.mtgengine.mtg.util;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

/**
 * Engine log: lines go to the engine trace tagged "[mtg]", like the UI's TRCLOG does for "[app]".
 */
public class MTGLOG {
    public static void error(String s) {
        MtgEngineBridge.trace(1, "[mtg]" + s, true);
    }

    public static void info(String s) {
        MtgEngineBridge.trace(3, "[mtg]" + s, true);
    }
}
