/*
 * Builds a share panel that sends a meeting or live-stream link to WeChat, QQ, DingTalk or WeCom,
 * shows it as a QR code, or copies it to the clipboard. createView reads the platform app IDs from
 * manifest metadata, creates the SDK clients, inflates the layout and wires every button to
 * onClick. parseShareData fills the link, topic, host, time and ID fields that each share method
 * later turns into a title and description. mShowKind selects the live or meeting variant for the
 * title, URL and text, so setShowKind and parseShareData should run before the user taps a target.
 * The owner must forward onActivityResult for QQ callbacks and call _unRegWX when done.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.ui.activity.MainActivity;
import com.tencent.a.a.a.a.g;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

public class ShareToThirdView implements View.OnClickListener {
    private static final String TAG = "ShareToThirdView";

    private ViewGroup mParent;
    private Context mContext;
    private RelativeLayout mrlDialog;
    private TextView mtvShareToWechat;
    private TextView mtvShareToQQ;
    private TextView mtvShareToDingDing;
    private TextView mtvShareToWeWork;
    private TextView mtvQRCode;
    private TextView mtvCopyLink;
    private Button mbtCancel;
    private TextView mtvTitle;
    private String mstrMeetingUrl;
    private String mstrMeetingId;
    private String mstrMeetingTopic;
    private String mstrMeetingPassword;
    private String mstrMeetingHostDispalyname;
    private String mstrMeetingTime;
    private String mstrWXAPPID;
    private String mstrQQAPPID;
    private String mstrDDAPPID;
    private String mstrWWAPPID;
    private String mstrWWAGENTID;
    private IWXAPI mWXApi;
    private String mSiteName;

    private IDDShareApi iddShareApi;

    private IWWAPI mWWApi;
    private Tencent mTencent;
    private BaseUiListener mBaseUiListener;
    private String mstrLiveUrl;
    private String mstrLivePwd;
    /**
     * 1 selects the live-stream variant; 0 and any other value select the meeting variant, though
     * only 0 adds the meeting ID line to descriptions.
     */
    private int mShowKind = 0;

    /**
     * _initAPPID must run before _initData, because the SDK clients are created with the IDs it
     * reads, and both need mContext assigned first. Inflating with attachToRoot true adds the
     * panel to parent and returns parent itself, so a tap on the backdrop outside the inner
     * buttons dismisses the panel. _updateTitle runs last because it needs mtvTitle.
     */
    public View createView(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        _initAPPID();
        _initData();
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_to_third, parent, true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mtvShareToWechat = view.findViewById(R.id.view_share_tv_wechat);
        mtvShareToQQ = view.findViewById(R.id.view_share_tv_qq);
        mtvQRCode = view.findViewById(R.id.view_share_tv_qr_code);
        mtvCopyLink = view.findViewById(R.id.view_share_tv_copy_link);
        mtvShareToDingDing = view.findViewById(R.id.view_share_tv_dd);
        mtvShareToWeWork = view.findViewById(R.id.view_share_tv_ww);
        mbtCancel = view.findViewById(R.id.view_share_bt_share_cancel);
        mrlDialog = view.findViewById(R.id.rl_dialog);
        mtvTitle = view.findViewById(R.id.tv_share_title);
        mtvShareToWechat.setOnClickListener(this);
        mtvShareToQQ.setOnClickListener(this);
        mtvQRCode.setOnClickListener(this);
        mtvCopyLink.setOnClickListener(this);
        mtvShareToDingDing.setOnClickListener(this);
        mbtCancel.setOnClickListener(this);
        mtvShareToWeWork.setOnClickListener(this);
        _updateTitle();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Cancel starts the dismiss animation, and the call still falls through to the URL checks
        // below; no share method matches the cancel ID, so nothing more is sent.
        if (R.id.view_share_bt_share_cancel == view.getId()) {
            dismiss();
        }
        // Refreshed on every click because only the QQ image URL uses it, and the stored site name
        // may change between shares.
        _readSiteName();
        String strUrl;
        // An empty or null URL for the current kind ends the click silently, e.g. a meeting panel
        // with no joinMeetingUrl in the last parsed data does nothing on any button.
        switch (mShowKind) {
            case 1:
                if (TextUtils.isEmpty(mstrLiveUrl)) {
                    return;
                }
                strUrl = mstrLiveUrl;
                break;
            default:
                if (TextUtils.isEmpty(mstrMeetingUrl)) {
                    return;
                }
                strUrl = mstrMeetingUrl;
                break;
        }

        if (R.id.view_share_tv_wechat == view.getId()) {
            _shareToWeChat(strUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        } else if (R.id.view_share_tv_qq == view.getId()) {
            _shareToQQ(strUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        } else if (R.id.view_share_tv_qr_code == view.getId()) {
            _shareQRCode(strUrl);
        } else if (R.id.view_share_tv_copy_link == view.getId()) {
            _copyLink(strUrl);
        } else if (R.id.view_share_tv_dd == view.getId()) {
            _shareToDingDing(strUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        } else if (R.id.view_share_tv_ww == view.getId()) {
            _shareToWeWork(strUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        }
    }

    /**
     * The dialog is hidden at once while the shrink animation plays, and the parent container is
     * hidden 300 ms later. The no-argument Handler binds to the calling thread's Looper, so this
     * must be called on a thread with a Looper, normally the UI thread.
     */
    public void dismiss() {
        startAnimation(false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mParent.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

            }
        };

        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Both branches load an animation from mContext, so this needs createView to have run; true
     * shows the dialog with the popup animation and false hides it with the shrink animation.
     */
    public void startAnimation(boolean bShow) {
        Animation translateAnimation;
        if (bShow) {
            mrlDialog.setVisibility(View.VISIBLE);
            translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_set_site_popup);
            mrlDialog.startAnimation(translateAnimation);
        } else {
            mrlDialog.setVisibility(View.GONE);
            translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_set_site_shrink);
            mrlDialog.startAnimation(translateAnimation);
        }
    }

    /**
     * Forwards results to the Tencent client so QQ share callbacks reach mBaseUiListener; that
     * listener is only set once _shareToQQ has run, so earlier results arrive with a null
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
        }
    }

    /**
     * Receives QQ share outcomes and only logs success, failure or cancel; nothing is shown to the
     * user.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "分享成功\n" + o.toString());
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "分享失败\n" + uiError.toString());
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "分享取消");
        }
    }

    /**
     * Old values are cleared first so a key missing from the new JSON cannot keep data from an
     * earlier meeting. Unknown keys are ignored, and getString turns non-string values such as a
     * numeric meetingId into text. If the string is not valid JSON, every field stays null and the
     * error is only printed. For example, {"joinMeetingUrl":"u","meetingId":123} leaves
     * mstrMeetingId as "123" and the topic null.
     */
    public void parseShareData(String szData) {
        _clearShareData();
        try {
            JSONObject json = new JSONObject(szData);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("joinMeetingUrl")) {
                    mstrMeetingUrl = json.getString(key);
                } else if (key.equals("meetingId")) {
                    mstrMeetingId = json.getString(key);
                } else if (key.equals("meetingTopic")) {
                    mstrMeetingTopic = json.getString(key);
                } else if (key.equals("meetingPwd")) {
                    mstrMeetingPassword = json.getString(key);
                } else if (key.equals("hostDisplayName")) {
                    mstrMeetingHostDispalyname = json.getString(key);
                } else if (key.equals("startTime")) {
                    mstrMeetingTime = json.getString(key);
                } else if (key.equals("liveUrl")) {
                    mstrLiveUrl = json.getString(key);
                } else if (key.equals("livePwd")) {
                    mstrLivePwd = json.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void _clearShareData() {
        mstrMeetingUrl = null;
        mstrMeetingId = null;
        mstrMeetingTopic = null;
        mstrMeetingPassword = null;
        mstrMeetingHostDispalyname = null;
        mstrMeetingTime = null;

        mstrLiveUrl = null;
        mstrLivePwd = null;
    }

    private long parseLongTime(String strTime) {
        long tmpTime = 0;
        try {
            if (strTime != null) {
                tmpTime = Long.parseLong(strTime);
            }
        }
        catch (Exception e) {
            // unparsable time is treated as 0
        }
        return tmpTime;
    }

    /**
     * Bundle.get(...).toString() accepts a value the manifest may store as a number, while
     * getString returns null for non-string values. Only NameNotFoundException is caught, so
     * QQ_APP_ID and WW_AGENT_ID must be present in the manifest metadata.
     */
    private void _initAPPID() {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            mstrQQAPPID = appInfo.metaData.get("QQ_APP_ID").toString();
            mstrWXAPPID = appInfo.metaData.getString("WX_APP_ID");
            mstrDDAPPID = appInfo.metaData.getString("DD_APP_ID");
            mstrWWAPPID = appInfo.metaData.getString("WW_APP_ID");
            mstrWWAGENTID = appInfo.metaData.get("WW_AGENT_ID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the WeChat, QQ and DingTalk clients once per createView; the WeCom client is instead
     * created for each share.
     */
    private void _initData() {
        _regToWX();
        mTencent = Tencent.createInstance(mstrQQAPPID, mContext.getApplicationContext());
        iddShareApi = DDShareApiFactory.createDDShareApi(mContext, mstrDDAPPID, true);
    }

    private void _readSiteName() {
        mSiteName = SharedPereferencesUtils.getSiteName(mContext);
    }

    private Drawable _createQRCode(String strUrl) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bmp = null;
        try {
            // The side length scales with density squared, e.g. density 2.0 gives 160 × 2 × 2 =
            // 640 pixels and density 3.0 gives 1440.
            BitMatrix bitMatrix = multiFormatWriter.encode(strUrl, BarcodeFormat.QR_CODE, (int) (160f * dm.density * dm.density), (int) (160f * dm.density * dm.density));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bmp = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(bmp);
    }

    private Bitmap _createQRCode2(String strUrl) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Stays null if encoding throws WriterException, and the caller receives that null.
        Bitmap bmp = null;
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(strUrl, BarcodeFormat.QR_CODE, (int) (160f * dm.density * dm.density), (int) (160f * dm.density * dm.density));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bmp = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * The thumbnail comes from a bundled drawable, and the message goes to a chat session. When
     * WeChat is not installed, a toast is shown and nothing is sent.
     */
    private void _shareToWeChat(String url, String host, String meetingTime, String meetingTopic, String meetingId) {
        String strTitle = _getShareTitle(meetingTopic);
        String strDescription = _getDescription(host, meetingTime, meetingId);
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon);

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.mediaObject = webObj;
        msg.title = strTitle;
        msg.description = strDescription;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Fixed transaction tag, so every share request from this view carries the same
        // transaction value.
        req.transaction = String.valueOf("rtConfShare");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        if (mWXApi.isWXAppInstalled()) {
            mWXApi.sendReq(req);
        } else {
            Toast.makeText(mContext, R.string.share_no_wx_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The listener is stored in a field so onActivityResult can pass it to the Tencent client. The
     * image is a remote URL built by formatting the site name into a string resource, not a
     * bundled bitmap. The cast requires mContext to be a MainActivity; any other Context throws
     * ClassCastException.
     */
    private void _shareToQQ(String url, String host, String meetingTime, String meetingTopic, String meetingId) {
        final Bundle params = new Bundle();
        mBaseUiListener = new BaseUiListener();
        String strShareImageUrl = String.format(mContext.getResources().getString(R.string.share_qq_image_url), mSiteName);
        String strShareTitle = _getShareTitle(meetingTopic);
        String strShareText = _getDescription(host, meetingTime, meetingId);
        params.putInt("req_type", 1);
        params.putString("title", strShareTitle);
        params.putString("summary", strShareText);
        params.putString("targetUrl", url);
        params.putString("imageUrl", strShareImageUrl);
        params.putString("appName", "");
        params.putInt("cflag", 2);
        mTencent.shareToQQ((MainActivity) mContext, params, mBaseUiListener);
    }

    /**
     * Builds a webpage message like the WeChat path and checks that DingTalk is installed, showing
     * a toast instead of sending otherwise.
     */
    private void _shareToDingDing(String url, String host, String meetingTime, String meetingTopic, String meetingId) {
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = url;
        DDMediaMessage webMessage = new DDMediaMessage();
        webMessage.mMediaObject = webPageObject;
        webMessage.mTitle = _getShareTitle(meetingTopic);
        webMessage.mContent = _getDescription(host, meetingTime, meetingId);
        webMessage.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon));

        SendMessageToDD.Req webReq = new SendMessageToDD.Req();
        webReq.mMediaMessage = webMessage;

        if (iddShareApi.isDDAppInstalled()) {
            iddShareApi.sendReq(webReq);
        } else {
            Toast.makeText(mContext, R.string.share_no_dd_app, Toast.LENGTH_LONG).show();
        }
    }

    private void _shareToWeWork(String url, String host, String meetingTime, String meetingTopic, String meetingId)
    {
        // A new client is created for each share; the message carries this app's package name,
        // display label and the WeCom app and agent IDs read from metadata.
        IWWAPI iwwapi = WWAPIFactory.createWWAPI(mContext);

        WWMediaLink link = new WWMediaLink();
        link.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon));
        link.webpageUrl = url;
        link.title = _getShareTitle(meetingTopic);
        link.description = _getDescription(host, meetingTime, meetingId);
        link.appPkg = mContext.getPackageName();
        link.appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        link.appId = mstrWWAPPID;
        link.agentId = mstrWWAGENTID;

        if (iwwapi.isWWAppInstalled()) {
            iwwapi.sendMessage(link);
        } else {
            Toast.makeText(mContext, R.string.share_no_ww_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The topic is formatted into a live or meeting template. A null topic is formatted as the
     * text "null", because String.format prints null arguments that way.
     */
    private String _getShareTitle(String meetingTopic) {
        String strShareTitle;
        switch (mShowKind) {
            case 1:
                strShareTitle = String.format(mContext.getString(R.string.share_qq_title_live), meetingTopic);
                break;
            default:
                strShareTitle = String.format(mContext.getString(R.string.share_qq_title), meetingTopic);
                break;
        }
        return strShareTitle;
    }

    /**
     * The host line is always present, even when host is null. The time line is added only when
     * the time is non-empty. The meeting ID line is added only when mShowKind is exactly 0, so
     * kind 2 gets the meeting title but no ID line. For example, host "Ann", empty time and kind 1
     * give just the host prefix followed by "Ann".
     */
    private String _getDescription(String host, String meetingTime, String meetingId) {
        String strShareText = mContext.getString(R.string.share_qq_description_host) + host;
        if (!TextUtils.isEmpty(meetingTime)) {
            strShareText += (" \n" + mContext.getString(R.string.share_qq_description_time) + meetingTime);
        }
        if (mShowKind == 0) {
            strShareText += (" \n" + mContext.getString(R.string.share_qq_description_meetingid) + meetingId);
        }

        return strShareText;
    }

    /**
     * The dialog always shows mstrMeetingId, even when the encoded URL is the live URL.
     */
    private void _shareQRCode(String strUrl) {
        Bitmap bitmap = _createQRCode2(strUrl);
        DlgQRCode dialog = new DlgQRCode(mContext, R.style.custom_dialog_qr_translucent_bg);
        dialog.setQRCodeImage(bitmap);
        dialog.setMeetingId(mstrMeetingId);
        dialog.show();
    }

    /**
     * Copies the link as plain text labelled "short_link" and confirms with a custom toast.
     */
    private void _copyLink(String url) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("short_link", url);
        cm.setPrimaryClip(cd);

        MtgUICustomToastUtils.showCustomTips(mContext, R.string.share_copy_success);
    }

    /**
     * The WeChat client is created and registered with the same metadata app ID; _unRegWX later
     * detaches it.
     */
    private void _regToWX() {
        mWXApi = WXAPIFactory.createWXAPI(mContext, mstrWXAPPID, true);
        mWXApi.registerApp(mstrWXAPPID);
    }

    /**
     * Detaches the WeChat client and then clears the reflected references, so the WeChat client
     * must not be used after this call.
     */
    public void _unRegWX() {
        if (mWXApi != null) {
            mWXApi.detach();

            checkWXAPILeak();
        }
    }

    /**
     * Field.get and Field.set ignore their object argument for static fields, so passing the Class
     * object works as long as V is static. If V holds an instance, the map in its field U is
     * cleared before V is set to null. Any reflection failure, such as a missing field, is caught
     * and only printed.
     */
    private void checkWXAPILeak() {
        try {
            Class mWXApiInstance = g.class;
            Field fieldV = mWXApiInstance.getDeclaredField("V");
            fieldV.setAccessible(true);
            //获取对象
            Object objV = fieldV.get(mWXApiInstance);
            if (objV != null) {
                g mInstance = (g) objV;
                Field fieldUmap = mWXApiInstance.getDeclaredField("U");
                fieldUmap.setAccessible(true);
                //获取 g 对象里面的 U 变量
                Map map = (Map) fieldUmap.get(mInstance);
                map.clear();
            }
            //将 g 对象设置为 null
            fieldV.set(mWXApiInstance, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param showKind 当前界面的显示情况 1为直播界面、其他为会议界面
     */
    public void setShowKind(int showKind) {
        // Refreshes the title straight away; the share title, description and URL pick up the new
        // kind on the next click.
        mShowKind = showKind;
        _updateTitle();
    }

    private void _updateTitle() {
        // The mContext check lets setShowKind run before createView, when the views do not exist
        // yet; createView then applies the stored kind itself.
        if (mContext != null) {
            switch (mShowKind) {
                case 1:
                    mtvTitle.setText(mContext.getResources().getString(R.string.share_live_url));
                    break;
                default:
                    mtvTitle.setText(mContext.getResources().getString(R.string.share_meeting_url));
                    break;
            }
        }
    }
}
