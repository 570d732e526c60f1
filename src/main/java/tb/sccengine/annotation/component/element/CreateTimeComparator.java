/*
 * Orders annotation shapes ascending by id with the same -1, 0, 1 rule. ElementManager uses it on
 * the items outside the leading run after setting each one's id from its path stroke timestamp,
 * and because Collections.sort is stable, equal timestamps keep their relative order.
 */
package tb.sccengine.annotation.component.element;

import java.util.Comparator;

import tb.sccengine.annotation.component.item.AnnotationShape;

public final class CreateTimeComparator implements Comparator {
    final ElementManager manager;

    public CreateTimeComparator(ElementManager outer) {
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
