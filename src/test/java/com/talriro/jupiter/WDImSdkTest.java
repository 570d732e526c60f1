/*
 * Drives the IM SDK's client managers and its service binder against ImStandIn and a local
 * SiteServer, acting as Ann while ImStandIn's remote calls play Bob and Carol. setUp points the
 * configuration at both servers, initialises the SDK and logs Ann in with the token ImStandIn
 * issued, so every test starts logged in; tearDown logs out. SDK callbacks run once the main
 * looper is idled, so tests either idle it with _idle or poll with _await before asserting.
 * SiteImApi.REPORTS is a static list that outlives each test, so report checks read only entries
 * past the size recorded before acting.
 */
package com.talriro.jupiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.BinderManager;
import com.talriro.jupiter.client.WDCustomConfiguration;
import com.talriro.jupiter.client.WDFriendshipManager;
import com.talriro.jupiter.client.WDGroupManager;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.client.WDMsgManager;
import com.talriro.jupiter.response.FriendInfo;
import com.talriro.jupiter.response.GroupCreateResponse;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.LatestMessage;
import com.talriro.jupiter.response.LoginResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.im.ImStandIn;
import standin.im.SiteImApi;
import standin.site.SiteServer;

/**
 * The IM SDK's public calls beyond the meeting chat, through its service and the IM server stand-in:
 * friends, groups, sessions with unread counts, file messages, network diagnosis and log uploads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDImSdkTest {
    private SiteServer mSite;
    private ImStandIn mIm;
    /**
     * Ann's id is fixed at 10001 in setUp and is read back from the diagnosis report; Bob's id is
     * whatever ImStandIn assigns.
     */
    private long mAnn, mBob;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mSite = new SiteServer();
        mIm = ImStandIn.start(app);
        mAnn = 10001;
        String token = mIm.importUser(mAnn, "Ann");
        mBob = mIm.user("Bob");

        WDCustomConfiguration config = new WDCustomConfiguration();
        config.application = app;
        config.appKey = "key";
        config.appId = "app";
        config.ip = ImStandIn.HOST;
        config.port = ImStandIn.PORT;
        // Reports and file uploads go to the site server; the file-message test expects uploaded
        // files under "<site>/im/file/".
        config.reportServer = mSite.siteName();
        config.fileLoadServer = mSite.siteName() + "/im/file/upload";
        WDManager.getInstance().init(config);
        _idle();
        BinderManager.getInstance().initSDK(); // the configuration again, for a service bound before
        AtomicReference<LoginResponse> login = new AtomicReference<>();
        // The login result must be set once the looper is idled; a failure throws from _callback
        // instead.
        WDManager.getInstance().login(String.valueOf(mAnn), token, false, _callback(login));
        _idle();
        assertNotNull(login.get());
    }

    @After
    public void tearDown() {
        WDManager.getInstance().logout(_callback(new AtomicReference<>()));
        _idle();
        mSite.stop();
    }

    private static void _idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void _await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about five seconds, idling the main looper each round
        // so callbacks posted there can run; the final check fails with "timed out".
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            _idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Stores a success and turns any reported failure into an AssertionError with the code and
     * message, so a test that expects a failure passes its own callback.
     */
    private static <T> ModuleCallBack<T> _callback(AtomicReference<T> result) {
        return new ModuleCallBack<T>() {
            @Override
            public void onModuleCallBackSuccess(T r) {
                result.set(r);
            }

            @Override
            public void onModuleCallBackFailed(int errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        };
    }

    @Test
    public void aFriendRequestIsAcceptedAndTheFriendListed() throws Exception {
        WDFriendshipManager friends = WDFriendshipManager.getInstance();
        friends.addFriend(mBob, "Ann here", 0, 1, _callback(new AtomicReference<>()));
        _idle();
        // applyStatus is 0 while Bob has not answered and 1 after he accepts; the friend list
        // stays empty until then.
        assertEquals(0, friends.getFriendApplicationInfo(mBob).applyStatus);
        assertTrue(friends.getFriendList(1, 20).isEmpty());
        assertTrue(mIm.remoteAnswerFriend("Bob", true));
        List<FriendInfo> list = friends.getFriendList(1, 20);
        assertEquals(1, list.size());
        assertEquals(1, friends.getFriendApplicationInfo(mBob).applyStatus);
        // a second request to a friend is refused
        AtomicReference<Object> again = new AtomicReference<>();
        // Records the response on success or the code on failure, so the -1 check below tells a
        // refusal apart from a success.
        friends.addFriend(mBob, "again", 0, 1, new ModuleCallBack<com.talriro.jupiter.response.OperateResultResponse>() {
            @Override
            public void onModuleCallBackSuccess(com.talriro.jupiter.response.OperateResultResponse r) {
                again.set(r);
            }

            @Override
            public void onModuleCallBackFailed(int errorCode, String errorMsg) {
                again.set(errorCode);
            }
        });
        _idle();
        assertEquals(-1, again.get());
    }

    @Test
    public void aGroupHasItsMembersRolesAndAnnouncement() throws Exception {
        WDGroupManager groups = WDGroupManager.getInstance();
        AtomicReference<GroupCreateResponse> created = new AtomicReference<>();
        groups.createGroup("Team", Arrays.asList(mBob), _callback(created));
        _idle();
        // Gson serialises the response so gid is read by its JSON name; the next test does the
        // same.
        long gid = new JSONObject(new com.google.gson.Gson().toJson(created.get())).getLong("gid");
        long carol = mIm.user("Carol");
        // Both calls are queued before one idle; the member count of 3 is Ann, Bob and Carol.
        groups.addUserToGroup(gid, Arrays.asList(carol), 0, _callback(new AtomicReference<>()));
        groups.updateGroupAnnouncement(gid, "Stand-up at nine", _callback(new AtomicReference<>()));
        _idle();
        List<GroupMemberInfo> members = groups.getGroupUserList2(gid, 1, 20);
        assertEquals(3, members.size());
        // Ann, who created the group, has affiliation 200, and exactly one member has role 200.
        assertEquals(200, groups.getGroupUserInfo(gid, mAnn).affiliation);
        assertEquals(1, groups.getGroupUserListByRole(gid, 200).size());
        // Reads the announcement from the binder's raw group JSON rather than through a manager.
        assertEquals("Stand-up at nine", new JSONObject(BinderManager.getInstance().getBinder().getGroupInfo(gid)).getString("announcement"));
        assertEquals(3, groups.getGroupInfo(gid).memberCount);
    }

    @Test
    public void aGroupLeftListsNoMembers() throws Exception {
        WDGroupManager groups = WDGroupManager.getInstance();
        AtomicReference<GroupCreateResponse> created = new AtomicReference<>();
        groups.createGroup("Team", Arrays.asList(mBob), _callback(created));
        _idle();
        long gid = new JSONObject(new com.google.gson.Gson().toJson(created.get())).getLong("gid");
        groups.quitGroup(gid, _callback(new AtomicReference<>()));
        _idle();
        // After leaving, the member list comes back null, not empty.
        assertNull(groups.getGroupUserList2(gid, 1, 20));
    }

    @Test
    public void aChatListenerMayRemoveItselfWhenAMessageComes() throws Exception {
        List<String> received = new java.util.ArrayList<>();
        com.talriro.jupiter.callback.OnIMMessageListener listener = new com.talriro.jupiter.callback.OnIMMessageListener() {
            @Override
            public void onChatOfflineMsgReceived(int msgType, int msgNum, long sid) {
            }

            @Override
            public void onChatMessageReceived(com.talriro.jupiter.client.WDMessage message) {
                received.add(message.getContent());
                // Removing the listener inside its own callback must not break delivery; the
                // second message then finds no listener, so only the first is recorded.
                WDManager.getInstance().removeChatMessageListener(this);
            }

            @Override
            public void onCustomMsgReceived(List<com.talriro.jupiter.client.WDCustomMessage> messages) {
            }

            @Override
            public void onBusinessMsgReceived(com.talriro.jupiter.core.Response response) {
            }
        };
        WDManager.getInstance().addChatMessageListener(listener);
        mIm.remoteSay("Bob", "hi Ann");
        _await(() -> !received.isEmpty());
        mIm.remoteSay("Bob", "are you there?");
        _idle();
        assertEquals(Arrays.asList("hi Ann"), received);
    }

    @Test
    public void sessionsCountTheirUnreadMessages() throws Exception {
        assertTrue(mIm.remoteSay("Bob", "hi Ann"));
        assertTrue(mIm.remoteSay("Bob", "are you there?"));
        mIm.remoteSay("Carol", "hello");
        WDMsgManager messages = WDMsgManager.getInstance();
        // Sessions come newest first, so Carol's single "hello" leads and Bob's session holds his
        // 2 unread; clearing Bob's session, with an empty first argument, leaves Carol's 1.
        List<LatestMessage> sessions = messages.getLatestSessionList();
        assertEquals(2, sessions.size());
        assertEquals("hello", sessions.get(0).content);
        assertEquals(2, sessions.get(1).unreadNum);
        assertEquals(3, messages.getUnReadTotalMessageNum());
        messages.cleanSessionUnreadStatus("", mBob);
        assertEquals(1, messages.getUnReadTotalMessageNum());
    }

    @Test
    public void aMessageIsFoundReadAndDeletedByItsLocalId() throws Exception {
        mIm.remoteSay("Bob", "first");
        mIm.remoteSay("Bob", "second");
        WDMsgManager messages = WDMsgManager.getInstance();
        // The first page of ten lists Bob's messages oldest first, so index 0 is "first"; its
        // local id drives the find, read and delete calls.
        List<com.talriro.jupiter.client.WDMessage> list = messages.getMessageList(1, 10, "", mBob);
        int first = list.get(0).getMsgId();
        assertEquals("first", messages.findMsgByMsgId(first, 1).getContent());
        messages.readMessage(first, 1);
        // Reading one of the two unread messages leaves 1 unread, and deleting it leaves Bob 1
        // message.
        assertEquals(1, messages.getUnReadTotalMessageNum());
        messages.deleteMessage(first, 1);
        assertEquals(1, messages.getMessageNum(mBob));
    }

    @Test
    public void aFileMessageIsUploadedThenSent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("minutes");
        }
        // localText is a JSON string holding the local path, nested inside the message JSON; in
        // the message handed to onSendSuccess, the empty content has become the uploaded file's
        // URL.
        String message = new JSONObject().put("type", 4).put("chatType", 1).put("rid", mBob).put("content", "")
                .put("localText", new JSONObject().put("localPath", file.getPath()).toString()).toString();
        AtomicReference<String> sent = new AtomicReference<>();
        BinderManager.getInstance().getBinder().sendFileMsg(4, 1, message, new IMessageSendCallBack.Stub() {
            @Override
            public void onMessageCreated(String msgJson) {
            }

            @Override
            public void onSendStatusUpdate(int msgId, int status) {
            }

            @Override
            public void onSendSuccess(String msgJson) {
                sent.set(msgJson);
            }

            @Override
            public void onSendFailed(String msgJson, int code, String msg) {
                sent.set("failed " + code);
            }
        });
        _await(() -> sent.get() != null);
        String url = new JSONObject(sent.get()).getString("content");
        assertTrue(url, url.startsWith(mSite.siteName() + "/im/file/") && url.endsWith("/notes.txt"));
        // The sent file message makes Bob's session the latest.
        assertEquals(mBob, WDMsgManager.getInstance().getLatestSessionList().get(0).chatId);
    }

    @Test
    public void aFileMessageWhoseFileIsGoneFails() throws Exception {
        // The file is never written, and the send must report failure code -102 instead of
        // success.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "removed.txt");
        String message = new JSONObject().put("type", 4).put("chatType", 1).put("rid", mBob).put("content", "")
                .put("localText", new JSONObject().put("localPath", file.getPath()).toString()).toString();
        AtomicReference<String> sent = new AtomicReference<>();
        BinderManager.getInstance().getBinder().sendFileMsg(4, 1, message, new IMessageSendCallBack.Stub() {
            @Override
            public void onMessageCreated(String msgJson) {
            }

            @Override
            public void onSendStatusUpdate(int msgId, int status) {
            }

            @Override
            public void onSendSuccess(String msgJson) {
                sent.set("sent");
            }

            @Override
            public void onSendFailed(String msgJson, int code, String msg) {
                sent.set("failed " + code);
            }
        });
        _await(() -> sent.get() != null);
        assertEquals("failed -102", sent.get());
    }

    @Test
    public void aCallIsCreatedJoinedAndEndedAndABusinessMessageSent() throws Exception {
        List<String> results = new java.util.ArrayList<>();
        com.talriro.jupiter.callback.WDCallBack callback = new com.talriro.jupiter.callback.WDCallBack() {
            @Override
            public void onSuccess(String data) {
                results.add(data);
            }

            @Override
            public void onError(Exception e) {
                results.add("error");
            }
        };
        com.talriro.jupiter.client.WDCallManager calls = com.talriro.jupiter.client.WDCallManager.getInstance();
        calls.createCall(String.valueOf(mAnn), String.valueOf(mBob), "p", "", "meeting", "video", callback);
        _idle();
        // createCall answers with JSON holding roomId, which the calls that follow use.
        long room = new JSONObject(results.get(0)).getLong("roomId");
        calls.joinCallByRoomId(room, callback);
        // The join and both ends are queued before one idle, and their results are read in call
        // order: joined, ended, then an empty string for the second end.
        calls.endCall(room, "hangup", "", callback);
        calls.endCall(room, "hangup", "", callback);
        _idle();
        assertEquals("joined", new JSONObject(results.get(1)).getString("state"));
        assertEquals("ended", new JSONObject(results.get(2)).getString("state"));
        assertEquals("", results.get(3)); // an ended call ends no more
        com.talriro.jupiter.client.WDBusinessManager.getInstance().sendFamilyDoctorMsg(1, "see you", String.valueOf(mAnn),
                String.valueOf(mBob), "code", 0, "{}", callback);
        _await(() -> results.size() > 4);
        // The business message's answer must carry "f" as true; the raw data serves as the
        // assertion message.
        assertTrue(results.get(4), new JSONObject(results.get(4)).getBoolean("f"));
    }

    @Test
    public void aBusinessMessageToADeadServiceFails() throws Exception {
        // Swaps BinderManager's private mBinder for a proxy whose every transaction throws
        // DeadObjectException, and restores the live binder in finally whatever the call does.
        java.lang.reflect.Field field = BinderManager.class.getDeclaredField("mBinder");
        field.setAccessible(true);
        Object live = field.get(BinderManager.getInstance());
        field.set(BinderManager.getInstance(), IWDInterface.Stub.asInterface(new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
                throw new android.os.DeadObjectException();
            }
        }));
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            com.talriro.jupiter.client.WDBusinessManager.getInstance().sendFamilyDoctorMsg(1, "see you", String.valueOf(mAnn),
                    String.valueOf(mBob), "code", 0, "{}", new com.talriro.jupiter.callback.WDCallBack() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onError(Exception e) {
                            error.set(e);
                        }
                    });
        } finally {
            field.set(BinderManager.getInstance(), live);
        }
        // No idle runs between the call and this check, so the error must have reached onError
        // during the call itself.
        assertTrue(error.get() instanceof android.os.DeadObjectException);
    }

    @Test
    public void aDemoLoginWithoutACallbackReturnsItsFuture() {
        // Without a callback argument, login still returns a non-null result.
        assertNotNull(com.talriro.jupiter.demo.ServiceClient.getService(com.talriro.jupiter.demo.AuthService.class).login(1));
    }

    @Test
    public void aResponsesDataHasTheTypeAskedFor() {
        // getResponse parses the wrapper with "f" and "data" and types data as the requested
        // class.
        FriendInfo friend = com.talriro.jupiter.utils.ToolUtils.getResponse("{\"f\":true,\"data\":{\"uid\":7,\"nickName\":\"Bob\"}}", FriendInfo.class).data;
        assertEquals("Bob", friend.nickName);
    }

    @Test
    public void theCoresHttpRequestsGoThroughJava() throws Exception {
        // askHttp sends requests through the service's Java HTTP code: type 1 serves as the GET
        // for the version check and type 2 as the POST for a log report, while an address that
        // cannot be reached yields the string "-1".
        String get = mIm.askHttp(1, mSite.siteName() + "/mobile/version/check?platform=android&version=9.0", "{\"appid\":\"app\"}", "");
        assertEquals(100, new JSONObject(get).getInt("code"));
        String post = mIm.askHttp(2, mSite.siteName() + "/monitor/userLog/upload", "", "{\"name\":\"empty\"}");
        assertEquals("1", new JSONObject(post).getString("code"));
        assertEquals("-1", mIm.askHttp(1, "http://127.0.0.1:1/none", "", ""));
    }

    @Test
    public void roomMessagesComeThroughTheBroadcastWhenTheListenerFails() throws Exception {
        List<String> received = new java.util.ArrayList<>();
        com.talriro.jupiter.callback.room.OnIMRoomMessageListener listener = list -> received.add(list.get(0).content);
        com.talriro.jupiter.client.WDRoomManager.getInstance().addRoomMessageListener(listener);
        AtomicReference<com.talriro.jupiter.response.live.RoomEnterResponse> entered = new AtomicReference<>();
        com.talriro.jupiter.client.WDRoomManager.getInstance().enterRoom(600, _callback(entered));
        _idle();
        // the app's room listener in the service fails (its process is gone): the service broadcasts instead
        BinderManager.getInstance().getBinder().registerRoomMessageListener(new IWDRoomMessageListener.Stub() {
            @Override
            public void onRoomMsgReceived(String msg) throws android.os.RemoteException {
                throw new android.os.RemoteException("gone");
            }
        });
        mIm.remoteAsk("Bob", "anyone?");
        _idle();
        BinderManager.getInstance().initSDK();
        com.talriro.jupiter.client.WDRoomManager.getInstance().removeRoomMessageListener(listener);
        // Exactly one message, Bob's, reaches the client listener.
        assertEquals(Arrays.asList("anyone?"), received);
    }

    @Test
    public void theDaysLogIsZippedAndUploaded() throws Exception {
        int before = SiteImApi.REPORTS.size();
        // The US locale keeps the date digits in yyyyMMdd form whatever the default locale is;
        // logging a line first gives today's log some content to upload.
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        com.talriro.jupiter.log.Logs.logInfo("WDImSdkTest", "log", "a line of today's log");
        mIm.askLogUpload("", today);
        _await(() -> SiteImApi.REPORTS.size() > before);
        // The first report past the recorded size is this upload, with its path, its log date and
        // a zip name ending in "_<date>.zip".
        JSONObject report = SiteImApi.REPORTS.get(before);
        assertEquals("/monitor/userLog/upload", report.getString("path"));
        assertEquals(today, report.getString("logTime"));
        assertTrue(report.getString("name"), report.getString("name").endsWith("_" + today + ".zip"));
    }

    @Test
    public void aNetworkDiagnosisWithoutNetworkIsReportedAndALogUploaded() throws Exception {
        // Takes the connectivity manager from the service's context and clears its active network,
        // so the diagnosis finds no network.
        ConnectivityManager cm = (ConnectivityManager) ImStandIn.service().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = SiteImApi.REPORTS.size();
        mIm.askNetworkDiagnosis();
        _await(() -> SiteImApi.REPORTS.size() > before);
        JSONObject report = SiteImApi.REPORTS.get(before);
        assertEquals("/monitor/log/upload", report.getString("path"));
        assertEquals(String.valueOf(mAnn), report.getString("userId"));
        // The report's file field holds the diagnosis text in Base64; it is decoded here as UTF-8
        // and checked for the expected marker text.
        String text = new String(android.util.Base64.decode(report.getString("file"), android.util.Base64.DEFAULT), "UTF-8");
        assertTrue(text, text.contains("不可用"));
        assertFalse(text.isEmpty());
    }
}
