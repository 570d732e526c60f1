package tb.sccengine.annotation.component.element;

import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.TouchTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * Receives what the local user does on the board, to send it to the engine.
 */
public interface SendOutListener {

    void onSendOutFastFlingBack();

    void onSendOutFastFlingForward();

    void onSendOutScaleChanged(Point2D focus, float oldScale, float newScale);

    void onSendOutTouchModeChanged(DrawMode drawMode);

    void onSendOutFingerEvent(TouchTrack track, AnnotationShape shape, DrawMode drawMode);

    void onSendOutStrokeModify(SccStroke stroke);

    void onSendOutPathStrokeRemoved(int uidOwner, int id);
}
