/*
 * Tracks a meeting short link that arrives from a scan result Intent, from another app's Bundle,
 * or from a parsed-link Bundle. It records the link's site, whether that site differs from the
 * current one, and the open id. When the meeting is direct-join, it adds the display name and
 * password to the link. Scanned links go straight to TBJSBridgeManager, and each source reports to
 * the ShortConferenceListener. handleLeaveShortLinkConference clears the link and the other-site
 * flag and then either opens the site setup guide or tells the page which link was left.
 */
package com.dorraria.wkimtiandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class TBShortLinkManager {
    private Context mContext;
    private ShortConferenceListener mShortConferenceListener;
    private String  mShortLink = null;
    private String  mCurSiteName = null;
    private String  mszSiteName = null;
    private String  mSiteNameFromScan = null;
    private String  mMeetingDisplayName;
    private String  mMeetingPassword;
    private String  mScanUrlSendParams;
    private boolean mBMeetingDirectJoin;
    private boolean mbShortLinkFromOtherApp = false;
    private boolean mbJoinOtherMeeting = false;
    private String  mOpenId;
    private boolean mbJoinAgain = false;

    public TBShortLinkManager(Context context, ShortConferenceListener shortConferenceListener) {
        this.mContext = context;
        this.mShortConferenceListener = shortConferenceListener;
    }

    public void setShortConferenceListener(ShortConferenceListener shortConferenceListener) {
        this.mShortConferenceListener = shortConferenceListener;
    }

    public boolean isJoinOtherMeeting() {
        return mbJoinOtherMeeting;
    }

    public boolean isJoinAgain() {
        return mbJoinAgain;
    }

    public String getMszSiteName() {
        return mszSiteName;
    }

    public void setMszSiteName(String mszSiteName) {
        this.mszSiteName = mszSiteName;
    }

    public void setShortLink(String mShortLink) {
        this.mShortLink = mShortLink;
    }

    public void setCurSiteName(String mCurSiteName) {
        this.mCurSiteName = mCurSiteName;
    }

    public void setScanUrlSendParams(String scanUrlSendParams) {
        mScanUrlSendParams = scanUrlSendParams;
    }

    public String getShortLink() {
        return mShortLink;
    }

    public boolean isMeetingDirectJoin() {
        return mBMeetingDirectJoin;
    }

    public String getCurSiteName() {
        return mCurSiteName;
    }

    /**
     * Needs setCurSiteName to have run, since the scanned site is compared with mCurSiteName.
     */
    public void handleRequestScan(int resultCode, Intent data, TBJSBridgeManager bridgeManager) {
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("join_link"))) {

            mShortLink = data.getStringExtra("join_link");
            String[] joinConf = mShortLink.split("//");
            String[] meetingInfos = joinConf[1].split("/");
            mSiteNameFromScan = joinConf[0] + "//" + meetingInfos[0];

            if (mCurSiteName.equals(mSiteNameFromScan)) {
                mbJoinOtherMeeting = false;
            } else {
                mbJoinOtherMeeting = true;
            }

            String mShortLinkTemp;
            if (!TextUtils.isEmpty(mScanUrlSendParams)) {
                mShortLinkTemp = mShortLink + "/" + mScanUrlSendParams;
            } else {
                mShortLinkTemp = mShortLink;
            }

            // The extra params apply to this one scan only, so they are cleared before the join
            // call.
            mScanUrlSendParams = null;
            bridgeManager.callShortLinkJoinHandler(mShortLinkTemp,
                    (mbJoinOtherMeeting ? 1000 : 0), false);
            if (mbJoinOtherMeeting && mShortConferenceListener != null) {
                mShortConferenceListener.onJoinOtherMeetingFromScan(mSiteNameFromScan);
            }
        }
    }

    public void setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void handleShortLinkFromOtherApp(Bundle bundle) {
        // For any type but "l", site_name must be present, since equals is called on it.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("join_link"))) {
            String siteName = bundle.getString("site_name");
            mShortLink = bundle.getString("join_link");
            // For type "l" only the open id is kept: the page logs in on its overLoad, so no join
            // is called again. Direct-join parsing is skipped.
            if ("l".equals(bundle.getString("meeting_type"))) {
                mOpenId = bundle.getString("open_id");
                mbJoinAgain = false;
            } else {
                if (!siteName.equals(mCurSiteName)) {
                    mbJoinOtherMeeting = true;
                } else {
                    mbJoinOtherMeeting = false;
                }
                mbJoinAgain = true;
                _parseDirectShortLink(bundle);
            }

            // The current site is replaced only after the comparison above, so the flag reflects a
            // change from the previous site.
            mCurSiteName = siteName;
            mbShortLinkFromOtherApp = true;
            if (mShortConferenceListener != null) {
                mShortConferenceListener.onShortLinkFromOtherAppSuccess(mCurSiteName);
            }
        }
    }

    /**
     * Unlike the other-app path, this adopts site_name as the current site without comparing it
     * and leaves mbJoinOtherMeeting as it was.
     */
    public void handleParseShortLink(Bundle bundle) {
        if (bundle != null) {
            mShortLink = bundle.getString("join_link");
            if (TextUtils.isEmpty(mShortLink)) {
                return;
            }
            mOpenId = bundle.getString("open_id");
            mCurSiteName = bundle.getString("site_name");
            mbShortLinkFromOtherApp = true;

            _parseDirectShortLink(bundle);
            if (mShortConferenceListener != null) {
                mShortConferenceListener.onParseShortLinkSuccess(bundle.getString("site_name"));
            }
        }
    }

    /**
     * When meeting_direct is "1", appends "/name/password" with an empty segment for each missing
     * value. For example, link L, name Ann and no password give "L/Ann/".
     */
    private void _parseDirectShortLink(Bundle bundle) {
        mMeetingDisplayName = bundle.getString("meeting_displayname");
        mMeetingPassword = bundle.getString("meeting_password");
        mBMeetingDirectJoin = "1".equals(bundle.getString("meeting_direct"));
        if (mBMeetingDirectJoin) {
            mShortLink += (mMeetingDisplayName == null ? "/" : ("/" + mMeetingDisplayName));
            mShortLink += (mMeetingPassword == null ? "/" : ("/" + mMeetingPassword));
        }
    }

    public void handleLeaveShortLinkConference(Activity hostActivity, TBJSBridgeManager bridgeManager) {
        // State is cleared before branching; the page is told which short link was left.
        if (!TextUtils.isEmpty(mShortLink) || mbJoinOtherMeeting) {
            // Kept before the field is cleared so the exit call can still name the link.
            String leftShortLink = mShortLink;
            mbJoinOtherMeeting = false;
            mShortLink = null;
            // With no site saved, only the setup guide opens: the listener and the page are not
            // told about the exit.
            if (TextUtils.isEmpty(AppSiteUtil.getSiteName(hostActivity))) {
                AppSiteUtil.openSiteSetGuidePageActivity(hostActivity);
            } else {
                if (mShortConferenceListener != null) {
                    mShortConferenceListener.onLeaveShortConferenceSuccess();
                }
                bridgeManager.callExitConferenceHandler(leftShortLink);
            }
        }
    }

    /**
     * Callbacks fired after a scan that points to another site, after either Bundle path succeeds,
     * and after leaving with a site configured.
     */
    public interface ShortConferenceListener {
        void onJoinOtherMeetingFromScan(String siteName);
        void onShortLinkFromOtherAppSuccess(String siteName);
        void onParseShortLinkSuccess(String siteName);
        void onLeaveShortConferenceSuccess();
    }
}
