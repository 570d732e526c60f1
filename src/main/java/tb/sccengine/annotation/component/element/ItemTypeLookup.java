package tb.sccengine.annotation.component.element;

/**
 * Switch table for ElementType, indexed by kind - 1: 1 path, 2 background, 3 image.
 */
final class ItemTypeLookup {
    static final int[] bU = {1, 2, 3};
}
