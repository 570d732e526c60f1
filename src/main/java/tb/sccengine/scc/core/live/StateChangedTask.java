package tb.sccengine.scc.core.live;

/**
 * Delivers one live event on the main thread; dropped if the handler was released meanwhile.
 */
final class StateChangedTask implements Runnable {
    final SccLiveEvHandlerJNIImpl host;
    final int stateCode;
    final int errorCode;

    StateChangedTask(SccLiveEvHandlerJNIImpl host, int stateCode, int errorCode) {
        this.host = host;
        this.stateCode = stateCode;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (host.mSccLiveEvHandler != null) {
            host.mSccLiveEvHandler.onLiveStateChanged(stateCode, errorCode);
        }
    }
}
