/*
 * Calls the site's HTTP API to get an IM token and to register an IM user. Each request is signed
 * with a nonce, the current time and an MD5 hex of the secret plus both. getIMTokenRequest takes
 * the user id from the Base64 JSON meeting key and sends a GET built by GetRequestUrlUtil. On a
 * code-200 reply it parses IMTokenResponse, sets up Jupiter from the mobile server address, stores
 * the chat ids and then asks the chat module to log in. Both requests run asynchronously on OkHttp
 * callback threads, and failures are only logged.
 */
package tb.mtguiengine.mtgui.view.chat.okhttp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.view.chat.IMtgMeetingChatModuleKit;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;

public class ChatHttpUtil {
    /**
     * Mixed into every siteToken; in this class it is only ever hashed, never put in a request
     * itself.
     */
    private static final String siteSecret = "YOUR_SITE_SECRET";
    /**
     * siteKey is used as the base URL, so this path with its trailing '?' is appended straight to
     * it.
     */
    private static final String GET_IMTOKEN_URL = "/api/v5.0/getImToken?";
    private static final String IMPORTS_IMUSER_URL = "/api/v5.0/importsImUser";
    /**
     * One generator is shared by both requests; each nonce is a number from 0 to 9999.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void getIMTokenRequest(Context context, MtgUIMeetingConfig mMtgUIMeetingConfig, IMtgMeetingChatModuleKit mMeetingChatModule, String siteKey) {
        String nickName = mMtgUIMeetingConfig.getDisplayName();
        String meetingKey = mMtgUIMeetingConfig.getMeetingKey();
        try {
            // A config without a meeting key has no user id: no token is asked for.
            String mMeetingKey = new String(Base64.decode(meetingKey.getBytes(), Base64.DEFAULT));
            JSONObject json = new JSONObject(mMeetingKey);
            // optInt gives 0 when the decoded JSON has no userId, so the request goes out with id
            // "0" rather than failing.
            String userId = (json.optInt("userId") + "");
            String url = siteKey + GET_IMTOKEN_URL;
            String nonce = String.valueOf(RANDOM.nextInt(10000));
            String curTime = String.valueOf(System.currentTimeMillis());
            // The same nonce and curTime strings are hashed here and sent as parameters below, so
            // they must not be regenerated between the two steps.
            String siteToken = md5Decode32(siteSecret + nonce + curTime);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            // Parameters become query pairs in this order; the int site value 1 is sent as the
            // text "1".
            GetRequestUrlUtil getRequestUrlUtil = new GetRequestUrlUtil(new Builder().url(url)
                    .addParam("siteKey", siteKey)
                    .addParam("nonce", nonce)
                    .addParam("curTime", curTime)
                    .addParam("siteToken", siteToken)
                    .addParam("id", userId)
                    .addParam("nickName", nickName)
                    .addParam("imAppId", "YOUR_IM_APP_ID")
                    .addParam("site", 1));
            String getUrl = getRequestUrlUtil.buildGetRequestParam();
            Request request = new Request.Builder()
                    .addHeader("content-type", "x-www-form-urlencoded")
                    .url(getUrl)
                    .build();
            Call call = okHttpClient.newCall(request);
            // The reply is handled on an OkHttp worker thread, so the Jupiter setup and
            // loginJupiter below run off the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    String result = response.body().string();
                    android.util.Log.d("getIMTokenRequest", "onResponse");
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        if (code == 200) {
                            String data = json.optString("data");
                            IMTokenResponse imTokenResponse = new IMTokenResponse().parseFromJSON(new JSONObject(data));
                            String[] imServer2 = imTokenResponse.imMobileServer.split("\\:");
                            if (imServer2.length >= 3) {
                                Jupiter.get().initJupiter((Application) context.getApplicationContext(),
                                        imServer2[1].replaceAll("\\/", ""), Integer.valueOf(imServer2[2]), imTokenResponse.imMonitorServer);

                                String mcChatId1 = mMtgUIMeetingConfig.getMcChatId(); //多点聊天室IM_ID
                                // Stays -1 when the config id is empty or not a valid long.
                                Long mcChatId = -1L;
                                if (!TextUtils.isEmpty(mcChatId1)) {
                                    try {
                                        mcChatId = Long.parseLong(mcChatId1);
                                    } catch (Exception e) {
                                    }
                                }

                                String chatAskId1 = mMtgUIMeetingConfig.getChatAskId(); //多点提问聊天室IM_ID
                                // Same rule as the chat room id: empty or unparsable leaves -1.
                                Long chatAskId = -1L;
                                if (!TextUtils.isEmpty(chatAskId1)) {
                                    try {
                                        chatAskId = Long.parseLong(chatAskId1);
                                    } catch (Exception e) {
                                    }
                                }
                                // Chat info is stored only after initJupiter, and loginJupiter
                                // comes last, once both are in place.
                                Jupiter.get().setChatInfo(imTokenResponse.imUserId, imTokenResponse.imToken, userId, mcChatId, chatAskId);
                                mMeetingChatModule.loginJupiter();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    android.util.Log.d("getIMTokenRequest", "onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers an IM user by posting the signed fields as a JSON body to siteKey plus the import
     * path. The reply is only logged, and nothing is returned to the caller.
     */
    public static void importsImUser(Context context, int imUserId, String nickName, String siteKey) {
        String nonce = String.valueOf(RANDOM.nextInt(10000));
        String curTime = String.valueOf(System.currentTimeMillis());
        // Signed the same way as the token request, with a fresh nonce and time.
        String siteToken = md5Decode32(siteSecret + nonce + curTime);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imUserId", imUserId);
        jsonObject.addProperty("nickName", nickName);
        jsonObject.addProperty("site", 1);
        jsonObject.addProperty("siteKey", siteKey);
        jsonObject.addProperty("nonce", nonce);
        jsonObject.addProperty("curTime", curTime);
        jsonObject.addProperty("siteToken", siteToken);

        String params = jsonObject.toString();
        MediaType JSON = MediaType.parse("application/json; chatset=utf-8");
        RequestBody body = RequestBody.create(JSON, params);
        String url = siteKey + IMPORTS_IMUSER_URL;
        Request request = new Request.Builder()
                .url(url)        //请求的url
                .post(body)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                android.util.Log.d("importsImUser", "onResponse:" + result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                android.util.Log.d("importsImUser", "onFailure");
            }
        });
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. Both checked
     * exceptions become a RuntimeException, which stops the calling request before it is sent.
     */
    private static String md5Decode32(String content) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        //对生成的16字节数组进行补零操作
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops a leading zero, so byte 0x0A alone would give "a". Adding "0"
            // first keeps every byte at two characters ("0a") and the total at 32.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}
