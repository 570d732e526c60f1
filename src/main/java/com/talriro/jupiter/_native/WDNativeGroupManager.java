/*
 * Declares the group entry points into the native library. Lookups of local data return a String
 * or an int directly, while changes and the FromServer queries take an ICallBack and return
 * nothing. The numbered list and query variants widen their filter from one int gtype to an array
 * of types, and then to an array of bizType Strings. Paging order differs between calls, so check
 * each signature before passing arguments.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Java declarations of the native group calls. Every method is native and adds no checks.
 */
public class WDNativeGroupManager {
    public static native void createGroup(String groupName, long[] userList, ICallBack callback);
    /**
     * Like createGroup, with a bizType and a bizId added before the name.
     */
    public static native void createGroupV2(String bizType, String bizId, String groupName, long[] userList, ICallBack callback);
    /**
     * Takes pageNo before pageSize, while the V2 and V3 forms below take pageSize first. Swapping
     * them passes the page size as the page number.
     */
    public static native String getMyGroupList(int gtype, int pageNo, int pageSize);
    public static native String getMyGroupListV2(int[] gTypes, int pageSize, int pageNo);
    public static native String getMyGroupListV3(String[] bizTypes, int pageSize, int pageNo);
    public static native String queryMyGroupList(int gtype, String keyword);
    public static native String queryMyGroupListV2(int[] gTypes, String keyword);
    public static native String queryMyGroupListV3(String[] bizTypes, String keyword);
    public static native int getMyGroupNumber(int gtype);
    public static native int getGroupUserNumber(long groupId);
    /**
     * Page number first, as in getMyGroupList.
     */
    public static native String getGroupUserList(long groupId, int pageNo, int pageSize);
    public static native String getGroupUserListByRole(long groupId, int affiliation);
    public static native void addUserToGroup(long groupId, long[] uidList, int enterType, ICallBack callback);
    public static native void deleteUserFromGroup(long groupId, long[] uidList, ICallBack callback);
    /**
     * pageSize comes before pageNo here, and userIds limits the request to those members.
     */
    public static native void getGroupUserListFromServer(long groupId, long[] userIds, int pageSize, int pageNo, ICallBack callback);
    public static native String getGroupUserInfo(long groupId, long uid);
    public static native String getGroupInfo(long groupId);
    public static native void getGroupInfoFromServer(long groupId, ICallBack callback);
    public static native void updateGroupAnnouncement(long groupId, String announcement, ICallBack callback);
    public static native void getGroupQRCode(long groupId, ICallBack callback);
    public static native void updateGroupName(long groupId, String name, ICallBack callback);
    public static native void updateGroupInfo(long groupId, String name, String img, int type, ICallBack callback);
    public static native void updateGroupUserInfo(long groupId, long uid, String name, long type, ICallBack callback);
    public static native void quitGroup(long groupId, ICallBack callback);
    public static native void blockGroup(long groupId, ICallBack callback);
    public static native void unblockGroup(long groupId, ICallBack callback);
    public static native void entryApplyGroup(long groupId, int source, ICallBack callback);
    /**
     * The answer is passed as an int isAgree, not as a boolean. replyGroupInvitation does the
     * same.
     */
    public static native void replyEntryApplyGroup(long groupId, int isAgree, ICallBack callback);
    public static native void replyGroupInvitation(long groupId, int isAgree, ICallBack callback);
    public static native void queryRelationshipGroupInfo(long groupId, ICallBack callback);
    /**
     * Both notice queries take pageSize before pageNo.
     */
    public static native String queryGroupSystemNotice(int pageSize, int pageNo);
    public static native String queryGroupSystemNoticeV2(int pageSize, int pageNo);
    /**
     * Takes no callback and returns nothing, so the caller gets no result from it.
     */
    public static native void updateGroupSystemNoticeExternContent(long groupId, String externContent);
}
