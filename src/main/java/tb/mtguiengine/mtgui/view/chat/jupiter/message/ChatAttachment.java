/*
 * Carries a private-chat target's id and name plus a message type. It reads them from a JSON
 * object and writes them out as a JSON string with the same keys.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public class ChatAttachment {
    public long priviteId; //私聊人ID
    public String priviteName; //私聊人名称
    public String type; //消息类型

    /**
     * A missing or non-numeric priviteId becomes 0 and missing strings become empty. The same
     * instance is returned for chaining.
     */
    public ChatAttachment parserByJson(JSONObject json) {
        priviteId = json.optLong("priviteId");
        priviteName = json.optString("priviteName");
        type = json.optString("type");
        return this;
    }

    public String getJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("priviteId", priviteId);
        json.addProperty("priviteName", priviteName);
        json.addProperty("type", type);
        return json.toString();
    }
}
