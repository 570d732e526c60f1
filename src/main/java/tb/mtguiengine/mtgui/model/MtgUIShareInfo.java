/*
 * Carries what a share or education notification needs. The meeting config string and the current
 * activity are filled in by the main module just before it hands the object to the app. The
 * sending uid and the host and attendee URLs are set by whoever builds the object.
 */
package tb.mtguiengine.mtgui.model;

import android.app.Activity;

/**
 * What the SDK hands to the app's IMtgUIMeetingListener.onNotification for sharing.
 */
public class MtgUIShareInfo {
    private String mMeetingConfig;
    private Activity mActivity;
    /**
     * This is the uid the notification came from; it stays 0 unless it is set.
     */
    private int mFromUid;
    private String mHostUrl;
    private String mAttendeeUrl;

    public String getMeetingConfig() {
        return mMeetingConfig;
    }

    public void setMeetingConfig(String meetingConfig) {
        mMeetingConfig = meetingConfig;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public int getFromUid() {
        return mFromUid;
    }

    public void setFromUid(int fromUid) {
        mFromUid = fromUid;
    }

    public String getHostUrl() {
        return mHostUrl;
    }

    public void setHostUrl(String hostUrl) {
        mHostUrl = hostUrl;
    }

    public String getAttendeeUrl() {
        return mAttendeeUrl;
    }

    public void setAttendeeUrl(String attendeeUrl) {
        mAttendeeUrl = attendeeUrl;
    }
}
