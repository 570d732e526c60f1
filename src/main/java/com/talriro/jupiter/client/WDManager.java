/*
 * A process-wide singleton facade for a client that talks to a remote service over Android IPC.
 * Each init overload checks the configuration and copies it into a WDConfigInner. It then keeps
 * the application context and passes the config to BinderManager, which owns the connection. Most
 * other methods check the binder first, then forward the call to the remote interface, and return
 * a default such as 0 or null when no binder is available. Asynchronous results come back through
 * ICallBack.Stub objects and are handed to ModuleCallBack or WDCallBack listeners. init must run
 * first, because setLoginInfo reads mWDConfigInner and mContext.
 */
package com.talriro.jupiter.client;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.bean.RunMode;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.constant.ErrorInfo;
import com.talriro.jupiter.response.LoginResponse;
import com.talriro.jupiter.response.OnlineUserResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.utils.StorageUtils;
import com.talriro.jupiter.utils.Utils;

/**
 * 狄诺平台管理类
 */

public class WDManager extends IManager {

    private static final String TAG = "WDManager";

    /* 单实例 */
    private static volatile WDManager manager;

    /* 上下文引用 */
    private Context mContext;

    /* 所含的配置信息 */
    private WDConfigInner mWDConfigInner;

    /* 获取单实例 */
    public static WDManager getInstance() {
        // Double-checked locking: the unsynchronized test avoids taking the lock on every call
        // once the instance exists, and the second test inside the lock stops two threads that
        // both saw null from creating two instances.
        if (manager == null) {
            synchronized (WDManager.class) {
                if (manager == null) {
                    // The field is volatile, so other threads cannot see a reference to a partly
                    // constructed object through the first unsynchronized check.
                    manager = new WDManager();
                }
            }
        }

        return manager;
    }

    /* 构造方法 私有 */
    private WDManager() {

    }

    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdConfiguration 配置信息 {@link WDConfiguration}
     */
    public void init(WDConfiguration wdConfiguration) {
        // Default entry point: it runs the whole overload chain with CollocationAll, a null ip,
        // port 0, log level 0, a null backup IP and deployNormalServer true.
        init(wdConfiguration, RunMode.CollocationAll);
    }

    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdConfiguration 配置信息 {@link WDConfiguration}
     * @param runMode 运行模式 {@link RunMode}
     */
    public void init(WDConfiguration wdConfiguration, RunMode runMode) {
        // Passing a null ip and port 0 leaves the server address empty in WDConfigInner.
        init(wdConfiguration, null, 0, runMode, 0);
    }

    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdConfiguration 配置信息 {@link WDConfiguration}
     * @param ip ip地址
     * @param port 端口
     */
    @Deprecated
    public void init(WDConfiguration wdConfiguration, String ip, int port) {
        init(wdConfiguration, ip, port, RunMode.CollocationAll, 0);
    }

    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdConfiguration 配置信息 {@link WDConfiguration}
     * @param ip ip地址
     * @param port 端口
     * @param runMode 运行模式 {@link RunMode}
     * @param logLevel 日志级别
     */
    @Deprecated
    public void init(WDConfiguration wdConfiguration, String ip, int port, RunMode runMode, int logLevel) {
        init(wdConfiguration, ip, port, runMode, logLevel, null);
    }
    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdConfiguration 配置信息 {@link WDConfiguration}
     * @param ip ip地址
     * @param port 端口
     * @param runMode 运行模式 {@link RunMode}
     * @param logLevel 日志级别
     * @param backupIp 备用IP
     */
    @Deprecated
    public void init(WDConfiguration wdConfiguration, String ip, int port, RunMode runMode, int logLevel, String backupIp) {
        // deployNormalServer defaults to true here; it also feeds setDeviceResourceId below.
        init(wdConfiguration, ip, port, runMode, logLevel, backupIp, true);
    }

    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdConfiguration 配置信息 {@link WDConfiguration}
     * @param ip ip地址
     * @param port 端口
     * @param runMode 运行模式 {@link RunMode}
     * @param logLevel 日志级别
     * @param backupIp 备用IP
     * @param deployNormalServer 是否部署普通的服务
     */
    @Deprecated
    public void init(WDConfiguration wdConfiguration, String ip, int port, RunMode runMode, int logLevel, String backupIp, boolean deployNormalServer) {
        // The application is checked first because the log path and mContext below both call
        // application.getApplicationContext(); appSecret is copied without any check.
        if (wdConfiguration.application == null) {
            throw new NullPointerException("config.application can not be null");
        }

        if (wdConfiguration.appKey == null) {
            throw new NullPointerException("config.appKey can not be null");
        }

        if (wdConfiguration.appId == null) {
            throw new NullPointerException("config.appId can not be null");
        }

        // A fresh WDConfigInner is built on each call, so calling init again replaces every
        // earlier setting, not just the ones passed in this time.
        mWDConfigInner = new WDConfigInner();
        mWDConfigInner.appSecret = wdConfiguration.appSecret;
        mWDConfigInner.appKey = wdConfiguration.appKey;
        mWDConfigInner.appId = wdConfiguration.appId;
        mWDConfigInner.application = wdConfiguration.application;
        // This overload always derives the log path from the application's storage and has no
        // override; the custom overload accepts a caller-supplied path.
        mWDConfigInner.logFilePath = StorageUtils.getLogFilePath(wdConfiguration.application.getApplicationContext());
        mWDConfigInner.logLevel = logLevel;
        mWDConfigInner.namePrefix = "wedoctor";
        // Only the enum ordinal crosses to the config, so reordering the RunMode constants changes
        // the number sent for the same mode.
        mWDConfigInner.runMode = runMode.ordinal();
        // 1000 * 15 = 15000 milliseconds.
        mWDConfigInner.timeout = 1000 * 15; //默认超时15秒
        mWDConfigInner.ip = ip;
        mWDConfigInner.port = port;
        mWDConfigInner.backupIp = backupIp;
        mWDConfigInner.deployNormalServer = deployNormalServer;
        // This runs after appId and deployNormalServer are copied, and it gets the same values
        // again as arguments.
        mWDConfigInner.setDeviceResourceId(wdConfiguration.application, wdConfiguration.appId, deployNormalServer);
        // In this path device login is always off; only the WDCustomConfiguration overload can
        // switch it on.
        mWDConfigInner.enableDeviceLogin = 0; // 默认不开启 设备登录

        // The application context is kept instead of an activity context, so the singleton does
        // not hold a reference to a short-lived screen.
        mContext = wdConfiguration.application.getApplicationContext();

        // BinderManager receives the finished config last, so every field above must be set before
        // this call.
        BinderManager.getInstance().init(mWDConfigInner);
    }

    /**
     * 初始化方法， 初始化广播类，进行IPC管道连接
     * @param wdCustomConfiguration 全局模式配置 {@link WDCustomConfiguration}
     */
    public void init(WDCustomConfiguration wdCustomConfiguration) {
        if (wdCustomConfiguration.application == null) {
            throw new NullPointerException("config.application can not be null");
        }

        if (wdCustomConfiguration.appKey == null) {
            throw new NullPointerException("config.appKey can not be null");
        }

        if (wdCustomConfiguration.appId == null) {
            throw new NullPointerException("config.appId can not be null");
        }

        mWDConfigInner = new WDConfigInner();
        mWDConfigInner.appSecret = wdCustomConfiguration.appSecret;
        mWDConfigInner.appKey = wdCustomConfiguration.appKey;
        mWDConfigInner.application = wdCustomConfiguration.application;

        // When logFilePath is null, it falls back to the same storage-derived path the other
        // overload uses; any non-null value, even an empty string, is used as given.
        mWDConfigInner.logFilePath = wdCustomConfiguration.logFilePath == null ? StorageUtils.getLogFilePath(wdCustomConfiguration.application.getApplicationContext()) : wdCustomConfiguration.logFilePath;
        // 日志等级
        mWDConfigInner.logLevel = wdCustomConfiguration.logLevel;
        // 名称前缀
        mWDConfigInner.namePrefix = wdCustomConfiguration.namePrefix == null ? "wedoctor" : wdCustomConfiguration.namePrefix;
        // runMode is dereferenced without a null check, so a config with no run mode throws
        // NullPointerException here, after the earlier fields are already written.
        mWDConfigInner.runMode = wdCustomConfiguration.runMode.ordinal();
        // 超时时间 未设置时默认15秒
        mWDConfigInner.timeout = wdCustomConfiguration.timeOut == 0 ? 1000 * 15 : wdCustomConfiguration.timeOut;

        // Unlike the other overload, ip, port and backupIp come straight from the config, and no
        // deprecated parameters are involved.
        mWDConfigInner.appId = wdCustomConfiguration.appId;
        mWDConfigInner.ip = wdCustomConfiguration.ip;
        mWDConfigInner.port = wdCustomConfiguration.port;
        mWDConfigInner.backupIp = wdCustomConfiguration.backupIp;

        // 内部服务地址
        mWDConfigInner.monitorServer = wdCustomConfiguration.monitorServer;
        // These internal service addresses and the signing key are only filled in on this path;
        // the WDConfiguration overload leaves them at their defaults.
        mWDConfigInner.echatApiServer = wdCustomConfiguration.echatApiServer;
        mWDConfigInner.reportServer = wdCustomConfiguration.reportServer;
        mWDConfigInner.fileLoadServer = wdCustomConfiguration.fileLoadServer;
        mWDConfigInner.fileRequestServer = wdCustomConfiguration.fileRequestServer;
        mWDConfigInner.kanoSignKey = wdCustomConfiguration.kanoSignKey;
        mWDConfigInner.deployNormalServer = wdCustomConfiguration.deployNormalServer;

        // The call order matches the other overload: setDeviceResourceId runs after appId and
        // deployNormalServer are known.
        mWDConfigInner.setDeviceResourceId(wdCustomConfiguration.application, wdCustomConfiguration.appId, wdCustomConfiguration.deployNormalServer);
        mWDConfigInner.enableDeviceLogin = wdCustomConfiguration.enableDeviceLogin;
        // 启动监听应用前后台切换事件
        mWDConfigInner.enableReportActivityState = wdCustomConfiguration.enableReportActivityState;

        // Here the Application itself is stored as mContext, while the other overload stores
        // application.getApplicationContext().
        mContext = wdCustomConfiguration.application;

        // Hands over the finished config. The "initialize broadcast, connect IPC" work in the
        // Javadoc is done inside BinderManager, not in this class.
        BinderManager.getInstance().init(mWDConfigInner);
    }

    /**
     * 获取唯一ID  设备ID
     * @param context 上下文
     * @return 设备ID
     */
    public String getDeviceUniqueId(Context context) {
        // A thin pass-through to Utils; it works before init because it uses only the context
        // passed in.
        return Utils.getDeviceID(context);
    }

    /**
     * 设置唯一ID  设备ID
     * @param context 上下文
     * @param deviceId 设备ID
     */
    public void setDeviceUniqueId(Context context, String deviceId) {
        Utils.setDeviceID(context, deviceId);
    }

    /**
     * 获取时间方法
     * @return 返回时间戳
     */
    public long getAndUpdateTimeFromServer() {
        // 0 is returned both when no binder is available and when the remote call throws, so
        // callers cannot tell these apart from a real zero timestamp.
        long result = 0;

        // The same guard pattern appears in most remote calls below: log, then return a default
        // instead of calling a null binder.
        if (!BinderManager.getInstance().checkBinder()) {
            Log.d(TAG ,"getAndUpdateTimeFromServer Binder is null");
            return result;
        }

        try {
            result = BinderManager.getInstance().getBinder().getAndUpdateTimeFromServer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 建立长连接方法
     * @param seconds 秒数
     */
    public void linkSting(int seconds) {
        if (!BinderManager.getInstance().checkBinder()) {
            Log.d(TAG ,"linkSting Binder is null");
            return;
        }

        try {
            // The seconds value is passed on unchanged; a RemoteException is only printed, so the
            // caller gets no signal that the link request failed.
            BinderManager.getInstance().getBinder().linkSting(seconds);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前状态结果 服务未连接时返回null
     * @return 连接结果 {@link ChannelStatus}
     */
    public ChannelStatus getCurrentChannelStatus() {
        // Null means the service is not connected, as the Javadoc promises.
        ChannelStatus result = null;
        if (!BinderManager.getInstance().checkBinder()) {
            Log.d(TAG ,"getCurrentChannelStatus Binder is null");
            return result;
        }

        // If the remote call throws, channelStatus stays 0 and is still mapped through
        // getChannelStatusByVal, so the result follows whatever status that value maps to.
        int channelStatus = 0;
        try {
            channelStatus = BinderManager.getInstance().getBinder().getCurrentChannelStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        result = ChannelStatus.getChannelStatusByVal(channelStatus);
        return result;
    }

    /**
     * 设置用户ID和token
     * @param userId 用户id
     * @param token 用户token
     */
    public void setLoginInfo(String userId, String token) {
        try {
            // Returns silently when the binder is missing or when either credential is empty or
            // null, so nothing is sent and no error is reported.
            if (!BinderManager.getInstance().checkBinder()) {
                return;
            }
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                return;
            }
            // Adds the appId from init and the device ID and app version read through mContext, so
            // init must have run before this call.
            BinderManager.getInstance().getBinder().setLoginInfo(userId, token,mWDConfigInner.appId, Utils.getDeviceID(mContext),
                    Utils.getAppVersion(mContext));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录方法
     * @param userId 用户ID
     * @param token 用户Token
     * @param autoLogin 是否自动登录
     * @param callback 回调 返回登录结果 {@link LoginResponse}
     */
    public void login(final String userId, final String token, final boolean autoLogin, final ModuleCallBack<LoginResponse> callback) {
        try {
            // Like setLoginInfo, these early returns never call callback, so a caller waiting on
            // it gets nothing when the binder is absent or the credentials are empty.
            if (!BinderManager.getInstance().checkBinder()) {
                return;
            }
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                return;
            }
            BinderManager.getInstance().getBinder().login(userId, token, autoLogin, new ICallBack.Stub() {
                @Override
                public void callback(final String result) throws RemoteException {
                    Log.d(TAG, "login >>> " + result);
                    // The JSON is parsed on the binder thread before posting, so only the finished
                    // object crosses to mHandler's thread.
                    final LoginResponse response = mGson.fromJson(result, LoginResponse.class);
                    // Delivery goes through mHandler so callbacks run on that handler's thread,
                    // not on the IPC thread pool.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // An empty result string is treated as REQUEST_FAILED; any
                                // non-empty string counts as success, even if the parse produced a
                                // LoginResponse with no useful fields.
                                if (TextUtils.isEmpty(result)) {
                                    // 返回失败
                                    callback.onModuleCallBackFailed(ErrorInfo.REQUEST_FAILED.getErrorCode(), ErrorInfo.REQUEST_FAILED.getErrorMsg());
                                } else {
                                    callback.onModuleCallBackSuccess(response);
                                }
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // When the IPC call itself fails, REMOTE_CONN_FAILED is reported, unlike the
            // REQUEST_FAILED reported for an empty reply.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onModuleCallBackFailed(ErrorInfo.REMOTE_CONN_FAILED.getErrorCode(), ErrorInfo.REMOTE_CONN_FAILED.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 反初始化方法
     */
    public void unInit() {
        // BinderManager does all the teardown; this class does not clear mWDConfigInner or
        // mContext.
        BinderManager.getInstance().unInit();
    }

    /**
     * 获取当前用户ID
     * @return 用户ID
     */
    public String getCurrentUserId() {
        // Null is returned both when the binder is missing and after a RemoteException.
        String userId = null;
        if (!BinderManager.getInstance().checkBinder()) {
            Log.d(TAG ,"getCurrentUserId Binder is null");
            return userId;
        }

        try {
            userId = BinderManager.getInstance().getBinder().getCurrentUserId();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG ,"getCurrentUserId RemoteException");
        }

        return userId;
    }

    /**
     * 获取当前用户的Token
     * @return 用户Token
     */
    public String getCurrentToken() {
        String token = null;
        if (!BinderManager.getInstance().checkBinder()) {
            // This log text says getCurrentUserId, although it is written while fetching the
            // token.
            Log.d(TAG ,"getCurrentUserId Binder is null");
            return token;
        }

        try {
            token = BinderManager.getInstance().getBinder().getCurrentToken();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG ,"getCurrentUserId RemoteException");
        }

        return token;
    }

    /**
     * 退出登录方法
     */
    public void logout() {
        // 检查服务是否连接
        if (BinderManager.getInstance().checkBinder(null)) {
            // This overload passes null to checkBinder(WDCallBack), so there is no listener to
            // tell if the service is unavailable.
            try {
                BinderManager.getInstance().getBinder().logout(new ICallBack.Stub() {

                    @Override
                    public void callback(String result) throws RemoteException {
                        // The remote logout result is ignored; the service process is killed as
                        // soon as the reply arrives.
                        BinderManager.getInstance().killJupiterProcess();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出登录方法
     * @param callback 回调参数 返回退出结果 {@link OperateResultResponse}
     */
    public void logout(final ModuleCallBack<OperateResultResponse> callback) {
        // 检查服务是否连接
        if (BinderManager.getInstance().checkBinder()) {
            try {
                BinderManager.getInstance().getBinder().logout(new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG ,"logout result[" + result + "]");
                        // The process is killed before the result is handed to callback, so the
                        // callback runs with the remote service already gone.
                        BinderManager.getInstance().killJupiterProcess();
                        callbackResult(callback, result, OperateResultResponse.class);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed IPC call is reported through callbackError. If checkBinder fails,
                // nothing is reported, because the whole body is skipped.
                callbackError(callback);
            }

        }
    }

    /**
     * 查询用户在线状态
     * @param userId 被查询用户id
     * @param bizType 业务类型
     * @param subBizType 子业务类型
     * @param callback 回调函数{@link OnlineUserResponse}
     */
    public void getUserIsOnlineFromHttp(Long userId, String bizType, String subBizType, final ModuleCallBack<OnlineUserResponse> callback) {
        // This uses the checkBinder() inherited from IManager, not BinderManager's, unlike the
        // other methods.
        if (!checkBinder()) {
            return;
        }

        if (userId == null) {
            return;
        }

        try {
            // Null business types become empty strings before crossing IPC, so the remote side
            // always gets non-null strings.
            bizType = bizType == null ? "" : bizType;
            subBizType = subBizType == null ? "" : subBizType;
            Log.d(TAG, "getUserIsOnlineFromHttp userId  >>> " + userId);
            // The reply JSON goes to callbackResult together with OnlineUserResponse.class, the
            // type it is turned into.
            BinderManager.getInstance().getBinder().getUserIsOnlineFromHttp(userId, bizType, subBizType, new ICallBack.Stub() {
                @Override
                public void callback(String result) throws RemoteException {
                    Log.d(TAG ,"getUserIsOnlineFromHttp result[" + result + "]");
                    callbackResult(callback, result, OnlineUserResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(callback);
        }
    }


    /**
     * Deprecated form taking a WDCallBack; that callback is also passed to
     * BinderManager.checkBinder.
     */
    @Deprecated
    public void logout(final WDCallBack callback) {
        // 检查服务是否连接
        if (BinderManager.getInstance().checkBinder(callback)) {
            try {
                BinderManager.getInstance().getBinder().logout(new ICallBack.Stub() {
                    @Override
                    public void callback(String result) throws RemoteException {
                        Log.d(TAG ,"logout result[" + result + "]");
                        BinderManager.getInstance().killJupiterProcess();
                        // As in the other logout overloads, killJupiterProcess runs before the
                        // caller is notified.
                        wdCallBackSuccess(callback, result);
                    }
                });
            } catch (RemoteException e) {
                // A RemoteException here is only printed; the WDCallBack is never called in that
                // case.
                e.printStackTrace();
            }

        }
    }

    /**
     * 系统消息监听
     * @param msg 系统消息监听器
     */
    public void addSystemMessageListener(OnIMSystemMessageListener msg) {
        // Every listener method in this group only delegates, so BinderManager alone keeps the
        // listener lists.
        BinderManager.getInstance().addSystemMessageListener(msg);
    }

    /**
     * 移除系统消息监听 {@link #addSystemMessageListener(OnIMSystemMessageListener)}
     * @param msg 系统消息监听器
     */
    public boolean removeSystemMessageListener(OnIMSystemMessageListener msg) {
        return BinderManager.getInstance().removeSystemMessageListener(msg);
    }

    /**
     * 聊天消息监听
     * @param msg 聊天消息监听器
     */
    public void addChatMessageListener(OnIMMessageListener msg) {
        // The public name says chat, while BinderManager's method is addMessageListener; both
        // refer to the same listener type.
        BinderManager.getInstance().addMessageListener(msg);
    }

    /**
     * 移除聊天消息监听 {@link #addChatMessageListener(OnIMMessageListener)}
     * @param msg 聊天消息监听器
     */
    public boolean removeChatMessageListener(OnIMMessageListener msg) {
        return BinderManager.getInstance().removeMessageListener(msg);
    }

    /**
     * 长链接状态监听
     * @param msg 链接状态监听器
     */
    public void addChannelStatusListener(OnIMChannelStatusListener msg) {
        // Registers for changes in the long-connection status.
        BinderManager.getInstance().addChannelStatusListener(msg);
    }

    /**
     * 移除长链接状态监听器  {@link #addChannelStatusListener(OnIMChannelStatusListener)}
     * @param msg 链接状态监听器
     */
    public boolean removeChannelStatusListener(OnIMChannelStatusListener msg) {
        return BinderManager.getInstance().removeChannelStatusListener(msg);
    }

    /**
     * 聊天室消息监听
     * @param msg 聊天室消息监听器
     */
    public void addChannelStatusListener(OnIMRoomMessageListener msg) {
        // Same method name as the channel-status registration above; the OnIMRoomMessageListener
        // parameter type selects this overload, which adds a room message listener.
        BinderManager.getInstance().addRoomMessageListener(msg);
    }

    /**
     * 移除聊天室消息监听 {@link #addChannelStatusListener(OnIMRoomMessageListener)}
     * @param msg 聊天室消息监听器
     */
    public boolean removeChannelStatusListener(OnIMRoomMessageListener msg) {
        // Overload resolution on the listener type makes this remove a room message listener, not
        // a channel-status listener.
        return BinderManager.getInstance().removeRoomMessageListener(msg);
    }

    /**
     * 移除所有监听器
     */
    public void removeAllListeners() {
        // Clears every category registered through the add methods above.
        BinderManager.getInstance().removeAllListeners();
    }

    /** ============================================== 对内方法 ====================================================**/

    /**
     * 内部工程 专用初始化方法
     * @param config {@link WDConfiguration}
     * @param ip 服务器IP
     * @param port 端口
     */
    public void factoryMode(WDConfiguration config, String ip, int port) {
        Log.d(TAG, "工厂模式   >>>> ip:" + ip + " >>> port:" + port);
        // Passes an empty backup IP instead of null, along with CollocationAll and log level 0.
        init(config, ip, port, RunMode.CollocationAll, 0, "");
        // Killing the service process right after init means the next binder connection starts
        // from the config just set.
        BinderManager.getInstance().killJupiterProcess();
    }

    /**
     * 内部工程 专用初始化方法
     * @param customConfiguration 全局性配置 {@link WDCustomConfiguration}
     */
    public void factoryMode(WDCustomConfiguration customConfiguration) {
        Log.d(TAG, "工厂模式   >>>>" + customConfiguration.toString());
        // The custom config goes through the normal init path first, so all of its null checks and
        // defaults apply before the process is killed.
        init(customConfiguration);
        // The kill follows BinderManager.init for the same reason as in the other factoryMode
        // overload.
        BinderManager.getInstance().killJupiterProcess();
    }
}
