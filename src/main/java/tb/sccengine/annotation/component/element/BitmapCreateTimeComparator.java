/*
 * Orders annotation shapes ascending by their id field, returning -1, 0 or 1. ElementManager sorts
 * its leading run of items with it after copying each item's stroke timestamp into id, so the
 * resulting order follows that timestamp.
 */
package tb.sccengine.annotation.component.element;

import java.util.Comparator;

import tb.sccengine.annotation.component.item.AnnotationShape;

final class BitmapCreateTimeComparator implements Comparator {
    final ElementManager manager;

    BitmapCreateTimeComparator(ElementManager outer) {
        manager = outer;
    }

    private static int compareCreateTime(AnnotationShape a, AnnotationShape b) {
        int result = 0;
        if (a.id > b.id) {
            result = 1;
        } else if (a.id < b.id) {
            result = -1;
        }
        return result;
    }

    @Override
    public int compare(Object a, Object b) {
        AnnotationShape itemA = (AnnotationShape) a;
        AnnotationShape itemB = (AnnotationShape) b;

        return compareCreateTime(itemA, itemB);
    }
}
