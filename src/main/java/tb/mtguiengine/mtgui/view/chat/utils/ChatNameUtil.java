/*
 * Builds display strings for chat names. One method makes a sender or recipient phrase from string
 * resources, one cuts a title by a width count where non-ASCII characters count as two, and one
 * cuts a name to seven characters.
 */
package tb.mtguiengine.mtgui.view.chat.utils;

import android.view.View;

import tb.mtguiengine.mtgui.R;

public class ChatNameUtil {

    /**
     * With isFromMe the result is the from-me text, the name, then the say text; otherwise it is
     * the name then the to-me text. The view is used only for its context to load the strings.
     */
    public static String getSpecifyChatName(View view, String strName, boolean isFromMe) {
        StringBuilder stringBuilder = new StringBuilder();
        return isFromMe ? stringBuilder.append(view.getContext().getString(R.string.mtgui_meeting_chat_from_me)).append(strName).append(view.getContext().getString(R.string.mtgui_meeting_chat_say)).toString() : stringBuilder
                .append(strName).append(view.getContext().getString(R.string.mtgui_meeting_chat_to_me)).toString();
    }

    public static String getChatTitleName(String strName, boolean isShowSigmal) {
        int count = 0;
        int endIndex = 0;
        int maxLen = 100;
        StringBuilder mSb = new StringBuilder();
        for (int i = 0; i < strName.length(); i++) {
            char item = strName.charAt(i);
            if (strName.charAt(i) < 128) { // 判断是否是英文，英文是1，中文是2
                count++;
            } else {
                count += 2;
            }

            // endIndex is set once, where the count first reaches 100. If a two-unit character
            // jumps the count from 99 to 101, that character is left out. Example: 99 ASCII
            // letters then a Chinese character gives count 101 at i=99, so endIndex=99.
            if (maxLen == count || (item >= 128 && 101 == count)) {
                endIndex = maxLen == count ? i + 1 : i;
            }
        }

        // Names of up to 100 units are kept whole. Longer ones are cut at endIndex and get "...";
        // isShowSigmal then adds a full-width colon to either form.
        if (count <= maxLen) {
            mSb.append(strName);
        } else {
            mSb.append(strName.substring(0, endIndex)).append("...");
        }

        if (isShowSigmal) {
            mSb.append("：");
        }
        return mSb.toString();
    }

    /**
     * Counts chars, not width: a name longer than seven chars keeps its first seven plus "...".
     */
    public static String getEllipsizeName(String strName) {
        StringBuilder mSb = new StringBuilder();
        if (strName.length() > 7) {
            mSb.append(strName.substring(0, 7)).append("...");
        } else {
            mSb.append(strName);
        }
        return mSb.toString();
    }
}
