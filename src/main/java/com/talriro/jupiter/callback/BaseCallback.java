/*
 * Turns a JSON result string received over Binder into onSuccess or onError calls. Subclasses
 * implement only these two hooks.
 */
package com.talriro.jupiter.callback;

import android.os.RemoteException;
import android.text.TextUtils;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.exception.ExcCode;
import com.talriro.jupiter.exception.WYIMException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM操作基本的回调类
 */
public abstract class BaseCallback extends ICallBack.Stub {

    /**
     * 操作成功的回调
     *
     * @param jsonObject 服务返回的主体数据
     */
    protected abstract void onSuccess(JSONObject jsonObject);

    /**
     * 操作失败的回调
     *
     * @param e IM的异常
     */
    protected abstract void onError(Throwable e);

    /**
     * aidl操作回调的统一控制
     *
     * @param result json字符串的主题结果
     */
    @Override
    public void callback(String result) throws RemoteException {
        // A boolean field "f" selects the branch. Unparsable JSON, or an "f" that is missing or
        // not boolean, raises JSONException, which goes to onError as is rather than as a
        // WYIMException.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSucces = jsonObject.getBoolean("f");
            if (isSucces) {
                onSuccess(jsonObject);
            } else {
                // For example, {"f":false} has no msg, so the RESULT_FAILED message is used. The
                // error code is always RESULT_FAILED, whatever the server sent.
                String msg = jsonObject.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = ExcCode.RESULT_FAILED.getMsg();
                }
                onError(new WYIMException(msg,ExcCode.RESULT_FAILED.getVal()));
            }
        } catch (JSONException e) {
            onError(e);
        }
    }
}
