/*
 * Splits the two bridge URL shapes by a fixed prefix and the first delimiter, with no checks on
 * the input.
 */
package tb.njsbridge.utils;

/**
 * js 与 native 约定的地址格式：js 以 tbnjbscheme://return/&lt;函数名&gt;/&lt;数据&gt; 返回 native 用
 * javascript:TBNJSBridge.&lt;函数名&gt;(); 取的结果
 */
public class TBNJSBridgeMacros {
    public static final String SCHEME_RETURN = "tbnjbscheme://return/";
    private static final String JS_PREFIX = "javascript:TBNJSBridge.";

    /**
     * "javascript:TBNJSBridge._fetchQueue();" -> "_fetchQueue"
     */
    public static String parseFunctionName(String jsUrl) {
        // A string without the prefix is parsed as it is, so "foo(1)" also gives "foo"; with no
        // "(" the whole rest is returned.
        String name = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl;
        int end = name.indexOf('(');
        return end < 0 ? name : name.substring(0, end);
    }

    /**
     * "tbnjbscheme://return/_fetchQueue/[...]" -> "_fetchQueue"
     */
    public static String getFunctionFromReturnUrl(String url) {
        // url must start with SCHEME_RETURN: only its length is skipped, and a shorter url throws
        // StringIndexOutOfBoundsException.
        String rest = url.substring(SCHEME_RETURN.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /**
     * "tbnjbscheme://return/_fetchQueue/[...]" -> "[...]"，没有数据时为 null
     */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(SCHEME_RETURN.length());
        int slash = rest.indexOf('/');
        // Splits at the first slash only, so any later slashes stay in the data; a trailing slash
        // gives an empty string, not null.
        return slash < 0 ? null : rest.substring(slash + 1);
    }
}
