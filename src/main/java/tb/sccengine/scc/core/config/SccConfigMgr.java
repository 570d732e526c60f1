package tb.sccengine.scc.core.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import tb.sccengine.scc.support.SccLogger;

/**
 * The engine's device config as fetched from a server, kept in the app's files, one file a
 * server.
 */
final class SccConfigMgr {
    static File configFile(Context context, String serverUrl) {
        return new File(context.getFilesDir(), "scc_config_" + Integer.toHexString(serverUrl.hashCode()) + ".json");
    }

    static void writeConfigFile(Context context, String config, String serverUrl) {
        try (FileOutputStream out = new FileOutputStream(configFile(context, serverUrl))) {
            out.write(config.getBytes("UTF-8"));
        } catch (Exception e) {
            SccLogger.error("write config failed: " + e);
        }
    }
}
