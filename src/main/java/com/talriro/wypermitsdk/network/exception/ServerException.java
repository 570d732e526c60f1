/*
 * Checked exception that carries only a message string.
 */
package com.talriro.wypermitsdk.network.exception;

/**
 * 服务端返回的错误
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
