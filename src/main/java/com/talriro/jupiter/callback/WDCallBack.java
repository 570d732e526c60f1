package com.talriro.jupiter.callback;

/**
 * A call's raw reply; onError gets null when the service is not bound.
 */
public interface WDCallBack {
    void onSuccess(String data);
    void onError(Exception e);
}
