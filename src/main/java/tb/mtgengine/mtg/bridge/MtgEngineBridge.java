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
    public native int create(Context p0, String p1);
    public native int setEngineHandler(IMtgEngineEvHandlerJNI p0);
    public native int destroy();
    public native String getVersion();
    public native int setLogLevel(int p0);

    public native int createMeeting(String p0, String p1, String p2, String p3);
    public native int closeMeeting();
    public native int joinMeeting(String p0, long p1, int p2, String p3, String p4, String p5);
    public native int leaveMeeting();
    public native int rejoinMeeting();

    public native int videodevicesCount();
    public native boolean switchVideoDevice();
    public native boolean isFrontDevice();
    public native int startPreview(int p0);
    public native int stopPreview();

    public native int openAudio();
    public native int closeAudio();
    public native int openVideo(int p0, String p1);
    public native int closeVideo(String p0, int p1);
    public native int openRemoteAudio(int p0, boolean p1);
    public native int closeRemoteAudio(int p0, boolean p1);
    public native int openRemoteVideo(int p0, String p1, int p2);
    public native int closeRemoteVideo(int p0, String p1);

    /**
     * A render handle is non-zero; it names the renderer in the canvas calls below.
     */
    public native long createRender(SurfaceViewRenderer p0);
    public native int destroyRender(long p0);
    public native int addOrUpdatePreviewCanvas(long p0, int p1, String p2);
    public native int removePreviewCanvas(long p0);
    public native int addOrUpdateVideoCanvas(long p0, int p1, int p2, String p3, String p4);
    public native int removeVideoCanvas(long p0);
    public native int subscribeVideo(int p0, int p1, String p2);
    public native int unsubscribeVideo(int p0, String p1);
    public native int subscribeAudio(int p0);
    public native int unsubscribeAudio(int p0);

    public native int sendStringMessage(int p0, String p1);
    public native int sendMessage(int p0, byte[] p1, int p2);
    public native int sendChat(int p0, String p1, String p2);
    public native int setStatsObserver(IMtgEngineMediaStatsObserverJNI p0);
    public native int setOption(int p0, Object p1);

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
