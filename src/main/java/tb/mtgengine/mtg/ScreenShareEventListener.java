package tb.mtgengine.mtg;

/**
 * Screen-share events the engine itself handles before the app does: frame sizes for zooming and
 * the annotation document's lifetime.
 */
public interface ScreenShareEventListener {
    void onFrameSizeChanged(int width, int height);

    void onFrameSizeReset(int width, int height, int rotation);

    void onStartAnnotation(int ownerUid, long docId);

    void onStopAnnotation(long docId);

    void onAnnotationEvent();
}
