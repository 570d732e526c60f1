/*
 * Stand-in for the native IM core's groups: the natives of WDNativeGroupManager, on ImStandIn (groups with their
 * members and roles, names, announcements; the members hear of changes as system messages).
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeGroupManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Implements(WDNativeGroupManager.class)
public class ShadowWDNativeGroupManager {

    private static ImStandIn im() {
        return ImStandIn.get();
    }

    private static long self() {
        Long self = im().selfUid();
        return self == null ? -1 : self;
    }

    private interface GroupCall {
        String run(ImStandIn im, ImStandIn.Group g, long self) throws JSONException;
    }

    /** The call on a group the logged-in user is a member of (or admin of, when asked); "" else. */
    private static String onGroup(long gid, boolean admin, GroupCall call) {
        return ShadowWDNativeFriendshipManager.call((im, self) -> {
            ImStandIn.Group g;
            synchronized (im) {
                g = im.groups.get(gid);
                Integer aff = g == null ? null : g.members.get(self);
                if (aff == null || admin && aff < 100) return "";
            }
            return call.run(im, g, self);
        });
    }

    private static void reply(ICallBack callback, String result) {
        ShadowWDNativeManager.reply(callback, result);
    }

    @Implementation
    protected static void createGroup(String groupName, long[] userList, ICallBack callback) {
        createGroupV2("", "", groupName, userList, callback);
    }

    @Implementation
    protected static void createGroupV2(String bizType, String bizId, String groupName, long[] userList, ICallBack callback) {
        reply(callback, ShadowWDNativeFriendshipManager.call((im, self) -> {
            ImStandIn.Group g = im.createGroup(self, groupName, userList);
            synchronized (im) {
                g.bizType = bizType;
                g.bizId = bizId;
            }
            im.groupChanged(g, ImStandIn.GROUP_ADD, im.groupInfo(g));
            return new JSONObject(ImStandIn.OK).put("gid", g.gid).toString();
        }));
    }

    private static List<ImStandIn.Group> myGroups(ImStandIn im, long self, int[] gTypes, String[] bizTypes, String keyword) {
        List<ImStandIn.Group> mine = new ArrayList<>();
        for (ImStandIn.Group g : im.groups.values()) {
            if (!g.members.containsKey(self)) continue;
            if (gTypes != null && gTypes.length > 0 && Arrays.stream(gTypes).noneMatch(t -> t == g.gtype)) continue;
            if (bizTypes != null && bizTypes.length > 0 && !Arrays.asList(bizTypes).contains(g.bizType)) continue;
            if (keyword != null && !g.name.contains(keyword)) continue;
            mine.add(g);
        }
        return mine;
    }

    private static String groupList(int[] gTypes, String[] bizTypes, String keyword, int pageNo, int pageSize) {
        return ShadowWDNativeFriendshipManager.call((im, self) -> {
            synchronized (im) {
                List<JSONObject> list = new ArrayList<>();
                for (ImStandIn.Group g : myGroups(im, self, gTypes, bizTypes, keyword)) list.add(im.groupInfo(g));
                return ShadowWDNativeFriendshipManager.page(list, pageNo, pageSize);
            }
        });
    }

    @Implementation
    protected static String getMyGroupList(int gtype, int pageNo, int pageSize) {
        return groupList(new int[]{gtype}, null, null, pageNo, pageSize);
    }

    @Implementation
    protected static String getMyGroupListV2(int[] gTypes, int pageSize, int pageNo) {
        return groupList(gTypes, null, null, pageNo, pageSize);
    }

    @Implementation
    protected static String getMyGroupListV3(String[] bizTypes, int pageSize, int pageNo) {
        return groupList(null, bizTypes, null, pageNo, pageSize);
    }

    @Implementation
    protected static String queryMyGroupList(int gtype, String keyword) {
        return groupList(new int[]{gtype}, null, keyword, 1, Integer.MAX_VALUE);
    }

    @Implementation
    protected static String queryMyGroupListV2(int[] gTypes, String keyword) {
        return groupList(gTypes, null, keyword, 1, Integer.MAX_VALUE);
    }

    @Implementation
    protected static String queryMyGroupListV3(String[] bizTypes, String keyword) {
        return groupList(null, bizTypes, keyword, 1, Integer.MAX_VALUE);
    }

    @Implementation
    protected static int getMyGroupNumber(int gtype) {
        ImStandIn im = im();
        synchronized (im) {
            return im.self == null ? 0 : myGroups(im, im.self, new int[]{gtype}, null, null).size();
        }
    }

    @Implementation
    protected static int getGroupUserNumber(long groupId) {
        ImStandIn im = im();
        synchronized (im) {
            ImStandIn.Group g = im.groups.get(groupId);
            return g == null ? 0 : g.members.size();
        }
    }

    private static String members(long groupId, int affiliation, int pageNo, int pageSize) {
        return onGroup(groupId, false, (im, g, self) -> {
            synchronized (im) {
                List<JSONObject> list = new ArrayList<>();
                for (Map.Entry<Long, Integer> e : g.members.entrySet()) {
                    if (affiliation < 0 || e.getValue() == affiliation) list.add(im.member(g, e.getKey()));
                }
                return ShadowWDNativeFriendshipManager.page(list, pageNo, pageSize);
            }
        });
    }

    @Implementation
    protected static String getGroupUserList(long groupId, int pageNo, int pageSize) {
        return members(groupId, -1, pageNo, pageSize);
    }

    @Implementation
    protected static String getGroupUserListByRole(long groupId, int affiliation) {
        return members(groupId, affiliation, 1, Integer.MAX_VALUE);
    }

    @Implementation
    protected static void getGroupUserListFromServer(long groupId, long[] userIds, int pageSize, int pageNo, ICallBack callback) {
        reply(callback, onGroup(groupId, false, (im, g, self) -> {
            synchronized (im) {
                JSONArray list = new JSONArray();
                for (long uid : userIds) {
                    if (g.members.containsKey(uid)) list.put(im.member(g, uid));
                }
                return new JSONObject().put("gid", g.gid).put("list", list).toString();
            }
        }));
    }

    /** Admins add users, who are told; a user may add itself (enterType 1: by invitation). */
    @Implementation
    protected static void addUserToGroup(long groupId, long[] uidList, int enterType, ICallBack callback) {
        reply(callback, onGroup(groupId, true, (im, g, self) -> {
            synchronized (im) {
                for (long uid : uidList) {
                    if (im.users.containsKey(uid)) g.members.putIfAbsent(uid, 0);
                }
            }
            for (long uid : uidList) im.groupChanged(g, ImStandIn.GROUP_USER_ADD, im.member(g, uid));
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static void deleteUserFromGroup(long groupId, long[] uidList, ICallBack callback) {
        reply(callback, onGroup(groupId, true, (im, g, self) -> {
            for (long uid : uidList) {
                JSONObject member = im.member(g, uid);
                synchronized (im) {
                    if (g.members.remove(uid) == null) continue;
                }
                im.groupChanged(g, ImStandIn.GROUP_USER_DELETE, member);
            }
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static String getGroupUserInfo(long groupId, long uid) {
        return im().groupUserInfo(groupId, uid);
    }

    @Implementation
    protected static String getGroupInfo(long groupId) {
        return onGroup(groupId, false, (im, g, self) -> im.groupInfo(g).toString());
    }

    @Implementation
    protected static void getGroupInfoFromServer(long groupId, ICallBack callback) {
        reply(callback, getGroupInfo(groupId));
    }

    @Implementation
    protected static void queryRelationshipGroupInfo(long groupId, ICallBack callback) {
        reply(callback, onGroup(groupId, false, (im, g, self) -> im.groupInfo(g).put("memberLimit", 500).toString()));
    }

    private static String update(long groupId, GroupCall change) {
        return onGroup(groupId, true, (im, g, self) -> {
            synchronized (im) {
                change.run(im, g, self);
            }
            im.groupChanged(g, ImStandIn.GROUP_UPDATE, im.groupInfo(g));
            return ImStandIn.OK;
        });
    }

    @Implementation
    protected static void updateGroupAnnouncement(long groupId, String announcement, ICallBack callback) {
        reply(callback, update(groupId, (im, g, self) -> g.announcement = announcement == null ? "" : announcement));
    }

    @Implementation
    protected static void updateGroupName(long groupId, String name, ICallBack callback) {
        reply(callback, update(groupId, (im, g, self) -> g.name = name == null ? "" : name));
    }

    @Implementation
    protected static void updateGroupInfo(long groupId, String name, String img, int type, ICallBack callback) {
        reply(callback, update(groupId, (im, g, self) -> {
            if (name != null) g.name = name;
            if (img != null) g.img = img;
            g.gtype = type;
            return "";
        }));
    }

    /** A member changes its own name in the group, an admin anyone's, and silences it until silenceUntil (0: not). */
    @Implementation
    protected static void updateGroupUserInfo(long groupId, long uid, String name, long silenceUntil, ICallBack callback) {
        reply(callback, onGroup(groupId, uid != self(), (im, g, self) -> {
            synchronized (im) {
                if (!g.members.containsKey(uid)) return "";
                if (name != null) g.memberNames.put(uid, name);
                if (g.members.get(self) >= 100) g.silenceUntil.put(uid, silenceUntil);
            }
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static void getGroupQRCode(long groupId, ICallBack callback) {
        reply(callback, onGroup(groupId, false, (im, g, self) ->
                new JSONObject(ImStandIn.OK).put("gid", g.gid).put("qrCode", "im://group/" + g.gid + "?from=" + self).toString()));
    }

    @Implementation
    protected static void quitGroup(long groupId, ICallBack callback) {
        reply(callback, im().quitGroup(groupId, self()));
    }

    @Implementation
    protected static void blockGroup(long groupId, ICallBack callback) {
        reply(callback, onGroup(groupId, false, (im, g, self) -> {
            synchronized (im) {
                g.blockedBy.add(self);
            }
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static void unblockGroup(long groupId, ICallBack callback) {
        reply(callback, onGroup(groupId, false, (im, g, self) -> {
            synchronized (im) {
                g.blockedBy.remove(self);
            }
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static void entryApplyGroup(long groupId, int source, ICallBack callback) {
        reply(callback, im().online() ? im().joinGroup(groupId, self()) : "");
    }

    /** No application or invitation waits for an answer: groups here are open to join. */
    @Implementation
    protected static void replyEntryApplyGroup(long msgId, int isAgree, ICallBack callback) {
        reply(callback, "");
    }

    @Implementation
    protected static void replyGroupInvitation(long msgId, int isAgree, ICallBack callback) {
        reply(callback, "");
    }

    @Implementation
    protected static String queryGroupSystemNotice(int pageSize, int pageNo) {
        return ShadowWDNativeFriendshipManager.call((im, self) -> "{\"list\":[]}");
    }

    @Implementation
    protected static String queryGroupSystemNoticeV2(int pageSize, int pageNo) {
        return queryGroupSystemNotice(pageSize, pageNo);
    }
}
