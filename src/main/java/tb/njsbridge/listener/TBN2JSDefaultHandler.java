/*
 * Replies to every native request with an empty string and ignores msg; a null listener gets
 * nothing.
 */
package tb.njsbridge.listener;

/**
 * js 调用了未注册的 api 时使用：不做处理，只回复一个空结果，使 js 端的回调得以结束
 */
public class TBN2JSDefaultHandler implements ITBN2JSHandler {
    @Override
    public void TBN2JS_handle(String msg, ITBJSResponse2NativeCallListener listener) {
        if (listener != null) {
            listener.TBJSResponse2NativeCall_onResponseCallBack("");
        }
    }
}
