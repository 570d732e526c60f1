/*
 * Models a meeting user for the UI layer on top of MtgUser, turning setter calls and per-source
 * video callbacks into notifications to the registered IMtgUIUserInfoListener objects. Each video
 * source added is wrapped as an MtgUIUserVideo whose status listener is this user, so a source
 * change flows from the source to this user and then on to its listeners. The user also keeps
 * hasPermissionVideoNum, a count of sources with video permission, and a GBK byte copy of the
 * display name.
 */
package tb.mtguiengine.mtgui.module.userlist.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.listener.IMtgUIUserVideoInfoListener;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;

public class MtgUIUser extends MtgUser implements IMtgUIUserVideoInfoListener {

    //有权限视频个数
    public int hasPermissionVideoNum = 0;
    public boolean isParticipantToolbar = false; // 专为ParticipantToolbar建立
    public boolean isAssistToolbar = false; //专为AssistToolbar建立
    /**
     * GBK bytes of the last non-null display name, refreshed by setDisplayName and set to null by
     * clear.
     */
    public byte[] gbkName;

    /**
     * Listeners are called in registration order; adding the same listener twice makes it receive
     * each event twice, and removeUserInfoListener drops only the first occurrence.
     */
    private List<IMtgUIUserInfoListener> mUserInfoListeners = new ArrayList<IMtgUIUserInfoListener>();

    public MtgUIUser() {
    }


    public MtgUIUser(int uid) {
        this();
        super.setUid(uid);
    }

    /**
     * copy runs the overridden setters, but the field initializer leaves the listener list empty
     * at this point, so no notifications fire during construction.
     */
    public MtgUIUser(MtgUser mtgUser) {
        copy(mtgUser);
    }

    public void addUserInfoListener(IMtgUIUserInfoListener listener) {
        mUserInfoListeners.add(listener);
    }

    public void removeUserInfoListener(IMtgUIUserInfoListener listener) {
        mUserInfoListeners.remove(listener);
    }

    /**
     * Scalar fields go through the overridden setters, so any listeners already attached are
     * notified once per field; the source's videos are then appended through addVideoInfo, and
     * entries already in this user's video list are kept.
     */
    public void copy(MtgUser mtgUser) {
        this.setUid(mtgUser.getUid());
        this.setDisplayName(mtgUser.getDisplayName());
        this.setUserName(mtgUser.getUserName());
        this.setWeight(mtgUser.getWeight());
        this.setStatus(mtgUser.getStatus());
        this.setReqPermission(mtgUser.getReqPermission());
        this.setPermission(mtgUser.getPermission());
        this.setClientType(mtgUser.getClientType());
        this.setOperated(mtgUser.getOperated());

        for (MtgUserVideo userVideo : mtgUser.getVctVideoInfo()) {
            addVideoInfo(userVideo);
        }
    }

    public void addVideoInfo(MtgUserVideo userVideo) {
        // A plain MtgUserVideo is wrapped in a new MtgUIUserVideo, so the list may hold an object
        // other than the argument, and this user receives that source's status callbacks.
        if (!(userVideo instanceof MtgUIUserVideo)) {
            userVideo = new MtgUIUserVideo(userVideo);
        }
        ((MtgUIUserVideo) userVideo).setUserVideoStatusChangeListener(this);
        getVctVideoInfo().add(userVideo);
        // The count is raised in step here, whereas removal and permission changes recount it over
        // the whole list.
        if (userVideo.hasPermissionVideo()) {
            hasPermissionVideoNum++;
        }
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserVideoDeivceAdd(userVideo);
        }
    }

    public void removeVideoInfo(MtgUserVideo userVideo) {
        if (userVideo instanceof MtgUIUserVideo){
            ((MtgUIUserVideo) userVideo).setUserVideoStatusChangeListener(null);
        }
        getVctVideoInfo().remove(userVideo);

        // Recounting over what remains keeps the count matching the list, including when the
        // removed object was not in it.
        hasPermissionVideoNum = 0;
        for (MtgUserVideo video : getVctVideoInfo()) {
            if (video.hasPermissionVideo()) {
                hasPermissionVideoNum++;
            }
        }
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserVideoDeviceRemove(userVideo);
        }
    }

    @Override
    public void setDisplayName(String vlDisplayName) {
        super.setDisplayName(vlDisplayName);
        // A null name leaves gbkName as it was, but listeners are still notified with null.
        if (vlDisplayName != null) {
            try {
                gbkName = vlDisplayName.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserDisplayNameChange(vlDisplayName);
        }
    }

    @Override
    public void setStatus(int vlStatus) {
        super.setStatus(vlStatus);
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserStatusChange(vlStatus);
        }
    }

    @Override
    public void setReqPermission(int vlReq) {
        super.setReqPermission(vlReq);
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserReqPermissionChange(vlReq);
        }

    }

    @Override
    public void setPermission(int vlPermission) {
        super.setPermission(vlPermission);

        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserPermissionChange(vlPermission);
        }
    }

    /**
     * Returns false at the first source without video permission; with no sources at all it
     * returns true.
     */
    public boolean hasPermissionVideoAll() {

        MtgUserVideo video;
        for (int i=0; i<this.getVctVideoInfo().size(); i++){
            video = this.getVctVideoInfo().get(i);
            if (!video.hasPermissionVideo()){
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear() {
        // On top of the parent's clear, resets isParticipantToolbar and gbkName; the listener list
        // is kept, so userLeave can still notify after clearing.
        super.clear();
        isParticipantToolbar = false;
        gbkName = null;
    }

    public void userLeave() {
        // Clears first, so listeners handling onUserLeave see the already cleared state.
        clear();
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserLeave();
        }
    }


    /*IMtgUIUserVideoInfoListener回调开始*/
    @Override
    public void onUserVideoSourceNameChange(String vlSourceID, String vlName) {
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserVideoSourceNameChange(vlSourceID, vlName);
        }
    }

    @Override
    public void onUserVideoStatusChange(String vlSourceID, int vlSatus) {
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserVideoStatusChange(vlSourceID, vlSatus);
        }
    }

    @Override
    public void onUserVideoPermissionChange(String vlSourceID, int vlPermission) {
        // Recounted before forwarding, so listeners read the updated hasPermissionVideoNum inside
        // their callback.
        hasPermissionVideoNum = 0;
        for (MtgUserVideo video : getVctVideoInfo()) {
            if (video.hasPermissionVideo()) {
                hasPermissionVideoNum++;
            }
        }
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserVideoPermissionChange(vlSourceID, vlPermission);
        }
    }

    @Override
    public void onUserVideoReqPermissionChange(String vlSourceID, int vlReq) {
        for (IMtgUIUserInfoListener item : mUserInfoListeners) {
            item.onUserVideoReqPermissionChange(vlSourceID, vlReq);
        }
    }


    /*IMtgUIUserVideoInfoListener回调结束*/

}
