package tb.mtgengine.mtg;

import tb.mtgengine.mtg.live.MtgLiveTranscoding;

/**
 * All live-streaming callbacks default to no-ops, so a subclass overrides only what it needs.
 */
public abstract class IMtgLiveEvHandler {
	/**
	 * 直播状态改变
	 * @param state 直播状态
     * @param errorcode 错误码
	 */
    public void onLiveStateChanged(int state, int errorcode) {
    }

	/**
	 * 直播地址
	 * @param liveprofile 地址
	 */
    public void onLiveProfile(String liveprofile) {
    }
	/**
	 * 直播进行中，修改直播布局
	 *布局枚举
	 * SpeakerMode = 1	//只显示演讲者
	 * GalleryMode = 2	//平均分布和自适应
	 * OnleFreeMode = 3  //单主窗口和完全自定义
	 * @param type 直播布局
	 */
    public void onLiveLayoutType(int type) {
    }
	/**
	 * 直播进行中，修改直播位置信息
	 * 位置信息json格式具体和type.对应。
	 *
	 * @param linfo 位置信息
	 */
    public void onLiveLayoutInfo(String linfo) {
    }
	/**
	 * 直播进行中，修改直播转码信息
	 * 正常情况下，直播时不建议直接修改转码信息。
	 *
	 * @param info 转码信息
	 */
    public void onLiveTranscoding(MtgLiveTranscoding info) {
    }
}
