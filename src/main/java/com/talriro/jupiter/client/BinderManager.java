/*
 * Connects the app to WDService over AIDL, starts it with the stored config, and fans the messages
 * it pushes out to app-side listeners on the main thread. init stores the config and application
 * context and then starts and binds the service. When the connection arrives, onServiceConnected
 * keeps the proxy, sends the config JSON through initSDK, registers four listener stubs and hooks
 * activity lifecycle callbacks. Each stub callback, and each dealPushMsg call, is parsed by a deal
 * method and then posted to a main-looper Handler, which walks the matching listener list. The
 * public add and remove methods fill those lists; the dispatchers read them.
 */
package com.talriro.jupiter.client;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter.bean.system.WYFriendApplyNotice;
import com.talriro.jupiter.bean.system.WYFriendNotice;
import com.talriro.jupiter.bean.system.WYGroupNotice;
import com.talriro.jupiter.bean.system.WYGroupUserInfoNotice;
import com.talriro.jupiter.bean.system.WYGroupUserJoinOrRemoveNotice;
import com.talriro.jupiter.bean.system.WYGroupUserNotice;
import com.talriro.jupiter.bean.system.WYGroupUserQuitNotice;
import com.talriro.jupiter.bean.system.WYGroupUserSyncNotice;
import com.talriro.jupiter.callback.OnAIDLBindStatusListener;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMMessageListener;
import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.room.OnIMRoomMessageListener;
import com.talriro.jupiter.callback.system.GroupUserListJoinListener;
import com.talriro.jupiter.callback.system.OnFriendAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyUpdateListener;
import com.talriro.jupiter.callback.system.OnFriendDeleteListener;
import com.talriro.jupiter.callback.system.OnFriendUpdateListener;
import com.talriro.jupiter.callback.system.OnGroupAddListener;
import com.talriro.jupiter.callback.system.OnGroupDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUpdateListener;
import com.talriro.jupiter.callback.system.OnGroupUserAddListener;
import com.talriro.jupiter.callback.system.OnGroupUserDeleteListener;
import com.talriro.jupiter.callback.system.OnGroupUserInfoChangeListener;
import com.talriro.jupiter.callback.system.OnGroupUserUpdateListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.constant.WDProperites;
import com.talriro.jupiter.core.AppLifecycleHandler;
import com.talriro.jupiter.core.MsgPushManager;
import com.talriro.jupiter.core.Response;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.response.OfflineMsgResponse;
import com.talriro.jupiter.response.live.RoomReceivedMessage;
import com.talriro.jupiter.response.live.RoomReceivedMessageData;
import com.talriro.jupiter.utils.ListUtils;
import com.talriro.jupiter.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton; every caller shares the same binder, config and listener lists
 * through getInstance.
 */
public class BinderManager {
    private static final String TAG = "BinderManager";
    private static BinderManager sBinderManager = new BinderManager();

    /**
     * Application context set by init; it stays null before init, and bindService returns at once
     * while it is null, so nothing can bind before init runs.
     */
    private Context mContext;
    /**
     * Created once on the first connection and reused afterwards; on later connections it is
     * re-pointed at the new proxy instead of being replaced.
     */
    private AppLifecycleHandler lifecycleHandler;
    private OnAIDLBindStatusListener aidlBindStatusListener;

    private Gson mGson = new Gson();
    /**
     * Proxy to the remote service, set in onServiceConnected and cleared on disconnect and in
     * unInit. checkBinder treats null as "not connected", and bindService skips the bind call
     * while it is non-null.
     */
    private IWDInterface mBinder;
    /**
     * Config handed to init; initSDK serialises it with toJson on every connection, so it must be
     * set before the service connects.
     */
    protected WDConfigInner mWDConfigInner;
    /**
     * Intent built by bindService and kept so unInit can stop the same service; unInit nulls it,
     * and the non-null check there makes a second unInit skip the unbind and stop calls.
     */
    private Intent intent;

    private BinderManager() {
    }

    public static BinderManager getInstance() {
        return sBinderManager;
    }

    public void setAidlBindStatusListener(OnAIDLBindStatusListener listener) {
        this.aidlBindStatusListener = listener;
    }

    /**
     * Order matters: the config and context are stored before bindService, because the connection
     * callback reads mWDConfigInner through initSDK and bindService does nothing without a
     * context. Using the application context keeps the singleton from holding a shorter-lived
     * context.
     */
    public void init(WDConfigInner configInner) {
        mWDConfigInner = configInner;
        mContext = configInner.application.getApplicationContext();
        WDProperites.init(mContext, mWDConfigInner);
        bindService();
    }

    public IWDInterface getBinder() {
        return mBinder;
    }

    /**
     * Starts the service and then binds to it, so the service is both started and bound; unInit
     * later undoes both. The bind call is skipped when a proxy already exists. Any exception from
     * starting or binding is printed and swallowed, so a caller sees failure only as mBinder
     * staying null.
     */
    public void bindService() {
        if (mContext == null) return;
        try {
            intent = new Intent(mContext, WDService.class);
            mContext.startService(intent);
            Log.d(TAG, "startService");
            if (mBinder == null) {
                mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                Log.d(TAG, "bindService");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single connection object used for both binding and unbinding; Android calls it back on the
     * main thread when the service connects or its process goes away.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "connected");
            // The proxy is stored before initSDK, because initSDK goes through checkBinder and
            // would otherwise start another bind instead of initialising.
            mBinder = IWDInterface.Stub.asInterface(iBinder);
            initSDK();
            // Runs after mBinder is set, so the lifecycle handler is built or updated with the new
            // proxy rather than the stale one.
            registerAppLifecycleHandler();
            // The app listener is told last, after the config and the four remote listener stubs
            // have been sent, so calls it makes through getBinder reach an initialised service.
            if (aidlBindStatusListener != null) {
                aidlBindStatusListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected");
            // Clearing the proxy first makes checkBinder fail for any call made before
            // reconnection, and makes bindService below issue a fresh bind instead of skipping it.
            mBinder = null;
            bindService();
            if (aidlBindStatusListener != null) {
                aidlBindStatusListener.onServiceDisconnected();
            }
        }
    };

    private void registerAppLifecycleHandler() {
        // registerActivityLifecycleCallbacks exists only from API 14, hence the version check; the
        // instanceof check guards the cast, since mContext comes from getApplicationContext.
        if (mContext instanceof Application && Build.VERSION.SDK_INT >= 14) {
            if (lifecycleHandler == null) {
                lifecycleHandler = new AppLifecycleHandler(mBinder);
            } else {
                ((Application) mContext).unregisterActivityLifecycleCallbacks(lifecycleHandler);
                lifecycleHandler.setBinder(mBinder);
            }
            ((Application) mContext).registerActivityLifecycleCallbacks(lifecycleHandler);
        }
    }

    /**
     * Sends the config JSON first and then registers the system, channel-status, chat and room
     * stubs. If the proxy is null, checkBinder starts a bind and nothing is sent; the next
     * onServiceConnected calls this again. A RemoteException at any step skips the registrations
     * after it.
     */
    public void initSDK() {
        if (checkBinder()) {
            try {
                mBinder.init(mWDConfigInner.toJson());
                mBinder.registerSystemMessageListener(mIWDSystemMessageListener);
                mBinder.registerChannelStatusListener(mIWDChannelStatusListener);
                mBinder.registerChatMessageListener(mIWDMessageListener);
                mBinder.registerRoomMessageListener(mIWDRoomMessageListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down in two stages: first asks the remote side to uninitialise while the proxy is
     * still usable, then unbinds and stops the service. The listener lists and the lifecycle
     * handler are left as they are, so a later init and bindService reuse them.
     */
    public void unInit() {
        if (mBinder != null) {
            try {
                mBinder.unInit();
                Log.d(TAG, "unInit");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The intent check limits the unbind and stop calls to a prior bindService that built an
        // intent, and to one teardown per bind.
        if (mContext != null && mServiceConnection != null && intent != null) {
            mContext.unbindService(mServiceConnection);
            Log.d(TAG, "unbindService");
            mContext.stopService(intent);
            Log.d(TAG, "stopService");
            mBinder = null;
            intent = null;
        }
    }
    /**
     * Remote callback stubs such as this one are invoked by the service through Binder, on a
     * binder thread rather than the main thread; every handler here therefore parses the data
     * first and then posts listener calls to mHandler.
     */
    private IWDSystemMessageListener mIWDSystemMessageListener = new IWDSystemMessageListener.Stub() {
        @Override
        public void onSystemMessageReceived(String msg) throws RemoteException {
            Log.d(TAG, "onSystemMessageReceived  >>> " + msg);
            dealSysMsgPush(msg);
        }
    };


    /**
     * Forwards the raw int status and last-login timestamp; dealChannelStatus converts the int to
     * a ChannelStatus before dispatch.
     */
    private IWDChannelStatusListener mIWDChannelStatusListener = new IWDChannelStatusListener.Stub() {
        @Override
        public void onChannelStatus(int channelStatus, long lastLoginedTs) throws RemoteException {
            Log.d(TAG, "onChannelStatus: channelStatus >>> " + channelStatus);
            BinderManager.this.dealChannelStatus(channelStatus, lastLoginedTs);
        }
    };
    /**
     * Receives every chat-channel payload as one JSON string; dealChatMsgReceived splits it by
     * message type.
     */
    private IWDMessageListener mIWDMessageListener = new IWDMessageListener.Stub() {

        @Override
        public void onMessageReceived(String msg) throws RemoteException {
            Log.d(TAG, "onMessageReceived: msg >>> " + msg);
            BinderManager.this.dealChatMsgReceived(msg);
        }
    };

    /**
     * Passes the room payload through unparsed; parsing happens later, on the main thread, inside
     * dealRoomMsgReceived.
     */
    private IWDRoomMessageListener mIWDRoomMessageListener = new IWDRoomMessageListener.Stub() {
        @Override
        public void onRoomMsgReceived(String msg) throws RemoteException {
            Log.d(TAG, "onRoomMsgReceived: msg >>> " + msg);
            dealRoomMsgReceived(msg);
        }
    };
    /**
     * Bound to the main looper, so every app listener below is called on the UI thread, in the
     * order the runnables were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 聊天消息监听
     */
    protected List<OnIMMessageListener> mIMMessageListeners = new ArrayList<>();

    /**
     * 系统消息监听
     */
    protected List<OnIMSystemMessageListener> mIMSystemMessageListeners = new ArrayList<>();

    /**
     * 连接状态监听
     */
    protected List<OnIMChannelStatusListener> mIMChannelStatusListeners = new ArrayList<>();

    /**
     * 房间消息监听器
     */
    protected List<OnIMRoomMessageListener> mIMRoomMessageListeners = new ArrayList<>();

    /**
     * 添加好友请求
     */
    protected List<OnFriendApplyAddListener> mFriendApplyAddListeners;

    /**
     * 更新好友请求
     */
    private List<OnFriendApplyUpdateListener> mFriendApplyUpdateListeners;

    /**
     * 添加好友监听
     */
    private List<OnFriendAddListener> mFriendAddListeners;

    /**
     * 删除好友监听
     */
    private List<OnFriendDeleteListener> mFriendDeleteListeners;

    /**
     * 更新好友监听
     */
    private List<OnFriendUpdateListener> mFriendUpdateListeners;

    /**
     * 添加群聊监听
     */
    private List<OnGroupAddListener> mGroupAddListeners;

    /**
     * 删除群聊监听
     */
    private List<OnGroupDeleteListener> mGroupDeleteListeners;

    /**
     * 更新群聊监听
     */
    private List<OnGroupUpdateListener> mGroupUpdateListeners;

    /**
     * 添加群组用户监听
     */
    private List<OnGroupUserAddListener> mGroupUserAddListeners;

    /**
     * 群组删除用户监听
     */
    private List<OnGroupUserDeleteListener> mGroupUserDeleteListeners;

    /**
     * 群组用户更新监听
     */
    private List<OnGroupUserUpdateListener> mGroupUserUpdateListeners;

    /**
     * 群聊用户信息更改监听
     */
    private List<OnGroupUserInfoChangeListener> mGroupUserInfoChangeListeners;

    /**
     * 加入或移除群聊监听
     */
    private List<GroupUserListJoinListener> mGroupUserListJoinListeners;



    /**
     * Builds one WDSystemMessage from the raw string, then dispatches it twice: once to every
     * generic system listener, and once by type to the matching typed list. Types not named in the
     * switch reach only the generic listeners.
     */
    private void dealSysMsgPush(final String msg) {

        final WDSystemMessage wdSystemMessage = new WDSystemMessage.Builder(msg).build();

        // Posted before the typed runnable, and the Handler runs posts in order, so for one
        // message the generic listeners always run before the typed ones.
        if (ListUtils.isNotEmpty(mIMSystemMessageListeners)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates a copy, so a listener that adds or removes system listeners inside
                    // its callback does not disturb this loop.
                    for (OnIMSystemMessageListener listener : new ArrayList<>(mIMSystemMessageListeners)) {
                        if (listener == null) continue;
                        listener.onSystemMessageReceived(wdSystemMessage);
                    }
                }
            });
        }
        // Each case below follows one pattern: skip when the list is empty, otherwise post a
        // runnable that copies the list and calls each non-null listener with the content parsed
        // into the bean class for that type.
        switch (wdSystemMessage.getSystemMsgType()) {
            case FriendApplyAddNotice:
                if (ListUtils.isNotEmpty(mFriendApplyAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The copy is taken when the runnable runs, not when it is posted, so
                            // a listener removed between posting and running is no longer called.
                            List<OnFriendApplyAddListener> pushMessageListClone = new ArrayList<>(mFriendApplyAddListeners);
                            for (OnFriendApplyAddListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                // The content is parsed inside the loop, so each listener gets its
                                // own object; with three listeners the same JSON is parsed three
                                // times and a change one listener makes to its bean is not seen by
                                // the next.
                                WYFriendApplyNotice wyFriendApplyNotice = mGson.fromJson(wdSystemMessage.getContent(), WYFriendApplyNotice.class);
                                listener.OnFriendApplyAdd(wyFriendApplyNotice);
                            }
                        }
                    });
                }
                break;
            case FriendApplyUpdateNotice:
                if (ListUtils.isNotEmpty(mFriendApplyUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnFriendApplyUpdateListener> pushMessageListClone = new ArrayList<>(mFriendApplyUpdateListeners);
                            for (OnFriendApplyUpdateListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYFriendApplyNotice wyFriendApplyNotice = mGson.fromJson(wdSystemMessage.getContent(), WYFriendApplyNotice.class);
                                listener.OnFriendApplyUpdate(wyFriendApplyNotice);
                            }
                        }
                    });
                }
                break;
            case FriendAddNotice:
                if (ListUtils.isNotEmpty(mFriendAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnFriendAddListener> pushMessageListClone = new ArrayList<>(mFriendAddListeners);
                            for (OnFriendAddListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                // Friend add, delete and update notices share the WYFriendNotice
                                // shape; only the listener list and the callback method differ.
                                WYFriendNotice wyFriendNotice = mGson.fromJson(wdSystemMessage.getContent(), WYFriendNotice.class);
                                listener.OnFriendAdd(wyFriendNotice);
                            }
                        }
                    });
                }
                break;
            case FriendDeleteNotice:
                if (ListUtils.isNotEmpty(mFriendDeleteListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnFriendDeleteListener> pushMessageListClone = new ArrayList<>(mFriendDeleteListeners);
                            for (OnFriendDeleteListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYFriendNotice wyFriendNotice = mGson.fromJson(wdSystemMessage.getContent(), WYFriendNotice.class);
                                listener.OnFriendDelete(wyFriendNotice);
                            }
                        }
                    });
                }
                break;
            case FriendUpdateNotice:
                if (ListUtils.isNotEmpty(mFriendUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnFriendUpdateListener> pushMessageListClone = new ArrayList<>(mFriendUpdateListeners);
                            for (OnFriendUpdateListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYFriendNotice wyFriendNotice = mGson.fromJson(wdSystemMessage.getContent(), WYFriendNotice.class);
                                listener.OnFriendUpdate(wyFriendNotice);
                            }
                        }
                    });
                }
                break;
            case GroupAddNotice:
                if (ListUtils.isNotEmpty(mGroupAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupAddListener> pushMessageListClone = new ArrayList<>(mGroupAddListeners);
                            for (OnGroupAddListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                // Group add, delete and update notices likewise share
                                // WYGroupNotice and differ only in list and callback.
                                WYGroupNotice wyGroupNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupNotice.class);
                                listener.OnGroupAdd(wyGroupNotice);
                            }
                        }
                    });
                }
                break;
            case GroupDelNotice:
                if (ListUtils.isNotEmpty(mGroupDeleteListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupDeleteListener> pushMessageListClone = new ArrayList<>(mGroupDeleteListeners);
                            for (OnGroupDeleteListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupNotice wyGroupNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupNotice.class);
                                listener.OnGroupDelete(wyGroupNotice);
                            }
                        }
                    });
                }
                break;
            case GroupUpdateNotice:
                if (ListUtils.isNotEmpty(mGroupUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupUpdateListener> pushMessageListClone = new ArrayList<>(mGroupUpdateListeners);
                            for (OnGroupUpdateListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupNotice wyGroupNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupNotice.class);
                                listener.OnGroupUpdate(wyGroupNotice);
                            }
                        }
                    });
                }
                break;
            case GroupUserAddNotice:
                if (ListUtils.isNotEmpty(mGroupUserAddListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupUserAddListener> pushMessageListClone = new ArrayList<>(mGroupUserAddListeners);
                            for (OnGroupUserAddListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                // The three group-user add, delete and update cases all parse
                                // WYGroupUserNotice; info changes below use their own
                                // WYGroupUserInfoNotice.
                                WYGroupUserNotice wyGroupUserNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserNotice.class);
                                listener.OnGroupUserAdd(wyGroupUserNotice);
                            }
                        }
                    });
                }
                break;
            case GroupUserDeleteNotice:
                if (ListUtils.isNotEmpty(mGroupUserDeleteListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupUserDeleteListener> pushMessageListClone = new ArrayList<>(mGroupUserDeleteListeners);
                            for (OnGroupUserDeleteListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserNotice wyGroupUserNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserNotice.class);
                                listener.OnGroupUserDelete(wyGroupUserNotice);
                            }
                        }
                    });
                }
                break;
            case GroupUserUpdateNotice:
                if (ListUtils.isNotEmpty(mGroupUserUpdateListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupUserUpdateListener> pushMessageListClone = new ArrayList<>(mGroupUserUpdateListeners);
                            for (OnGroupUserUpdateListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserNotice wyGroupUserNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserNotice.class);
                                listener.OnGroupUserUpdate(wyGroupUserNotice);
                            }
                        }
                    });
                }
                break;
            case GroupUserInfoChangeNotice:
                if (ListUtils.isNotEmpty(mGroupUserInfoChangeListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<OnGroupUserInfoChangeListener> pushMessageListClone = new ArrayList<>(mGroupUserInfoChangeListeners);
                            for (OnGroupUserInfoChangeListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserInfoNotice wyGroupUserInfoNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserInfoNotice.class);
                                listener.OnGroupUserInfoChange(wyGroupUserInfoNotice);
                            }
                        }
                    });
                }
                break;
            // This case and the next three all use mGroupUserListJoinListeners and call a
            // different method on it for each type; join and remove parse
            // WYGroupUserJoinOrRemoveNotice, while quit and sync use their own bean classes.
            case GroupUserJoinNotice:
                if (ListUtils.isNotEmpty(mGroupUserListJoinListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupUserListJoinListener> pushMessageListClone = new ArrayList<>(mGroupUserListJoinListeners);
                            for (GroupUserListJoinListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserJoinOrRemoveNotice wyGroupUserJoinOrRemoveNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserJoinOrRemoveNotice.class);
                                listener.GroupUserJoinNotice(wyGroupUserJoinOrRemoveNotice);
                            }
                        }
                    });
                }
                break;

            // Quit notices are parsed into WYGroupUserQuitNotice, not the join/remove bean, even
            // though they reach the same listener list.
            case GroupUserQuitNotice:
                if (ListUtils.isNotEmpty(mGroupUserListJoinListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupUserListJoinListener> pushMessageListClone = new ArrayList<>(mGroupUserListJoinListeners);
                            for (GroupUserListJoinListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserQuitNotice wyGroupUserQuitNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserQuitNotice.class);
                                listener.GroupUserQuitNotice(wyGroupUserQuitNotice);
                            }
                        }
                    });
                }
                break;
            case GroupUserRemoveNotice:
                if (ListUtils.isNotEmpty(mGroupUserListJoinListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupUserListJoinListener> pushMessageListClone = new ArrayList<>(mGroupUserListJoinListeners);
                            for (GroupUserListJoinListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserJoinOrRemoveNotice wyGroupUserJoinOrRemoveNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserJoinOrRemoveNotice.class);
                                listener.GroupUserRemoveNotice(wyGroupUserJoinOrRemoveNotice);
                            }
                        }
                    });
                }
                break;
            // Sync completion goes to the same shared list; a listener there receives all four
            // group-user list events through separate methods.
            case GroupUserSyncComplete:
                if (ListUtils.isNotEmpty(mGroupUserListJoinListeners)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupUserListJoinListener> pushMessageListClone = new ArrayList<>(mGroupUserListJoinListeners);
                            for (GroupUserListJoinListener listener : pushMessageListClone) {
                                if (listener == null) continue;
                                WYGroupUserSyncNotice wyGroupUserSyncNotice = mGson.fromJson(wdSystemMessage.getContent(), WYGroupUserSyncNotice.class);
                                listener.GroupUserSyncComplete(wyGroupUserSyncNotice);
                            }
                        }
                    });
                }
                break;

        }

    }

    /**
     * Branches on the numeric msgType of the parsed Response: 3 or 4 produce an offline-count
     * callback, 1 or 2 a chat message, 5 a batch of custom messages, and every other value a
     * business-message callback with the whole Response.
     */
    private void dealChatMsgReceived(String msg) {

        final Response response = new Response.Builder(msg).build();
        if (response.getMsgType() == 4 || response.getMsgType() == 3) {
            //只返回离线消息的条数，不在拉取离线消息
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                // Parsed on the binder thread, and only when someone is listening, so no parse
                // work happens without listeners.
                final OfflineMsgResponse offlineMsgResponse = mGson.fromJson(response.getData(), OfflineMsgResponse.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener listener : new ArrayList<>(mIMMessageListeners)) {
                            if (listener == null) continue;
                            // The raw msgType is passed on, so a listener can tell a type 3 count
                            // from a type 4 count; the same parsed count and sid go to every
                            // listener.
                            listener.onChatOfflineMsgReceived(response.getMsgType(), offlineMsgResponse.msgNum, offlineMsgResponse.sid);
                        }
                    }
                });
            }

        } else if (response.getMsgType() == 2 || response.getMsgType() == 1) {
            // Unlike the offline branch, the message is parsed even when no listener is
            // registered, with a fresh Gson rather than the shared mGson.
            final WDMessage message = new Gson().fromJson(response.getData(), WDMessage.class);
            // Copies the response type onto the message; for a Response with msgType 2 the
            // delivered WDMessage reports chat type 2.
            message.setChatType(response.getMsgType());
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener listener : new ArrayList<>(mIMMessageListeners)) {
                            if (listener == null) continue;
                            listener.onChatMessageReceived(message);
                        }
                    }
                });
            }

        } else if (response.getMsgType() == 5) {
            // Expects data shaped as an object holding a "list" array. If the data is not an
            // object or has no "list", the JSONException is printed and the list stays empty, so
            // nothing is dispatched.
            final List<WDCustomMessage> customMessageList = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response.getData());
                JSONArray array = object.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an entry that is not a JSON object, and that
                    // null is passed straight to parserByJsonObj.
                    JSONObject jsonObject = array.optJSONObject(i);
                    WDCustomMessage message = WDCustomMessage.parserByJsonObj(jsonObject);
                    customMessageList.add(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty batch is never delivered; when it is not empty, all listeners receive the
            // same list instance.
            if (!ListUtils.isEmpty(customMessageList) && ListUtils.isNotEmpty(mIMMessageListeners)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener listener : new ArrayList<>(mIMMessageListeners)) {
                            if (listener == null) continue;
                            listener.onCustomMsgReceived(customMessageList);
                        }
                    }
                });
            }

        } else {
            // Catch-all branch: any msgType not matched above, including unknown values, goes out
            // unparsed as the Response itself.
            if (ListUtils.isNotEmpty(mIMMessageListeners)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnIMMessageListener listener : new ArrayList<>(mIMMessageListeners)) {
                            if (listener == null) continue;
                            listener.onBusinessMsgReceived(response);
                        }
                    }
                });
            }

        }
    }


    /**
     * Converts the int status once, on the calling thread, then posts a single runnable that hands
     * the same enum value and timestamp to every status listener.
     */
    private void dealChannelStatus(int channelStatus, final long lastLoginedTs) {

        final ChannelStatus status = ChannelStatus.getChannelStatusByVal(channelStatus);
        if (ListUtils.isNotEmpty(mIMChannelStatusListeners)) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This loop walks the live list, not a copy, so a status listener must not add
                    // or remove status listeners from inside onChannelStatus.
                    for (OnIMChannelStatusListener listener : mIMChannelStatusListeners) {
                        if (listener == null) continue;
                        listener.onChannelStatus(status, lastLoginedTs);
                    }
                }
            });
        }
    }

    /**
     * Parsing is deferred to the main thread and repeated for each listener: with two listeners,
     * msg and its nested data string are each parsed twice.
     */
    private void dealRoomMsgReceived(final String msg) {
        if (ListUtils.isNotEmpty(mIMRoomMessageListeners)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The live room-listener list is iterated, so room listeners must not change
                    // mIMRoomMessageListeners from inside roomMsgReceived.
                    for (OnIMRoomMessageListener listener : mIMRoomMessageListeners) {
                        if (listener == null) continue;
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            RoomReceivedMessage receivedMessage = new RoomReceivedMessage().parse(jsonObject);
                            // The room payload is nested: the outer object's data field is itself
                            // a JSON string and is parsed a second time to reach the list.
                            RoomReceivedMessageData roomReceivedMessageData = new RoomReceivedMessageData().parse(new JSONObject(receivedMessage.data));

                            listener.roomMsgReceived(roomReceivedMessageData.list);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same test without a callback to notify; used by initSDK and killJupiterProcess.
     */
    protected boolean checkBinder() {
        return this.checkBinder(null);
    }

    /**
     * Besides reporting, a null proxy starts a new bind as a side effect and calls onError with
     * null. The bind finishes asynchronously, so a retry made right after a false result can still
     * fail until onServiceConnected has run.
     */
    protected boolean checkBinder(WDCallBack callBack) {
        if (mBinder == null) {
            Log.d(TAG, "mBinder is null");
            bindService();
            if (callBack != null) {
                callBack.onError(null);
            }
            return false;
        }
        return true;
    }

    /**
     * mBinder is not cleared here; it is cleared only by onServiceDisconnected or unInit.
     */
    public void killJupiterProcess() {
        if (!checkBinder()) {
            Log.d(TAG, "mBinder is null");
        } else {
            try {
                mBinder.killSelf();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null listeners are ignored and duplicates are kept: a listener added twice is called twice
     * per message, and each remove call takes out one of the copies.
     */
    public void addMessageListener(OnIMMessageListener messageListener) {
        if (messageListener != null) {
            if (mIMMessageListeners == null)
                mIMMessageListeners = new ArrayList<>();
            // The four IM lists are created with the class, so the lazy creation above applies
            // only after some other code has set them to null.
            mIMMessageListeners.add(messageListener);
        }
    }

    /**
     * Returns false for a null argument, an empty list, or a listener not in the list; otherwise
     * ArrayList.remove drops the first entry equal to it.
     */
    public boolean removeMessageListener(OnIMMessageListener messageListener) {
        if (messageListener == null || ListUtils.isEmpty(mIMMessageListeners))
            return false;
        return mIMMessageListeners.remove(messageListener);
    }

    /**
     * Listeners added here are read by dealChannelStatus without a copy, so adding one from inside
     * a status callback interferes with that loop.
     */
    public void addChannelStatusListener(OnIMChannelStatusListener statusListener) {
        if (statusListener != null) {
            if (mIMChannelStatusListeners == null)
                mIMChannelStatusListeners = new ArrayList<>();
            mIMChannelStatusListeners.add(statusListener);
        }
    }

    public boolean removeChannelStatusListener(OnIMChannelStatusListener statusListener) {
        if (statusListener == null || ListUtils.isEmpty(mIMChannelStatusListeners))
            return false;
        return mIMChannelStatusListeners.remove(statusListener);
    }

    /**
     * These listeners get every system message, typed or not, before any typed listener for the
     * same message.
     */
    public void addSystemMessageListener(OnIMSystemMessageListener systemMessageListener) {
        if (systemMessageListener != null) {
            if (mIMSystemMessageListeners == null)
                mIMSystemMessageListeners = new ArrayList<>();
            mIMSystemMessageListeners.add(systemMessageListener);
        }
    }

    public boolean removeSystemMessageListener(OnIMSystemMessageListener systemMessageListener) {
        if (systemMessageListener == null || ListUtils.isEmpty(mIMSystemMessageListeners))
            return false;
        return mIMSystemMessageListeners.remove(systemMessageListener);
    }


    /**
     * Each listener added here triggers a separate parse of every room message in
     * dealRoomMsgReceived.
     */
    public void addRoomMessageListener(OnIMRoomMessageListener imRoomMessageListener) {
        if (imRoomMessageListener != null) {
            if (mIMRoomMessageListeners == null)
                mIMRoomMessageListeners = new ArrayList<>();
            mIMRoomMessageListeners.add(imRoomMessageListener);
        }
    }

    public boolean removeRoomMessageListener(OnIMRoomMessageListener imRoomMessageListener) {
        if (imRoomMessageListener == null || ListUtils.isEmpty(mIMRoomMessageListeners))
            return false;
        return mIMRoomMessageListeners.remove(imRoomMessageListener);
    }

    /**
     * The system-event lists, starting with this one, begin as null and are created on the first
     * add; until then their dispatch case in dealSysMsgPush is skipped.
     */
    public void addFriendApplyAddListener(OnFriendApplyAddListener listener) {
        if (listener != null) {
            if (mFriendApplyAddListeners == null)
                mFriendApplyAddListeners = new ArrayList<>();
            mFriendApplyAddListeners.add(listener);
        }
    }

    /**
     * Removing the last listener leaves an empty list rather than null; both states make the
     * dispatch case skip.
     */
    public boolean removeFriendApplyAddListener(OnFriendApplyAddListener listener) {
        if (listener == null || ListUtils.isEmpty(mFriendApplyAddListeners))
            return false;
        return mFriendApplyAddListeners.remove(listener);
    }

    public void addFriendApplyUpdateListener(OnFriendApplyUpdateListener listener) {
        if (listener != null) {
            if (mFriendApplyUpdateListeners == null)
                mFriendApplyUpdateListeners = new ArrayList<>();
            mFriendApplyUpdateListeners.add(listener);
        }
    }

    public boolean removeFriendApplyUpdateListener(OnFriendApplyUpdateListener listener) {
        if (listener == null || ListUtils.isEmpty(mFriendApplyUpdateListeners))
            return false;
        return mFriendApplyUpdateListeners.remove(listener);
    }

    /**
     * Friend add, delete and update listeners all receive WYFriendNotice, parsed separately for
     * each listener.
     */
    public void addFriendAddListener(OnFriendAddListener listener) {
        if (listener != null) {
            if (mFriendAddListeners == null)
                mFriendAddListeners = new ArrayList<>();
            mFriendAddListeners.add(listener);
        }
    }

    public boolean removeFriendAddListener(OnFriendAddListener listener) {
        if (listener == null || ListUtils.isEmpty(mFriendAddListeners))
            return false;
        return mFriendAddListeners.remove(listener);
    }

    public void addFriendDeleteListener(OnFriendDeleteListener listener) {
        if (listener != null) {
            if (mFriendDeleteListeners == null)
                mFriendDeleteListeners = new ArrayList<>();
            mFriendDeleteListeners.add(listener);
        }
    }

    public boolean removeFriendDeleteListener(OnFriendDeleteListener listener) {
        if (listener == null || ListUtils.isEmpty(mFriendDeleteListeners))
            return false;
        return mFriendDeleteListeners.remove(listener);
    }

    public void addFriendUpdateListener(OnFriendUpdateListener listener) {
        if (listener != null) {
            if (mFriendUpdateListeners == null)
                mFriendUpdateListeners = new ArrayList<>();
            mFriendUpdateListeners.add(listener);
        }
    }

    public boolean removeFriendUpdateListener(OnFriendUpdateListener listener) {
        if (listener == null || ListUtils.isEmpty(mFriendUpdateListeners))
            return false;
        return mFriendUpdateListeners.remove(listener);
    }


    /**
     * Group add, delete and update listeners receive WYGroupNotice in the same way.
     */
    public void addGroupAddListener(OnGroupAddListener listener) {
        if (listener != null) {
            if (mGroupAddListeners == null)
                mGroupAddListeners = new ArrayList<>();
            mGroupAddListeners.add(listener);
        }
    }

    public boolean removeGroupAddListener(OnGroupAddListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupAddListeners))
            return false;
        return mGroupAddListeners.remove(listener);
    }

    public void addGroupDeleteListener(OnGroupDeleteListener listener) {
        if (listener != null) {
            if (mGroupDeleteListeners == null)
                mGroupDeleteListeners = new ArrayList<>();
            mGroupDeleteListeners.add(listener);
        }
    }

    public boolean removeGroupDeleteListener(OnGroupDeleteListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupDeleteListeners))
            return false;
        return mGroupDeleteListeners.remove(listener);
    }

    public void addGroupUpdateListener(OnGroupUpdateListener listener) {
        if (listener != null) {
            if (mGroupUpdateListeners == null)
                mGroupUpdateListeners = new ArrayList<>();
            mGroupUpdateListeners.add(listener);
        }
    }

    public boolean removeGroupUpdateListener(OnGroupUpdateListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupUpdateListeners))
            return false;
        return mGroupUpdateListeners.remove(listener);
    }

    /**
     * The group-user add, delete and update lists all receive WYGroupUserNotice beans.
     */
    public void addGroupUserAddListener(OnGroupUserAddListener listener) {
        if (listener != null) {
            if (mGroupUserAddListeners == null)
                mGroupUserAddListeners = new ArrayList<>();
            mGroupUserAddListeners.add(listener);
        }
    }

    public boolean removeGroupUserAddListener(OnGroupUserAddListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupUserAddListeners))
            return false;
        return mGroupUserAddListeners.remove(listener);
    }

    public void addGroupUserDeleteListener(OnGroupUserDeleteListener listener) {
        if (listener != null) {
            if (mGroupUserDeleteListeners == null)
                mGroupUserDeleteListeners = new ArrayList<>();
            mGroupUserDeleteListeners.add(listener);
        }
    }

    public boolean removeGroupUserDeleteListener(OnGroupUserDeleteListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupUserDeleteListeners))
            return false;
        return mGroupUserDeleteListeners.remove(listener);
    }

    public void addGroupUserUpdateListener(OnGroupUserUpdateListener listener) {
        if (listener != null) {
            if (mGroupUserUpdateListeners == null)
                mGroupUserUpdateListeners = new ArrayList<>();
            mGroupUserUpdateListeners.add(listener);
        }
    }

    public boolean removeGroupUserUpdateListener(OnGroupUserUpdateListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupUserUpdateListeners))
            return false;
        return mGroupUserUpdateListeners.remove(listener);
    }

    /**
     * These listeners are fed only by GroupUserInfoChangeNotice, with WYGroupUserInfoNotice.
     */
    public void addGroupUserInfoChangeListener(OnGroupUserInfoChangeListener listener) {
        if (listener != null) {
            if (mGroupUserInfoChangeListeners == null)
                mGroupUserInfoChangeListeners = new ArrayList<>();
            mGroupUserInfoChangeListeners.add(listener);
        }
    }

    public boolean removeGroupUserInfoChangeListener(OnGroupUserInfoChangeListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupUserInfoChangeListeners))
            return false;
        return mGroupUserInfoChangeListeners.remove(listener);
    }

    /**
     * This one list serves four system message types (join, quit, remove and sync complete), so a
     * listener added here receives all four.
     */
    public void addGroupUserListJoinListener(GroupUserListJoinListener listener) {
        if (listener != null) {
            if (mGroupUserListJoinListeners == null)
                mGroupUserListJoinListeners = new ArrayList<>();
            mGroupUserListJoinListeners.add(listener);
        }
    }

    public boolean removeGroupUserListJoinListener(GroupUserListJoinListener listener) {
        if (listener == null || ListUtils.isEmpty(mGroupUserListJoinListeners))
            return false;
        return mGroupUserListJoinListeners.remove(listener);
    }



    /**
     * Clears only the four IM lists; every system-event list keeps its listeners, which must be
     * removed one by one.
     */
    public void removeAllListeners() {
        mIMChannelStatusListeners.clear();
        mIMMessageListeners.clear();
        mIMSystemMessageListeners.clear();
        mIMRoomMessageListeners.clear();
    }

    /**
     * Routes a message that arrived through MsgPushManager rather than the binder to the same
     * handlers. channelStatus and lastLoginedTs are read only for CHANNEL_STATUS, and msgContent
     * only for the other types. Any other type is ignored.
     */
    public void dealPushMsg(int msgPushType, String msgContent, int channelStatus, long lastLoginedTs) {
        // Each branch calls the same handler the binder path uses, so listeners see the same
        // parsing, threading and copy rules whichever path a message took.
        if (msgPushType == MsgPushManager.MsgPushType.CHAT_MSG.getVal()) {
            dealChatMsgReceived(msgContent);
        } else if (msgPushType == MsgPushManager.MsgPushType.SYS_MSG.getVal()) {
            dealSysMsgPush(msgContent);
        } else if (msgPushType == MsgPushManager.MsgPushType.CHANNEL_STATUS.getVal()) {
            dealChannelStatus(channelStatus, lastLoginedTs);
        } else if (msgPushType == MsgPushManager.MsgPushType.ROOM_MSG.getVal()) {
            dealRoomMsgReceived(msgContent);
        }
    }

    /**
     * Returns the config given to init, or null before init has run.
     */
    public WDConfigInner getWDConfigInner() {
        return mWDConfigInner;
    }

    /**
     * Input that StringUtils.isNotNull rejects yields an empty JSONObject instead of an exception;
     * a non-empty malformed string still throws the JSONException from the constructor.
     */
    private JSONObject parseJson(String json) throws Exception {
        if (StringUtils.isNotNull(json)) {
            return new JSONObject(json);
        }
        return new JSONObject();
    }
}
