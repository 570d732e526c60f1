/*
 * Maps each arrow constant minus one to the case number that BubbleView's switch uses: bottom is
 * 1, left is 2 and top is 3, while right and none keep 0 and fall to the default case.
 */
package tb.sccengine.annotation.component.bubble;

final class ArrowDirectionMap {
    static final int[] directionIndex = new int[ArrowDirection.getValues().length];

    static {
        try {
            directionIndex[ArrowDirection.ARROW_BOTTOM - 1] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            directionIndex[ArrowDirection.ARROW_LEFT - 1] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            directionIndex[ArrowDirection.ARROW_TOP - 1] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
