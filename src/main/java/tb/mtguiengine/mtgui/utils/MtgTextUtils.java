/*
 * Static text helpers. One inserts a separator after every fixed-size chunk. The other truncates
 * to a display width in which any non-ASCII char counts 2 and an ASCII char counts 1, adding ...
 * when it cuts.
 */
package tb.mtguiengine.mtgui.utils;

import android.text.TextUtils;

import java.util.Random;

public class MtgTextUtils {

    /**
     * 每隔num个字符插入一个分隔符
     *
     * @param str       输入文本
     * @param separator 分隔符
     * @param num       每几位隔断
     * @return 插入分隔符后的文本
     */
    public static String getSeparatorString(String str, String separator, int num) {
        String strSeparator = "";
        int size = 0;
        // size is the chunk count rounded up, and num must be non-zero or this divides by zero.
        // Example: 12345678 with num 3 gives size 3, producing 123, separator, 456, separator, 78.
        if (str.length() % num == 0) {
            size = str.length() / num;
        } else {
            size = str.length() / num + 1;
        }
        for (int i = 0; i < size - 1; i++) {
            strSeparator += str.substring(i * num, i * num + num) + separator;
        }
        // Appends the last chunk, which may be short, with no separator after it. For an empty str
        // size is 0, neither loop runs, and the result is empty.
        for (int i = Math.max(size - 1, 0); i < size; i++) {
            strSeparator += str.substring(i * num, str.length());
        }
        return strSeparator;
    }

    /**
     * 按最大长度截断文本，超出时以"..."结尾.
     *
     * @param maxLen   最大截取长度.
     * @param content  处理的文本内容.
     * @return 处理后文本
     * 中文占2个字符，英文占1个字符
     */
    public static String textMaxLimit(String content, int maxLen) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // If twice the length fits within maxLen, the text fits even when every char is wide, so
        // the walk is skipped.
        if (content.length() > (maxLen / 2)) {
            int count = 0;
            int endIndex = 0;
            for (int i = 0; i < content.length(); i++) {
                char item = content.charAt(i);
                count = count + getCharCount(item);
                // endIndex keeps the last index where the width reaches maxLen exactly; at maxLen
                // minus 1 it takes the next char only if that char is narrow. Example: abcdef with
                // maxLen 4 gives endIndex 3 and width 6 > 4, so the result is abcd... ; 你好吗 with
                // maxLen 4 gives 你好...
                if (maxLen == count) {
                    endIndex = i;
                }
                if (count + 1 == maxLen) {
                    if (isIndexOutOfBounds(i + 1, content)) {
                        endIndex = i;
                        break;
                    }
                    if (isChineseChar(content.charAt(i + 1))) {
                        endIndex = i;
                    } else {
                        endIndex = i + 1;
                    }
                }
            }

            if (count > maxLen) {
                content = new StringBuilder().append(content.substring(0, !isIndexOutOfBounds(endIndex + 1, content) ? endIndex + 1 : endIndex)).append("...").toString();
            }
        }
        return content;
    }

    /**
     * 随机生成一个GBK编码的汉字
     *
     * @return 字符串
     */
    private static String getRandomChar() {
        // Two bytes built from bounded random offsets are decoded as GBK; if decoding throws, the
        // preset fallback string is returned.
        Random random = new Random();
        int hightPos = (176 + Math.abs(random.nextInt(39)));
        int lowPos = (161 + Math.abs(random.nextInt(93)));
        byte[] b = new byte[2];
        b[0] = (Integer.valueOf(hightPos)).byteValue();
        b[1] = (Integer.valueOf(lowPos)).byteValue();
        String result = "错误";
        try {
            result = new String(b, "GBK");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断---是否是中文（非ASCII字符）.
     *
     * @param item 被判断的字符
     * @return 用于判断char是否中文
     */
    private static boolean isChineseChar(char item) {
        // Any char at or above 128 counts as wide, not only Chinese ones.
        if (item >= 128) {
            return true;
        }
        return false;
    }

    /**
     * 获取字符所占长度.
     *
     * @param item 需要计算的字符
     * @return 中文占2个字符，英文占1个字符
     */
    private static int getCharCount(char item) {
        if (isChineseChar(item)) {
            return 2;
        }
        return 1;
    }

    /**
     * 判断--- 输入的index是否在字符串的长度范围内.
     *
     * @param index 需要判断的index
     * @return 判断 是否越界
     */
    private static boolean isIndexOutOfBounds(int index, String content) {
        return TextUtils.isEmpty(content) || index >= content.length();
    }
}
