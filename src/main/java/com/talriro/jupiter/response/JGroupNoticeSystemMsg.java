/*
 * Describes a group notice about a join request and its response, with the ids and profiles of
 * both users and the group. The fields are public and are filled by whoever builds the object. The
 * class itself only forwards accept or reject for msgId to the WDGroupManager singleton, which
 * reports back through the given ModuleCallBack.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.OfflinePushVO;
import com.talriro.jupiter.client.WDGroupManager;

public class JGroupNoticeSystemMsg {

    /**
     * msgid,消息id
     */
    public long msgId;

    /**
     * 群组id
     */
    public long gid;

    /**
     * 群组信息
     */
    public JServerGroupInfo groupInfo;

    /**
     * 请求用户
     */
    public long requestUserId;

    /**
     * 被请求用户
     */
    public long responseUserId;

    /**
     * 请求资料
     */
    public UserProfile requestProfile;

    /**
     * 请求群成员资料
     */
    public GroupMemberProfile requestMemberProfile;

    /**
     * 被请求用户用户资料
     */
    public UserProfile responseProfile;

    /**
     * 被请求用户在群成员资料
     */
    public GroupMemberProfile responseMemberProfile;

    /**
     * 请求时间
     */
    public long requestTime;

    /**
     * 请求原因
     */
    public String requestReason;

    /**
     * 回复原因
     */
    public String responseReason;

    /**
     * 操作类型
     */
    public int operation;

    /**
     * requestAttachment
     */
    public String requestAttachment;

    /**
     * responseAttachment
     */
    public String responseAttachment;

    /**
     * operationData
     */
    public String operationData;

    /**
     * expireTime
     */
    public long expireTime;
    /**
     * groupName
     */
    public String groupName;
    /**
     * img
     */
    public String img;

    /**
     * externContent
     */
    public String externContent;

    /**
     * offline push
     */
    public OfflinePushVO offlinePush;

    /**
     * All ids start at 0, and while msgId stays 0 the accept and reject calls do nothing.
     */
    public JGroupNoticeSystemMsg() {}


    /**
     * 同意加群
     * @param listener
     */
    public void acceptIntoGroup(ModuleCallBack<OperateResultResponse> listener) {
        // When msgId is 0 or negative, nothing is sent and the listener is never called, so a
        // caller waiting on it gets no reply.
        if (msgId > 0) {
            WDGroupManager.getInstance().acceptApplicantIntoGroup(msgId, listener);
        }
    }

    /**
     * 拒绝加群
     * @param listener
     */
    public void rejectIntoGroup(ModuleCallBack<OperateResultResponse> listener) {
        if (msgId > 0) {
            // Same guard as acceptIntoGroup: without a positive msgId, no request goes out and the
            // listener stays silent.
            WDGroupManager.getInstance().rejectApplicantIntoGroup(msgId, listener);
        }
    }

    @Override
    public String toString() {
        // Profiles, reasons, attachments, groupInfo and offlinePush are left out of this text.
        return "[msgId = " + msgId + ", gid = " + gid + ", requestUserId = " + requestUserId + ", responseUserId = " + responseUserId + ", operation = "
                + operation + ", img = " + img + ", groupName = " + groupName + ", expireTime = " + expireTime + ", operationData = " + operationData + ", externContent = "
                + externContent + ", requestTime = " + requestTime +"]";
    }
}
