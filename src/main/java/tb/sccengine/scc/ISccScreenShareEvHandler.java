package tb.sccengine.scc;

import android.view.ViewGroup;

/**
 * All callbacks default to no-ops. onFirstVideoFrame here takes an int streamId, unlike the String
 * id in ISccEngineEvHandler. Overriding one of them does not cover the other.
 */
public abstract class ISccScreenShareEvHandler {
    /**
     * 触发：房间内其它人/自己开始进行屏幕共享
     */
    public void onScreenShareStart(int uid, long timestamp) {

    }

    /**
     * 触发：房间内其它人/自己停止进行屏幕共享
     */
    public void onScreenShareStop(int uid) {

    }

    /**
     * 接收到其它人/自己的屏幕共享媒体流,但画面被mute
     *
     * @param uid 屏幕共享userId
     */
    public void onScreenShareMute(int uid) {

    }

    /**
     * 接收到其它人/自己的屏幕共享媒体流,但画面被unmute
     *
     * @param uid 屏幕共享userId
     */
    public void onScreenShareUnmute(int uid) {

    }

    /**
     * 屏幕共享：第一个帧数据的回调，参数为屏幕共享者的id
     *
     * @param streamId 屏幕共享者的id
     * @param width    画面宽度
     * @param height   画面高度
     */
    public void onFirstVideoFrame(int streamId, int width, int height) {

    }

    /**
     * 屏幕共享：画面大小改变时的回调，参数为屏幕共享者的id
     *
     * @param streamId 屏幕共享者的id
     * @param width    画面宽度
     * @param height   画面高度
     * @param rotation 旋转角度
     */
    public void onScreenSizeChanged(int streamId, int width, int height, int rotation) {

    }

    /**
     * 标注：双指捏合方法的回调
     *
     * @param scale 双指捏合的比例
     * @param view  添加的视图容器
     */
    public void onScreenShareScaleReset(float scale, ViewGroup view) {

    }


    /**
     * 标注：屏幕共享者已启动标注功能
     */

    public void onStartAnnotation(int uid, long timestamp) {

    }

    /**
     * 标注：屏幕共享者已停止标注功能
     */

    public void onStopAnnotation(int uid, long timestamp) {

    }

    /**
     * 屏幕共享：标注页面状态改变
     */
    public void onStrokeCountChange(long docId, long pageNum, int role, int strokeCnt) {

    }
}
