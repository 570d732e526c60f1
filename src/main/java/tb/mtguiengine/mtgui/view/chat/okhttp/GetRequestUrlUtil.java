/*
 * Turns a Builder's URL and parameter list into one GET URL string, with each parameter added as
 * an encoded query pair.
 */
package tb.mtguiengine.mtgui.view.chat.okhttp;

import android.net.Uri;

public class GetRequestUrlUtil {
    private Builder mBuilder;

    public GetRequestUrlUtil(Builder builder) {
        this.mBuilder = builder;
    }


    public String buildGetRequestParam() {
        String url;
        // With no parameters the URL is returned exactly as given, without parsing.
        if (mBuilder.getParameter().size() <= 0) {
            url = mBuilder.getUrl();
            return url;
        }
        Uri.Builder builder = Uri.parse(mBuilder.getUrl()).buildUpon();
        for (RequestParameter p : mBuilder.getParameter()) {
            // A null value becomes an empty string. appendQueryParameter encodes both key and
            // value, and the pairs keep the list order.
            builder.appendQueryParameter(p.getKey(), p.getObj() == null ? "" : p.getObj().toString());
        }
        url = builder.build().toString();
        return url;
    }

}
