/*
 * Click handler for PaintView's delete menu. It removes the touch controller's selected shape from
 * the ElementManager and reports the removal to the output listener. It then requests a single
 * repaint and leaves transform mode before hiding the menu.
 */
package tb.sccengine.annotation.component.surface;

import android.view.View;

import tb.sccengine.annotation.component.element.DrawMode;
import tb.sccengine.annotation.component.element.ElementManager;
import tb.sccengine.annotation.component.element.StrokeTouchHandler;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.ElementType;
import tb.sccengine.annotation.component.canvas.RefreshMode;
import tb.sccengine.annotation.model.SccStroke;

final class DeleteSelectionListener implements View.OnClickListener {

    final PaintView owner;

    DeleteSelectionListener(PaintView view) {
        owner = view;
    }

    @Override
    public final void onClick(View view) {
        StrokeTouchHandler touchController = owner.mBoardTouchController;
        // Stroke shapes are left in place; in that case the menu is only hidden.
        if (touchController.selectedElement != null && !touchController.selectedElement.isStrokeShape()) {
            if (touchController.selectedElement != null) {
                ElementManager elementManager = touchController.model;
                AnnotationShape element = touchController.selectedElement;
                if (element != null) {
                    elementManager.items.remove(element);
                    // Keeps the model's per-kind counters in step with items: a PATH lowers
                    // strokeCount, and any other kind lowers imageCount.
                    if (element.kind == ElementType.PATH) {
                        elementManager.strokeCount--;
                    } else {
                        elementManager.imageCount--;
                    }
                }
                if (touchController.outputListener != null) {
                    // Read before selectedElement is cleared below, since the listener needs the
                    // removed stroke's owner uid and id.
                    SccStroke sccStroke = touchController.selectedElement.stroke.stroke;
                    touchController.outputListener.onSendOutPathStrokeRemoved(sccStroke.uidOwner, sccStroke.id);
                }
                touchController.selectedElement = null;
            }
            if (touchController.callback != null) {
                // Asks for a REFRESH_ONCE repaint in the current touch mode now that the model has
                // changed.
                touchController.callback.requestRefresh(touchController.currentTouchMode, RefreshMode.REFRESH_ONCE, true, true, true);
            }
            if (DrawMode.MODE_TRANSFORM_ELEMENT == touchController.currentTouchMode) {
                // The shape being transformed no longer exists, so the controller returns to paint
                // mode with its current brush.
                touchController.enterPaintMode(true, touchController.brushType);
            }
        }
        owner.hideDeleteMenu();
    }
}
