/*
 * Reports whether the first locale of the app's configuration is Chinese.
 */
package tb.sccengine.annotation.component.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Only the language is compared, so zh_CN and zh_TW both count.
        return "zh".equals(locale.getLanguage());
    }
}
