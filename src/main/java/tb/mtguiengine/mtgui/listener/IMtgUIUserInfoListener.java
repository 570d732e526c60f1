/*
 * Receives changes for one user: video devices added or removed, and changes to the display name,
 * status, permission and requested permission. It also covers leaving, and per-source video name,
 * status and permissions, which are keyed by source id. A callback that is not overridden does
 * nothing.
 */
package tb.mtguiengine.mtgui.listener;

import tb.mtguiengine.mtgui.model.MtgUserVideo;

/**
 * 用户信息变化监听, 子类只重写需要的回调
 */
public abstract class IMtgUIUserInfoListener {
    public void onUserVideoDeivceAdd(MtgUserVideo userVideo) {}

    public void onUserVideoDeviceRemove(MtgUserVideo userVideo) {}

    public void onUserDisplayNameChange(String displayName) {}

    public void onUserStatusChange(int status) {}

    public void onUserReqPermissionChange(int reqPermission) {}

    public void onUserPermissionChange(int permission) {}

    public void onUserLeave() {}

    public void onUserVideoSourceNameChange(String sourceID, String name) {}

    public void onUserVideoStatusChange(String sourceID, int status) {}

    public void onUserVideoPermissionChange(String sourceID, int permission) {}

    public void onUserVideoReqPermissionChange(String sourceID, int reqPermission) {}
}
