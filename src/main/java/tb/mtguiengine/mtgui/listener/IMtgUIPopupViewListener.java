/*
 * Lets a module pass a popup content object upward to whatever hosts the popup layers.
 */
package tb.mtguiengine.mtgui.listener;

import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * 请求显示弹出窗口内容
 */
public interface IMtgUIPopupViewListener {
    void onPopupViewShow(MtgUIBasePopupContent popupContent);
}
