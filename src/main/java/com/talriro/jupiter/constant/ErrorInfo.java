/*
 * Fixed negative codes with English messages for a failed request, a failed remote call and
 * unparseable JSON, exposed through getErrorCode and getErrorMsg.
 */
package com.talriro.jupiter.constant;

/**
 * The errors the client managers report to a ModuleCallBack.
 */
public enum ErrorInfo {
    REQUEST_FAILED(-1, "request failed"),
    REMOTE_CONN_FAILED(-2, "remote connection failed"),
    JSON_PARSER_EXCEPTION(-3, "json parser exception");

    private final int errorCode;
    private final String errorMsg;

    ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
