/*
 * An immutable key and value pair. The value stays an Object, so turning it into text is left to
 * whoever builds the query.
 */
package tb.mtguiengine.mtgui.view.chat.okhttp;

/**
 * A request's query parameter.
 */
public class RequestParameter {
    private final String key;
    private final Object obj;

    public RequestParameter(String key, Object obj) {
        this.key = key;
        this.obj = obj;
    }

    public String getKey() {
        return key;
    }

    public Object getObj() {
        return obj;
    }
}
