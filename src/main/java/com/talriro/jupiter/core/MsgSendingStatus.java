package com.talriro.jupiter.core;

/**
 * A sent message's status, as IMessageSendCallBack.onSendStatusUpdate reports it.
 */
public enum MsgSendingStatus {
    SENDING(1),
    SEND_SUCCESS(2),
    SEND_FAILED(3);

    private final int value;

    MsgSendingStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
