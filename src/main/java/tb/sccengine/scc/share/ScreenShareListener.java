package tb.sccengine.scc.share;

/**
 * Screen-share events the engine itself handles before the app does: frame sizes for zooming and
 * the annotation document's lifetime.
 */
public interface ScreenShareListener {
    void onFirstVideoFrame(int width, int height);

    void onScreenSizeChanged(int width, int height, int rotation);

    void onStartAnnotation(int uid, long docId);

    void onStopAnnotation(long docId);

    void onAnnotationCleared();
}
