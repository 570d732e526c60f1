/*
 * Drives a Robolectric WebView that loads a SiteServer page, with ShadowPortalWebView recording
 * what native code sends into the page and injecting calls and replies from the page's side. Each
 * test builds its own bridge, or the captcha manager, on the WebView that setUp creates. Outgoing
 * messages are read through awaitSent, which polls until enough have arrived and parses each one
 * as JSON. The tests cover return-URL parsing, page-to-native calls with replies, native calls
 * held until the page loads, the captcha login flow, load callbacks and URL overriding.
 */
package tb.njsbridge;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.dorraria.wkimtiandroid.utils.TBLoginTvCaptchaJSBridgeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.njsbridge.sdk.TBNJSBridge;
import tb.njsbridge.utils.TBNJSBridgeMacros;

/** The JS bridge's message routing between a page's script and native handlers. */
@RunWith(RobolectricTestRunner.class)
public class TBNJSBridgeTest {
    private SiteServer site;
    private WebView webView;
    private ShadowPortalWebView page;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        Activity activity = Robolectric.setupActivity(Activity.class);
        webView = new WebView(activity);
        activity.setContentView(webView);
        page = ShadowPortalWebView.of(webView);
    }

    @After
    public void tearDown() {
        // Stopping the server here ends each test's SiteServer, even when the test fails.
        site.stop();
    }

    /**
     * Polls through await and adds each round's batch from takeSentToPage to one list, so messages
     * that arrive in separate rounds are all kept. It returns once at least count messages have
     * arrived, so the result can hold more than count. Every message must be valid JSON, or the
     * JSONObject constructor throws.
     */
    private List<JSONObject> awaitSent(int count) throws Exception {
        List<String> sent = new ArrayList<>();
        await(() -> {
            sent.addAll(page.takeSentToPage());
            return sent.size() >= count;
        });
        List<JSONObject> r = new ArrayList<>();
        for (String s : sent) r.add(new JSONObject(s));
        return r;
    }

    @Test
    public void returnUrlsNameTheFunctionAndCarryTheData() {
        assertEquals("_fetchQueue", TBNJSBridgeMacros.parseFunctionName("javascript:TBNJSBridge._fetchQueue();"));
        // The function name is the single path segment after "return/"; everything after the next
        // slash is data, so the slash inside "x/y" stays in the JSON.
        assertEquals("_fetchQueue", TBNJSBridgeMacros.getFunctionFromReturnUrl("tbnjbscheme://return/_fetchQueue/[{\"a\":\"x/y\"}]"));
        assertEquals("[{\"a\":\"x/y\"}]", TBNJSBridgeMacros.getDataFromReturnUrl("tbnjbscheme://return/_fetchQueue/[{\"a\":\"x/y\"}]"));
        // With no segment after the function name, the data is null rather than an empty string.
        assertNull(TBNJSBridgeMacros.getDataFromReturnUrl("tbnjbscheme://return/_fetchQueue"));
    }

    @Test
    public void pageCallReachesItsHandlerAndTheReplyGoesBackUnderTheCallbackId() throws Exception {
        TBNJSBridge bridge = new TBNJSBridge(webView);
        List<String> got = new ArrayList<>();
        bridge.registerHandler("echo", (msg, reply) -> {
            got.add(msg);
            reply.TBJSResponse2NativeCall_onResponseCallBack("re:" + msg);
        });
        webView.loadUrl(site.siteName() + "/mobile/index");
        List<JSONObject> sent = awaitSent(1);   // the default handler answers the page's overLoad with ""
        assertEquals("", sent.get(0).getString("responseData"));

        // The slash and quotes check that the message reaches the handler and comes back unaltered
        // through encoding in both directions.
        page.callFromPage("echo", "a/b \"c\"");
        JSONObject reply = awaitSent(1).get(0);
        assertEquals(List.of("a/b \"c\""), got);
        assertEquals("re:a/b \"c\"", reply.getString("responseData"));
        // The reply is addressed by the callback id that the page generated for its call.
        assertTrue(reply.getString("responseId").startsWith("js_cb_"));
    }

    @Test
    public void nativeCallsWaitForThePageAndItsReplyReachesTheCallback() throws Exception {
        TBNJSBridge bridge = new TBNJSBridge(webView);
        List<String> replies = new ArrayList<>();
        bridge.callHandler("askPage", "q", replies::add);
        assertTrue(page.takeSentToPage().isEmpty());

        webView.loadUrl(site.siteName() + "/mobile/index");
        JSONObject call = null;
        // After the load, two messages go out: the reply to overLoad and the held call; only the
        // call carries handlerName.
        for (JSONObject m : awaitSent(2)) if (m.has("handlerName")) call = m;
        assertEquals("askPage", call.getString("handlerName"));
        assertEquals("q", call.getString("msgData"));

        page.replyFromPage("answer");
        await(() -> !replies.isEmpty());
        assertEquals(List.of("answer"), replies);
    }

    @Test
    public void captchaLoginPageWorksThroughTheSameBridge() throws Exception {
        List<String> pushed = new ArrayList<>();
        TBLoginTvCaptchaJSBridgeManager manager = new TBLoginTvCaptchaJSBridgeManager(webView.getContext(), pushed::add, webView);
        manager.initWebView(site.siteName() + "/mobile/index");
        manager.registerJSHandler(null, null);
        await(page::isPageLoaded);
        // Discards what was sent during loading, so the later awaitSent(2) counts only messages
        // that follow.
        page.takeSentToPage();

        page.callFromPage("pushBridgeInfo", "{\"name\":\"tv\"}");
        await(() -> !pushed.isEmpty());
        assertEquals("{\"name\":\"tv\"}", pushed.get(0));

        manager.callloginBridgeHandler("u", "p", "1234");
        JSONObject login = null;
        for (JSONObject m : awaitSent(2)) if ("loginBridge".equals(m.optString("handlerName"))) login = m;
        // msgData is itself a JSON string, so it is parsed a second time to read the fields.
        JSONObject info = new JSONObject(login.getString("msgData"));
        assertEquals("u", info.getString("name"));
        assertEquals("1234", info.getString("captcha"));
    }

    @Test
    public void aFailedLoadIsNotReportedAsSuccessWhenProgressReaches100() {
        List<String> got = new ArrayList<>();
        new TBNJSBridge(webView).setWebViewCallback(new tb.njsbridge.core.TBBridgeWebViewModule.TbWebViewLoadCallback() {
            public void onLoadWebViewLoadBefore() { got.add("before"); }
            public void onLoadWebViewSuccess() { got.add("success"); }
            public void onLoadWebViewError() { got.add("error"); }
        });
        // Error code -2 comes first, then progress reaches 100; the list must hold only "error",
        // with no "success" added afterwards.
        org.robolectric.Shadows.shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "down", site.siteName());
        org.robolectric.Shadows.shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(List.of("error"), got);
    }

    @Test
    public void aLinkWithAPercentSignIsLeftToTheWebView() {
        new TBNJSBridge(webView);
        // The URL ends in a '%' with no hex digits after it; false means the WebView loads it
        // itself instead of the bridge taking it.
        org.junit.Assert.assertFalse(org.robolectric.Shadows.shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, site.siteName() + "/mobile/index?off=50%"));
    }
}
