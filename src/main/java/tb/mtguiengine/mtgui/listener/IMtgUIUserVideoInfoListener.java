/*
 * Holds only the per-source part of the user callbacks, each keyed by the video source id.
 */
package tb.mtguiengine.mtgui.listener;

/**
 * 用户视频流信息变化监听
 */
public interface IMtgUIUserVideoInfoListener {
    void onUserVideoSourceNameChange(String sourceID, String name);

    void onUserVideoStatusChange(String sourceID, int status);

    void onUserVideoPermissionChange(String sourceID, int permission);

    void onUserVideoReqPermissionChange(String sourceID, int reqPermission);
}
