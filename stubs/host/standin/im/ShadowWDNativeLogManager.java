/*
 * Stand-in for the native IM core's log writer: the native of WDNativeLogManager writes to the Android log.
 */
package standin.im;

import android.util.Log;

import com.talriro.jupiter._native.WDNativeLogManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WDNativeLogManager.class)
public class ShadowWDNativeLogManager {

    @Implementation
    protected static void logPrint(int level, String className, String functionName, String info) {
        Log.println(level == 4 ? Log.ERROR : level == 3 ? Log.WARN : Log.INFO, className, functionName + ": " + info);
    }
}
