package com.talriro.jupiter.constant;

/**
 * The IM long connection's status, in the order a connection goes through: the UI shows its
 * loading view below LOGINED and hides it at SYNCED.
 */
public enum ChannelStatus {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    LOGINED(3),
    SYNCED(4);

    private final int val;

    ChannelStatus(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * An unknown value counts as DISCONNECTED.
     */
    public static ChannelStatus getChannelStatusByVal(int val) {
        for (ChannelStatus status : values()) {
            if (status.val == val) {
                return status;
            }
        }
        return DISCONNECTED;
    }
}
