package tb.sccengine.annotation;

import tb.sccengine.annotation.model.SccStroke;

/**
 * The annotation view's way to the engine: tool changes and local strokes go out through it.
 * The engine kits hand in their own implementation.
 */
public interface ISccAntKitJNI {

    void setCanvas(long canvas);

    void setCurType(int curType);

    void setBrushWidth(int width);

    void setBrushColor(String color);

    int undo();

    int redo();

    // 0: 清除全部, 其它: 清除该用户的笔迹
    int clear(int cleanOP);

    int addStroke(SccStroke stroke);

    int appendStroke(SccStroke stroke);

    int modifyStroke(SccStroke stroke);

    int removeStroke(int uidOwner, int id);

    int setZoom(int zoomScale);
}
