package tb.sccengine.annotation.component.item;

/**
 * Switch table for ElementType, indexed by kind - 1: 1 path, 2 background, 3 image.
 */
public final class ItemTypeMap {
    public static final int[] elementTypes = {1, 2, 3};
}
