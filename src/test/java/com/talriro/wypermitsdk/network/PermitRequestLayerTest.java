package com.talriro.wypermitsdk.network;

import static com.dorraria.wkimtiandroid.SiteTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.network.core.ApiCallback;
import com.talriro.wypermitsdk.network.exception.TokenRefreshException;
import com.talriro.wypermitsdk.network.token.ResponseCodeHandler;
import com.talriro.wypermitsdk.network.token.TokenChecker;
import com.talriro.wypermitsdk.server.request.ConfigRequest;
import com.talriro.wypermitsdk.server.response.ConfigResponse;
import com.talriro.wypermitsdk.util.DeviceIdUtil;
import com.talriro.wypermitsdk.util.SpStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.permit.PermitServer;

/** The permit SDK's request layer as the app's start sets it up: signing, session tokens, the device id. */
@RunWith(RobolectricTestRunner.class)
public class PermitRequestLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String configCode(PermitServer server) {
        PermitServer.pointSdkAt(server);
        // The one-element array lets the callback, which can only capture effectively final
        // locals, hand its result out.
        ConfigResponse[] got = new ConfigResponse[1];
        new ConfigRequest().execute(new ApiCallback<ConfigResponse>() {
            @Override public void onSuccess(ConfigResponse response) {
                got[0] = response;
            }
            @Override public void onFailure(Throwable t) {
                fail(t.toString());
            }
        });
        try {
            await(() -> got[0] != null);
        } finally {
            PermitServer.pointSdkAt(null);
            server.stop();
        }
        return got[0].code;
    }

    @Test
    public void requestsAreSignedWithTheAppsSecretAndRefusedUnderAnother() throws Exception {
        String key = PermitManager.getInstance().getAppKey();
        assertEquals("0", configCode(new PermitServer(key, PermitManager.getInstance().getAppSecret())));
        assertEquals("40002", configCode(new PermitServer(key, "another secret")));
    }

    @Test
    public void tokenCheckerMadeAtStartEndsASessionThatHasNoTokens() throws Exception {
        // A stale refresh token alone is stored, so getToken must throw, and afterwards the key
        // holds an empty string rather than being removed.
        SpStorage.putString(app, "refreshToken", "stale");
        try {
            TokenChecker.getInstance().getToken(1, null);
            fail("no session");
        } catch (TokenRefreshException e) {
            // The message says the user is already logged out.
            assertEquals("当前已经退出登陆！", e.getMessage());
        }
        assertEquals("", SpStorage.getString(app, "refreshToken", null));
    }

    @Test
    public void tokenErrorCodesEndTheSessionAndOtherCodesAskForARetry() throws Exception {
        SpStorage.putString(app, "tokenMark", "old");
        // Code -97 counts as a token error: no exception, and the stored tokenMark is blanked.
        ResponseCodeHandler.getInstance().handleResponse(new JSONObject("{\"code\":-97,\"errorInfo\":\"token expired\"}"));
        assertEquals("", SpStorage.getString(app, "tokenMark", null));
        try {
            // Any other code, here 7, throws instead, with the reply's errorInfo appended to the
            // message.
            ResponseCodeHandler.getInstance().handleResponse(new JSONObject("{\"code\":7,\"errorInfo\":\"busy\"}"));
            fail("a retry is asked for");
        } catch (TokenRefreshException e) {
            assertEquals("刷新token失败，busy", e.getMessage());
        }
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String[] first = DeviceIdUtil.getDeviceId(app);
        assertEquals("1", first[0]);
        // The second element must be 32 lowercase hex digits.
        assertTrue(first[1].matches("[0-9a-f]{32}"));
        // A second call returns the same id, which is kept under the "DeviceID" key.
        assertEquals(first[1], DeviceIdUtil.getDeviceId(app)[1]);
        assertNotNull(SpStorage.getString(app, "DeviceID", null));
    }
}
