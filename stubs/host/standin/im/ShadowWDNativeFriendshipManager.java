/*
 * Stand-in for the native IM core's friends: the natives of WDNativeFriendshipManager, on ImStandIn (the
 * logged-in user's friends and the applications sent to it; the other side hears of them as a system message).
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeFriendshipManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(WDNativeFriendshipManager.class)
public class ShadowWDNativeFriendshipManager {

    private static ImStandIn im() {
        return ImStandIn.get();
    }

    interface Call {
        String run(ImStandIn im, long self) throws JSONException;
    }

    /** The call's answer for the logged-in user; "" offline. */
    static String call(Call call) {
        ImStandIn im = im();
        Long self = im.selfUid();
        if (self == null || !im.online()) return "";
        try {
            return call.run(im, self);
        } catch (JSONException e) {
            return "";
        }
    }

    /** The page (from 1) of a list as {"list":[...]}. */
    static String page(List<JSONObject> all, int pageNo, int pageSize) {
        JSONArray list = new JSONArray();
        int from = Math.max(pageNo - 1, 0) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) list.put(all.get(i));
        return "{\"list\":" + list + "}";
    }

    @Implementation
    protected static String getFriendApplicationList(int pageNo, int pageSize) {
        return call((im, self) -> {
            synchronized (im) {
                return page(new ArrayList<>(im.users.get(self).applications.values()), pageNo, pageSize);
            }
        });
    }

    @Implementation
    protected static String getFriendList(int pageNo, int pageSize) {
        return call((im, self) -> {
            synchronized (im) {
                List<JSONObject> friends = new ArrayList<>();
                for (long uid : im.users.get(self).friends.keySet()) friends.add(im.friend(self, uid));
                return page(friends, pageNo, pageSize);
            }
        });
    }

    @Implementation
    protected static String getFriendInfo(long uid) {
        return call((im, self) -> {
            synchronized (im) {
                return im.users.get(self).friends.containsKey(uid) ? im.friend(self, uid).toString() : "";
            }
        });
    }

    @Implementation
    protected static void addFriend(long uid, String message, long friendGroupId, int source, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, call((im, self) -> im.applyFriend(self, uid, message)));
    }

    @Implementation
    protected static void acceptFriend(long uid, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, call((im, self) -> im.answerFriend(self, uid, true)));
    }

    @Implementation
    protected static void rejectFriend(long uid, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, call((im, self) -> im.answerFriend(self, uid, false)));
    }

    @Implementation
    protected static void deleteFriend(long uid, int type, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, call((im, self) -> {
            synchronized (im) {
                if (im.users.get(self).friends.remove(uid) == null) return "";
                ImStandIn.User other = im.users.get(uid);
                if (other != null) other.friends.remove(self);
            }
            im.pushSystem(self, ImStandIn.FRIEND_DELETE, im.profile(uid));
            return ImStandIn.OK;
        }));
    }

    @Implementation
    protected static String getFriendApplicationStatus(long uid) {
        return call((im, self) -> {
            synchronized (im) {
                JSONObject application = im.users.get(self).applications.get(uid);
                ImStandIn.User other = im.users.get(uid);
                if (application == null && other != null) application = other.applications.get(self);
                return application == null ? "" : application.toString();
            }
        });
    }

    private static String block(long uid, int status) {
        return call((im, self) -> {
            synchronized (im) {
                if (!im.users.get(self).friends.containsKey(uid)) return "";
                im.users.get(self).friends.put(uid, status);
                return ImStandIn.OK;
            }
        });
    }

    @Implementation
    protected static void blockFriend(long uid, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, block(uid, 1));
    }

    @Implementation
    protected static void unblockFriend(long uid, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, block(uid, 0));
    }

    @Implementation
    protected static void getUserInfo(long[] uidList, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, call((im, self) -> {
            JSONArray list = new JSONArray();
            for (long uid : uidList) {
                if (im.nickName(uid) != null) list.put(im.profile(uid));
            }
            return new JSONObject(ImStandIn.OK).put("list", list).toString();
        }));
    }
}
