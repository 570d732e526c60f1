/*
 * Parses a meeting's JSON config string into three flat key maps and answers typed queries on
 * them. decodeMeetingConfig fills the config map from the top-level object, then decodes its
 * meetingToken value into the token map, then the token's permissions value into the permissions
 * map. The order is needed because each step reads the map filled before it. Getters read one map
 * each and fall back to a default (null, 0, -1, true or false) when a key is absent. clear()
 * empties all state so the instance can serve another meeting.
 */
package tb.mtguiengine.mtgui.model;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgTextUtils;

/**
 * Description: meeting config parser class
 */

public class MtgUIMeetingConfig {

    //config
    public static final String kMeetingConfigKeyDisplayName = "displayName";
    public static final String kMeetingConfigKeyUserName = "userName";
    public static final String kMeetingConfigKeyMeetingPwd = "meetingPwd";
    public static final String kMeetingConfigKeyDuration = "duration";
    public static final String kMeetingConfigKeyMeetingStartRule = "meetingStartRule";
    public static final String kMeetingConfigKeyMcChatId = "mcChatId";
    public static final String kMeetingConfigKeyChatAskId = "chatAskId";
    public static final String kMeetingConfigKeyMeetingToken = "meetingToken";
    public static final String kMeetingConfigKeyLiveUrl = "liveUrl";
    public static final String kMeetingConfigKeyLivePwd = "livePwd";
    public static final String kMeetingConfigKeyMeetingPrivacy = "meetingPrivacy";
    public static final String kMeetingConfigKeyHostPwd = "hostPwd";
    public static final String kMeetingConfigKeyHostDisplayName = "hostDisplayName";
    public static final String kMeetingConfigKeyStartTime = "meetingStartTime";
    public static final String kMtgConfigKeyRecordClarity = "recordResolution";
    public static final String kMtgConfigHasServerRecord = "serverRecord";
    public static final String kMeetingConfigKeyMeetingId = "meetingId";
    public static final String kMeetingConfigCdnConfig = "cdnConfig";

    //token
    public static final String kMeetingTokenKeyLiveChatNotice = "chatSystem";
    public static final String kMeetingTokenKeyMcChat = "mcChat";
    public static final String kMeetingTokenKeyMcWB = "mcWb";
    public static final String kMeetingTokenKeyIndustryVersion = "industryVersion";
    public static final String kMeetingTokenKeyLiveBroadcast = "liveBroadcast";
    public static final String kMeetingTokenKeyLiveChatAsk = "liveChatAsk";
    public static final String kMeetingTokenKeyPermissions = "permissions";
    public static final String kMeetingTokenKeyMeetingTopic = "meetingTopic";
    public static final String kMeetingTokenKeyMeetingType = "meetingStatusMgr";
    public static final String kMeetingTokenKeyAudioNumber = "audioNumber";
    public static final String kMeetingTokenKeyMeetingShare = "meetingShare";
    public static final String kMeetingTokenKeyDesktopSharing = "desktopSharing";
    public static final String kMeetingTokenKeyMeetType = "meetingType";
    public static final String kMeetingTokenKeyMeetingKey = "meetingKey";

    private String mMeetingConfig;

    /**
     * save configJson key and value's sparseArray
     */
    private ArrayMap<String, Object> mMtgConfigSparseArray = new ArrayMap<>();
    /**
     * save meetingToken key and value sparseArray
     */
    private ArrayMap<String, Object> mMtgTokenSparseArray = new ArrayMap<>();
    /**
     * save permissions key and value sparseArray
     */
    private ArrayMap<String, Object> mMtgPermissionsSparseArray = new ArrayMap<>();

    //cdn config
    private ArrayList<MtgCdnConfig> mCdnConfig;


    /**
     * decode meeting config json, install key and value pair to sparseArray
     */
    public int decodeMeetingConfig(String meetingConfig) {
        // Stored before parsing, so getMeetingConfig returns the string even when decoding fails.
        mMeetingConfig = meetingConfig;

        try {
            // The whole string is parsed before any key is stored, so a JSONException leaves the
            // map as it was and returns 3 without touching the token or permission maps.
            JSONObject jsonObject = new JSONObject(meetingConfig);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // The maps are not emptied here: a second decode without clear() keeps old keys
                // and overwrites only the repeated ones.
                mMtgConfigSparseArray.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 3;
        }
        // The token must be decoded first, because getPermissions reads the permissions key from
        // the token map.
        decodeMeetingToken(getMeetingToken());
        decodePermissions(getPermissions());
        return 0;
    }

    /**
     * decode meeting token json, install key and value pair to mMtgTokenSparseArray
     */
    private void decodeMeetingToken(String meetingToken) {
        // A null token, from a config without meetingToken, leaves the token map empty; a token
        // that fails to parse is logged and leaves the map unchanged.
        if (meetingToken != null) {
            try {
                JSONObject jsonObject = new JSONObject(meetingToken);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    mMtgTokenSparseArray.put(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * decode permissions json, install key and value pair to mMtgPermissionsSparseArray
     */
    private void decodePermissions(String permissions) {
        // As with the token, null or unparsable permissions leave the map unchanged, so every
        // permission flag returns its default.
        if (permissions != null) {
            try {
                JSONObject jsonObject = new JSONObject(permissions);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    mMtgPermissionsSparseArray.put(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * check mMtgConfigSparseArray whether contains key
     */
    public boolean containsKey(Object key) {
        // Only top-level config keys are checked, not token or permission keys.
        return mMtgConfigSparseArray.containsKey(key);
    }

    public String getMeetingConfig() {
        return mMeetingConfig;
    }

    /**
     * meetingToken is a json string
     */
    public String getMeetingToken() {
        // toString gives the JSON text of a nested object, which decodeMeetingToken parses again,
        // while a string value comes back as is, so the token may be given either way.
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyMeetingToken) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyMeetingToken).toString();
    }

    public int getMeetingId() {
        // The cast unboxes an Integer; any other value type, such as a quoted id, throws
        // ClassCastException.
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyMeetingId) ? 0 : (int) mMtgConfigSparseArray.get(kMeetingConfigKeyMeetingId);
    }

    public String getMeetingIdWithSpace() {
        // The id becomes its decimal text first, so an absent id gives "0".
        String meetId = String.valueOf(getMeetingId());
        return MtgTextUtils.getSeparatorString(meetId, " ", 3);
    }

    public String getDisplayName() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyDisplayName) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyDisplayName).toString();
    }

    public String getUserName() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyUserName) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyUserName).toString();
    }

    public String getHostPwd() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyHostPwd) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyHostPwd).toString();
    }

    public String getHostDisplayName() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyHostDisplayName) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyHostDisplayName).toString();
    }

    public int getMeetingPrivacy() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyMeetingPrivacy) ? 0 : (int) mMtgConfigSparseArray.get(kMeetingConfigKeyMeetingPrivacy);
    }

    public int getIndustryVersion() {
        // Read from the token map; an absent key gives 0 and the cast needs an Integer.
        return !mMtgTokenSparseArray.containsKey(kMeetingTokenKeyIndustryVersion) ? 0 : (int) mMtgTokenSparseArray.get(kMeetingTokenKeyIndustryVersion);
    }

    public boolean isMeetingEducation() {
        boolean ret = false;
        if (mMtgTokenSparseArray.containsKey(kMeetingTokenKeyMeetingType)) {
            // Only a meetingStatusMgr value of 1 counts as education; the cast needs an Integer.
            int value = (int) mMtgTokenSparseArray.get(kMeetingTokenKeyMeetingType);
            ret = value == 1;
        }
        return ret;
    }

    public String getMeetingPwd() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyMeetingPwd) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyMeetingPwd).toString();
    }

    public int getDuration() {
        // Unlike the other int getters, a non-Integer value such as "60" returns 0 instead of
        // throwing.
        return mMtgConfigSparseArray.containsKey(kMeetingConfigKeyDuration) && mMtgConfigSparseArray.get(kMeetingConfigKeyDuration) instanceof Integer ? (int) mMtgConfigSparseArray.get(kMeetingConfigKeyDuration) : 0;
    }


    /**
     * current meeting whether show share button or not
     */
    public boolean isShowMeetingShare() {
        // Defaults to true: an absent key or an unparsable value keeps the button shown, and only
        // a parsed value other than 1 hides it.
        boolean ret = true;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyMeetingShare)) {
            try {
                // A value such as 1.0 reads as "1.0", fails Integer.valueOf and leaves the default
                // in place.
                int feat = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyMeetingShare).toString());
                ret = 1 == feat;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    public int getAudioNumber() {
        int ret = 0;
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyAudioNumber)) {
            ret = 0;
        } else {
            try {
                // An unparsable value is logged and 0 is kept.
                ret = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyAudioNumber).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean isLiveBroadCast() {
        boolean ret = false;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyLiveBroadcast)) {
            // Parsing through toString accepts both 1 and "1", as the other flags do.
            int live = 0;
            try {
                live = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyLiveBroadcast).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Any value other than 1, or one that failed to parse, counts as not live.
            ret = live == 1;
        }
        return ret;
    }

    public boolean isShowIMModule() {
        // True even with empty permissions, because isShowNoticeView defaults to true when
        // chatSystem is absent.
        return isShowNoticeView() || isShowChatView() || isShowAskView();
    }

    public boolean isShowAskView() {
        // Questions are shown only when both liveChatAsk and liveBroadcast are 1.
        return isShowLiveChatAsk() && isLiveBroadCast();

    }

    public boolean isShowLiveChatAsk() {
        boolean ret = false;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyLiveChatAsk)) {
            int feat = 0;
            try {
                feat = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyLiveChatAsk).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ret = feat == 1;
        }
        return ret;
    }

    public boolean isShowNoticeView() {
        // An absent key gives true, but a present value that fails to parse gives false because
        // feat stays 0; isShowMeetingShare keeps true in that case.
        boolean ret = true;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyLiveChatNotice)) {
            int feat = 0;
            try {
                feat = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyLiveChatNotice).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ret = feat == 1;
        }
        return ret;
    }

    public boolean isShowChatView() {
        boolean ret = false;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyMcChat)) {
            // Defaults to false, so the chat view appears only for a parsed value of 1;
            // isShowDesktopSharing and isShowWB follow the same rule.
            int feat = 0;
            try {
                feat = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyMcChat).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ret = feat == 1;
        }
        return ret;
    }

    public boolean isShowDesktopSharing() {
        boolean ret = false;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyDesktopSharing)) {
            int desktopSharing = 0;
            try {
                desktopSharing = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyDesktopSharing).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ret = desktopSharing == 1;
        }
        return ret;
    }

    public boolean isShowWB() {
        boolean ret = false;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyMcWB)) {
            int feat = 0;
            try {
                feat = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyMcWB).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ret = feat == 1;
        }
        return ret;

    }

    /**
     * Reads recordResolution from the token map as "W*H". For example, "1920*1080" gives
     * 1920x1080. A missing key, a non-numeric part or a value without "*" gives 1280x720. A value
     * that is not a string throws.
     */
    public Size getServerRecordClarity() {
        Size ret = null;
        // The key is looked up in the token map, not in the top-level config map.
        if(!mMtgTokenSparseArray.containsKey(kMtgConfigKeyRecordClarity)) {
            return new Size(1280, 720);
        } else {
            String clarity = (String) mMtgTokenSparseArray.get(kMtgConfigKeyRecordClarity);
            ret = new Size();
            // split takes a regex, so the star is escaped; parts after the second, as in
            // "1280*720*30", are ignored.
            String[] splitString = clarity.split("\\*");
            try {
                ret.width = Integer.valueOf(splitString[0]);
                ret.height = Integer.valueOf(splitString[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // Both fields are reset, because width may already hold a parsed value when only
                // the height failed.
                ret.width = 1280;
                ret.height = 720;
                e.printStackTrace();
            }
        }

        return ret;
    }

    public String getPermissions() {
        return !mMtgTokenSparseArray.containsKey(kMeetingTokenKeyPermissions) ? null : mMtgTokenSparseArray.get(kMeetingTokenKeyPermissions).toString();
    }

    public String getMeetingTopic() {
        return !mMtgTokenSparseArray.containsKey(kMeetingTokenKeyMeetingTopic) ? null : mMtgTokenSparseArray.get(kMeetingTokenKeyMeetingTopic).toString();
    }

    public int getMeetingStartRule() {
        // An absent start rule gives -1, so 0 stays a real value.
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyMeetingStartRule) ? -1 : (int) mMtgConfigSparseArray.get(kMeetingConfigKeyMeetingStartRule);
    }
    public ArrayList<MtgCdnConfig> getMeetingCdnConfig() {
        // Once built, the list is returned from the cache; clear() is what resets it.
        if(mCdnConfig != null) {
            return mCdnConfig;
        }

        if(mMtgTokenSparseArray.containsKey(kMeetingConfigCdnConfig)) {
            String objList = null;
            try {
                // The value is turned into JSON text and read as a list of generic objects first,
                // then Gson maps each object to MtgCdnConfig.
                objList = mMtgTokenSparseArray.get(kMeetingConfigCdnConfig).toString();
                // The anonymous TypeToken subclass keeps the generic ArrayList<JsonObject> type,
                // which a plain class literal would lose.
                Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
                ArrayList<JsonObject> configArrayList = new Gson().fromJson(objList, type);
                // The list is assigned only after all its items are parsed. If an item fails to
                // parse, nothing is cached and the next call tries again.
                ArrayList<MtgCdnConfig> cdnConfig = new ArrayList<>();
                for (JsonObject jsonObject : configArrayList) {
                    MtgCdnConfig mtgCdnConfig = new Gson().fromJson(jsonObject, MtgCdnConfig.class);
                    cdnConfig.add(mtgCdnConfig);
                }
                mCdnConfig = cdnConfig;
            } catch (Exception e) {
                // Any failure, including a value that is not a JSON array, is logged with the raw
                // text, and the method then returns null.
                LocalTRCLOG.error("getMeetingCdnConfig error:" + e.toString() + " objList = " + (objList == null ? "" : objList));
            }
        }

        // Null when the token has no cdnConfig key or parsing failed; an empty JSON array gives an
        // empty list, which is cached.
        return mCdnConfig;
    }

    public int getMeetingType() {
        // The cast needs an Integer; an absent key gives 0.
        return !mMtgTokenSparseArray.containsKey(kMeetingTokenKeyMeetType) ? 0 : (int) mMtgTokenSparseArray.get(kMeetingTokenKeyMeetType);
    }

    public String getMeetingKey() {
        return !mMtgTokenSparseArray.containsKey(kMeetingTokenKeyMeetingKey) ? null : mMtgTokenSparseArray.get(kMeetingTokenKeyMeetingKey).toString();
    }

    public String getLiveUrl() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyLiveUrl) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyLiveUrl).toString();
    }

    public String getLivePwd() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyLivePwd) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyLivePwd).toString();
    }

    public String getMcChatId() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyMcChatId) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyMcChatId).toString();
    }

    public String getChatAskId() {
        return !mMtgConfigSparseArray.containsKey(kMeetingConfigKeyChatAskId) ? null : mMtgConfigSparseArray.get(kMeetingConfigKeyChatAskId).toString();
    }

    /**
     * meetingToken's meeting start time
     */
    public String getMeetingTime() {
        String token = null;
        String ret = "";
        if (getMeetingToken() == null) {
            // An empty string is returned when there is no token, when the key is absent, or when
            // the token fails to parse.
            return ret;
        } else {
            token = getMeetingToken();
            try {
                // The token text is parsed again here instead of being read from the token map,
                // and getString turns a numeric start time into its text.
                JSONObject jsonObject = new JSONObject(token);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.equals(kMeetingConfigKeyStartTime)) {
                        // Returns at the first match; keys in a JSON object are unique, so there
                        // is at most one.
                        ret = jsonObject.getString(key);
                        return ret;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Resets the config, token and permission maps, the cached CDN list and the raw string, so
     * nothing of a previous meeting is read for the next one.
     */
    public void clear() {
        mMtgConfigSparseArray.clear();
        mMtgTokenSparseArray.clear();
        mMtgPermissionsSparseArray.clear();
        mCdnConfig = null;
        mMeetingConfig = null;
    }
}
