/*
 * Checked exception that carries only a message string.
 */
package com.talriro.wypermitsdk.network.exception;

/**
 * token 刷新失败
 */
public class TokenRefreshException extends Exception {
    public TokenRefreshException(String message) {
        super(message);
    }
}
