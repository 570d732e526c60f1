/*
 * Callbacks for relayed live-stream state, profile, layout and watermark, all no-op by default. An
 * instance is registered through SccLiveKit.setSccLiveHandler.
 */
package tb.sccengine.scc;

/**
 * The state callback gets a state code and an error code together.
 */
public abstract class ISccLiveEvHandler {

    /**
     * 旁路直播状态的回调
     */
    public void onLiveStateChanged(int stat, int err) {
    }

    /**
     * 设置旁路直播简介
     */
    public void onLiveProfile(String profile) {
    }

    /**
     * 设置旁路直播类型
     */
    public void onLiveLayoutType(int type) {
    }

    /**
     * 设置旁路直播模板
     */
    public void onLiveLayoutInfo(String sceneJson) {
    }

    /**
     * 设置旁路直播水印
     */
    public void onLiveWatermark(String url, int type) {
    }

}
