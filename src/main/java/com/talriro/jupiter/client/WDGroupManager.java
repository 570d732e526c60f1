/*
 * Forwards group-chat operations to a remote service through the binder held by BinderManager and
 * turns its JSON string replies into response objects with Gson. Lookups such as group lists,
 * counts and member lists run synchronously and return the parsed value, or null or -1 when the
 * binder is unavailable, a RemoteException occurs or the reply parses to nothing. Most
 * asynchronous requests pass an ICallBack.Stub whose callback(String) hands the JSON and a target
 * class to callbackResult, and a RemoteException while dispatching goes to callbackError. Each
 * binder call is guarded by checkBinder(), listener registration is delegated straight to
 * BinderManager, and one instance is shared through getInstance().
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.system.GroupUserListJoinListener;
import com.talriro.jupiter.callback.system.OnGroupAddListener;
import com.talriro.jupiter.callback.system.OnGroupDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUpdateListener;
import com.talriro.jupiter.callback.system.OnGroupUserAddListener;
import com.talriro.jupiter.callback.system.OnGroupUserDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUserUpdateListener;
import com.talriro.jupiter.response.GroupCreateResponse;
import com.talriro.jupiter.response.GroupInfoListResponse;
import com.talriro.jupiter.response.GroupInfoModel;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.GroupMemberListNewResponse;
import com.talriro.jupiter.response.GroupMemberListResponse;
import com.talriro.jupiter.response.GroupNoticeSystemMessageListResponse;
import com.talriro.jupiter.response.GroupQRCodeInfo;
import com.talriro.jupiter.response.JGroupInfo;
import com.talriro.jupiter.response.JGroupMember;
import com.talriro.jupiter.response.JGroupMemberCountInfo;
import com.talriro.jupiter.response.JGroupNoticeSystemMsg;
import com.talriro.jupiter.response.JGroupNoticeSystemMsgListInfoResponse;
import com.talriro.jupiter.response.JServerGroupInfo;
import com.talriro.jupiter.response.JServerGroupSortInfo;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.response.RelationshipGroupInfo;
import com.talriro.jupiter.response.UpdateGroupAnnouncementResponse;
import com.talriro.jupiter.utils.Arrays;
import com.talriro.jupiter.utils.ListUtils;

import java.util.List;

/**
 * wd 的群管理管理者
 */
public class WDGroupManager extends IManager {

    private static final String TAG = "WDGroupManager";

    /**
     * Declared volatile so the double-checked locking in getInstance() never hands another thread
     * a reference to a partly constructed manager.
     */
    private static volatile WDGroupManager sInstance;

    /**
     * 获取GroupManager实例
     */
    public static WDGroupManager getInstance() {
        // The first check avoids taking the class lock on every call once the instance exists;
        // only the first callers race into the synchronized block.
        if (sInstance == null) {
            synchronized (WDGroupManager.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // without this second test each could build its own manager.
                if (sInstance == null) {
                    sInstance = new WDGroupManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance() is the only way to obtain a manager, keeping a single shared
     * instance.
     */
    private WDGroupManager() {
        super();
    }

    /**
     * 创建一个讨论组
     *
     * @param groupName 群名，可以不传
     * @param userList  创建群的用户列表
     * @param callback  返回时的回调，返回创建完成后的群信息
     */
    public void createGroup(final String groupName, final List<Long> userList, final ModuleCallBack<GroupCreateResponse> callback) {
        if (checkBinder()) {
            // A null or empty group name is sent as "", so the binder never receives null for the
            // name; userList still goes through Arrays.toArray unchanged.
            final String name = TextUtils.isEmpty(groupName) ? "" : groupName;
            try {
                // The stub's callback runs when the service replies, possibly on a binder thread;
                // callbackResult receives the raw JSON together with GroupCreateResponse.class to
                // deserialize it.
                BinderManager.getInstance().getBinder().createGroup(name, Arrays.toArray(userList), new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "createGroup result["+result+"]");
                        callbackResult(callback, result, GroupCreateResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                // Reached only if dispatching the request itself fails. When checkBinder() returns
                // false nothing is sent and the callback is never invoked, so callers must not
                // wait on it unconditionally.
                callbackError(callback);
            }
        }
    }

    /**
     * 根据群的业务类型创建一个群组
     *
     * @param bizType   创建群的业务类型
     * @param groupName 群名，可以不传
     * @param userList  创建群的用户列表
     * @param callback  返回时的回调，返回创建完成后的群信息
     */
    public void createGroupByBizType(String bizType, String groupName, final List<Long> userList, final ModuleCallBack<GroupCreateResponse> callback) {
        // Returns before normalizing anything; in that case the callback receives neither a result
        // nor an error.
        if (!checkBinder()) return;

        // Both bizType and groupName are turned into "" when null or empty, so the binder call
        // gets non-null strings for every text argument.
        bizType = TextUtils.isEmpty(bizType) ? "" : bizType;
        final String name = TextUtils.isEmpty(groupName) ? "" : groupName;
        try {
            // The second argument, the business id slot of createGroupByBizTypeAndBizId, is always
            // passed as "", so groups created here carry only the business type.
            BinderManager.getInstance().getBinder().createGroupByBizTypeAndBizId(bizType, "", name, Arrays.toArray(userList), new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    callbackResult(callback, result, GroupCreateResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callback);
        }
    }

    /**
     * 根据群的类型获取当前登录用户加入的群列表
     *
     * @param pageSize 分页的大小
     * @param pageNo   分页的索引
     * @param gTypes   群的类型
     */
    public List<JGroupInfo> getMyGroupListByGTypes(int pageSize, int pageNo, int... gTypes) {
        // Stays null when the binder is unavailable, when a RemoteException is thrown, or when the
        // reply parses to no response, so callers must handle null rather than an empty list.
        List<JGroupInfo> groupInfos = null;
        if (checkBinder()) {
            try {
                // The binder method takes the type array first and then pageSize and pageNo,
                // whereas this method receives the page arguments first; keep that order when
                // changing either signature.
                String result = BinderManager.getInstance().getBinder().getMyGroupListByGTypes(gTypes, pageSize, pageNo);
                Log.d(TAG, "getMyGroupListByGTypes >>> " + result);
                // Gson returns null for a null or empty string, which is why the response is
                // null-checked; malformed JSON raises Gson's JsonSyntaxException, which is not a
                // RemoteException and reaches the caller.
                GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
                groupInfos = response != null ? response.list : null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return groupInfos;
    }

    /**
     * 根据群的业务类型获取当前登录用户加入的群列表
     *
     * @param pageSize 分页的大小
     * @param pageNo   分页的索引
     * @param bizTypes 群的业务类型
     */
    public List<JGroupInfo> getMyGroupListByBizTypes(int pageSize, int pageNo, String... bizTypes) {
        // Same flow as getMyGroupListByGTypes, but the filter is an array of business-type strings
        // instead of numeric group types.
        List<JGroupInfo> groupInfos = null;
        if (checkBinder()) {
            try {
                String result = BinderManager.getInstance().getBinder().getMyGroupListByBizTypes(bizTypes, pageSize, pageNo);
                Log.d(TAG, "getMyGroupListByBizTypes >>> " + result);
                GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
                // A null response leaves the result null; a response whose list field is null also
                // yields null.
                groupInfos = response != null ? response.list : null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupInfos;
    }

    /**
     * 根据关键字和群的类型查询当前登录用户加入的群列表
     *
     * @param keyWords 查询用的关键字
     * @param gTypes   群的类型
     */
    public List<JGroupInfo> queryMyGroupListByKeyWordsAndGTypes(String keyWords, int... gTypes) {
        List<JGroupInfo> groupInfoList = null;
        if (checkBinder()) {
            try {
                // keyWords is forwarded exactly as given, with no trimming or null replacement;
                // matching is done by the service.
                String result = BinderManager.getInstance().getBinder().queryMyGroupListByKeyWordsAndGTypes(keyWords, gTypes);
                Log.d(TAG, "queryMyGroupListByKeyWordsAndGTypes keyWords >>> " + keyWords);
                Log.d(TAG, "queryMyGroupListByKeyWordsAndGTypes result >>> " + result);
                // An empty or null reply skips parsing entirely and the method returns null, the
                // same value as for a reply that parses to no response.
                if (!TextUtils.isEmpty(result)) {
                    GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
                    if (response != null) {
                        groupInfoList = response.list;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupInfoList;
    }

    /**
     * 根据关键字和群的业务类型查询当前登录用户加入的群列表
     *
     * @param keyWords 查询用的关键字
     * @param bizTypes 群的业务类型
     */
    public List<JGroupInfo> queryMyGroupListByKeyWordsAndBizTypes(String keyWords, String... bizTypes) {
        List<JGroupInfo> groupInfoList = null;
        if (checkBinder()) {
            try {
                // Business-type counterpart of the keyword query above, with the same empty-reply
                // and null-response handling.
                String result = BinderManager.getInstance().getBinder().queryMyGroupListByKeyWordsAndBizTypes(keyWords, bizTypes);
                Log.d(TAG, "queryMyGroupListByKeyWordsAndBizTypes keyWords >>> " + keyWords);
                Log.d(TAG, "queryMyGroupListByKeyWordsAndBizTypes result >>> " + result);
                if (!TextUtils.isEmpty(result)) {
                    GroupInfoListResponse response = mGson.fromJson(result, GroupInfoListResponse.class);
                    if (response != null) {
                        groupInfoList = response.list;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupInfoList;
    }

    /**
     * 获取登录用户的群总数（群类型 0 到 4 之和）
     */
    public int getGroupNumber() {
        // Starts at -1 so that an exception thrown anywhere in the block leaves the error value to
        // be returned.
        int result = -1;
        try {
            // Issues five separate binder calls, one per group type from 0 to 4, each passing
            // through getGroupNumber(int) and its own checkBinder() guard.
            int number_normal = getGroupNumber(0);
            int number_chat = getGroupNumber(1);
            int number_consult = getGroupNumber(2);
            int number_discuss = getGroupNumber(3);
            int number_public = getGroupNumber(4);
            // If any single type reports -1 the whole total is -1 rather than a partial sum.
            // Example: counts 3, 0, 2, 1, 5 give 11, but 3, 0, -1, 1, 5 give -1.
            if (number_normal < 0 || number_chat < 0 || number_consult < 0 || number_discuss < 0 || number_public < 0) {
                return -1;
            }
            result = number_normal + number_chat + number_consult + number_discuss + number_public;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 根据分组的类型统计当前登录用户有多少个群
     *
     * @param gTypes 群的类型
     * @return 返回统计的群个数，出错时返回 -1
     */
    public int getGroupNumbersByGTypes(int... gTypes) {
        try {
            // Accumulates the per-type counts in order. Example: gTypes {1, 3} with counts 4 and 2
            // returns 6; an empty gTypes array returns 0 without any binder call.
            int total = 0;
            // A null gTypes makes gTypes.length throw NullPointerException, which the catch below
            // turns into -1. Duplicate types are not removed, so {1, 1} counts type 1 twice.
            for (int i = 0; i < gTypes.length; i++) {
                int gType = gTypes[i];
                int count = getGroupNumber(gType);
                // Stops at the first failed type and returns -1, so later types are not queried
                // once one has failed.
                if (count < 0) {
                    return -1;
                }
                total += count;
            }
            return total;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 获取登录用户某一类型的群总数
     *
     * @param gtype 群聊类型
     */
    public int getGroupNumber(int gtype) {
        // -1 marks both an unavailable binder and a RemoteException; any other value is the
        // service's count passed through unchanged.
        int result = -1;
        if (checkBinder()) {
            try {
                result = BinderManager.getInstance().getBinder().getMyGroupNumber(gtype);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取讨论组的成员总数
     *
     * @param groupId 群聊ID
     */
    public int getGroupUserNumber(long groupId) {
        // Returns -1 without contacting the service when no binder is available; getGroupInfo
        // relies on this value when it fills in a missing member count.
        if (!checkBinder()) return -1;

        int result = -1;
        try {
            // The count is taken as the service reports it; only a RemoteException leaves the
            // default -1 in place.
            result = BinderManager.getInstance().getBinder().getGroupUserNumber(groupId);
            Log.d(TAG, "getGroupUserNumber groupId >>> " + groupId);
            Log.d(TAG, "getGroupUserNumber result >>> " + result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 分页获取讨论组的成员列表
     *
     * @param groupId  群聊ID
     * @param pageNo   页面索引
     * @param pageSize 页面大小
     * @Deprecated 请用新的接口 getGroupUserList2
     */
    @Deprecated
    public List<JGroupMember> getGroupUserList(long groupId, int pageNo, int pageSize) {
        List<JGroupMember> groupUserList = null;
        if (checkBinder()) {
            try {
                // The binder call takes groupId, pageNo and pageSize in that order, matching this
                // method's parameters.
                String result = BinderManager.getInstance().getBinder().getGroupUserList(groupId, pageNo, pageSize);
                Log.d(TAG, "getGroupUserList groupId >>> " + groupId);
                Log.d(TAG, "getGroupUserList pageNo >>> " + pageNo);
                Log.d(TAG, "getGroupUserList pageSize >>> " + pageSize);
                Log.d(TAG, "getGroupUserList result >>> " + result);
                // Parsed into the legacy GroupMemberListResponse, whose list holds JGroupMember
                // entries; null when the reply parses to nothing.
                GroupMemberListResponse response = mGson.fromJson(result, GroupMemberListResponse.class);
                groupUserList = response != null ? response.list : null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupUserList;
    }

    /**
     * 分页获取讨论组的成员列表2
     *
     * @param groupId  群聊ID
     * @param pageNo   页面索引
     * @param pageSize 页面大小
     */
    public List<GroupMemberInfo> getGroupUserList2(long groupId, int pageNo, int pageSize) {
        List<GroupMemberInfo> groupUserList = null;
        if (checkBinder()) {
            try {
                // Makes exactly the same binder call as getGroupUserList; only the parsing
                // differs, using GroupMemberListNewResponse so the list holds GroupMemberInfo
                // entries.
                String result = BinderManager.getInstance().getBinder().getGroupUserList(groupId, pageNo, pageSize);
                Log.d(TAG, "getGroupUserList groupId >>> " + groupId);
                Log.d(TAG, "getGroupUserList pageNo >>> " + pageNo);
                Log.d(TAG, "getGroupUserList pageSize >>> " + pageSize);
                Log.d(TAG, "getGroupUserList result >>> " + result);
                GroupMemberListNewResponse response = mGson.fromJson(result, GroupMemberListNewResponse.class);
                groupUserList = response != null ? response.list : null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupUserList;
    }

    /**
     * 按成员角色获取讨论组的成员列表
     *
     * @param gid         群聊ID
     * @param affiliation 成员角色
     */
    public List<JGroupMember> getGroupUserListByRole(long gid, int affiliation) {
        List<JGroupMember> groupUserList = null;
        if (checkBinder()) {
            try {
                // The affiliation value is passed through unchanged; which roles it selects is
                // decided by the service.
                String result = BinderManager.getInstance().getBinder().getGroupUserListByRole(gid, affiliation);
                Log.d(TAG, "getGroupUserList groupId >>> " + gid);
                Log.d(TAG, "getGroupUserList affiliation >>> " + affiliation);
                Log.d(TAG, "getGroupUserList result >>> " + result);
                // Parsed with the legacy member-list response type, so the entries are
                // JGroupMember like getGroupUserList.
                GroupMemberListResponse response = mGson.fromJson(result, GroupMemberListResponse.class);
                groupUserList = response != null ? response.list : null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return groupUserList;
    }

    /**
     * 根据群id和用户id获取群成员信息
     *
     * @param groupId 群id
     * @param userId  用户id
     * @return 返回群成员信息
     */
    public GroupMemberInfo getGroupUserInfo(long groupId, long userId) {
        GroupMemberInfo groupUserInfo = null;
        // Returns null before any binder call when the binder is unavailable.
        if (!checkBinder()) {
            return groupUserInfo;
        }

        try {
            String result = BinderManager.getInstance().getBinder().getGroupUserInfo(groupId, userId);
            Log.d(TAG, "getGroupUserInfo groupId >>> " + groupId);
            Log.d(TAG, "getGroupUserInfo userId >>> " + userId);
            Log.d(TAG, "getGroupUserInfo result >>> " + result);
            // The reply is parsed directly as a single GroupMemberInfo, not wrapped in a list
            // response; an empty reply yields null.
            groupUserInfo = mGson.fromJson(result, GroupMemberInfo.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return groupUserInfo;
    }

    /**
     * 添加多人至讨论组
     *
     * @param groupId   群聊ID
     * @param uidList   用户id列表
     * @param enterType 进群方式
     * @param callback  回调，获取返回码等
     */
    public void addUserToGroup(long groupId, List<Long> uidList, final int enterType, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // enterType is forwarded as given; the uid list goes through Arrays.toArray before
                // crossing the binder.
                BinderManager.getInstance().getBinder().addUserToGroup(groupId, Arrays.toArray(uidList), enterType, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "addUserToGroup groupId >>> " + groupId);
                        // These logs run inside the reply callback, so they record the request
                        // arguments only once the service has answered.
                        Log.d(TAG, "addUserToGroup uidList >>> " + uidList.toString());
                        Log.d(TAG, "addUserToGroup enterType >>> " + enterType);
                        Log.d(TAG, "addUserToGroup result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 删除自己群列表里的人，多人
     *
     * @param groupId  群聊ID
     * @param uidList  成员列表
     * @param callback 回调
     */
    public void deleteUserFromGroup(long groupId, final List<Long> uidList, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // Removes the listed users from the group; the outcome arrives only through the
                // callback as an OperateResultResponse.
                BinderManager.getInstance().getBinder().deleteUserFromGroup(groupId, Arrays.toArray(uidList), new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "deleteUserFromGroup result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 查询群信息
     *
     * @param groupId 群聊ID
     */
    public JGroupInfo getGroupInfo(long groupId) {
        if (!checkBinder()) {
            return null;
        }
        JGroupInfo info = null;
        try {
            String result = BinderManager.getInstance().getBinder().getGroupInfo(groupId);
            Log.d(TAG, "getGroupInfo groupId >>> " + groupId);
            Log.d(TAG, "getGroupInfo result >>> " + result);
            // Parsed with a fresh Gson instance instead of the shared mGson, each call allocating
            // its own.
            info = new Gson().fromJson(result, JGroupInfo.class);
            if (info != null) {
                // gid 为 0 时视为无效群，不返回
                if (info.gid == 0) {
                    info = null;
                } else {
                    // 保存群id
                    info.gid = groupId;
                    // A stored member count of 0 triggers a second binder call through
                    // getGroupUserNumber. Example: gid 42 with memberCount 0 and a reported count
                    // of 7 returns 7; if that call fails, memberCount becomes -1.
                    if (info.memberCount == 0) {
                        info.memberCount = getGroupUserNumber(groupId);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Null when the binder is unavailable, a RemoteException occurs, the reply parses to
        // nothing, or the parsed gid is 0.
        return info;
    }

    /**
     * 从服务器拉取群信息
     *
     * @param groupId  查询用的group id
     * @param callback 查询完成之后返回的回调
     */
    public void getGroupInfoFromServer(long groupId, final ModuleCallBack<JServerGroupInfo> callback) {
        if (checkBinder()) {
            try {
                Log.d(TAG, "getGroupInfoFromServer groupId >>> " + groupId);
                // Asks the service to fetch the group from the server; the JSON reply is
                // deserialized as JServerGroupInfo by callbackResult.
                BinderManager.getInstance().getBinder().getGroupInfoFromServer(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "getGroupInfoFromServer result[" + result + "]");
                        callbackResult(callback, result, JServerGroupInfo.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 从服务器获取群用户列表
     *
     * @param groupId  群id
     * @param uidList  uid列表
     * @param pageSize 页面大小
     * @param pageNo   当前页码
     * @param callback 结果回调
     */
    public void getGroupUserListFromServer(long groupId, List<Long> uidList, int pageSize,
                                           int pageNo, final ModuleCallBack<JServerGroupSortInfo> callback) {
        if (checkBinder()) {
            try {
                Log.d(TAG, "getGroupUserListFromServer groupId >>> " + groupId);
                // The binder receives groupId, the uid array, pageSize and pageNo in that order;
                // the reply is deserialized as JServerGroupSortInfo.
                BinderManager.getInstance().getBinder().getGroupUserListFromServer(
                        groupId, Arrays.toArray(uidList), pageSize, pageNo,
                        new ICallBack.Stub() {
                            @Override
                            public void callback(String result) throws RemoteException {
                                Log.d(TAG, "getGroupInfoFromServer result[" + result + "]");
                                callbackResult(callback, result, JServerGroupSortInfo.class);
                            }
                        });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 异步从服务器拉取群信息
     *
     * @param groupId  查询用的group id
     * @param callback 查询完成之后返回的回调
     */
    public void getGroupInfoFromServerAsyn(long groupId, final ModuleCallBack<JServerGroupInfo> callback) {
        if (checkBinder()) {
            try {
                Log.d(TAG, "getGroupInfoFromServerAsyn groupId >>> " + groupId);
                BinderManager.getInstance().getBinder().getGroupInfoFromServerAsyn(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "getGroupInfoFromServerAsyn result[" + result + "]");
                        // Parsing happens on the thread delivering the binder reply, before
                        // posting; the reply is a GroupInfoModel wrapper whose groupInfoModel
                        // field holds the JServerGroupInfo.
                        final GroupInfoModel groupInfoModel = mGson.fromJson(result, GroupInfoModel.class);
                        // Delivery goes through mHandler rather than callbackResult, so the
                        // callback runs on whatever thread that handler serves.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    JServerGroupInfo finalGroupInfo = null;
                                    if (groupInfoModel != null) {
                                        finalGroupInfo = groupInfoModel.groupInfoModel;
                                    }
                                    // Success is reported even when the reply parsed to nothing;
                                    // in that case the callback receives null instead of a
                                    // failure.
                                    callback.onModuleCallBackSuccess(finalGroupInfo);
                                }
                            }
                        });
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 更新讨论组公告
     *
     * @param groupId      群聊ID
     * @param announcement 公告内容
     * @param callback     回调
     */
    public void updateGroupAnnouncement(long groupId, final String announcement, final ModuleCallBack<UpdateGroupAnnouncementResponse> callback) {
        if (checkBinder()) {
            try {
                // The announcement text is forwarded as given, including null or empty, and the
                // reply is deserialized as UpdateGroupAnnouncementResponse.
                BinderManager.getInstance().getBinder().updateGroupAnnouncement(groupId, announcement, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "updateGroupAnnouncement result[" + result + "]");
                        callbackResult(callback, result, UpdateGroupAnnouncementResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 获取群二维码
     *
     * @Deprecated 请使用callback = ModuleCallBack<GroupQRCodeInfo> 的方式
     */
    @Deprecated
    public void getGroupQRCode(long groupId, final WDCallBack callback) {
        // Uses the checkBinder(callback) overload, which takes the WDCallBack; the reply is handed
        // to wdCallBackSuccess as the raw JSON string without deserialization.
        if (checkBinder(callback)) {
            try {
                BinderManager.getInstance().getBinder().getGroupQRCode(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "getGroupQRCode groupId >>> " + groupId);
                        Log.d(TAG, "getGroupQRCode result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            } catch (RemoteException e) {
                // Unlike the ModuleCallBack overload below, a RemoteException here is only
                // printed; the WDCallBack receives no error call.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取群二维码
     *
     * @param groupId  查询使用的group id
     * @param callback 获取二维码之后的回调
     */
    public void getGroupQRCode(long groupId, final ModuleCallBack<GroupQRCodeInfo> callback) {
        if (checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().getGroupQRCode(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "getGroupQRCode groupId >>> " + groupId);
                        Log.d(TAG, "getGroupQRCode result[" + result + "]");
                        // Same binder request as the deprecated overload, but the reply is
                        // deserialized into GroupQRCodeInfo before reaching the callback.
                        callbackResult(callback, result, GroupQRCodeInfo.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * @Deprecated 改用 updateGroupInfo
     */
    @Deprecated
    public void updateGroupName(long groupId, final String name, final ModuleCallBack<OperateResultResponse> callback) {
        // A null name stops the request before the binder call, and the callback is never invoked;
        // an empty string is still sent.
        if (checkBinder() && name != null) {
            try {
                BinderManager.getInstance().getBinder().updateGroupName(groupId, name, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "updateGroupName groupId >>> " + groupId);
                        Log.d(TAG, "updateGroupName name >>> " + name);
                        Log.d(TAG, "updateGroupName result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 编辑讨论组：群名，群头像，免打扰
     */
    public void updateGroupInfo(
            long groupId, final String groupName, final String img, final int isSilence,
            final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // Name, image and silence setting are sent together in one request, so each call
                // must supply the values for all three.
                BinderManager.getInstance().getBinder().updateGroupInfo(groupId, groupName, img, isSilence, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "updateGroupInfo groupId >>> " + groupId);
                        Log.d(TAG, "updateGroupInfo groupName >>> " + groupName);
                        Log.d(TAG, "updateGroupInfo img >>> " + img);
                        Log.d(TAG, "updateGroupInfo isSilence >>> " + isSilence);
                        Log.d(TAG, "updateGroupInfo result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 修改群成员信息
     *
     * @param groupId  群ID
     * @param userId   用户ID
     * @param nickName 昵称
     * @param silence  是否静默群
     * @param callback 回调，获取返回码等
     */
    public void updateGroupUserInfo(long groupId, final long userId, final String nickName, final long silence, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // silence is a long here while updateGroupInfo takes an int for its silence flag;
                // each is passed through unchanged.
                BinderManager.getInstance().getBinder().updateGroupUserInfo(groupId, userId, nickName, silence, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "updateGroupUserInfo groupId >>> " + groupId);
                        Log.d(TAG, "updateGroupUserInfo userId >>> " + userId);
                        Log.d(TAG, "updateGroupUserInfo nickName >>> " + nickName);
                        Log.d(TAG, "updateGroupUserInfo silence >>> " + silence);
                        Log.d(TAG, "updateGroupUserInfo result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 退出讨论组
     *
     * @param groupId  群聊ID
     * @param callback 回调，获取返回码等
     */
    public void quitGroup(long groupId, final ModuleCallBack<OperateResultResponse> callback) {
        if (!checkBinder()) {
            return;
        }
        // A negative groupId ends the call silently with no callback; 0 and positive ids are sent
        // to the service.
        if (groupId < 0) {
            return;
        }

        try {
            BinderManager.getInstance().getBinder().quitGroup(groupId, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG, "quitGroup groupId >>> " + groupId);
                    Log.d(TAG, "quitGroup result[" + result + "]");
                    callbackResult(callback, result, OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callback);
        }
    }

    /**
     * 解散讨论组
     *
     * @param groupId  群聊ID
     * @param callback 回调
     * @Deprecated 请使用callback = ModuleCallBack<OperateResultResponse> 的方式
     */
    @Deprecated
    public void blockGroup(long groupId, final WDCallBack callback) {
        if (checkBinder(callback)) {
            try {
                // Same dispatch as the ModuleCallBack overload below, but the raw reply string
                // goes to wdCallBackSuccess.
                BinderManager.getInstance().getBinder().blockGroup(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "blockGroup groupId >>> " + groupId);
                        Log.d(TAG, "blockGroup result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            } catch (RemoteException e) {
                // A RemoteException is only printed here; the WDCallBack is not told about the
                // failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * 解散讨论组
     *
     * @param groupId  群聊ID
     * @param callback 回调
     */
    public void blockGroup(long groupId, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // The reply is deserialized as OperateResultResponse, and a dispatch failure
                // reaches the callback through callbackError.
                BinderManager.getInstance().getBinder().blockGroup(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "blockGroup groupId >>> " + groupId);
                        Log.d(TAG, "blockGroup result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 重新启用讨论组
     *
     * @param groupId  群聊ID
     * @param callback 回调
     */
    public void unblockGroup(long groupId, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // Sends the unblock request for the group; result and error handling match
                // blockGroup's ModuleCallBack overload.
                BinderManager.getInstance().getBinder().unblockGroup(groupId, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "unblockGroup groupId >>> " + groupId);
                        Log.d(TAG, "unblockGroup result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 申请进群
     *
     * @param source 申请来源
     */
    public void entryApplyGroup(long groupId, int source, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // source is forwarded unchanged as the application source; the result arrives as
                // an OperateResultResponse.
                BinderManager.getInstance().getBinder().entryApplyGroup(groupId, source, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "entryApplyGroup result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 验证是否同意申请者进群操作
     *
     * @param msgId    系统消息id
     * @param isAccept 是否同意
     */
    private void replyEntryApplyGroup(long msgId, boolean isAccept, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // The boolean is encoded as an int for the binder: true becomes 0 and false
                // becomes 1. Example: acceptApplicantIntoGroup sends 0, rejectApplicantIntoGroup
                // sends 1.
                BinderManager.getInstance().getBinder().replyEntryApplyGroup(msgId, isAccept ? 0 : 1, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "replyEntryApplyGroup result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 同意申请者进群操作
     *
     * @param msgId 系统消息id
     */
    public void acceptApplicantIntoGroup(long msgId, final ModuleCallBack<OperateResultResponse> callback) {
        // Public entry point that fixes isAccept to true and reuses replyEntryApplyGroup, so its
        // checkBinder guard and error handling apply.
        replyEntryApplyGroup(msgId, true, callback);
    }

    /**
     * 拒绝申请者进群操作
     *
     * @param msgId 系统消息id
     */
    public void rejectApplicantIntoGroup(long msgId, final ModuleCallBack<OperateResultResponse> callback) {
        // Rejection path of the same private method, sending 1 to the service.
        replyEntryApplyGroup(msgId, false, callback);
    }

    /**
     * 同意 被邀请者进群操作
     *
     * @param msgId 系统消息id
     */
    public void acceptGroupInvitation(long msgId, final ModuleCallBack<OperateResultResponse> callback) {
        // Answers a group invitation rather than a join application; it goes through
        // replyGroupInvitation with isAccept true.
        replyGroupInvitation(msgId, true, callback);
    }

    /**
     * 拒绝 被邀请者进群操作
     *
     * @param msgId 系统消息id
     */
    public void rejectGroupInvitation(long msgId, final ModuleCallBack<OperateResultResponse> callback) {
        // Declines the invitation by calling replyGroupInvitation with isAccept false.
        replyGroupInvitation(msgId, false, callback);
    }

    /**
     * 回复进群邀请
     *
     * @param msgId    系统消息id
     * @param isAccept 是否同意
     */
    private void replyGroupInvitation(long msgId, boolean isAccept, final ModuleCallBack<OperateResultResponse> callback) {
        if (checkBinder()) {
            try {
                // Uses the same encoding as replyEntryApplyGroup: accepting sends 0 and rejecting
                // sends 1.
                BinderManager.getInstance().getBinder().replyGroupInvitation(msgId, isAccept ? 0 : 1, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "replyGroupInvitation result[" + result + "]");
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 查询自己的群系统消息
     */
    public List<JGroupNoticeSystemMsg> getGroupNoticeSystemMessageList(int pageSize, int pageNo) {
        List<JGroupNoticeSystemMsg> list = null;
        if (checkBinder()) {
            try {
                // pageSize precedes pageNo in the binder call, matching this method's parameters.
                String result = BinderManager.getInstance().getBinder().getGroupNoticeSystemMessageList(pageSize, pageNo);
                if (!TextUtils.isEmpty(result)) {
                    GroupNoticeSystemMessageListResponse response = mGson.fromJson(result, GroupNoticeSystemMessageListResponse.class);
                    // An empty list is reported as null, so callers see null both for failures and
                    // for no messages.
                    if (response != null && !ListUtils.isEmpty(response.list)) {
                        list = response.list;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 查询群系统消息
     *
     * @return 系统消息列表信息，结果为空或 list 为空时返回 null
     */
    public JGroupNoticeSystemMsgListInfoResponse getGroupNoticeSystemMessageListInfos(int pageSize, int pageNo) {
        JGroupNoticeSystemMsgListInfoResponse response = null;
        if (!checkBinder()) {
            return response;
        }

        try {
            // Uses the second version of the binder query and returns the whole parsed response
            // object rather than only its list.
            String result = BinderManager.getInstance().getBinder().getGroupNoticeSystemMessageList_V2(pageSize, pageNo);
            Log.d(TAG, "getGroupNoticeSystemMessageListInfos result[" + result + "]");
            if (!TextUtils.isEmpty(result)) {
                response = mGson.fromJson(result, JGroupNoticeSystemMsgListInfoResponse.class);
                // A response with an empty or null list is discarded and null returned, matching
                // the documented contract.
                if (response == null || ListUtils.isEmpty(response.list)) {
                    response = null;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询关系群信息
     *
     * @param gid      需要查询的群id
     * @param callback 查询之后的回调
     */
    public void queryRelationshipGroupInformation(long gid, final ModuleCallBack<RelationshipGroupInfo> callback) {
        if (checkBinder()) {
            try {
                // The reply is deserialized as RelationshipGroupInfo; getGroupMemberCountInfo
                // builds its result from this call.
                BinderManager.getInstance().getBinder().queryRelationshipGroupInformation(gid, new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG, "queryRelationshipGroupInformation result[" + result + "]");
                        callbackResult(callback, result, RelationshipGroupInfo.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * 获取某个群的当前已加入人数，以及支持的最大群人数
     *
     * @param gid 要查询的群
     */
    public void getGroupMemberCountInfo(long gid, final ModuleCallBack<JGroupMemberCountInfo> callback) {
        Log.d(TAG, "getGroupMemberCountInfo ");
        // Does not call the binder itself; it reuses queryRelationshipGroupInformation, so when
        // checkBinder() fails there neither callback below runs.
        queryRelationshipGroupInformation(gid, new ModuleCallBack<RelationshipGroupInfo>() {
            @Override
            public void onModuleCallBackSuccess(RelationshipGroupInfo relationshipGroupInfo) {
                // Only memberCount and memberLimit are copied from the relationship info into a
                // new JGroupMemberCountInfo; the other fields are dropped.
                final JGroupMemberCountInfo info = new JGroupMemberCountInfo();
                info.memberCount = relationshipGroupInfo.memberCount;
                info.memberLimit = relationshipGroupInfo.memberLimit;
                // The converted result is posted through mHandler before reaching the caller's
                // callback, which is skipped when null.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onModuleCallBackSuccess(info);
                        }
                    }
                });
            }

            @Override
            public void onModuleCallBackFailed(final int errorCode, final String errorMsg) {
                // Failures are forwarded with the original error code and message, also posted
                // through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onModuleCallBackFailed(errorCode, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新群系统通知的附加内容,入参传系统通知中拿到的msgid即可
     *
     * @param content 附加内容
     */
    public void updateGroupSystemNoticeExternContent(long msgId, String content) {
        if (checkBinder()) {
            try {
                // Fire-and-forget: the service returns nothing and there is no callback, so the
                // caller cannot tell whether the update was stored.
                BinderManager.getInstance().getBinder().updateGroupSystemNoticeExternContent(msgId, content);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener registration does not call checkBinder(), so listeners can be added or removed
     * while no binder is available.
     */
    public void addGroupAddListener(OnGroupAddListener listener) {
        BinderManager.getInstance().addGroupAddListener(listener);
    }

    public boolean removeGroupAddListener(OnGroupAddListener listener) {
        // The returned flag is whatever BinderManager reports for the removal.
        return BinderManager.getInstance().removeGroupAddListener(listener);
    }

    public void addGroupDeleteListener(OnGroupDeleteListener listener) {
        BinderManager.getInstance().addGroupDeleteListener(listener);
    }

    public boolean removeGroupDeleteListener(OnGroupDeleteListener listener) {
        return BinderManager.getInstance().removeGroupDeleteListener(listener);
    }

    public void addGroupUpdateListener(OnGroupUpdateListener listener) {
        BinderManager.getInstance().addGroupUpdateListener(listener);
    }

    public boolean removeGroupUpdateListener(OnGroupUpdateListener listener) {
        return BinderManager.getInstance().removeGroupUpdateListener(listener);
    }

    public void addGroupUserAddListener(OnGroupUserAddListener listener) {
        BinderManager.getInstance().addGroupUserAddListener(listener);
    }

    public boolean removeGroupUserAddListener(OnGroupUserAddListener listener) {
        return BinderManager.getInstance().removeGroupUserAddListener(listener);
    }

    public void addGroupUserDeleteListener(OnGroupUserDeleteListener listener) {
        BinderManager.getInstance().addGroupUserDeleteListener(listener);
    }

    public boolean removeGroupUserDeleteListener(OnGroupUserDeleteListener listener) {
        return BinderManager.getInstance().removeGroupUserDeleteListener(listener);
    }

    public void addGroupUserUpdateListener(OnGroupUserUpdateListener listener) {
        BinderManager.getInstance().addGroupUserUpdateListener(listener);
    }

    public boolean removeGroupUserUpdateListener(OnGroupUserUpdateListener listener) {
        return BinderManager.getInstance().removeGroupUserUpdateListener(listener);
    }

    /**
     * 添加用户列表加群监听器
     *
     * @param listener 用户列表加群监听器
     */
    public void addGroupUserListJoinListener(GroupUserListJoinListener listener) {
        // Registered with BinderManager like the other listeners, without any binder availability
        // check.
        BinderManager.getInstance().addGroupUserListJoinListener(listener);
    }

    /**
     * 删除用户列表加群监听器，并返回是否删除成功
     *
     * @param listener 用户列表加群监听器
     * @return 是否删除成功
     */
    public boolean removeGroupUserListJoinListener(GroupUserListJoinListener listener) {
        // Returns BinderManager's result for the removal, so a false value comes from there.
        return BinderManager.getInstance().removeGroupUserListJoinListener(listener);
    }
}
