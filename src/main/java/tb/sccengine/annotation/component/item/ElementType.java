package tb.sccengine.annotation.component.item;

/**
 * Kind of an AnnotationShape. Values start at 1, because the switch tables are indexed by
 * kind - 1. The files name each kind in several ways; the aliases below keep those names.
 */
public final class ElementType {
    /**
     * 画笔笔迹 (PathShape)
     */
    public static final int PATH = 1;
    public static final int PAINT = PATH;
    /**
     * 背景图 (StrokeItem), held as the page's input item, not in the item list
     */
    public static final int BACKGROUND = 2;
    public static final int INPUT = BACKGROUND;
    public static final int STROKE = BACKGROUND;
    /**
     * 插入的图片 (StrokeItem), kept as a leading block of the item list
     */
    public static final int IMAGE = 3;
    public static final int BITMAP = IMAGE;
    public static final int PLAIN_STROKE = IMAGE;
    public static final int SHAPE = IMAGE;

    private ElementType() {
    }
}
