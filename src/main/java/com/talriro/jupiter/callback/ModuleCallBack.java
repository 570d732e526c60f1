package com.talriro.jupiter.callback;

/**
 * A module call's result on the main thread: the parsed reply, or an error code and text.
 */
public interface ModuleCallBack<T> {
    void onModuleCallBackSuccess(T result);
    void onModuleCallBackFailed(int errorCode, String errorMsg);
}
