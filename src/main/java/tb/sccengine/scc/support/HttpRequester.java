/*
 * Performs one blocking GET per call and returns a new HttpResponse with the status and the UTF-8
 * body; any exception leaves code -1, and an opened connection is disconnected in finally.
 */
package tb.sccengine.scc.support;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET. A failed request is logged and answers code -1.
 */
public class HttpRequester {
    public HttpResponse fetch(String url) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Sends the request, so a timeout or I/O failure lands in the catch.
            response.code = connection.getResponseCode();
            // From 400 up the body comes from the error stream, which can be null and then leaves
            // body null.
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                response.body = out.toString("UTF-8");
            }
        } catch (Exception e) {
            SccLogger.error("http get " + url + " failed: " + e);
            // Also overwrites a code already read, so a failure while reading the body still
            // yields -1.
            response.code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
