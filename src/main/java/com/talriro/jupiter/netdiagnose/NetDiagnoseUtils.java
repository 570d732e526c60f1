/*
 * Runs a network diagnosis for the current user and app and reports it to the server. A worker
 * thread appends link info and DNS, TCP, ping and traceroute results to a shared text buffer. When
 * the traceroute listener finishes, a main-looper handler saves the text to a local file, uploads
 * it Base64-encoded as JSON and passes OK or abnormal to the callback. Offline, only a short note
 * is saved and uploaded, and the callback is not invoked. reUploadFiles separately re-sends saved
 * files on a background thread and deletes each one the server answers with code "0".
 */
package com.talriro.jupiter.netdiagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talvetor.ldnet.DNSParseEntity;
import com.talvetor.ldnet.LDNetManager;
import com.talvetor.ldnet.TCPParseEntity;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.callback.StringCallback;
import com.talriro.jupiter.utils.Base64Utils;
import com.talriro.jupiter.utils.DateUtils;
import com.talriro.jupiter.utils.InfoUtils;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiagnoseUtils {

    private static final String TAG = "NetDiagnoseUtils";

    /**
     * Posted once per run by the traceroute finish listener so that saving, uploading and the
     * callback happen on the main thread.
     */
    private static final int HANDLER_WHAT_DIAGNOSE_FINISHED = 0x01;

    //要进行网络探测的域名
    private List<String> mDormains = Arrays.asList("www.baidu.com", "www.vendor.example", "im.vendor.example");
    /**
     * The ping list holds the first two hosts of mDormains. mDormains is used for DNS and TCP, and
     * its order matters because traceTCPInfo treats index 2 specially.
     */
    private List<String> mDormainsQ = Arrays.asList("www.baidu.com", "www.vendor.example");
    private String userId;
    private String appId;
    private Context context;
    /**
     * Holds the whole report text for the current run. The buffer is reused across runs, and
     * startDiagnose clears it.
     */
    private StringBuffer mTraceInfo;
    /**
     * Traceroute lines are collected here while the trace runs. They are appended to mTraceInfo
     * only when it finishes.
     */
    private StringBuffer mTraceRouteInfo;

    private OnDiagnoseCallBack callBack;

    public static final int NET_DIAGNOSE_OK = 1;
    public static final int NET_DIAGNOSE_ABNORMAL = 2;

    /**
     * Reset to OK at the start of each run and only lowered, by a failed TCP check on the worker thread. It is
     * read on the main thread when the result is reported.
     */
    private int diagnoseResult = NET_DIAGNOSE_OK;


    public NetDiagnoseUtils() {
        // Static setting, so every instance shares the configured log directory.
        // WDService.mConfigInner must be set before construction.
        NetStatusFileManager.setParentPath(WDService.mConfigInner.logFilePath);
    }

    public void setCallBack(OnDiagnoseCallBack callBack) {
        this.callBack = callBack;
    }

    public void reUploadFiles(Context context, final String userId, final String appId)
    {
        // Missing ids end the call silently, before any network check or thread.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)) {
            Log.d(TAG, "reUploadFiles userId or appId is Empty");
            return;
        }
        if (!(checkNetStatusIsOK(context))) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                Log.d(TAG, "reUploadFiles run");
                List<ReUploadFileBean> reUploadFileBeans = NetStatusFileManager.getTotalReUploadBeans();
                //重新上传本地保存的日志文件
                uploadTotalFilesAndDelSync(userId, appId, reUploadFileBeans);
            }
        }.start();

    }


    /**
     * Blocking, so it runs only on the worker thread from reUploadFiles. Each file gets its own
     * POST in list order. The try block sits inside the loop, so a failed request skips only that
     * file.
     */
    private void uploadTotalFilesAndDelSync(String userId, String appId,List<ReUploadFileBean> reUploadFileBeans) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)
                || reUploadFileBeans == null
                || reUploadFileBeans.isEmpty()) {
            Log.d(TAG, "uploadTotalFilesAndDelSync userId or appId or reUploadFileBeans is Empty");
            return;
        }

        for (ReUploadFileBean reUploadFileBean : reUploadFileBeans) {
            // Uses type 3 and the current time in seconds, not the file's own time. The name is
            // the bean's dirName plus ".log", and the stored content is sent as is.
            UploadNetDiagnoseFileRequest request = new UploadNetDiagnoseFileRequest(userId, appId,
                    3, String.valueOf(System.currentTimeMillis()/1000),
                    reUploadFileBean.dirName + ".log", reUploadFileBean.content);
            String requestUrl = WDService.mConfigInner.reportServer + "/monitor/log/upload";
            Log.d(TAG, "uploadTotalFilesAndDelSync requestUrl  >>>  " + requestUrl);

            try {
                Response response = OkHttpUtil.postString().url(requestUrl).
                        content(request.body()).
                        mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("Content-Type", "application/json").
                        build().
                        execute();

                String result = response.body().string();
                Log.d(TAG, "result >>> " + result);

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = (String) json.opt("code");
                        // Only a string code "0" counts as success. Any other reply keeps the file
                        // on disk.
                        if ("0".equals(code)) {
                            //上传服务器成功后删除对应日志文件
                            NetStatusFileManager.delFile(reUploadFileBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveMsgInfoToLocalFileAndUploadToServer()
    {
        // The file name is the current epoch seconds plus ".log", and the directory is the current
        // date as DateUtils formats it.
        String fileName = System.currentTimeMillis() / 1000 + ".log";
        String dirName = DateUtils.timestampToStringYMD(System.currentTimeMillis());

        // An upload is attempted only if the file was written.
        if(NetStatusFileManager.createFile(fileName, dirName, mTraceInfo.toString()))
        {
            uploadItemFileToServer(fileName, dirName);
        }

    }

    private void uploadItemFileToServer(final String fileName, final String dirName) {

        // Stripping ".log" recovers the epoch seconds chosen in
        // saveMsgInfoToLocalFileAndUploadToServer, so the request timestamp matches the file name.
        String timeStamp = fileName.replace(".log", "");
        Log.i(TAG, "uploadItemFileToServer >>> timeStamp:" + timeStamp);
        // Reads the saved file back and Base64-encodes it as the request's file content.
        String file = Base64Utils.encode(NetStatusFileManager.getBytes(fileName, dirName));

        UploadNetDiagnoseFileRequest request = new UploadNetDiagnoseFileRequest(userId, appId,
                3, timeStamp, fileName, file);

        String requestUrl = WDService.mConfigInner.reportServer + "/monitor/log/upload";
        Log.d(TAG, "uploadUserLogFile requestUrl  >>>  " + requestUrl);

        try {
            // Asynchronous request. onError does nothing, so on failure the file stays on disk and
            // only a code "0" reply deletes it.
            OkHttpUtil.postString().url(requestUrl).
                    content(request.body()).
                    mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("Content-Type", "application/json").
                    build().
                    execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String code = (String) json.opt("code");
                                    if ("0".equals(code)) {
                                        //上传服务器成功后删除对应日志文件
                                        NetStatusFileManager.delFile(fileName, dirName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "uploadUserLogFile onResponse:" + response);
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * userId is read fresh on every run. If it or appId is empty, nothing is recorded and the
     * callback is never called.
     */
    public void startDiagnose(final Context context, String appId) {
        this.context = context;
        this.appId = appId;
        userId = InfoUtils.getCurrentUserId(context);

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)) {
            return;
        }

        // Buffers are reused per instance, so a second run on the same object clears the first
        // run's text.
        if (mTraceInfo == null) {
            mTraceInfo = new StringBuffer();
        } else {
            mTraceInfo.setLength(0);
        }

        if (mTraceRouteInfo == null) {
            mTraceRouteInfo = new StringBuffer();
        } else {
            mTraceRouteInfo.setLength(0);
        }

        // Reset here because traceTCPInfo only ever lowers it.
        diagnoseResult = NET_DIAGNOSE_OK;

        // Added before the network check, so the offline report also carries user, time and appId.
        appandBaseInfo();

        if (!checkNetStatusIsOK(context)) {
            Log.d(TAG, "Net is bad");
            printCurrentNetInfoIsNotOkAndUpload();
        } else {
            // Sections are appended in this fixed order to the shared buffer. Completion is
            // signalled by the traceroute listener, not by this thread ending.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //收集联网状态、联网类型、本机IP与网关
                    traceCommonInfo();
                    //域名解析
                    traceDNSInfo();
                    //TCP链接测试
                    traceTCPInfo();
                    //ping测试
                    tracePingInfo();
                    //traceroute测试
                    tracerouteInfo();

                }
            }.start();
        }
    }


    private void printCurrentNetInfoIsNotOkAndUpload() {
        // Runs on the caller's thread and saves right away. The TCP checks never run, so the
        // callback is never reached.
        mTraceInfo.append("网络状态：").append("不可用，暂不进行网络监测，等待有网络状态下再次触发").append("\n");

        saveMsgInfoToLocalFileAndUploadToServer();
    }


    private void appandBaseInfo() {
        mTraceInfo.append("\n\n").append("..................................").append("\n\n");
        mTraceInfo.append("用户ID：").append(userId).append("\n");
        mTraceInfo.append("当前时间：").append(DateUtils.timestampToStringYMDHMS(System.currentTimeMillis())).append("\n");
        mTraceInfo.append("AppId：").append(appId).append("\n");
    }


    /**
     * Check the Network Status whether It is available. (WIFI Or Mobile)
     */
    public static boolean checkNetStatusIsOK(Context context) {
        // A null context or no active network both give false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }


    /**
     * 收集本机的联网状态、联网类型、本机IP与本地网关信息，记录到诊断信息中。请不要在UI主线程（防止ANR）中调用！
     */
    private void traceCommonInfo() {
        mTraceInfo.append("\n\n").append("..................................").append("\n\n");
        //是否联网
        String isNetConnect = LDNetManager.isNetworkConnected(context) ? "已联网" : "未联网";
        mTraceInfo.append("当前是否联网： ").append(isNetConnect).append("\n");
        //联网类型
        String netType = LDNetManager.getNetWorkType(context);
        mTraceInfo.append("当前联网类型： ").append(netType).append("\n");
        //本机ip
        String localIP = LDNetManager.getDeviceIPAdress(context);
        mTraceInfo.append("本地IP: ").append(localIP).append("\n");
        //本地网关
        String localGateWay = LDNetManager.getGatewayIPAddress(context);
        mTraceInfo.append("本地网关：").append(localGateWay);

    }

    private void traceDNSInfo() {
        mTraceInfo.append("\n\n").append("...............DNS解析结果:...................").append("\n\n");

        // Looks up each host in mDormains and records its IP list and lookup time.
        String dormain = null;
        for (int i = 0; i < mDormains.size(); i++) {
            dormain = mDormains.get(i);
            DNSParseEntity parseEntity = LDNetManager.getDNSsWithDormain(dormain);
            String result = parseEntity.mRemoteIpList.toString() + " (" + parseEntity.mUseTime + ")";
            mTraceInfo.append("域名：" + dormain).append("\n");
            mTraceInfo.append("  解析结果：").append(result).append("\n");
        }
    }


    /**
     * 对各域名进行TCP连接测试，第三个域名使用7001端口。请不要在UI主线程（防止ANR）中调用！
     */
    private void traceTCPInfo() {
        mTraceInfo.append("\n\n").append("...............TCP握手测试:...................").append("\n\n");

        String dormain;
        List<TCPParseEntity> entities = new ArrayList<TCPParseEntity>();
        for (int i = 0; i < mDormains.size(); i++) {
            dormain = mDormains.get(i);
            mTraceInfo.append("域名：" + dormain).append("\n");
            // The third host, index 2, is tested on port 7001. The others use connectToHost's
            // two-argument form.
            if (i == 2) {
                entities = LDNetManager.connectToHost(context, dormain, 7001);
            } else {
                entities = LDNetManager.connectToHost(context, dormain);
            }
            // A single unconnected entry, or a null or empty result, marks the whole run abnormal.
            // Nothing sets it back to OK during the run.
            if (entities != null && entities.size() > 0) {
                for (int j = 0; j < entities.size(); j++) {
                    TCPParseEntity entity = entities.get(j);
                    if (!entity.isConnected) {
                        this.diagnoseResult = NET_DIAGNOSE_ABNORMAL;
                    }
                    String result = "IP：" + entity.mIp + " , port:" + entity.mPort + " , times: " + entity.result;
                    mTraceInfo.append("  测试结果：").append(result).append("\n");

                }
            } else {
                this.diagnoseResult = NET_DIAGNOSE_ABNORMAL;
                mTraceInfo.append("  测试结果：").append("DNS解析失败，主机未到达").append("\n");
            }

        }
    }


    /**
     * 对各域名进行PING测试并记录结果, ping的结果可能包含多行。 请不要在UI主线程（防止ANR）中调用！
     */
    private void tracePingInfo() {
        mTraceInfo.append("\n\n").append("...............ping测试:...................").append("\n\n");
        String dormain;
        for (int i = 0; i < mDormainsQ.size(); i++) {
            dormain = mDormainsQ.get(i);
            mTraceInfo.append("域名：" + dormain).append("\n");
            // The ping output may span several lines and is appended unchanged.
            String result = LDNetManager.pingToHost(dormain);
            mTraceInfo.append("  测试结果：\n").append(result).append("\n");
        }
    }


    /**
     * 对IM域名进行traceroute测试，结果在回调中逐行收集，结束后通知主线程保存并上传诊断信息。
     */
    private void tracerouteInfo() {
        mTraceRouteInfo.append("\n\n").append("...............traceroute测试:...................").append("\n\n");
        // Traceroute targets only this host, the same one as index 2 of mDormains.
        String dormain = "im.vendor.example";
        mTraceRouteInfo.append("域名：" + dormain).append("\n");
        mTraceRouteInfo.append("  测试结果：\n");

        LDNetManager.traceRouteToHost(dormain, new LDNetTraceRoute.LDNetTraceRouteListener() {
            @Override
            public void OnNetTraceUpdated(String log) {
                if (log != null) {
                    // Only lines containing "ms" or "***" get a trailing newline. Other updates
                    // are appended as they arrive, so partial text can join the next update.
                    if (log.contains("ms") || log.contains("***")) {
                        log = log + "\n";
                    }
                    mTraceRouteInfo.append(log);
                }
            }

            @Override
            public void OnNetTraceFinished() {
                // Appended after all earlier sections, so traceroute is always the last part of
                // the saved report.
                mTraceInfo.append(mTraceRouteInfo);

                // Hands off to the main looper. The callback there reads diagnoseResult, which was
                // written on the worker thread.
                myHandler.sendEmptyMessage(HANDLER_WHAT_DIAGNOSE_FINISHED);
            }
        });
    }

    /**
     * Bound to the main looper when the instance is created, so messages are handled on the UI
     * thread whichever thread posts them.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case HANDLER_WHAT_DIAGNOSE_FINISHED:

                    // The file is written on the main thread before the callback. Its upload is
                    // asynchronous, so the callback runs before the server reply arrives.
                    saveMsgInfoToLocalFileAndUploadToServer();
                    if (callBack != null) {
                        callBack.onDiagnoseFinished(diagnoseResult);
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * result is NET_DIAGNOSE_OK, or NET_DIAGNOSE_ABNORMAL when any TCP check failed.
     */
    public interface OnDiagnoseCallBack {
        void onDiagnoseFinished(int result);
    }
}
