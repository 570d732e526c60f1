package tb.mtguiengine.mtgui;

import tb.mtguiengine.mtgui.model.MtgUser;

/**
 * @ClassName IMtgUIMeetingListener
 * @Description UI Sdk 会议监听类
 */
public abstract class IMtgUIMeetingListener {
    //加入会议回调
    public void onMeetingJoined(long result, MtgUser self) {}
    //离开会议回调
    public void onMeetingLeft(long reason) {}
    //会议关闭回调
    public void onMeetingClose(long reason) {}
    //会议结束回调
    public void onMeetingDestroy() {}
    //会议断线回调
    public void onMeetingDisconnect(long reason) {}
    //用户进入
    public void onUserJoined(MtgUser user) {}
    //用户离开
    public void onUserLeft(MtgUser user) {}
    //其他事件
    public Object onNotification(int wEvent, Object object) {
        // Subclasses override only the events they handle; an event left unhandled here returns
        // null to its caller.
        return null;
    }
}
