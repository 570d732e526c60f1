/*
 * Sends app log lines to MtgEngineBridge.trace, prefixing each with "[app]" and passing level 1
 * for error, 2 warning, 3 info and 5 debug, with the final flag true.
 */
package tb.mtguiengine.mtgui.utils;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

public final class TRCLOG {
    public static void error(String s) {
        MtgEngineBridge.trace(1, "[app]" + s, true);
    }

    public static void warning(String s) {
        MtgEngineBridge.trace(2, "[app]" + s, true);
    }

    public static void info(String s) {
        MtgEngineBridge.trace(3, "[app]" + s, true);
    }

    public static void debug(String s) {
        MtgEngineBridge.trace(5, "[app]" + s, true);
    }
}
