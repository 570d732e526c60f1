/*
 * Shows a popup panel that shares a meeting link or a live-stream link through the WeChat, QQ,
 * DingTalk and WeWork SDKs, as an on-screen QR code, or through the clipboard. The constructor
 * parses a JSON config into string fields. createView then reads the SDK app IDs from manifest
 * meta-data, creates the SDK clients, inflates the layout and wires every button to onClick.
 * onClick picks the URL by mShowKind and hands it, with host, time, topic and meeting ID, to one
 * sender; most senders build their text through _getShareTitle and _getDescription. The
 * constructor must run before createView, because _initData passes mActivity to the DingTalk
 * factory, and createView must run before any click, because mContext and the SDK clients are null
 * until then.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

/**
 * Popup content whose view is built by createView from the base class; it listens to its own share
 * buttons.
 */
public class ShareFromMeetingView extends MtgUIBasePopupContent implements View.OnClickListener {
    private static final String TAG = "ShareToThirdView";

    private Context mContext;
    private ViewGroup mParent;
    private Button mbtCancel;

    private TextView mtvShareToWechat;
    private TextView mtvShareToQQ;
    private TextView mtvQRCode;
    private TextView mtvCopyLink;
    private TextView mtvShareToDingDing;
    private TextView mtvShareToWeWork;
    private TextView mtvTitle;

    private IWXAPI mWXApi;
    private String mstrMeetingId;
    private String mstrMeetingUrl;
    private String mstrLiveUrl;
    private String mstrMeetingTopic;
    private String mstrMeetingTime;
    private String mstrMeetingHostDispalyname;
    private String mstrMeetingPassword;
    private String mstrLivePwd;

    private Tencent mTencent;
    private BaseUiListener mBaseUiListener;
    private IDDShareApi iddShareApi;

    private String mstrDDAPPID;
    private String mstrWXAPPID;
    private String mstrQQAPPID;
    private String mstrWWAPPID;
    private String mstrWWAGENTID;

    private Activity mActivity;
    /**
     * Value 1 selects the live URL and live wording. Any other value, including the default 0,
     * selects the meeting URL and meeting wording, but _getDescription adds the meeting ID only
     * for exactly 0, so kind 2 shares the meeting URL without an ID line.
     */
    private int mShowKind = 0;

    @Override
    protected View createView(Context ctx, ViewGroup parent) {
        View view;

        mContext = ctx;
        mParent = parent;

        // The IDs must be loaded first, because _initData creates the WeChat, QQ and DingTalk
        // clients with them; both steps need mContext, which is set just above.
        _initAPPID();
        _initData();

        view = LayoutInflater.from(ctx).inflate(R.layout.view_share_to_third_from_meeting, parent, false);

        mtvShareToWechat = (TextView) view.findViewById(R.id.view_meeting_share_tv_wechat);
        mtvShareToQQ = (TextView) view.findViewById(R.id.view_meeting_share_tv_qq);
        mtvQRCode = (TextView) view.findViewById(R.id.view_meeting_share_tv_qr_code);
        mtvCopyLink = (TextView) view.findViewById(R.id.view_meeting_share_tv_copy_link);
        mtvShareToDingDing = (TextView) view.findViewById(R.id.view_meeting_share_tv_dd);
        mtvShareToWeWork = (TextView) view.findViewById(R.id.view_meeting_share_tv_ww);
        mtvTitle = (TextView) view.findViewById(R.id.tv_meeting_share_title);

        mtvShareToWechat.setOnClickListener(this);
        mtvShareToQQ.setOnClickListener(this);
        mtvQRCode.setOnClickListener(this);
        mtvCopyLink.setOnClickListener(this);
        mtvShareToDingDing.setOnClickListener(this);
        mtvShareToWeWork.setOnClickListener(this);


        // A kind set through setShowKind before this point skipped the title update because
        // mContext was still null; calling it here applies that kind once mtvTitle exists.
        _updateTitle();

        return view;
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onDismiss() {
        // With the activity cleared, _shareQRCode returns without showing a dialog after the panel
        // closes.
        mActivity = null;
    }

    /**
     * Runs before createView. The stored activity is later used by the DingTalk factory, the QQ
     * share and the QR dialog.
     */
    public ShareFromMeetingView(MtgUIShareInfo shareInfo){
        mActivity = shareInfo.getActivity();
        String szData = shareInfo.getMeetingConfig();
        parseShareData(szData);
    }

    @Override
    public void onClick(View v) {
        String sharedUrl;
        // When the URL for the chosen kind is empty or null, every button, including copy and QR
        // code, does nothing.
        int shareKind = mShowKind;
        switch (shareKind){
            case 1:
                if (TextUtils.isEmpty(mstrLiveUrl)) {
                    return;
                }
                sharedUrl = mstrLiveUrl;
                break;
            default:
                if (TextUtils.isEmpty(mstrMeetingUrl)) {
                    return;
                }
                sharedUrl = mstrMeetingUrl;
                break;


        }

        // Buttons are told apart by view ID; a click from any other view is ignored.
        if (R.id.view_meeting_share_tv_wechat == v.getId()) {
            _shareToWeChat(sharedUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        } else if (R.id.view_meeting_share_tv_qq == v.getId()) {
            _shareToQQ(sharedUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        } else if (R.id.view_meeting_share_tv_qr_code == v.getId()) {
            _shareQRCode(sharedUrl);
        } else if (R.id.view_meeting_share_tv_copy_link == v.getId()) {
            _copyLink(sharedUrl);
        } else if (R.id.view_meeting_share_tv_dd == v.getId()) {
            _shareToDingDing(sharedUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        } else if (R.id.view_meeting_share_tv_ww == v.getId()) {
            _shareToWeWork(sharedUrl, mstrMeetingHostDispalyname, mstrMeetingTime, mstrMeetingTopic, mstrMeetingId);
        }
    }

    /**
     * Keeps only the recognised top-level keys and ignores the rest; a key that is absent leaves
     * its field null. If szData is not valid JSON, the first parse throws, the catch below logs
     * it, and every field keeps its previous value.
     */
    public void parseShareData(String szData) {

        JSONObject jsonObject = null;
        JSONObject jsonToken =null;
        String szToken=null;


        try {
            jsonObject = new JSONObject(szData);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;

            while (iterator.hasNext()) {
                key = iterator.next();
                if(key.equals("joinMeetingUrl")) {
                    mstrMeetingUrl = jsonObject.getString(key);
                }else if(key.equals("meetingId")){
                    mstrMeetingId = jsonObject.getString(key);
                }else if(key.equals("meetingToken")){
                    szToken = jsonObject.getString(key);


                }else if(key.equals("hostDisplayName")){
                    mstrMeetingHostDispalyname = jsonObject.getString(key);

                }else if(key.equals("meetingPwd")){
                    mstrMeetingPassword = jsonObject.getString(key);
                }else if(key.equals("liveUrl")){
                    mstrLiveUrl= jsonObject.getString(key);

               }else if(key.equals("livePwd")){
                    mstrLivePwd = jsonObject.getString(key);
               }

            }
            // meetingToken holds a second JSON document as a string, so it gets its own parse.
            // Start time and topic come only from it. Any JSONException ends parsing, and fields
            // already set keep their values. A config without meetingToken has neither.
            if (szToken == null) {
                return;
            }
            jsonToken = new JSONObject(szToken);
            Iterator<String> iteratorToken = jsonToken.keys();
            while (iteratorToken.hasNext()) {
                String strKeyToken = iteratorToken.next();
                if(strKeyToken.equals("meetingStartTime")){
                    mstrMeetingTime = jsonToken.getString(strKeyToken);

                }else if(strKeyToken.equals("meetingTopic")){
                    mstrMeetingTopic = jsonToken.getString(strKeyToken);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns 0 for null or non-numeric input, for example "abc" gives 0, while "1700" gives 1700.
     */
    private long parseLongTime(String strTime){
        long longTime = 0;
        if(strTime != null){
            try {

                longTime = Long.parseLong(strTime);
            } catch (Exception e) {
                longTime = 0;
            }
        }
        return longTime;
    }

    /**
     * The host activity must forward its results here so the QQ SDK can report to mBaseUiListener.
     * Nothing is forwarded until createView has created mTencent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
        }
    }

    /**
     * Reads the IDs from the application's manifest meta-data. QQ_APP_ID and WW_AGENT_ID are read
     * with get().toString() so that a value the manifest stores as a number still becomes a
     * string, which getString would not return. If the package lookup fails, all IDs stay null.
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
     * Fills the placeholder in the QQ share image URL format string.
     */
    private String mSiteName;
    /**
     * Registers with WeChat, creates the QQ instance from the application context, and creates the
     * DingTalk client with the stored activity.
     */
    private void _initData() {
        _regToWX();

        mTencent = Tencent.createInstance(mstrQQAPPID, mContext.getApplicationContext());

        mSiteName = SharedPereferencesUtils.getSiteName(mContext);
        iddShareApi = DDShareApiFactory.createDDShareApi(mActivity, mstrDDAPPID, true);
    }

    /**
     * Returns the QR code wrapped as a drawable; the size rule is the same as in _createQRCode2.
     */
    private Drawable _createQRCode(String szCode) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Bitmap bmp = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The side length is density squared times 160 pixels, so density 2 gives 640 px and
            // density 3 gives 1440 px. The code is square.
            BitMatrix bitMatrix = multiFormatWriter.encode(szCode, BarcodeFormat.QR_CODE, (int) (dm.density * 160 * dm.density), (int) (dm.density * 160 * dm.density));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bmp = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return new BitmapDrawable(bmp);
    }

    /**
     * Returns the QR bitmap directly; if encoding throws a WriterException, the result is null.
     */
    private Bitmap _createQRCode2(String szCode) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Bitmap bmp = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(szCode, BarcodeFormat.QR_CODE, (int) (dm.density * 160 * dm.density), (int) (dm.density * 160 * dm.density));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bmp = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Sends a web page card with the bundled share icon as thumbnail to a WeChat chat session. If
     * WeChat is not installed, only a toast is shown.
     */
    private void _shareToWeChat(String sharedUrl, String host, String meetingTime, String meetingTopic, String strNumberId) {
        String title = _getShareTitle(meetingTopic);
        String description = _getDescription(host, meetingTime, strNumberId);

        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon);

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = sharedUrl;

        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.mediaObject = webObj;
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is a fixed string, so all share requests carry the same value.
        req.transaction = String.valueOf("rtConfShare");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        if (mWXApi.isWXAppInstalled()) {
            mWXApi.sendReq(req);
        } else {
            Toast.makeText(mContext,R.string.share_no_wx_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new listener is created on each share and stored in the field, so onActivityResult reports
     * to the listener of the latest share.
     */
    private void _shareToQQ(String sharedUrl, String host, String meetingTime, String meetingTopic, String strNumberId) {
        mBaseUiListener = new BaseUiListener();

        Bundle params = new Bundle();
        // The image URL comes from a string resource formatted with the site name read in
        // _initData.
        String strShareImageUrl=String.format(mContext.getResources().getString(R.string.share_qq_image_url),mSiteName);
        String strShareTitle = _getShareTitle(meetingTopic);
        String strShareText = _getDescription(host, meetingTime, strNumberId);

        // The request type and flag values are passed to the QQ SDK as they are.
        params.putInt("req_type", 1);
        params.putString("title", strShareTitle);
        params.putString("summary",  strShareText);
        params.putString("targetUrl", sharedUrl);
        params.putString("imageUrl", strShareImageUrl);
        params.putString("appName", "");
        params.putInt("cflag", 2);

        mTencent.shareToQQ(mActivity, params, mBaseUiListener);

    }

    /**
     * Sends the same title, description and icon as a DingTalk web page message, or shows a toast
     * when DingTalk is missing.
     */
    private void _shareToDingDing(String sharedUrl, String host, String meetingTime, String meetingTopic, String strNumberId) {
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = sharedUrl;

        DDMediaMessage webMessage = new DDMediaMessage();
        webMessage.mMediaObject = webPageObject;
        webMessage.mTitle = _getShareTitle(meetingTopic);
        webMessage.mContent = _getDescription(host, meetingTime, strNumberId);

        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon);
        webMessage.setThumbImage(bmp);

        SendMessageToDD.Req webReq = new SendMessageToDD.Req();
        webReq.mMediaMessage = webMessage;

        if (iddShareApi.isDDAppInstalled()) {
            iddShareApi.sendReq(webReq);
        } else {
            Toast.makeText(mContext, R.string.share_no_dd_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a fresh WeWork client on each share. The link also carries this app's package name,
     * its visible label, and the app and agent IDs from meta-data.
     */
    private void _shareToWeWork(String szMeeting, String host, String meetingTime, String meetingTopic, String strNumberId) {
        IWWAPI iwwapi = WWAPIFactory.createWWAPI(mContext);
        WWMediaLink link = new WWMediaLink();
        link.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon)); // 这里传了一个bitamp给缩略图
        link.webpageUrl = szMeeting; // 设置链接的 Url
        link.title = _getShareTitle(meetingTopic);
        link.description = _getDescription(host, meetingTime, strNumberId);
        link.appPkg = mContext.getPackageName();
        link.appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        link.appId = mstrWWAPPID;
        link.agentId = mstrWWAGENTID;

        if (iwwapi.isWWAppInstalled()) {
            iwwapi.sendMessage(link);
        } else {
            Toast.makeText(mContext,R.string.share_no_ww_app, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The topic is inserted into a format string chosen by kind. When no meetingToken was parsed
     * the topic is null, and String.format writes the text "null" in its place.
     */
    private String _getShareTitle(String topic) {
        String szShareTitle ;
        switch (mShowKind){
            case 1:
                szShareTitle = String.format(mContext.getString(R.string.share_qq_title_live), topic);
                break;
            default:
                szShareTitle = String.format(mContext.getString(R.string.share_qq_title), topic);
                break;
        }
        return szShareTitle;
    }
    /**
     * Builds the text from up to three lines joined by " \n": the host line always, the time line
     * only when the time is non-empty, and the meeting ID line only for kind 0. For example, with
     * host "Ann", an empty time and kind 1, the text is only the host label followed by "Ann". The
     * time is inserted exactly as parsed, without formatting.
     */
    private String _getDescription(String host, String meetingTime, String strNumberId) {
        String szShareText;
        szShareText = mContext.getString(R.string.share_qq_description_host) + host;

        if (!TextUtils.isEmpty(meetingTime)) {
            szShareText += " \n" + mContext.getString(R.string.share_qq_description_time) + meetingTime;
        }
        if(mShowKind == 0){
            szShareText += " \n" + mContext.getString(R.string.share_qq_description_meetingid) + strNumberId;
        }

        return szShareText;
    }

    /**
     * Shows nothing if the activity was cleared on dismiss or is finishing or destroyed, because a
     * dialog needs a live activity. The dialog shows the QR code next to the meeting ID, even when
     * a live URL is encoded.
     */
    private void _shareQRCode(String sharedUrl) {

        if(mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()){
            return;
        }
        Bitmap bitmap = _createQRCode2(sharedUrl);
        DlgQRCode dialog = new DlgQRCode(mActivity, R.style.custom_dialog_qr_translucent_bg);
        dialog.setQRCodeImage(bitmap);
        dialog.setMeetingId(mstrMeetingId);
        dialog.show();
    }

    /**
     * Puts the URL on the clipboard as plain text under the label "short_link", then shows a
     * custom confirmation tip.
     */
    private void _copyLink(String sharedUrl) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("short_link", sharedUrl);
        cm.setPrimaryClip(cd);
        MtgUICustomToastUtils.showCustomTips(mContext, R.string.share_copy_success);
    }

    /**
     * Creates the WeChat client and registers the app ID, which must happen before _shareToWeChat
     * sends a request.
     */
    private void _regToWX() {
        mWXApi = WXAPIFactory.createWXAPI(mContext, mstrWXAPPID, true);
        mWXApi.registerApp(mstrWXAPPID);
    }

    /**
     * Receives QQ share results: completion and cancel are logged, and errors cause no action.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.d(TAG, "分享成功\n" + response.toString());
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "分享取消");
        }
    }

    /**
     * Callback shape that receives the QQ client, the share parameters and the listener for a QQ
     * share.
     */
    public interface OnShareListener {
        void shareToQQ(Tencent tencent, Bundle params, BaseUiListener listener);
    }

    /**
     * Can be called before or after createView. It affects the title now and the URL and text of
     * later clicks.
     */
    public void setShowKind(int kind){
        mShowKind =kind;
        _updateTitle();
    }

    /**
     * Guarded by mContext because mtvTitle only exists after createView.
     */
    private void _updateTitle(){
        if(mContext != null){
            switch (mShowKind){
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
