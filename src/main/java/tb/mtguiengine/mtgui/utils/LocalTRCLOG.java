/*
 * Static logging helpers. Each one prefixes the message with "[app]" and forwards it to
 * MtgEngineBridge.trace with a level code (1 error, 2 warning, 3 info, 5 debug) and a final flag
 * of false.
 */
package tb.mtguiengine.mtgui.utils;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

public final class LocalTRCLOG {
    public static void error(String message){
        MtgEngineBridge.trace(1,"[app]" + message,false);
    }
    public static void warning(String message){
        MtgEngineBridge.trace(2,"[app]" + message,false);
    }
    public static void info(String message){
        MtgEngineBridge.trace(3,"[app]" + message,false);
    }
    public static void debug(String message){
        MtgEngineBridge.trace(5,"[app]" + message,false);
    }
}
