/*
 * Asks the context whether this process, or the process calling it, holds the named permission,
 * and returns true only when that check reports it as granted.
 */
package tb.mtgengine.mtg.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
