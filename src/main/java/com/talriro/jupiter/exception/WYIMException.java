/*
 * Checked exception that can carry an error code along with its message.
 */
package com.talriro.jupiter.exception;

public class WYIMException extends Exception {
    private int mErrorCode;
    private String mErrorMsg;

    /**
     * This constructor leaves mErrorMsg null and mErrorCode 0.
     */
    public WYIMException(String message) {
        super(message);
    }

    public WYIMException(String message, int errorCode) {
        super(message);
        // The message is kept both in the Exception and in mErrorMsg.
        mErrorMsg = message;
        mErrorCode = errorCode;
    }
}
