/*
 * Describes one item shown in the data UI: a camera video, a screen share or a whiteboard. It
 * holds the owning user, the source id, the type code, render and subscription flags, and the
 * DataWindowView that draws it. Identity is uid plus dataType plus sourceId, so lookups in
 * collections ignore the flag fields.
 */
package tb.mtguiengine.mtgui.module.video;

import java.util.Objects;

import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;

public final class MtgUIDataInfo {

    public boolean isSubscribe = false;
    public boolean isAddCanvas = false;
    public boolean isPause = false;
    public boolean isEmptyItem = false;
    public int videoProfile = 2;
    // 0:视频 1:屏幕共享 2:白板
    public int dataType = 0;
    public DataWindowView dataWindowView;
    public MtgUser userInfo;
    public String sourceId;
    public int renderMode = 3;
    public boolean mIsMultiVideoRoute = false;

    /**
     * Builds a placeholder with an empty MtgUser and isEmptyItem set; the other constructors leave
     * isEmptyItem false.
     */
    public MtgUIDataInfo(){
        userInfo = new MtgUser();
        isEmptyItem = true;
    }

    /**
     * dataType stays at its default 0, so items built here are video items.
     */
    public MtgUIDataInfo( MtgUser user , String sourceId ){
        this.sourceId = sourceId;
        this.userInfo = user;
    }
    public MtgUIDataInfo( MtgUser user , String sourceId , int dataType ){
        this.sourceId = sourceId;
        this.userInfo = user;
        this.dataType = dataType;
    }

    // 重写equals()
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        MtgUIDataInfo that = (MtgUIDataInfo) obj;

        if (  that.userInfo == null || userInfo == null ){
            return false;
        }
        // 比较用户 uid、类型和 sourceId
        return userInfo.uid == that.userInfo.uid &&
                dataType == that.dataType &&  //类型
                Objects.equals(sourceId, that.sourceId);
    }

    // 重写hashCode()
    @Override
    public int hashCode() {
        // 使用对象的关键字段计算哈希码
        return Objects.hash(sourceId , userInfo , dataType);
    }


    public boolean isWhiteBoard(){
        return dataType == 2;
    }

    public boolean isVideo(){
        return dataType == 0;
    }

    public boolean isScreenShare(){
        return dataType == 1;
    }

    /**
     * Looks up the user's video entry by sourceId; returns null when there is no user or no entry
     * matches.
     */
    public MtgUserVideo getVideoInfo(){
        if ( userInfo != null ){
            return userInfo.getVideoInfoBySourceId(sourceId );
        }
        return null;
    }

    /**
     * Returns null when the user has no video entry for this sourceId.
     */
    public String getSourceName(){
        MtgUserVideo videoInfo = userInfo.getVideoInfoBySourceId( sourceId );
        return videoInfo != null ? videoInfo.sourceName : null;
    }

}
