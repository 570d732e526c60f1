package tb.sccengine.scc.core.live;

/**
 * Delivers one live event on the main thread; dropped if the handler was released meanwhile.
 */
final class ProfileTask implements Runnable {
    final SccLiveEvHandlerJNIImpl host;
    final String profile;

    ProfileTask(SccLiveEvHandlerJNIImpl host, String profile) {
        this.host = host;
        this.profile = profile;
    }

    @Override
    public void run() {
        if (host.mSccLiveEvHandler != null) {
            host.mSccLiveEvHandler.onLiveProfile(profile);
        }
    }
}
