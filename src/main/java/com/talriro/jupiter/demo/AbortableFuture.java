package com.talriro.jupiter.demo;

/**
 * A pending call: its callback hears the result.
 */
public interface AbortableFuture<T> {
    boolean abort();

    void setCallback(RequestCallback callback);
}
