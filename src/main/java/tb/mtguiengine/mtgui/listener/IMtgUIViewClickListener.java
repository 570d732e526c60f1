/*
 * Callback for clicks on toolbar buttons and "more" popup items. Each item has a distinct int id
 * from 0 to 18, and onToolBarAndMoreViewClick gets that id with an untyped object.
 */
package tb.mtguiengine.mtgui.listener;

public interface IMtgUIViewClickListener {
    /**
     * toolbar's button
     */
    int TOOLBAR_USERLIST = 0;
    int TOOLBAR_SETTING = 1;
    int TOOLBAR_MORE = 2;
    int TOOLBAR_Exit = 3;
    int TOOLBAR_VIDEO = 4;
    int TOOLBAR_AUDIO = 5;


    /**
     * Popup ids continue the toolbar numbering and toolbar ids resume at 10, so all items share
     * one number space.
     */
    int POPUP_MORE_INFORMATION = 6;
    int POPUP_MORE_BE_HOST = 7;
    int POPUP_MORE_SHARE_MEETING_INFO = 8;
    int POPUP_MORE_SHARE_LIVE_URL = 9;
    int TOOLBAR_SWITCH_LIST = 10;   //切换用户列表和聊天信息列表
    int TOOLBAR_CHAT = 11;          //聊天
    int TOOLBAR_WHITE_BOARD = 12;   //白板
    int TOOLBAR_FLOAT_WINDOW = 13;
    int TOOLBAR_SHARE = 14;     //共享，点击显示更多共享选项
    int TOOLBAR_WHITE_BOARD_SHARE = 15;   //白板共享
    int TOOLBAR_SCREEN_SHARE = 16;        //屏幕共享
    int TOOLBAR_SWITCH_CAMERA_MODE = 17;  //摄像头切换
    int TOOLBAR_CHANGE_VIDEO_LAYOUT = 18;  //视频布局切换


    void onToolBarAndMoreViewClick(int id, Object object);
}
