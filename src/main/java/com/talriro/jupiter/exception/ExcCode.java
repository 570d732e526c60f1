/*
 * Holds a single code, RESULT_FAILED, pairing -1 with a message; getVal and getMsg expose both.
 */
package com.talriro.jupiter.exception;

/**
 * Error codes of WYIMException.
 */
public enum ExcCode {
    RESULT_FAILED(-1, "result failed");

    private final int val;
    private final String msg;

    ExcCode(int val, String msg) {
        this.val = val;
        this.msg = msg;
    }

    public int getVal() {
        return val;
    }

    public String getMsg() {
        return msg;
    }
}
