/*
 * Serves as the base for client managers that call a bound remote service: checkBinder defers to
 * the BinderManager singleton, and the callback helpers move results onto the main thread.
 * mHandler and mGson are static, so every subclass shares one main-looper Handler and one Gson
 * with custom parsers for GroupMemberInfo and GroupMemberSyncVO. Each helper posts before invoking
 * a callback, so callbacks run later on the main thread and never inline in the caller.
 */
package com.talriro.jupiter.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.constant.ErrorInfo;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.parser.GroupMemberInfoParser;
import com.talriro.jupiter.response.parser.GroupMemberSyncVOParser;
import com.tencent.mars.xlog.Log;

public class IManager {

    private static final String TAG = "IManager";

    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    protected static Gson mGson = new GsonBuilder().registerTypeAdapter(GroupMemberInfo.class, new GroupMemberInfoParser(JsonObject.class))
            .registerTypeAdapter(GroupMemberSyncVO.class, new GroupMemberSyncVOParser(JsonObject.class)).create();

    /**
     * 绑定
     */
    protected boolean checkBinder() {
        // Runs the same check with no callback to notify, so the caller has only the boolean to go
        // on.
        return checkBinder(null);
    }

    /**
     * 绑定
     */
    protected boolean checkBinder(final WDCallBack callBack) {
       return BinderManager.getInstance().checkBinder(callBack);
    }


    /**
     * callback success
     *
     * @param callback callBack
     * @param data     data
     */
    protected void wdCallBackSuccess(final WDCallBack callback, final String data) {
        // The null check runs on the calling thread before posting, so nothing is queued for a
        // missing callback.
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        } else {
            Log.d(TAG, "callBack is null");
        }
    }

    /**
     * callbackResult
     *
     * @param callback   callback
     * @param result     result
     * @param resultType resultType
     */
    protected <T> void callbackResult(final ModuleCallBack<T> callback, final String result, final Class<T> resultType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike wdCallBackSuccess, this helper checks for null inside the posted task,
                // after the hop to the main thread.
                if (callback != null) {
                    // Null and "" both count as no response and report REQUEST_FAILED; any other
                    // text, even whitespace, goes on to Gson.
                    if (TextUtils.isEmpty(result)) {
                        callback.onModuleCallBackFailed(ErrorInfo.REQUEST_FAILED.getErrorCode(), ErrorInfo.REQUEST_FAILED.getErrorMsg());
                    } else {
                        T obj;
                        try {
                            // Gson returns null for the input "null", and malformed JSON throws a
                            // JsonParseException subtype. Both end with obj == null and so report
                            // JSON_PARSER_EXCEPTION.
                            obj = mGson.fromJson(result, resultType);
                        } catch (JsonParseException e) {
                            Log.e(TAG, "parse result failed: " + e.getMessage());
                            obj = null;
                        }
                        if (obj != null) {
                            callback.onModuleCallBackSuccess(obj);
                        } else {
                            callback.onModuleCallBackFailed(ErrorInfo.JSON_PARSER_EXCEPTION.getErrorCode(), ErrorInfo.JSON_PARSER_EXCEPTION.getErrorMsg());
                        }
                    }
                } else {
                    Log.d(TAG, "callBack is null");
                }
            }
        });
    }

    /**
     * 请求失败。
     *
     * @param callback 回调
     */
    protected void callbackError(final ModuleCallBack<?> callback) {
        // Reports REMOTE_CONN_FAILED on the main thread whatever caused the failure, so callers
        // cannot tell failure causes apart.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onModuleCallBackFailed(ErrorInfo.REMOTE_CONN_FAILED.getErrorCode(), ErrorInfo.REMOTE_CONN_FAILED.getErrorMsg());
                } else {
                    Log.d(TAG, "callBack is null");
                }
            }
        });

    }
}
