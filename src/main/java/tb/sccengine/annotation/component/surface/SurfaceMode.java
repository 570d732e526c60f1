package tb.sccengine.annotation.component.surface;

/**
 * Draw mode of DrawSurfaceView.
 */
final class SurfaceMode {
    static final int INITIAL = 0;
}
