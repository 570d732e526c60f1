package tb.sccengine.scc.core.live;

/**
 * Delivers one live event on the main thread; dropped if the handler was released meanwhile.
 */
final class WatermarkTask implements Runnable {
    final SccLiveEvHandlerJNIImpl host;
    final String url;
    final int mode;

    WatermarkTask(SccLiveEvHandlerJNIImpl host, String url, int mode) {
        this.host = host;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (host.mSccLiveEvHandler != null) {
            host.mSccLiveEvHandler.onLiveWatermark(url, mode);
        }
    }
}
