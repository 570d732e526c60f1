/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.talriro.wypermitsdk.network.exception;

/**
 * 登录已失效
 */
public class LoginExpiredException extends Exception {
    public LoginExpiredException(String message) {
        super(message);
    }
}
