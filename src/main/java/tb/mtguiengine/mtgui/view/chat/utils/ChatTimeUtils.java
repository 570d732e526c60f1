/*
 * Formats epoch milliseconds in the default time zone, with Locale.US for the digits. For example,
 * 0 in UTC gives 1970-01-01 00:00:00.000.
 */
package tb.mtguiengine.mtgui.view.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A chat time for the log.
 */
public class ChatTimeUtils {
    public static String getChatTimeStr(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
