/*
 * Holds one meeting participant's state as public fields plus bit-mask ints, and answers
 * permission, device and state questions by testing single bits of permission, reqPermission and
 * status. Video questions are not answered from the user's own masks but by scanning the
 * per-stream MtgUserVideo entries in vctVideoInfo and delegating to their bit tests. The fields
 * are public and also have getters and setters, so callers may write either way, and equals and
 * hashCode give value semantics over most fields.
 */
package tb.mtguiengine.mtgui.model;

import java.util.ArrayList;

public class MtgUser {
    public int uid;
    public String displayName;
    public String userName;

    public byte weight;

    /**
     * Bit mask read by the device and state queries below; bits 0x4, 0x10, 0x40, 0x80 and 0x100
     * are tested here, and other bits are carried but not interpreted by this class.
     */
    public int status;
    /**
     * Only bits 0x1 and 0x4 are tested here; the video request is read from each stream's own
     * reqPermission instead.
     */
    public int reqPermission;
    /**
     * Bits 0x1, 0x4, 0x8 and 0x10 are tested by the hasPermission methods; video permission is not
     * a bit of this mask but is read from the streams.
     */
    public int permission;

    public byte clientType;

    /**
     * The loop-based queries assume the list is non-null, and the source-ID lookups also assume
     * each entry's sourceID is non-null because they call equals on it.
     */
    public ArrayList<MtgUserVideo> vctVideoInfo = new ArrayList<MtgUserVideo>();

    public int operated;

    public byte userType;

    public boolean bIsHandUp;
    public long handUpTime;
    /**
     * Runs clear() so a new user starts from the same zero and null state that clear() restores
     * when an object is reused.
     */
    public MtgUser() {
        clear();
    }

    /**
     * Resets in place; the list is emptied rather than replaced, so a caller still holding the
     * reference from getVctVideoInfo sees it become empty.
     */
    public void clear() {
        uid = 0;
        displayName = null;
        userName = null;
        weight = 0;
        status = 0;
        reqPermission = 0;
        permission = 0;
        clientType = 0;
        operated = 0;
        vctVideoInfo.clear();
        userType = 0;
        handUpTime = 0;
    }

    /*是否有权限创建屏幕共享流*/
    public final boolean hasPermissionScreenShare() {
        // Example: permission = 0x15 (0x10 | 0x4 | 0x1) gives true here and for annotation and
        // audio, and false for the whiteboard bit 0x8.
        return (permission & 0x10) != 0;
    }

    public final boolean hasPermissionWhiteBoard() {
        return (permission & 8) != 0;
    }

    public final boolean hasPermissionAudio() {
        return (permission & 1) != 0;
    }

    public final boolean hasPermissionAnnotation() {
        return (permission & 4) != 0;
    }

    // 有摄像头并具有人员视频权限
    public final boolean hasPermissionVideo() {
        // True as soon as any one stream carries its own video permission bit; an empty list
        // yields false.
        boolean bHasPermissionVideo = false;
        for (MtgUserVideo videoItem : vctVideoInfo) {
            if (videoItem.hasPermissionVideo()) {
                bHasPermissionVideo = true;
                break;
            }
        }
        return bHasPermissionVideo;
    }

    /*请求音频权限，可以发起发言请求*/
    public final boolean hasReqPermissionAudio() {
        return (reqPermission & 1) != 0;
    }

    /*请求标注权限*/
    public final boolean hasReqPermissionAnnotation() {
        return (reqPermission & 4) != 0;
    }

    //请求视频权限
    public final boolean hasReqPermissionVideo() {
        // Same any-stream rule as hasPermissionVideo, applied to each stream's reqPermission
        // instead.
        boolean bHasReqPermissionVideo = false;
        for (MtgUserVideo videoItem : vctVideoInfo) {
            if (videoItem.hasReqPermissionVideo()) {
                bHasReqPermissionVideo = true;
                break;
            }
        }

        return bHasReqPermissionVideo;
    }

    //是否有麦克风 true 有 false 没有
    public final boolean hasAudioDevice() {
        return (status & 4) != 0;
    }

    //是否有扬声器 true 有 false 没有
    public final boolean hasSpeakerDevice() {
        return (status & 0x40) != 0;
    }

    //是否有视频设备 视频流信息大于0 则表示有视频设备
    public final boolean hasVideoDevice() {
        // Counts entries only, so a stream whose own hasVideo bit is clear still counts as a
        // device here.
        return vctVideoInfo.size() > 0;
    }

    //是否有这个流
    public final boolean hasVideo(String sourceID) {
        // Keeps scanning past an entry whose ID matches but whose hasVideo bit is clear, so a
        // later entry with the same ID and the bit set still yields true.
        boolean bHasVideo = false;
        for (MtgUserVideo videoItem : vctVideoInfo) {
            if (videoItem.getSourceID().equals(sourceID) && videoItem.hasVideo()) {
                bHasVideo = true;
                break;
            }
        }

        return bHasVideo;
    }

    //音频是否没有关闭
    public final boolean isAudioEnabled() {
        return (status & 0x10) != 0;
    }

    //是否有视频流开启
    public final boolean hasVideoEnable() {
        boolean bEnabled = false;
        for (MtgUserVideo videoItem : vctVideoInfo) {
            if (videoItem.isVideoEnabled()) {
                bEnabled = true;
                break;
            }
        }
        return bEnabled;
    }

    //视频流是否没有关闭
    public final boolean isVideoEnabled(String sourceID) {
        // Unlike hasVideo(String), this stops at the first entry whose ID matches and returns that
        // entry's 0x20 bit, the same bit MtgUserVideo.isVideoEnabled tests; later entries with the
        // same ID are ignored, and no match gives false.
        boolean bEnabled = false;
        for (MtgUserVideo videoItem : vctVideoInfo) {
            if (videoItem.getSourceID().equals(sourceID)) {
                bEnabled = (videoItem.getStatus() & 0x20) != 0;
                break;
            }
        }
        return bEnabled;
    }

    /*是否进后台*/
    public boolean isAppEnterBackGround() {
        return (status & 0x100) != 0;
    }
    public MtgUserVideo getVideoInfoBySourceId(String sourceId){
        // Returns the first entry whose ID matches, or null when none does, so callers must
        // null-check the result.
        MtgUserVideo userVideo = null;
        for(MtgUserVideo mtgUserVideo : vctVideoInfo){
            if(mtgUserVideo.getSourceID().equals(sourceId)){
                userVideo = mtgUserVideo;
                break;
            }
        }
        return userVideo;
    }
    public final boolean isHandUp(){
        // Derived only from status bit 0x80, independent of the bIsHandUp and handUpTime fields.
        return (status & 0x80) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MtgUser mtgUser = (MtgUser) o;
        // Compares uid, weight, the three masks, clientType, operated, both names and the video
        // list; userType, bIsHandUp and handUpTime are left out, so users differing only in those
        // are equal. The lists are compared element by element in order through
        // MtgUserVideo.equals.
        return uid == mtgUser.uid && weight == mtgUser.weight && status == mtgUser.status && reqPermission == mtgUser.reqPermission &&
                permission == mtgUser.permission && clientType == mtgUser.clientType && operated == mtgUser.operated && (displayName != null ? displayName.equals(mtgUser.displayName) : mtgUser.displayName == null) &&
                (userName != null ? userName.equals(mtgUser.userName) : mtgUser.userName == null) && (vctVideoInfo != null ? vctVideoInfo.equals(mtgUser.vctVideoInfo) : mtgUser.vctVideoInfo == null);
    }

    @Override
    public int hashCode() {
        // Folds exactly the fields equals compares into a multiply-by-31 chain, so equal users get
        // equal hashes; null strings and a null list contribute 0.
        int result = uid;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (int) weight;
        result = 31 * result + status;
        result = 31 * result + reqPermission;
        result = 31 * result + permission;
        result = 31 * result + (int) clientType;
        result = 31 * result + (vctVideoInfo != null ? vctVideoInfo.hashCode() : 0);
        result = 31 * result + operated;
        return result;
    }

    @Override
    public String toString() {
        return "MtgUser{" +
                "uid=" + uid +
                ", displayName='" + displayName + '\'' +
                ", userName='" + userName + '\'' +
                ", weight=" + weight +
                ", status=" + status +
                ", reqPermission=" + reqPermission +
                ", permission=" + permission +
                ", clientType=" + clientType +
                ", vctVideoInfo=" + vctVideoInfo +
                ", operated=" + operated +
                ", handUpTime=" + handUpTime +
                '}';
    }
    public int getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    public byte getWeight() {
        return weight;
    }

    public int getStatus() {
        return status;
    }

    public int getReqPermission() {
        return reqPermission;
    }

    public int getPermission() {
        return permission;
    }

    public byte getClientType() {
        return clientType;
    }

    public ArrayList<MtgUserVideo> getVctVideoInfo() {
        return vctVideoInfo;
    }

    public int getOperated() {
        return operated;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(byte weight) {
        this.weight = weight;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReqPermission(int reqPermission) {
        this.reqPermission = reqPermission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setClientType(byte clientType) {
        this.clientType = clientType;
    }

    public void setVctVideoInfo(ArrayList<MtgUserVideo> vctVideoInfo) {
        // Stores the given reference without copying, so later changes through the caller's list
        // show up here; passing null makes the list-scanning queries throw.
        this.vctVideoInfo = vctVideoInfo;
    }

    public void setOperated(int operated) {
        this.operated = operated;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }
    /**
     * Only userType values 3 and 2 are recognised by these two checks; any other value makes both
     * return false.
     */
    public boolean isLiveUser() {
        return userType == 3;
    }
    public boolean isAssister() {
        return userType == 2;
    }

    public long getHandUpTime() {
        return handUpTime;
    }

    public void setHandUpTime(long handUpTime) {
        this.handUpTime = handUpTime;
    }
}
