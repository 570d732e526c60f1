/*
 * Stand-in for the native IM core's call signalling: the natives of WDNativeCallManager, on ImStandIn. A call is
 * a room of the IM server (its id answers createCall); the others' devices are not played, so a call only
 * keeps its state: created, joined, ended.
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeCallManager;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(WDNativeCallManager.class)
public class ShadowWDNativeCallManager {
    /** call room id -> state: "created", "joined", "rejected", "ended" */
    private static final Map<Long, String> sCalls = new HashMap<>();
    private static long sNextRoom = 70001;

    private static String create(String msg) {
        return ShadowWDNativeFriendshipManager.call((im, self) -> {
            new JSONObject(msg);
            synchronized (sCalls) {
                long room = sNextRoom++;
                sCalls.put(room, "created");
                return new JSONObject(ImStandIn.OK).put("roomId", room).put("creator", self).toString();
            }
        });
    }

    /** Moves the call (its roomId in msg) to the state; "" for an unknown or ended call. */
    private static String move(long room, String state) {
        return ShadowWDNativeFriendshipManager.call((im, self) -> {
            synchronized (sCalls) {
                String now = sCalls.get(room);
                if (now == null || now.equals("ended")) return "";
                if (state != null) sCalls.put(room, state);
                return new JSONObject(ImStandIn.OK).put("roomId", room).put("state", sCalls.get(room)).toString();
            }
        });
    }

    private static long room(String msg) {
        try {
            return new JSONObject(msg).optLong("roomId", -1);
        } catch (org.json.JSONException e) {
            return -1;
        }
    }

    @Implementation
    protected static void createCall(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, create(msg));
    }

    @Implementation
    protected static void createGroupCall(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, create(msg));
    }

    @Implementation
    protected static void rejectCall(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), "rejected"));
    }

    @Implementation
    protected static void acceptCall(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), "joined"));
    }

    @Implementation
    protected static void joinCall(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), "joined"));
    }

    @Implementation
    protected static void joinCallByRoomId(long roomId, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(roomId, "joined"));
    }

    @Implementation
    protected static void endCall(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), "ended"));
    }

    @Implementation
    protected static void getCallInfo(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), null));
    }

    @Implementation
    protected static void videoMemberStatusNotice(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), null));
    }

    @Implementation
    protected static void videoNetStatusNotice(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), null));
    }

    @Implementation
    protected static void audioVideoTransform(String msg, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, move(room(msg), null));
    }
}
