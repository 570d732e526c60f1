/*
 * Forwards friendship operations to the remote binder held by BinderManager and turns its JSON
 * string replies into response objects. These operations are listing friends and applications,
 * adding, accepting, rejecting, deleting, blocking and unblocking friends, and looking up users.
 * Each call first checks the binder, then invokes the remote method. The reply is then either
 * parsed on the spot, or delivered later to an ICallBack.Stub that hands the string to an
 * inherited callback helper. Write operations come in three forms: deprecated WDCallBack,
 * ModuleCallBack typed to OperateResultResponse, and deprecated blocking calls returning
 * JSONObject. One lazily created instance is shared, and listener registration is passed through
 * to BinderManager, which holds that state.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.system.OnFriendAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyUpdateListener;
import com.talriro.jupiter.callback.system.OnFriendDeleteListener;
import com.talriro.jupiter.callback.system.OnFriendUpdateListener;
import com.talriro.jupiter.response.FriendApplicationInfo;
import com.talriro.jupiter.response.FriendApplicationInfoResponse;
import com.talriro.jupiter.response.FriendInfo;
import com.talriro.jupiter.response.FriendInfoListResponse;
import com.talriro.jupiter.response.FriendUserInfoResponse;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.utils.Arrays;

import java.util.List;

import org.json.JSONObject;

/**
 * 该类为Binder服务提供者在客户端的管理者
 */

public class WDFriendshipManager extends IManager
{
    /**
     * Tag passed to every Log.d call in this class.
     */
    private static final String TAG = "WDFriendshipManager";
    /**
     * Volatile so a thread that sees a non-null value here also sees the fully constructed
     * manager, which double-checked locking in getInstance relies on.
     */
    private static volatile WDFriendshipManager manager = null;
    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each building a manager.
     */
    public static WDFriendshipManager getInstance()
    {
        if (manager == null)
        {
            synchronized (WDFriendshipManager.class)
            {
                if (manager == null)
                {
                    manager = new WDFriendshipManager();
                }
            }
        }
        return manager;
    }
    /**
     * Private so getInstance is the only way to obtain the shared manager.
     */
    private WDFriendshipManager()
    {

    }

    /**
     * Returns null when the binder check fails, when the remote call or JSON parsing throws, or
     * when parsing yields no response; otherwise returns whatever list the response carries.
     */
    public List<FriendApplicationInfo> getFriendApplicationList(int pageIndex, int pageSize)
    {
        List<FriendApplicationInfo> list = null;
        if(checkBinder())
        {
            try
            {
                // Waits for the service's reply string before continuing, so the caller's thread
                // is held for the round trip.
                String result = BinderManager.getInstance().getBinder().getFriendApplicationList(pageIndex,pageSize);
                FriendApplicationInfoResponse response = mGson.fromJson(result, FriendApplicationInfoResponse.class);
                if (response != null)
                {
                    list = response.list;
                }
            }
            catch (Exception e)
            {
                // String.valueOf keeps a null exception message from reaching Log.d as null; it is
                // logged as the text "null" instead.
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }
        return list;
    }

    /**
     * 获取好友列表
     * @param pageIndex 页码
     * @param pageSize 每页大小
     * @return 返回好友列表
     */
    public List<FriendInfo> getFriendList(int pageIndex, int pageSize)
    {
        List<FriendInfo> list = null;
        // Same flow as getFriendApplicationList, but failures print a stack trace instead of
        // logging a message; the result stays null in every failure path.
        if (checkBinder())
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().getFriendList(pageIndex, pageSize);
                FriendInfoListResponse response = mGson.fromJson(result, FriendInfoListResponse.class);
                if (response != null)
                {
                    list = response.list;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return list;
    }
    /**
     * The reply is parsed directly as one FriendInfo rather than through a wrapper response, so
     * any exception leaves the returned value null.
     */
    public FriendInfo getFriendInfo(long uid)
    {
        FriendInfo info = null;
        if (checkBinder())
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().getFriendInfo(uid);
                info = mGson.fromJson(result, FriendInfo.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Legacy variant: the binder check is given the callback, and the raw reply string goes to
     * wdCallBackSuccess without parsing. A RemoteException from the call is only printed.
     */
    @Deprecated
    public void addFriend(final long uid,String description,long groupId, int source,final WDCallBack callback)
    {
        if (checkBinder(callback))
        {
            try
            {
                // The anonymous stub is what the service invokes with the result, so this method
                // returns before the callback fires.
                BinderManager.getInstance().getBinder().addFriend(uid,description,groupId, source,new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG, "addFriend result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加好友
     * @param uid 好友ID
     * @param description 验证信息
     * @param source 来源
     * @param callback 回调
     */
    public void addFriend(final long uid, String description, long groupId,int source,final ModuleCallBack<OperateResultResponse> callback)
    {
        if(checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().addFriend(uid,description,groupId, source, new ICallBack.Stub()
                {
                    @Override
                    public void callback(final String result) throws RemoteException
                    {
                        Log.d(TAG,"addFriend result["+result+"]");
                        callbackResult(callback,result,OperateResultResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * Blocking legacy form that never returns null: an unavailable binder or a reply that fails to
     * parse both give an empty JSONObject. For example, a reply of plain text makes the JSONObject
     * constructor throw, which is caught and answered with {}.
     */
    @Deprecated
    public JSONObject addFriend(long uid,String description,long groupId, int source)
    {
        JSONObject object = null;
        if (!checkBinder())
        {
            object = new JSONObject();
        }
        else
        {
            try
            {
                // Uses the service's separate synchronous entry point rather than the
                // callback-based addFriend.
                String result = BinderManager.getInstance().getBinder().addFriendSync(uid,description,groupId, source);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                Log.d(TAG, String.valueOf(e.getMessage()));
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * Legacy rejection with the same shape as the WDCallBack addFriend: the raw reply is passed on
     * unparsed, and a RemoteException is only printed.
     */
    @Deprecated
    public void rejectFriend(long uid,final WDCallBack callback)
    {
        if(checkBinder(callback))
        {
            try
            {
                BinderManager.getInstance().getBinder().rejectFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG, "rejectFriend result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Typed rejection: the reply is parsed into OperateResultResponse, and a RemoteException while
     * sending goes to callbackError.
     */
    public void rejectFriend(long uid,final ModuleCallBack<OperateResultResponse> callback)
    {
        if(checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().rejectFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG,"rejectFriend result["+result+"]");
                        callbackResult(callback,result,OperateResultResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * Blocking rejection; as with the blocking addFriend, any failure yields an empty JSONObject,
     * and here the stack trace is printed rather than a log message.
     */
    @Deprecated
    public JSONObject rejectFriend(long uid)
    {
        JSONObject object = null;
        if(!checkBinder())
        {
            object = new JSONObject();
        }
        else
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().rejectFriendSync(uid);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * Legacy acceptance; the reply string reaches wdCallBackSuccess as received from the service.
     */
    @Deprecated
    public void acceptFriend(long uid, final WDCallBack callback)
    {
        if(checkBinder(callback))
        {
            try
            {
                BinderManager.getInstance().getBinder().acceptFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG, "acceptFriend result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Typed acceptance, parsed into OperateResultResponse, with send failures reported through
     * callbackError.
     */
    public void acceptFriend(long uid,final ModuleCallBack<OperateResultResponse> callback)
    {
        if(checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().acceptFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG,"acceptFriend result["+result+"]");
                        callbackResult(callback,result,OperateResultResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * Blocking acceptance via acceptFriendSync; an empty JSONObject stands in for any failure.
     */
    @Deprecated
    public JSONObject acceptFriend(long uid)
    {
        JSONObject object = null;
        if(!checkBinder())
        {
            object = new JSONObject();
        }
        else
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().acceptFriendSync(uid);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                Log.d(TAG, String.valueOf(e.getMessage()));
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * Legacy deletion; the raw reply goes to wdCallBackSuccess, and a RemoteException is only
     * printed.
     */
    @Deprecated
    public void deleteFriend(long uid,final WDCallBack callback)
    {
        if (checkBinder(callback))
        {
            try
            {
                BinderManager.getInstance().getBinder().deleteFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG, "deleteFriend result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Typed deletion, following the same success and error routing as the typed addFriend.
     */
    public void deleteFriend(long uid,final ModuleCallBack<OperateResultResponse> callback)
    {
        if (checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().deleteFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG,"deleteFriend result["+result+"]");
                        callbackResult(callback,result,OperateResultResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * Blocking deletion via deleteFriendSync; it returns {} when the binder is missing or the
     * reply can't be parsed.
     */
    @Deprecated
    public JSONObject deleteFriend(long uid)
    {
        JSONObject object = null;
        if (!checkBinder())
        {
            object = new JSONObject();
        }
        else
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().deleteFriendSync(uid);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                Log.d(TAG, String.valueOf(e.getMessage()));
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * Looks up one application record for the given uid. A null or empty reply is turned into a
     * fresh FriendApplicationInfo instead of null. For example, a reply of "" gives an object with
     * applyStatus 3, while a reply that fails to parse throws, and the method then returns null.
     */
    public FriendApplicationInfo getFriendApplicationInfo(long uid)
    {
        FriendApplicationInfo info = null;
        if(checkBinder())
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().getFriendApplicationStatus(uid);
                // TextUtils.isEmpty already treats null as empty, so this test sends both null and
                // "" to the else branch.
                if(result!=null&&!TextUtils.isEmpty(result))
                {
                    info = mGson.fromJson(result,FriendApplicationInfo.class);
                }
                else
                {
                    // no status returned: report status 3
                    info = new FriendApplicationInfo();
                    info.applyStatus = 3;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Reads the same remote status as getFriendApplicationInfo but returns the raw JSONObject.
     * Unlike the other JSONObject methods here, it returns null, not an empty object, when the
     * binder check fails or when parsing throws.
     */
    @Deprecated
    public JSONObject getFriendApplicationStatus0(long uid)
    {
        JSONObject object = null;
        if(checkBinder())
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().getFriendApplicationStatus(uid);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Legacy block request; the raw reply goes to wdCallBackSuccess, and a RemoteException is only
     * printed.
     */
    @Deprecated
    public void blockFriend(long uid,final WDCallBack callback)
    {
        if(checkBinder(callback))
        {
            try
            {
                BinderManager.getInstance().getBinder().blockFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG, "blockFriend result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Typed block request; the reply is parsed into OperateResultResponse, and send failures go to
     * callbackError.
     */
    public void blockFriend(long uid,final ModuleCallBack<OperateResultResponse> callback)
    {
        if(checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().blockFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG,"blockFriend result["+result+"]");
                        callbackResult(callback,result,OperateResultResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * Blocking block request via blockFriendSync; any failure yields an empty JSONObject.
     */
    @Deprecated
    public JSONObject blockFriend(long uid)
    {
        JSONObject object = null;
        if (!checkBinder())
        {
            object = new JSONObject();
        }
        else
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().blockFriendSync(uid);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                Log.d(TAG, String.valueOf(e.getMessage()));
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * Legacy unblock request, with the same callback shape as the other WDCallBack methods.
     */
    @Deprecated
    public void unblockFriend(long uid, final WDCallBack callback)
    {
        if (checkBinder(callback))
        {
            try
            {
                BinderManager.getInstance().getBinder().unblockFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG, "unblockFriend result[" + result + "]");
                        wdCallBackSuccess(callback, result);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Typed unblock request with OperateResultResponse parsing and callbackError on a
     * RemoteException.
     */
    public void unblockFriend(long uid,final ModuleCallBack<OperateResultResponse> callback)
    {
        if(checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().unblockFriend(uid, new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG,"unblockFriend result["+result+"]");
                        callbackResult(callback,result,OperateResultResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }

    /**
     * Blocking unblock request via unblockFriendSync; it returns {} when the binder is missing or
     * the reply is unreadable.
     */
    @Deprecated
    public JSONObject unblockFriend(long uid)
    {
        JSONObject object = null;
        if(!checkBinder())
        {
            object = new JSONObject();
        }
        else
        {
            try
            {
                String result = BinderManager.getInstance().getBinder().unblockFriendSync(uid);
                object = new JSONObject(result);
            }
            catch (Exception e)
            {
                Log.d(TAG, String.valueOf(e.getMessage()));
                object = new JSONObject();
            }
        }
        return object;
    }

    /**
     * Batch lookup: the id list is converted with the project's own Arrays.toArray before crossing
     * the binder, and the reply is parsed into FriendUserInfoResponse for the callback.
     */
    public void getUserInfo(List<Long> uids, final ModuleCallBack<FriendUserInfoResponse> callback)
    {
        if (checkBinder())
        {
            try
            {
                BinderManager.getInstance().getBinder().getUserInfo(Arrays.toArray(uids), new ICallBack.Stub()
                {
                    @Override
                    public void callback(String result) throws RemoteException
                    {
                        Log.d(TAG,"getUserInfo result["+result+"]");
                        callbackResult(callback,result,FriendUserInfoResponse.class);
                    }
                });
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                callbackError(callback);
            }
        }
    }


    /**************************** listener *************************************/
    public void addFriendApplyAddListener(OnFriendApplyAddListener listener)
    {
        // Listeners are kept by the BinderManager singleton rather than by this class, so
        // registering here is the same as registering there directly.
        BinderManager.getInstance().addFriendApplyAddListener(listener);
    }
    /**
     * Returns BinderManager's answer unchanged, telling the caller whether that registry held the
     * listener.
     */
    public boolean removeFriendApplyAddListener(OnFriendApplyAddListener listener)
    {
        return BinderManager.getInstance().removeFriendApplyAddListener(listener);
    }
    /**
     * Passed through to BinderManager, which holds the application-update listeners.
     */
    public void addFriendApplyUpdateListener(OnFriendApplyUpdateListener listener)
    {
        BinderManager.getInstance().addFriendApplyUpdateListener(listener);
    }
    public boolean removeFriendApplyUpdateListener(OnFriendApplyUpdateListener listener)
    {
        return BinderManager.getInstance().removeFriendApplyUpdateListener(listener);
    }
    /**
     * Passed through to BinderManager, which holds the friend-added listeners.
     */
    public void addFriendAddListener(OnFriendAddListener listener)
    {
        BinderManager.getInstance().addFriendAddListener(listener);
    }
    public boolean removeFriendAddListener(OnFriendAddListener listener)
    {
        return BinderManager.getInstance().removeFriendAddListener(listener);
    }
    /**
     * Passed through to BinderManager, which holds the friend-deleted listeners.
     */
    public void addFriendDeleteListener(OnFriendDeleteListener listener)
    {
        BinderManager.getInstance().addFriendDeleteListener(listener);
    }
    public boolean removeFriendDeleteListener(OnFriendDeleteListener listener)
    {
        return BinderManager.getInstance().removeFriendDeleteListener(listener);
    }
    /**
     * Passed through to BinderManager, which holds the friend-updated listeners; the matching
     * remove returns BinderManager's result unchanged.
     */
    public void addFriendUpdateListener(OnFriendUpdateListener listener)
    {
        BinderManager.getInstance().addFriendUpdateListener(listener);
    }
    public boolean removeFriendUpdateListener(OnFriendUpdateListener listener)
    {
        return BinderManager.getInstance().removeFriendUpdateListener(listener);
    }
}
