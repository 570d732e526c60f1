/*
 * Control interface for relayed live streaming: start to a URL, stop, set layout type and info,
 * set a watermark and register the event handler, each returning an int status.
 */
package tb.sccengine.scc;

public interface SccLiveKit {

    /**
     * 开启旁路直播
     */
    int start(String url);

    /**
     * 关闭旁路直播
     */
    int stop();

    /**
     * 设置直播类型
     */
    int setLayoutType(int type);

    /**
     * 设置直播布局信息
     */
    int setLayoutInfo(String layoutJson);

    /**
     * 设置水印
     */
    int setLiveWatermark(String url, int direction);


    /**
     * 设置旁路直播回调
     */
    int setSccLiveHandler(ISccLiveEvHandler handler);
}
