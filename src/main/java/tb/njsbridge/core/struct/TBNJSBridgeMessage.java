/*
 * Holds one bridge message as public string fields and turns it into a JSON object string.
 */
package tb.njsbridge.core.struct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * native 与 js 之间的一条消息：调用（handlerName、msgData，需回复时带 callbackId）或回复（responseId、responseData）
 */
public class TBNJSBridgeMessage {
    public String callbackId;
    public String responseId;
    public String responseData;
    public String msgData;
    public String handlerName;

    /**
     * 只编码有值的字段
     */
    public String encodeJson() {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so a reply that sets only responseId and responseData
            // encodes to an object with just those two keys; an empty string is still written.
            object.putOpt("callbackId", callbackId);
            object.putOpt("responseId", responseId);
            object.putOpt("responseData", responseData);
            object.putOpt("msgData", msgData);
            object.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException occurs, the fields put before it are still returned.
        return object.toString();
    }
}
