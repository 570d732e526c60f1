/*
 * Holds the state of one video source of a user, keyed by sourceID, with status, permission and
 * reqPermission kept as bit masks that the boolean queries test one bit at a time. MtgUser scans a
 * list of these objects and delegates its per-stream video checks to them. equals, hashCode and
 * toString cover all eight fields, so lists of these compare by value.
 */
package tb.mtguiengine.mtgui.model;

public class MtgUserVideo {
    public int uid;
    /**
     * Used by MtgUser as the lookup key through equals; it is null after construction or clear()
     * until set.
     */
    public String sourceID;

    public String sourceName;
    /**
     * Bits tested here are 0x1, 0x8 and 0x20. Example: status = 0x28 makes hasVideo and
     * isVideoEnabled true and isVideoCloseWithPoolNetwork false.
     */
    public int status;
    /**
     * Only bit 0x2 is tested here, a bit that MtgUser's own permission checks never test on its
     * mask.
     */
    public int permission;
    public int reqPermission;
    public int videoProfile;
    public int operated;

    public int getUid() {
        return uid;
    }

    public String getSourceID() {
        return sourceID;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getStatus() {
        return status;
    }

    public int getPermission() {
        return permission;
    }

    public int getReqPermission() {
        return reqPermission;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public int getOperated() {
        return operated;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setReqPermission(int reqPermission) {
        this.reqPermission = reqPermission;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setOperated(int operated) {
        this.operated = operated;
    }

    /**
     * Delegates to clear() so a fresh object and a reset one hold identical values.
     */
    public MtgUserVideo(){
        clear();
    }
    public void clear() {
        uid = 0;
        sourceID = null;
        sourceName = null;
        status = 0;
        permission = 0;
        reqPermission = 0;
        videoProfile = 0;
        operated = 0;
    }

    //是否有硬件摄像头
    public boolean hasVideo() {
        return (status & 8) != 0;
    }

    //是否开启
    public boolean isVideoEnabled() {
        return (status & 0x20) != 0;
    }

    //视频是否因网络差被关闭
    public boolean isVideoCloseWithPoolNetwork() {
        return (status & 1) != 0;
    }

    //是否有视频权限
    public boolean hasPermissionVideo() {
        return (permission & 2) != 0;
    }

    //请求视频权限
    public boolean hasReqPermissionVideo() {
        // Request counterpart of hasPermissionVideo, testing the same 0x2 bit but on
        // reqPermission.
        return (reqPermission & 2) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MtgUserVideo that = (MtgUserVideo) o;
        // Both string comparisons are null-safe: two null sourceIDs are equal, while a null
        // against a non-null is not.
        return uid == that.uid && status == that.status && permission == that.permission &&
                reqPermission == that.reqPermission && videoProfile == that.videoProfile &&
                operated == that.operated && (sourceID != null ? sourceID.equals(that.sourceID) : that.sourceID == null) &&
                (sourceName != null ? sourceName.equals(that.sourceName) : that.sourceName == null);
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields as equals with a multiply-by-31 chain, so equal streams hash
        // alike and MtgUser's hashCode, which hashes the whole list, stays consistent with its
        // equals.
        int result = uid;
        result = 31 * result + (sourceID != null ? sourceID.hashCode() : 0);
        result = 31 * result + (sourceName != null ? sourceName.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + permission;
        result = 31 * result + reqPermission;
        result = 31 * result + videoProfile;
        result = 31 * result + operated;
        return result;
    }

    @Override
    public String toString() {
        return "MtgUserVideo{" +
                "uid=" + uid +
                ", sourceID='" + sourceID + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", status=" + status +
                ", permission=" + permission +
                ", reqPermission=" + reqPermission +
                ", videoProfile=" + videoProfile +
                ", operated=" + operated +
                '}';
    }
}
