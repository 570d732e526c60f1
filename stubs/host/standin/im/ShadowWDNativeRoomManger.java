/*
 * Stand-in for the native IM core's rooms (the meeting's questions): the natives of WDNativeRoomManger, on
 * ImStandIn. A sent message is stored and pushed to the room, the sender included.
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeRoomManger;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WDNativeRoomManger.class)
public class ShadowWDNativeRoomManger {

    private static ImStandIn im() {
        return ImStandIn.get();
    }

    @Implementation
    protected static void enterRoom(int roomId, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, im().enterRoom(roomId));
    }

    @Implementation
    protected static void sendRoomMessage(String message, ICallBack callback) {
        String result = "";
        try {
            JSONObject m = new JSONObject(message);
            Long self = im().selfUid();
            if (im().online() && self != null && !m.optString("content").trim().isEmpty()) {
                JSONObject stored = im().postRoomMessage(m.getLong("gid"), self, m.optInt("type"), m.optString("content"),
                        m.optString("attachment"), m.optInt("priority"));
                result = new JSONObject(ImStandIn.OK).put("ts", stored.getLong("ts")).toString();
            }
        } catch (JSONException e) {
            result = "";
        }
        ShadowWDNativeManager.reply(callback, result);
    }

    @Implementation
    protected static void getRoomMsgListAsync(long roomId, long ts, int size, ICallBack callback) {
        String result = "";
        try {
            if (im().online()) result = im().roomHistory(roomId, ts, size);
        } catch (JSONException e) {
            result = "";
        }
        ShadowWDNativeManager.reply(callback, result);
    }
}
