/*
 * Holds the sender name, sender id, type and body of a question message. It reads them from a JSON
 * object and writes them back as a JSON string with the same keys; parserByJson returns the same
 * instance so it can be chained.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * 提问消息
 */
public class AskAttachment {
    public String sendUser; //发问人名称
    public String id; //发问人ID
    public String type; //消息类型
    public String content; //消息体

    /**
     * optString turns each missing key into an empty string, never null.
     */
    public AskAttachment parserByJson(JSONObject json) {
        sendUser = json.optString("sendUser");
        id = json.optString("id");
        type = json.optString("type");
        content = json.optString("content");
        return this;
    }

    /**
     * Gson's addProperty stores a null field as JSON null, so the key is still written.
     */
    public String getJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("sendUser", sendUser);
        json.addProperty("id", id);
        json.addProperty("type", type);
        json.addProperty("content", content);
        return json.toString();
    }
}
