/*
 * Turns the link that launched the activity into meeting extras and passes them to MainActivity.
 * _parseLink restores escaped characters, moves the '&'-separated parameters into the bundle, then
 * splits the rest into site, type, and ID or open id, finishing without a message on a malformed
 * link. If a meeting is still active, a dialog asks whether to leave it. On confirmation,
 * JoinMeetingListener waits for onMeetingLeft before starting MainActivity with the same bundle;
 * otherwise MainActivity starts at once.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.macros.UIBaseMarcs;

import com.dorraria.wkimtiandroid.utils.UIDialogID;
import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

/**
 * 通过连接加入会议
 *
 */
public class LinkJoinActivity extends Activity {
    private static final String TAG = "LinkJoinActivity";
    private MyApp mMyApp = null;
    private String mJoinLink = null;
    private String mSiteName = null;
    /**
     * Kept in a field so that JoinMeetingListener can relaunch with the same extras after the
     * current meeting is left.
     */
    private Bundle mLinkBundle = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //url打开
        _initData();
        _parseLink();

    }

    private void _initData() {
        mMyApp = (MyApp) getApplication();
    }


    private void _parseLink() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        mLinkBundle = bundle;
        Uri uri = intent.getData();
        if (uri != null) {
            mJoinLink = uri.toString();

            // The two tables are paired by index. Each bb entry is turned back into the aa
            // character at the same position, so "-C-B-B" becomes "://".
            String[] aa = { "-", "\\", "/", ":", "*", "?", "\"", "<", ">", "|", "%" };
            String[] bb = { "—", "-A", "-B", "-C", "-D", "-E", "-F", "-G", "-H", "-I", "-J" };
            // "-A".."-J" first: a "—" (an escaped "-") followed by A..J is not an escape of its own
            for (int i = bb.length - 1; i >= 0; i--) {
                if (mJoinLink.contains(bb[i])) {
                    mJoinLink = mJoinLink.replace(bb[i], aa[i]);
                }
            }

            mJoinLink = _parseMeetingParams(mJoinLink, bundle);
    	    int mLinkStartIndex = mJoinLink.indexOf("://") + 3;
            if (mLinkStartIndex > mJoinLink.length()) {
                finish();
                return;
            }
            mJoinLink = mJoinLink.substring(mLinkStartIndex, mJoinLink.length());
            // Splitting on "//" puts the site's scheme in joinConf[0] and the host/type/ID path in
            // joinConf[1]. For example, ["https:", "host/j/123"].
            String[] joinConf = mJoinLink.split("//");
            if (joinConf.length < 2) {
                finish();
                return;
            }
            String joinConfInfo = joinConf[1];
            String[] meetingInfos = joinConfInfo.split("/");
            if (meetingInfos.length < 2) {
                finish();
                return;
            }
            bundle.putString(UIBaseMarcs.TB_JOIN_LINK, mJoinLink);
            String meetingSite = joinConf[0] + "//" + meetingInfos[0];
            bundle.putString(UIBaseMarcs.TB_SITE_NAME, meetingSite);
            mSiteName = meetingSite;

            String meetingType = meetingInfos[1];
            bundle.putString(UIBaseMarcs.TB_MEETING_TYPE, meetingType);

            if (UIBaseMarcs.TB_MEETING_TYPE_JOIN_MEETING.equals(meetingType)) {
                if (meetingInfos.length < 3) {
                    finish();
                    return;
                }
                String meetingId = meetingInfos[2];
                bundle.putString(UIBaseMarcs.TB_MEETING_ID, meetingId);
            } else if (UIBaseMarcs.TB_MEETING_TYPE_DING_TALK.equals(meetingType)) {
                // For example, "openId=abc" stores "abc". A missing third segment, or one with no
                // '=', finishes the activity. Any other type continues with no ID stored.
                String[] openIdParts = meetingInfos.length < 3 ? new String[0] : meetingInfos[2].split("=");
                if (openIdParts.length < 2) {
                    finish();
                    return;
                }
                bundle.putString(UIBaseMarcs.TB_OPEN_ID, openIdParts[1]);
            }
        }

        if (mMyApp == null) {
            Log.i(TAG, "+++++++++++++Application is null+++++++++++++++");
        } else if (!mMyApp.isMeetingDestroyed()) {
            MtgUIDialogMgr.getInstance().showDialog(UIDialogID.DLG_ID_IS_IN_CONF, this, R.string.contentDescription,
                    R.string.dlg_msg_query_already_in_conf, R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_IS_IN_CONF);
                            finish();
                        }
                    }, R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_IS_IN_CONF);
                            // The listener is installed before leaveMeeting so that onMeetingLeft
                            // can relaunch with the link's bundle.
                            MtgUISDK.getInstance().setMeetingListener(new JoinMeetingListener());
                            MtgUISDK.getInstance().leaveMeeting();
                        }
                    });
        } else {

            Log.i(TAG, "mJoinLink==" + mJoinLink);
            Intent intentToMainActivity = new Intent(LinkJoinActivity.this, MainActivity.class);
            intentToMainActivity.putExtras(bundle);
            startActivity(intentToMainActivity);
            finish();
        }
    }

    private String _parseMeetingParams(String joinLink, Bundle bundle) {
    	  // params[0] is the link path. Only later parts are read as key=value pairs.
    	  String[] params = joinLink.split("&");
    	
    	  for (int i = 1; i < params.length; ++i) {
            String keyValue = params[i];

            if (keyValue.contains("=")) {
                String[] paramValues = keyValue.split("=");

                // Parts such as "a=b=c" or "a=" do not split into exactly two pieces and are
                // skipped. Keys other than the three below are ignored.
                if (paramValues.length == 2) {
                    if ("displayName".equals(keyValue.split("=")[0])) {
                        bundle.putString(UIBaseMarcs.TB_MEETING_DISPLAY_NAME,
                                Uri.decode(keyValue.split("=")[1]));
                    } else if ("meetingPwd".equals(keyValue.split("=")[0])) {
                        bundle.putString(UIBaseMarcs.TB_MEETING_PASSWORD, Uri.decode(keyValue.split("=")[1]));
                    } else if ("directJoinMeeting".equals(keyValue.split("=")[0])) {
                        bundle.putString(UIBaseMarcs.TB_MEETING_DIRECT, Uri.decode(keyValue.split("=")[1]));
                    }
                }
            }
        }

        return params[0];
    }

    /**
     * Clears itself as listener before relaunching with the link's extras (type, ID or open id,
     * parameters).
     */
    private class JoinMeetingListener extends IMtgUIMeetingListener {
        @Override
        public void onMeetingLeft(long errcode) {
            // errcode is not checked, so the relaunch happens for any result. MyApp is marked as
            // meeting destroyed and join clicked before MainActivity starts.
            MtgUISDK.getInstance().setMeetingListener(null);
            mMyApp.setIsClickJoin(true);
            mMyApp.setIsMeetingDestroyed(true);

            Intent intent = new Intent(LinkJoinActivity.this, MainActivity.class);
            intent.putExtras(mLinkBundle);
            startActivity(intent);
            LinkJoinActivity.this.finish();
        }
    }
}
