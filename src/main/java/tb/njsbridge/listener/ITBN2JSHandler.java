package tb.njsbridge.listener;

/**
 * native 为 js 可调用的 api 提供的实现；listener 把回复送回 js
 */
public interface ITBN2JSHandler {
    void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener);
}
