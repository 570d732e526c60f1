/*
 * Collects a URL and query parameters through chained calls. Parameters are appended as
 * RequestParameter pairs in call order, duplicates included, and getParameter returns the
 * builder's own list rather than a copy.
 */
package tb.mtguiengine.mtgui.view.chat.okhttp;

import java.util.ArrayList;
import java.util.List;

/**
 * A GET request's URL and query parameters, in order.
 */
public class Builder {
    private String url;
    private final List<RequestParameter> parameters = new ArrayList<>();

    public Builder url(String url) {
        this.url = url;
        return this;
    }

    public Builder addParam(String key, Object value) {
        parameters.add(new RequestParameter(key, value));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public List<RequestParameter> getParameter() {
        return parameters;
    }
}
