package com.dorraria.wkimtiandroid.ui.activity;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorraria.wkimtiandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/** Meeting links opened from other apps: what reaches the main screen, and what the page is asked. */
@RunWith(RobolectricTestRunner.class)
public class LinkJoinActivityTest {
    private SiteServer site;
    private SiteServer second;

    @Before
    public void setUp() throws Exception {
        site = new SiteServer();
        // A second site, so links that point away from the saved site can be tested.
        second = new SiteServer();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SharedPereferencesUtils.saveSiteName(app, site.siteName());
        // The permission dialog is marked as already shown and storage and camera are granted, so
        // every test starts from that state.
        SharedPereferencesUtils.setIsFirstShowPermissionDlg(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        site.stop();
        second.stop();
        standin.mtg.MeetingStandIn.reset();
        // the UI SDK is a process singleton: it ends with the test's main screen
        tb.mtguiengine.mtgui.MtgUISDK.getInstance().unInitUISDK();
    }

    private LinkJoinActivity open(String link) {
        // The link goes in as the data of a VIEW intent, the way another app opens it.
        return Robolectric.buildActivity(LinkJoinActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** What the link screen hands to the main screen. */
    private Intent linkIntent(String link) {
        // Null when the link screen started nothing.
        return shadowOf(open(link)).getNextStartedActivity();
    }

    /** Waits until native calls the page's handler, and gives its data. */
    static String awaitSent(ShadowPortalWebView page, String handlerName) throws Exception {
        // A one-element array, so the lambda can store the match.
        String[] found = new String[1];
        await(() -> {
            // Each call takes the messages sent so far; the last one whose handlerName matches
            // wins, and the rest are dropped.
            for (String m : page.takeSentToPage()) {
                if (m.contains("\"handlerName\":\"" + handlerName + "\"")) found[0] = m;
            }
            return found[0] != null;
        });
        // The matching message is JSON, and only its msgData string is returned.
        return new org.json.JSONObject(found[0]).getString("msgData");
    }

    @Test
    public void joinAndDingTalkLinksAreParsedForTheMainScreen() {
        // The part before the first & is the join link; scheme and host give site_name, the first
        // path segment gives the type and the next gives the id; the percent-encoded display name
        // comes out decoded.
        LinkJoinActivity join = open("tbm://https://meet.example.com/j/123456&displayName=Tom%20Li&meetingPwd=9&directJoinMeeting=1");
        Bundle b = shadowOf(join).getNextStartedActivity().getExtras();
        assertEquals("https://meet.example.com/j/123456", b.getString("join_link"));
        assertEquals("https://meet.example.com", b.getString("site_name"));
        assertEquals("j", b.getString("meeting_type"));
        assertEquals("123456", b.getString("meeting_id"));
        assertEquals("Tom Li", b.getString("meeting_displayname"));
        assertEquals("9", b.getString("meeting_password"));
        assertEquals("1", b.getString("meeting_direct"));
        assertTrue(join.isFinishing());

        // "-C" stands for ':' and "-B" for '/' in links that other apps cannot carry as they are
        LinkJoinActivity dingTalk = open("tbm://https-C-B-Bmeet.example.com-Bl-BopenId=abc");
        b = shadowOf(dingTalk).getNextStartedActivity().getExtras();
        assertEquals("l", b.getString("meeting_type"));
        assertEquals("abc", b.getString("open_id"));
        assertEquals("https://meet.example.com", b.getString("site_name"));

        // "—" stands for '-': followed by A..J it is still a '-'
        b = linkIntent("tbm://https-C-B-Bmy—Ameet.example.com-Bj-B7").getExtras();
        // The dash character stays in the host as a literal "-A" and is not read as an escape.
        assertEquals("https://my-Ameet.example.com", b.getString("site_name"));
    }

    @Test
    public void incompleteLinksCloseWithoutOpeningAnything() {
        // Site only, a type with no id, and an l link with no openId= part: each one closes and
        // starts nothing.
        for (String link : new String[]{"tbm://https://meet.example.com", "tbm://https://meet.example.com/j", "tbm://https://meet.example.com/l/abc"}) {
            LinkJoinActivity activity = open(link);
            assertNull(link, shadowOf(activity).getNextStartedActivity());
            assertTrue(link, activity.isFinishing());
        }
    }

    @Test
    public void linkStartsTheMainScreenWhichAsksThePageToJoinAfterItsSiteLoads() throws Exception {
        Intent toMain = linkIntent("tbm://" + site.siteName() + "/j/123456&displayName=Ann&meetingPwd=9&directJoinMeeting=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ShadowPortalWebView page = ShadowPortalWebView.of(main.findViewById(R.id.webview));

        // directJoin gets the link with the display name and password added as path segments:
        // /j/123456 becomes /j/123456/Ann/9.
        assertEquals(site.siteName() + "/j/123456/Ann/9", awaitSent(page, "directJoin"));
        // The page stays on the own site's mobile index, since the link points at that site.
        assertEquals(site.siteName() + "/mobile/index", ((WebView) main.findViewById(R.id.webview)).getUrl());
    }

    @Test
    public void linksToAnotherSiteReloadForItAndLeavingReturnsToTheOwnSite() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = c.get().findViewById(R.id.webview);
        ShadowPortalWebView page = ShadowPortalWebView.of(web);
        // The own site must have loaded first, so the links below arrive at a running main screen.
        await(page::isPageLoaded);

        // a DingTalk link to the second site: the portal of that site logs in
        c.newIntent(linkIntent("tbm://" + second.siteName() + "/l/openId=abc"));
        // A link to another site reloads the portal for that site, and only then is the openId
        // sent for the login.
        assertEquals("abc", awaitSent(page, "dingTalkLogin"));
        assertEquals(second.siteName() + "/mobile/index", web.getUrl());

        // a join link to the first site, from the second: reload, then one join a second later
        c.newIntent(linkIntent("tbm://" + site.siteName() + "/j/777"));
        // Going back to the first site needs a reload before shortLinkJoin is sent.
        assertEquals(site.siteName() + "/j/777", awaitSent(page, "shortLinkJoin"));
        assertEquals(site.siteName() + "/mobile/index", web.getUrl());
        // Two more seconds pass, and no second shortLinkJoin may appear among the messages taken
        // since.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(page.takeSentToPage().stream().noneMatch(m -> m.contains("shortLinkJoin")));

        // the page cancels the short link: back to the saved site, with no saved site to the site page
        c.newIntent(linkIntent("tbm://" + second.siteName() + "/j/888"));
        awaitSent(page, "shortLinkJoin");
        // "cancleShortLink" is the handler name the page uses; native answers with exitConference
        // for the link and reloads the saved site.
        page.callFromPage("cancleShortLink", "");
        assertEquals(second.siteName() + "/j/888", awaitSent(page, "exitConference"));
        assertEquals(site.siteName() + "/mobile/index", web.getUrl());

        c.newIntent(linkIntent("tbm://" + second.siteName() + "/j/889"));
        awaitSent(page, "shortLinkJoin");
        // With no saved site, cancelling cannot return to one, so the site setup screen opens for
        // a result.
        SharedPereferencesUtils.saveSiteName(c.get(), "");
        page.callFromPage("cancleShortLink", "");
        ShadowActivity.IntentForResult[] setSite = new ShadowActivity.IntentForResult[1];
        // Polls because the start happens after the page call is handled; it must be request code
        // 100 and reason 1.
        await(() -> (setSite[0] = shadowOf(c.get()).getNextStartedActivityForResult()) != null
                && setSite[0].requestCode == 100);
        assertEquals(SetSiteActivity.class.getName(), setSite[0].intent.getComponent().getClassName());
        assertEquals(1, setSite[0].intent.getIntExtra("setSiteActivityOpenReason", 0));
    }

    @Test
    public void leavingAShortLinkMeetingClosesItAndReturnsToTheOwnSite() throws Exception {
        standin.mtg.MeetingStandIn server = standin.mtg.MeetingStandIn.reset();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection and microphone permission are set before the join, so the
        // meeting has both.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = c.get().findViewById(R.id.webview);
        ShadowPortalWebView page = ShadowPortalWebView.of(web);
        await(page::isPageLoaded);
        c.newIntent(linkIntent("tbm://" + second.siteName() + "/j/888"));
        awaitSent(page, "shortLinkJoin");

        // The page asks native code to join meeting 888 under the name Ann, and the app then
        // starts the meeting screen.
        page.callFromPage("joinMeeting", "{\"displayName\":\"Ann\",\"meetingId\":888}");
        Intent[] join = new Intent[1];
        // The meeting screen is started from the application context, so it is read from the
        // application's shadow.
        await(() -> (join[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity> meeting =
                Robolectric.buildActivity(tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity.class, join[0]).setup();
        server.sync();

        tb.mtguiengine.mtgui.MtgUISDK.getInstance().leaveMeeting();
        server.sync();
        // Leaving a meeting that came from a short link makes native code send exitConference with
        // that link.
        assertEquals(second.siteName() + "/j/888", awaitSent(page, "exitConference"));
        await(() -> meeting.get().isFinishing());
        // Once the meeting closes, the portal is back on the own site.
        assertEquals(site.siteName() + "/mobile/index", web.getUrl());
        // Drives the meeting screen through to destroy, so it ends within this test.
        meeting.pause().stop().destroy();
    }
}
