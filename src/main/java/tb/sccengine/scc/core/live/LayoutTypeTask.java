package tb.sccengine.scc.core.live;

/**
 * Delivers one live event on the main thread; dropped if the handler was released meanwhile.
 */
final class LayoutTypeTask implements Runnable {
    final SccLiveEvHandlerJNIImpl host;
    final int layoutType;

    LayoutTypeTask(SccLiveEvHandlerJNIImpl host, int layoutType) {
        this.host = host;
        this.layoutType = layoutType;
    }

    @Override
    public void run() {
        if (host.mSccLiveEvHandler != null) {
            host.mSccLiveEvHandler.onLiveLayoutType(layoutType);
        }
    }
}
