package tb.sccengine.annotation.component.surface;

/**
 * Switch table for ElementType, indexed by kind - 1: 1 path, 2 background, 3 image.
 */
final class PaintViewSwitchMap {
    static final int[] elementTypes = {1, 2, 3};
}
