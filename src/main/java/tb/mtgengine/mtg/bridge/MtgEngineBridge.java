package tb.mtgengine.mtg.bridge;

import android.content.Context;
import android.util.Log;

import org.webrtc.SurfaceViewRenderer;

import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;

/**
 * Java declarations of the native engine calls (engine, meeting, audio, video, render, message).
 * Like MtgControlBridge, every instance method is native and adds no checks. Only trace() is plain
 * Java, because the UI logs through it before any engine exists.
 */
public class MtgEngineBridge
{
    public native int create(Context context, String appId);
    public native int setEngineHandler(IMtgEngineEvHandlerJNI handlerJNI);
    public native int destroy();
    public native String getVersion();
    public native int setLogLevel(int logLevel);

    public native int createMeeting(String mid, String password, String name, String nickName);
    public native int closeMeeting();
    public native int joinMeeting(String name, long uid, int uType, String passwd, String nickName, String serverAddress);
    public native int leaveMeeting();
    public native int rejoinMeeting();

    public native int videodevicesCount();
    public native boolean switchVideoDevice();
    public native boolean isFrontDevice();
    public native int startPreview(int p0);
    public native int stopPreview();

    public native int openAudio();
    public native int closeAudio();
    public native int openVideo(int p0, String sourceID);
    public native int closeVideo(String sourceID, int reason);
    public native int openRemoteAudio(int p0, boolean playOut);
    public native int closeRemoteAudio(int p0, boolean playOut);
    public native int openRemoteVideo(int uid, String sourceID, int videoType);
    public native int closeRemoteVideo(int uid, String sourceID);

    /**
     * A render handle is non-zero; it names the renderer in the canvas calls below.
     */
    public native long createRender(SurfaceViewRenderer surfaceView);
    public native int destroyRender(long renderer);
    public native int addOrUpdatePreviewCanvas(long renderer, int mode, String sourceID);
    public native int removePreviewCanvas(long renderer);
    public native int addOrUpdateVideoCanvas(long renderer, int uid, int mode, String bgColor, String sourceID);
    public native int removeVideoCanvas(long renderer);
    public native int subscribeVideo(int uid, int videoType, String sourceID);
    public native int unsubscribeVideo(int uid, String sourceID);
    public native int subscribeAudio(int uid);
    public native int unsubscribeAudio(int uid);

    public native int sendStringMessage(int uid, String content);
    public native int sendMessage(int uid, byte[] content, int size);
    public native int sendChat(int p0, String content, String userName);
    public native int setStatsObserver(IMtgEngineMediaStatsObserverJNI observerJNI);
    public native int setOption(int optionId, Object optionValue);

    /**
     * Writes one log line. Levels: 1 error, 2 warning, 3 info, 5 debug (any other is verbose).
     * toEngineLog marks lines meant for the engine's own log as well; here both go to the system log.
     */
    public static void trace(int level, String msg, boolean toEngineLog)
    {
        int priority = level == 1 ? Log.ERROR : level == 2 ? Log.WARN : level == 3 ? Log.INFO : level == 5 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, toEngineLog ? "mtg" : "mtg-local", msg);
    }
}
