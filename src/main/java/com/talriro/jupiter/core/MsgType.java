/*
 * Maps chat message kinds to int codes read through getValue; the codes skip from 3 to 10.
 */
package com.talriro.jupiter.core;

/**
 * Chat message types.
 */
public enum MsgType {
    TYPE_TXT(1),
    TYPE_AUDIO(2),
    TYPE_IMG(3),
    TYPE_ANNOUNCE(10);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
