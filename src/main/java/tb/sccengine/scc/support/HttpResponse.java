package tb.sccengine.scc.support;

/**
 * The status code and body of one HTTP answer; code is -1 when no answer came.
 */
public class HttpResponse {
    public int code = -1;
    public String body;
}
