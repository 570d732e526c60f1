package tb.sccengine.scc.core.live;

/**
 * Delivers one live event on the main thread; dropped if the handler was released meanwhile.
 */
final class LayoutInfoTask implements Runnable {
    final SccLiveEvHandlerJNIImpl host;
    final String layoutInfo;

    LayoutInfoTask(SccLiveEvHandlerJNIImpl host, String layoutInfo) {
        this.host = host;
        this.layoutInfo = layoutInfo;
    }

    @Override
    public void run() {
        if (host.mSccLiveEvHandler != null) {
            host.mSccLiveEvHandler.onLiveLayoutInfo(layoutInfo);
        }
    }
}
