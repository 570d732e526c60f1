package tb.njsbridge.listener;

/**
 * 收到一条回复：js 对 native 调用的回复，或 native 对 js 调用的回复（再由桥送回 js）
 */
public interface ITBJSResponse2NativeCallListener {
    void TBJSResponse2NativeCall_onResponseCallBack(String data);
}
