package com.talriro.jupiter.client;

import android.os.RemoteException;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class WDBusinessManager extends IManager {

	private static final String TAG = "WDBusinessManager";

	private static WDBusinessManager sInstance;

	/**
	 * 获取实例
	 */
	public static WDBusinessManager getInstance() {
		// Lazy creation; the lock is taken only while no instance exists yet.
		if (sInstance == null) {
			synchronized (WDBusinessManager.class) {
				if (sInstance == null) {
					sInstance = new WDBusinessManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 构造方法
	 */
	private WDBusinessManager() {
	}

    /**
     * 发送家庭医生消息
     * @param type 消息类型
     * @param content 消息内容
     * @param sid 发送者id
     * @param rid 接收者id
     * @param bizCode 业务类型
     * @param ts 消息发送时间
     * @param strData 消息数据主体json字符串
     * @param callBack callBack
     */
    public void sendFamilyDoctorMsg(int type, String content,String sid,String rid,String bizCode, long ts, String strData, final WDCallBack callBack) {

        WDBizMessage msg = new WDBizMessage();
        msg.setType(type);
        msg.setContent(content);
        msg.setSid(sid);
        msg.setRid(rid);
        // These overloads always send an empty bizId; use the WDBizMessage overload to set one.
        msg.setBizId("");
        msg.setBizCode(bizCode);
        msg.setData(strData);
        msg.setTs(ts);

        sendFamilyDoctorMsg(msg, callBack);
    }

    /**
     * 发送家庭医生消息
     * @param wdBizMessage wdBizMessage
     * @param callBack callBack
     */
    public void sendFamilyDoctorMsg(final WDBizMessage wdBizMessage, final WDCallBack callBack) {


		// The callback goes to the binder check, and nothing is sent when the check fails.
		if (!checkBinder(callBack)) {
			return;
		}
		try {
			// The message crosses the binder in its toString() form. The remote result string is
			// posted to the caller on the main thread unchanged.
			BinderManager.getInstance().getBinder().sendFamilyDoctorMsg(wdBizMessage.toString(), new ICallBack.Stub() {
				@Override
				public void callback(String result) throws RemoteException {
					Log.d(TAG, "sendFamilyDoctorMsg result[" + result + "]");
					wdCallBackSuccess(callBack, result);
				}
			});
		} catch (RemoteException e) {
			// A RemoteException is logged and reported to callBack's onError.
			e.printStackTrace();
			if (callBack != null) {
				callBack.onError(e);
			}
		}
    }

    /**
     * 发送家庭医生消息 同步方法
     * @param wdBizMessage wdBizMessage
     */

    public JSONObject sendFamilyDoctorMsg(final WDBizMessage wdBizMessage) {

        // Never returns null. An unavailable binder, a remote error or a non-JSON result all give
        // an empty JSONObject, so callers cannot tell them apart.
        JSONObject res;
        if (!checkBinder()) {
            res = new JSONObject();
        } else {
            try {
                String result = BinderManager.getInstance().getBinder().sendFamilyDoctorMsgSync(wdBizMessage.toString());
                res = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                res = new JSONObject();
            }
        }
        return res;
    }

    /**
     * 发送家庭医生消息 同步方法
     * @param type 消息类型
     * @param content 消息内容
     * @param sid 发送者id
     * @param rid 接收者id
     * @param bizCode 业务类型
     * @param ts 消息发送时间
     * @param strData 消息数据主体json字符串
     */
    public JSONObject sendFamilyDoctorMsg(int type, String content,String sid,String rid,String bizCode, long ts, String strData) {
        WDBizMessage msg = new WDBizMessage();
        msg.setType(type);
        msg.setContent(content);
        msg.setSid(sid);
        msg.setRid(rid);
        msg.setBizId("");
        msg.setBizCode(bizCode);
        msg.setData(strData);
        msg.setTs(ts);

        return sendFamilyDoctorMsg(msg);
    }
}
