/*
 * Reads and writes app settings as key-value pairs in two private SharedPreferences files:
 * "login_info" holds the account's token, login name and user id, and "meeting_info" holds site
 * names, first-run and prompt flags, the video profile and floating view positions. Every setter
 * commits synchronously before returning. Each getter supplies its own default for a missing key,
 * and these defaults differ from key to key. setShowNetwork also mirrors its flag into
 * MtgUIMeetingInfo.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;

/**
 * Stateless; file and key names are rebuilt inside each method, so a setter and its getter meet
 * only if both spell the file and key strings identically.
 */
public class SharedPereferencesUtils {
    // save site domain
    public static final void saveSiteName(Context context, String sitename) {
        // Overwrites any previous site name; commit blocks until the write is done.
        final String kMeetingInfo = "meeting_info";
        final String IM_SITE_NAME = "im_site_name";
        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().putString(IM_SITE_NAME, sitename).commit();
    }

    /**
     * Returns an empty string, not null, when no site name has been saved.
     */
    public static final String getSiteName(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String IM_SITE_NAME = "im_site_name";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getString(IM_SITE_NAME, "");
    }

    /**
     * The token lives in login_info beside the login name and user id, so clearLoginInfo removes
     * it along with them.
     */
    public static final void saveLoginToken(Context context, String accessToken) {
        final String keyLoginInfo = "login_info";
        final String LOGIN_ACCESS_TOKEN = "login_access_token";
        SharedPreferences settings = context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE);
        settings.edit().putString(LOGIN_ACCESS_TOKEN, accessToken).commit();
    }

    /**
     * clear() empties the whole login_info file: token, login name and user id all read back as
     * empty strings afterwards.
     */
    public static final void clearLoginInfo(Context context) {
        final String keyLoginInfo = "login_info";

        SharedPreferences settings = context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    public static final void saveLoginName(Context context, String loginName) {
        final String keyLoginInfo = "login_info";
        final String LOGIN_NAME = "login_name";
        SharedPreferences settings = context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE);
        settings.edit().putString(LOGIN_NAME, loginName).commit();
    }

    /**
     * Stored as a string in login_info; an empty string saved here reads back the same as no id at
     * all.
     */
    public static final void saveUserId(Context context, String userId) {
        final String keyLoginInfo = "login_info";
        final String USER_ID = "user_id";
        SharedPreferences settings = context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE);
        settings.edit().putString(USER_ID, userId).commit();
    }

    /**
     * Returns an empty string when no id is stored or after clearUserId or clearLoginInfo.
     */
    public static final String getUserId(Context context) {
        final String keyLoginInfo = "login_info";
        final String USER_ID = "user_id";
        return context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE).getString(USER_ID, "");
    }

    /**
     * The update time is kept as the string the caller passes; nothing here parses or checks it.
     */
    public static final void saveUpdateTime(Context context, String updateTime) {
        final String kMeetingInfo = "meeting_info";
        final String UPDATE_TIME = "update_time";
        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().putString(UPDATE_TIME, updateTime).commit();
    }

    public static final String getUpdateTime(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String UPDATE_TIME = "update_time";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getString(UPDATE_TIME, "");
    }


    /**
     * Empty string when unset or after clearLoginInfo; clearLoginToken and clearUserId leave it in
     * place.
     */
    public static final String getLoginName(Context context) {
        final String keyLoginInfo = "login_info";
        final String LOGIN_NAME = "login_name";
        return context.getSharedPreferences(keyLoginInfo,Context.MODE_PRIVATE).getString(LOGIN_NAME, "");
    }

    /**
     * Empty string means no token has been saved or it was removed by clearLoginToken or
     * clearLoginInfo.
     */
    public static final String getLoginToken(Context context) {
        final String keyLoginInfo = "login_info";
        final String LOGIN_ACCESS_TOKEN = "login_access_token";

        return context.getSharedPreferences(keyLoginInfo,Context.MODE_PRIVATE).getString(LOGIN_ACCESS_TOKEN, "");
    }

    /**
     * remove drops only the token key; login name and user id stay in login_info.
     */
    public static final void clearLoginToken(Context context) {
        final String keyLoginInfo = "login_info";
        final String LOGIN_ACCESS_TOKEN = "login_access_token";
        SharedPreferences settings = context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE);
        settings.edit().remove(LOGIN_ACCESS_TOKEN).commit();
    }

    /**
     * Drops only user_id, leaving the token and login name.
     */
    public static final void clearUserId(Context context) {
        final String keyLoginInfo = "login_info";
        final String USER_ID = "user_id";
        SharedPreferences settings = context.getSharedPreferences(keyLoginInfo, Context.MODE_PRIVATE);
        settings.edit().remove(USER_ID).commit();
    }

    /**
     * Only this key is removed; the site name set and other meeting_info entries are kept.
     */
    public static final void clearHistoryMeetingSet(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String HISTORY_MEETING_NAME_SET = "history_meeting_name_set";
        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().remove(HISTORY_MEETING_NAME_SET).commit();
    }

    /**
     * The whole history is one string stored exactly as given; nothing here joins or splits names.
     */
    public static final void saveHistoryMeetingSet(Context context, String sitenames) {
        final String kMeetingInfo = "meeting_info";
        final String HISTORY_MEETING_NAME_SET = "history_meeting_name_set";
        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().putString(HISTORY_MEETING_NAME_SET, sitenames).commit();
    }

    /**
     * Returns the stored history string, or an empty string when none was saved or after
     * clearHistoryMeetingSet.
     */
    public static final String getHistoryMeetingSet(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String HISTORY_MEETING_NAME_SET = "history_meeting_name_set";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getString(HISTORY_MEETING_NAME_SET, "");
    }

    // save site domain
    public static final void saveSiteNameSet(Context context, String sitenames) {
        // Uses key im_site_name_set, distinct from im_site_name, so the single site name and the
        // set are stored independently.
        final String kMeetingInfo = "meeting_info";
        final String IM_SITE_NAME_SET = "im_site_name_set";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().putString(IM_SITE_NAME_SET, sitenames).commit();
    }

    /**
     * Returns an empty string when no site name set has been saved.
     */
    public static final String getSiteNameSet(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String IM_SITE_NAME_SET = "im_site_name_set";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getString(IM_SITE_NAME_SET, "");
    }

    /// In Main (login window) para
    public static final void setIsFirstLaunch(Context context, boolean isFirstLogin) {
        // Stored under is_first_login; the getter defaults to true, so a fresh install counts as
        // first launch until false is written.
        final String kMeetingInfo = "meeting_info";
        final String IS_FIRST_LOGIN = "is_first_login";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().putBoolean(IS_FIRST_LOGIN, isFirstLogin).commit();
    }

    /**
     * A missing key reads as true.
     */
    public static final boolean getIsFirstLaunch(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String IS_FIRST_LOGIN = "is_first_login";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(IS_FIRST_LOGIN, true);
    }
    //end

    /// In Main (In guide window) para
    public static final void setIsFirstInGuideLaunch(Context context, boolean isFirstLogin) {
        // Stored under is_first_in_meeting and, like the launch flag, reads true until something
        // writes false.
        final String kMeetingInfo = "meeting_info";
        final String IS_FIRST_IN_MEETING = "is_first_in_meeting";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        settings.edit().putBoolean(IS_FIRST_IN_MEETING, isFirstLogin).commit();
    }

    public static final boolean getIsFirstInGuideLaunch(Context context) {
        final String kMeetingInfo = "meeting_info";
        final String IS_FIRST_IN_MEETING = "is_first_in_meeting";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(IS_FIRST_IN_MEETING, true);
    }
    //end

    // save video para
    private final static String keyVideoProfile = "keyVideoProfile";
    /**
     * Saved as an int; getVideoProfile returns -1 until this has been called.
     */
    public static final void setVideoProfile(Context context , int reso){
        final String kMeetingInfo = "meeting_info";

        SharedPreferences sp = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(keyVideoProfile,reso);
        // commit writes to disk before returning, so a following getVideoProfile call sees the new
        // value.
        editor.commit();
    }
    /**
     * Reading a key with a getter of another type throws ClassCastException, so keyVideoProfile
     * must always be written with putInt.
     */
    public static final int getVideoProfile(Context context){
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getInt(keyVideoProfile,-1);
    }
    //end


    // show network device menu
    private final static String keyShowNetwork = "keyShowNetwork";
    /**
     * Writes the flag to meeting_info and then pushes the same value into MtgUIMeetingInfo, so the
     * stored and in-memory settings agree after this call.
     */
    public static final void setShowNetwork(Context context,boolean bShow){
        final String kMeetingInfo = "meeting_info";

        SharedPreferences sp = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(keyShowNetwork,bShow);
        editor.commit();
        MtgUIMeetingInfo.setShowNetwork(bShow);
    }
    /**
     * Reads only the stored value, defaulting to false; it does not consult MtgUIMeetingInfo.
     */
    public static final boolean getShowNetwork(Context context){
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(keyShowNetwork, false);
    }

    /**
     * Looks up this app's own package with flags 0 and returns its versionName; verCode stays null
     * if the package lookup throws.
     */
    public static String getVerCode(Context context) {
        String verCode = null;
        try {
            // String.valueOf with a null versionName yields the text "null" rather than null.
            verCode = String.valueOf(context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }




    /**
     * This key string is what is stored on disk; changing it leaves values saved under the old
     * string unreachable.
     */
    private final static String CANCEL_PROMPT_UPDATE_VERSION = "cancelPromptUpdateVersion";
    /**
     * Stores iUpdateVersion as given, replacing any earlier one.
     */
    public static void setCancelPromptUpdateVersion(Context context, String iUpdateVersion)
    {
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putString(CANCEL_PROMPT_UPDATE_VERSION, iUpdateVersion);
        setEditor.commit();
    }

    /**
     * Empty string when no version has been stored.
     */
    public static final String getCancelPromptUpdateVersion(Context context)
    {
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getString(CANCEL_PROMPT_UPDATE_VERSION, "");
    }



    /**
     * The persisted key is the literal "takingUserShowed"; keep that exact spelling or saved flags
     * will no longer be found.
     */
    private final static String TALKING_USER_SHOWED = "takingUserShowed";
    public static void setTalkingUserShowed(Context context, boolean bShowed)
    {
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(TALKING_USER_SHOWED, bShowed);
        setEditor.commit();
    }

    /**
     * Defaults to true, unlike the help bubble and gesture promotion flags, so a missing key reads
     * as already shown.
     */
    public static final boolean getTalkingUserShowed(Context context)
    {
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(TALKING_USER_SHOWED, true);
    }



    private final static String HELP_BUBBLE_SHOWED = "helpBubbleShowed";
    public static void setHelpBubbleShowed(Context context, boolean bShowed)
    {
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(HELP_BUBBLE_SHOWED, bShowed);
        setEditor.commit();
    }

    /**
     * Defaults to false, so the bubble counts as not yet shown until setHelpBubbleShowed(true) is
     * stored.
     */
    public static final boolean getHelpBubbleShowed(Context context)
    {
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(HELP_BUBBLE_SHOWED, false);
    }


    /**
     * The getter isFirstShowFloatDlgEnterHome reads the same key that
     * setIsNeedShowFloatDlgEnterHome writes.
     */
    private final static String IS_NEED_SHOW_FLOAT_DLG_ENTER_HOME = "is_need_show_float_enter_home";
    public static final void setIsNeedShowFloatDlgEnterHome(Context context, boolean show){
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IS_NEED_SHOW_FLOAT_DLG_ENTER_HOME, show);
        setEditor.commit();
    }
    /**
     * Returns true until false has been stored.
     */
    public static final boolean isFirstShowFloatDlgEnterHome(Context context){
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(IS_NEED_SHOW_FLOAT_DLG_ENTER_HOME, true);
    }


    private final static String IS_NEED_SHOW_FLOAT_SCREEN_SHARE = "is_need_show_float_screen_share";
    public static final void setIsNeedShowFloatScreenShare(Context context, boolean show){
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IS_NEED_SHOW_FLOAT_SCREEN_SHARE, show);
        setEditor.commit();
    }
    /**
     * Same pattern as the home-entry flag: reads true until false is written under
     * is_need_show_float_screen_share.
     */
    public static final boolean isFirstShowFloatScreenShare(Context context){
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(IS_NEED_SHOW_FLOAT_SCREEN_SHARE, true);
    }


    private final static String IS_FIRST_SHOW_PERMISSION_DLG = "is_first_show_permission_dlg";
    public static final void setIsFirstShowPermissionDlg(Context context, boolean bFirst){
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IS_FIRST_SHOW_PERMISSION_DLG, bFirst);
        setEditor.commit();
    }
    /**
     * A missing key reads as true, so the permission dialog is treated as first-time on a fresh
     * install.
     */
    public static final boolean isFirstShowPermissionDlg(Context context){
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(IS_FIRST_SHOW_PERMISSION_DLG, true);
    }


    private final static String SCREEN_SHARE_GESTURE_PROMOTION_SHOWED = "screenShareGesturePromotionShowed";
    public static final void setScreenShareGesturePromotionShowed(Context context, boolean bShowed)
    {
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(SCREEN_SHARE_GESTURE_PROMOTION_SHOWED, bShowed);
        setEditor.commit();
    }
    /**
     * Defaults to false until setScreenShareGesturePromotionShowed(true) is stored.
     */
    public static final boolean getScreenShareGesturePromotionShowed(Context context)
    {
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(SCREEN_SHARE_GESTURE_PROMOTION_SHOWED, false);
    }


    /**
     * The agreement choice is stored in meeting_info, not login_info, so clearLoginInfo leaves it
     * untouched.
     */
    private final static String PRIVACY_AND_USER_AGREEMENT = "privacyAndUserAgreement";
    public static final void setPrivacyAndUserAgreementState(Context context, boolean agree)
    {
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(PRIVACY_AND_USER_AGREEMENT, agree);
        setEditor.commit();
    }

    /**
     * Reads false until true is committed, so a fresh install or cleared data counts as not
     * agreed.
     */
    public static final boolean isPrivacyAndUserAgreementAgree(Context context)
    {
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(PRIVACY_AND_USER_AGREEMENT, false);
    }


    private final static String IS_PLAY_JOIN_ROOM_HINT = "is_play_join_room_hint";
    public static final void setIsPlayJoinRoomHint(Context context, boolean isPlayJoinRoomHint)
    {
        final String kMeetingInfo = "meeting_info";

        SharedPreferences settings = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = settings.edit();
        setEditor.putBoolean(IS_PLAY_JOIN_ROOM_HINT, isPlayJoinRoomHint);
        setEditor.commit();
    }

    /**
     * Defaults to false: the hint flag stays off until set to true.
     */
    public static final boolean isPlayJoinRoomHint(Context context)
    {
        final String kMeetingInfo = "meeting_info";

        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getBoolean(IS_PLAY_JOIN_ROOM_HINT, false);
    }


    // float window
    private final static String keyXInScreenFloatWindow = "keyXInScreenFloatWindow";
    /**
     * Window X and Y are saved under separate keys with separate commits, so a reader between the
     * two calls may see one updated before the other.
     */
    private final static String keyYInScreenFloatWindow = "keyYInScreenFloatWindow";

    public static final void setFloatWindowX(Context context , int xInScreen){
        final String kMeetingInfo = "meeting_info";
        SharedPreferences sp = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(keyXInScreenFloatWindow,xInScreen);
        editor.commit();
    }
    /**
     * -1 is returned when no X has been saved; getFloatWindowY uses the same default.
     */
    public static final int getFloatWindowX(Context context){
        final String kMeetingInfo = "meeting_info";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getInt(keyXInScreenFloatWindow,-1);
    }

    public static final void setFloatWindowY(Context context , int yInScreen){
        final String kMeetingInfo = "meeting_info";
        SharedPreferences sp = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(keyYInScreenFloatWindow,yInScreen);
        editor.commit();
    }
    public static final int getFloatWindowY(Context context){
        final String kMeetingInfo = "meeting_info";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getInt(keyYInScreenFloatWindow,-1);
    }
    //end

    // float audio
    private final static String keyXInScreenFloatAudio = "keyXInScreenFloatAudio";
    private final static String keyYInScreenFloatAudio = "keyYInScreenFloatAudio";


    /**
     * Audio position keys are separate from the float window keys, so each floating view keeps its
     * own position.
     */
    public static final void setFloatAudioX(Context context , int xInScreen){
        final String kMeetingInfo = "meeting_info";
        SharedPreferences sp = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(keyXInScreenFloatAudio,xInScreen);
        editor.commit();
    }
    /**
     * Defaults to 0 when unsaved, unlike the -1 default of the float window position.
     */
    public static final int getFloatAudioX(Context context){
        final String kMeetingInfo = "meeting_info";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getInt(keyXInScreenFloatAudio,0);
    }

    public static final void setFloatAudioY(Context context , int yInScreen){
        final String kMeetingInfo = "meeting_info";
        SharedPreferences sp = context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(keyYInScreenFloatAudio,yInScreen);
        editor.commit();
    }
    /**
     * A missing Y reads as 300, so an unsaved audio position starts at x 0, y 300.
     */
    public static final int getFloatAudioY(Context context){
        final String kMeetingInfo = "meeting_info";
        return context.getSharedPreferences(kMeetingInfo, Context.MODE_PRIVATE).getInt(keyYInScreenFloatAudio,300);
    }
    //end

}
