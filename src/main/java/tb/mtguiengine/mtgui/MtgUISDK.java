/*
 * Entry point of the UI SDK, fetched through getInstance. The abstract methods are the calls an
 * app makes: reading the version, initialising and uninitialising, joining, leaving or closing a
 * meeting, setting options and registering the meeting listener.
 */
package tb.mtguiengine.mtgui;

import android.content.Context;

/**
 * @ClassName MtgUISDK
 * @Description UI Sdk 入口, 单例为 MtgUISDKImpl
 */
public abstract class MtgUISDK {

    private static MtgUISDK mInstance = null;

    /**
     * The method is synchronized on the class, so two threads making the first call cannot build
     * two instances; each later call returns the stored one.
     */
    public static synchronized MtgUISDK getInstance() {
        if (mInstance == null) {
            mInstance = new MtgUISDKImpl();
        }
        return mInstance;
    }

    public abstract String version(Context context);

    public abstract int initUISDK(Context context, String strAppKey);

    public abstract int unInitUISDK();

    public abstract void joinMeeting(String strServer, String strUserName, String strDisplayName, long confid, String strConfPwd, String strOption);

    public abstract int leaveMeeting();

    public abstract int closeMeeting();

    public abstract int setOption(int nOption, Object objValue);

    public abstract void setMeetingListener(IMtgUIMeetingListener mtgListener);
}
