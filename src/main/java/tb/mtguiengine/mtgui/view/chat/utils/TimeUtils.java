/*
 * Formats message and session timestamps for chat lists, using shared static SimpleDateFormat
 * instances in the default time zone. Both public methods show only HH:mm for a message less than
 * a day old that also has today's day of month, and a date form otherwise.
 */
package tb.mtguiengine.mtgui.view.chat.utils;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    private static SimpleDateFormat df_default = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat df_day = new SimpleDateFormat("MM-dd HH:mm");
    private static SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat df_date2 = new SimpleDateFormat("yyyy/MM/dd");

    @NonNull
    private static String getHourTime() {
        Date date = new Date();
        return df_default.format(date);
    }


    /**
     * Chooses "MM-dd HH:mm" when the message is a day or more old or from a different day of
     * month, and "HH:mm" otherwise.
     */
    public static String getMsgFormatTime(long msgTimeMillis) {
        String dateStr = df_default.format(msgTimeMillis);
        String year = dateStr.substring(0, 4);
        Long.valueOf(Long.parseLong(year));
        Integer month = Integer.parseInt(dateStr.substring(5, 7));
        int day = Integer.parseInt(dateStr.substring(8, 10));
        dateStr.substring(11, 13);
        dateStr.substring(14, 16);
        long addtime = msgTimeMillis;
        long today = System.currentTimeMillis();

        Date now = new Date(today);
        String nowStr = df_default.format(now);
        // Only the day of month is compared, read from characters 8 and 9. The same day of month
        // in another month is at least 28 days back, so days > 0 already covers that case.
        int nowDay = Integer.parseInt(nowStr.substring(8, 10));


        long l1 = today - addtime;
        // Integer division gives whole days: 90,000,000 ms is 1 day, so the date form is used.
        // 80,000,000 ms is 0 days, so the day comparison decides.
        long days = l1 / (60 * 60 * 1000 * 24);
        // Splits the remainder into hours, minutes and seconds; 90,000,000 ms becomes 1 day, 1
        // hour, 0 minutes and 0 seconds.
        long hours = (l1 / (60 * 60 * 1000) - days * 24);
        long min = ((l1 / (60 * 1000)) - days * 24 * 60 - hours * 60);
        long l2 = (l1 / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - min * 60);

        String result;
        if (days > 0) {
            if (days > 0 && days < 2) {
                result = df_day.format(msgTimeMillis);
            } else {
                result = df_day.format(msgTimeMillis);
            }
        } else {
            // Under a day old but across midnight, for example sent at 23:50 and viewed at 00:10,
            // the day numbers differ and the date form is shown.
            if (day != nowDay) {
                result = df_day.format(msgTimeMillis);
            } else {
                result = df_time.format(msgTimeMillis);
            }
        }

        return result;
    }

    /**
     * Uses the same rule as getMsgFormatTime, but the older form is yyyy/MM/dd, with no time of
     * day.
     */
    public static String getSessionFormatTime(long msgTimeMillis) {
        int day = Integer.parseInt(df_default.format(msgTimeMillis).substring(8, 10));
        long addtime = msgTimeMillis;
        long today = System.currentTimeMillis();

        Date now = new Date(today);
        // Takes today's day of month the same way, from characters 8 and 9 of the default format.
        int nowDay = Integer.parseInt(df_default.format(now).substring(8, 10));
        long l1 = today - addtime;
        long days = l1 / (60 * 60 * 1000 * 24);
        String result;
        if (days > 0) {
            result = df_date2.format(msgTimeMillis);
        } else {
            if (day != nowDay) {
                result = df_date2.format(msgTimeMillis);
            } else {
                result = df_time.format(msgTimeMillis);
            }
        }
        return result;
    }
}
