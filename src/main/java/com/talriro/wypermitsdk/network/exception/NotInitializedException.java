/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.talriro.wypermitsdk.network.exception;

/**
 * SDK 尚未初始化
 */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException(String message) {
        super(message);
    }
}
