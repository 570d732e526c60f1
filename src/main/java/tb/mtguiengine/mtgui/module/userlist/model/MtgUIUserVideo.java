/*
 * A MtgUserVideo whose setters for source name, status, permission and request permission notify a
 * listener after storing the value, tagging each change with the stream's sourceID. Whoever
 * registers through setUserVideoStatusChangeListener can thus react to a change on one source
 * without comparing whole lists.
 */
package tb.mtguiengine.mtgui.module.userlist.model;

import tb.mtguiengine.mtgui.listener.IMtgUIUserVideoInfoListener;
import tb.mtguiengine.mtgui.model.MtgUserVideo;

/**
 * Video stream of a UI user that reports its own changes to the owning user.
 */
public class MtgUIUserVideo extends MtgUserVideo {

    private IMtgUIUserVideoInfoListener mListener;

    public MtgUIUserVideo() {
    }

    /**
     * Copies the fields one by one; the new object starts with no listener, so its changes stay
     * silent until one is set.
     */
    public MtgUIUserVideo(MtgUserVideo userVideo) {
        uid = userVideo.uid;
        sourceID = userVideo.sourceID;
        sourceName = userVideo.sourceName;
        status = userVideo.status;
        permission = userVideo.permission;
        reqPermission = userVideo.reqPermission;
        videoProfile = userVideo.videoProfile;
        operated = userVideo.operated;
    }

    public void setUserVideoStatusChangeListener(IMtgUIUserVideoInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void setSourceName(String sourceName) {
        // Super runs first so a listener that reads this object back sees the new value.
        super.setSourceName(sourceName);
        if (mListener != null) {
            mListener.onUserVideoSourceNameChange(sourceID, sourceName);
        }
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        if (mListener != null) {
            mListener.onUserVideoStatusChange(sourceID, status);
        }
    }

    @Override
    public void setPermission(int permission) {
        super.setPermission(permission);
        if (mListener != null) {
            mListener.onUserVideoPermissionChange(sourceID, permission);
        }
    }

    @Override
    public void setReqPermission(int reqPermission) {
        super.setReqPermission(reqPermission);
        if (mListener != null) {
            mListener.onUserVideoReqPermissionChange(sourceID, reqPermission);
        }
    }
}
