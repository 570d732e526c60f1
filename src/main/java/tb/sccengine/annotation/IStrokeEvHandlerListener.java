package tb.sccengine.annotation;

/**
 * Asks the app whether a tapped stroke may be deleted, and reports the stroke limits.
 */
public interface IStrokeEvHandlerListener {

    boolean onCanStrokeDelete(int uid, int strokeId);

    void onStrokeCountMaxed();

    void onStrokePointsCountMaxed();
}
