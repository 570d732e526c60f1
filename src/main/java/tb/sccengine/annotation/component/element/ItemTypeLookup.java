package tb.sccengine.annotation.component.element;

/**
 * Switch table for ElementType, indexed by kind - 1: 1 path, 2 background, 3 image.
 */
final class ItemTypeLookup {
    static final int[] elementTypes = {1, 2, 3};
}
