/*
 * Stand-in for the native IM core's log writer (Mars xlog): the native of WDNativeLogManager writes each line to
 * the Android log and to the day's log file, LOGFILEPATH/NAMEPREFIX_yyyyMMdd.xlog of the configuration (as plain
 * text), which the SDK zips and uploads when the server asks for a day's log.
 */
package standin.im;

import android.util.Log;

import com.talriro.jupiter._native.WDNativeLogManager;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.core.WDService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Implements(WDNativeLogManager.class)
public class ShadowWDNativeLogManager {

    @Implementation
    protected static void logPrint(int level, String className, String functionName, String info) {
        Log.println(level == 4 ? Log.ERROR : level == 3 ? Log.WARN : Log.INFO, className, functionName + ": " + info);
        // the service's configuration (it is replaced on each init the service accepts)
        WDConfigInner config = WDService.mConfigInner != null ? WDService.mConfigInner : ImStandIn.get().config;
        if (config == null || config.logFilePath == null) return;
        Date now = new Date();
        File file = new File(config.logFilePath, config.namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        file.getParentFile().mkdirs();
        synchronized (ShadowWDNativeLogManager.class) {
            try (FileWriter w = new FileWriter(file, true)) {
                w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + " " + className + "." + functionName + " " + info + "\n");
            } catch (IOException e) {
                Log.e("WDNativeLogManager", "log file: " + e);
            }
        }
    }
}
