/*
 * Sends chat messages through the native chat layer. Each send parses the JSON data into a
 * WDMessage and has the native layer create a record, whose positive id becomes msgId. It then
 * tells the IMessageSendCallBack that the message was created and is sending. Image and audio
 * messages are uploaded first through MsgFileUploadUtils, and then sendCreatedMessage asks the
 * native layer to send. The native result JSON goes to operateSendResult, which updates the
 * in-memory message and reports success or failure. Resending reloads the stored message by id and
 * runs the same path.
 */
package com.talriro.jupiter.local;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.IMessageSendCallBack;
import com.talriro.jupiter._native.WDNativeChatManager;
import com.talriro.jupiter.bean.FileContentBean;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.MsgSendingStatus;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.upload.FileUploadListener;
import com.talriro.jupiter.upload.MsgFileUploadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalChatManager {
    private static final String TAG = "LocalChatManager";
    /**
     * Eager singleton; the Gson below is shared by every call.
     */
    private static LocalChatManager mLocalChatManager = new LocalChatManager();
    private static Gson mGson = new Gson();

    public static LocalChatManager getInstance() {
        return mLocalChatManager;
    }

    /**
     * 文件类型消息的发送
     */
    public void sendFileMsg(int type, final int chatType, String data, final IMessageSendCallBack callback) {
        // The data string must be WDMessage JSON. The native layer receives that raw string, not
        // the message with its CREATE status set here.
        final WDMessage message = mGson.fromJson(data, WDMessage.class);
        message.setStatus(WDMessage.MsgStatus.CREATE.getValue());
        // A positive result is the new message id. Zero or a negative result means the record was
        // not created, and the caller gets onSendFailed with a null message and code -100.
        int result = WDNativeChatManager.createMessage(chatType, data);
        try {
            if (result > 0) {
                final int msgId = result;
                message.setMsgId(msgId);
                // onMessageCreated always comes before the SENDING status update, so the caller
                // sees the id before any status for it.
                callback.onMessageCreated(mGson.toJson(message));
                callback.onSendStatusUpdate(msgId, MsgSendingStatus.SENDING.getValue());
                // The listener is seeded with the message's localText parsed as FileContentBean,
                // and the upload outcome arrives later in one of the two overrides below.
                MsgFileUploadUtils.getInstance().uploadFile(msgId,
                        new FileUploadListener(mGson.fromJson(message.getLocalText(), FileContentBean.class)) {
                            @Override
                            public void onUploadFileSuccess(FileContentBean fileContentBean) {
                                // After a successful upload, localText holds the returned bean and
                                // content holds the uploaded fileUrl. The record is updated
                                // through message.toString() before sending, so the stored row has
                                // the URL.
                                message.setLocalText(mGson.toJson(fileContentBean));
                                message.setContent(fileContentBean.fileUrl);
                                WDNativeChatManager.updateMessage(chatType, msgId, message.toString());
                                WDNativeChatManager.sendCreatedMessage(chatType, msgId, new ICallBack.Stub() {
                                    @Override
                                    public void callback(String s) throws RemoteException {
                                        operateSendResult(s, message, msgId, callback);
                                    }
                                });
                            }

                            @Override
                            public void onUploadFileFailed(FileContentBean bean, String errorMsg) {
                                Logs.d(TAG, "onUploadFileFailed:" + errorMsg);
                                // On a failed upload the FAILED status is stored first, then the
                                // caller gets the status update and onSendFailed with code -102.
                                message.setStatus(WDMessage.MsgStatus.SEND_FAILED.getValue());
                                WDNativeChatManager.updateMessage(chatType, msgId, message.toString());
                                try {
                                    callback.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_FAILED.getValue());
                                    callback.onSendFailed(mGson.toJson(message), -102, "发送文件失败");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                callback.onSendFailed(null, -100, "创建消息失败");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the native send result and finishes the flow. For example, {"f":true,"ts":5} sends
     * SEND_SUCCESS, sets ts to 5 and calls onSendSuccess. {"code":7,"msg":"m"} has no "f", which
     * defaults to false, so it sends SEND_FAILED and calls onSendFailed(json, 7, "m"). When
     * changed is true, the changedData type, content and attachment overwrite the message before
     * either branch, so both payloads carry them. When the input is not valid JSON, only a stack
     * trace is printed and the caller never receives a final status.
     */
    private void operateSendResult(String s, WDMessage message, int msgId, IMessageSendCallBack callback) throws RemoteException {
        Logs.d("LocalChatManager", "sendCreatedMessage:" + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            boolean changed = jsonObject.optBoolean("changed", false);
            // The -1 default marks that no ts was supplied, so the message keeps its old
            // timestamp.
            long ts = jsonObject.optLong("ts", -1);
            if (changed) {
                JSONObject changedData = jsonObject.optJSONObject("changedData");
                if (changedData != null) {
                    int type = changedData.optInt("type");
                    String content = changedData.optString("content");
                    String attachment = changedData.optString("attachment");
                    message.setType(type);
                    message.setContent(content);
                    message.setAttachment(attachment);
                }
            }
            if (jsonObject.optBoolean("f", false)) {
                // The status update goes out before the status field is set, but the field is set
                // before serializing, so the payload of onSendSuccess shows SEND_SUCCESS.
                callback.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_SUCCESS.getValue());
                message.setStatus(WDMessage.MsgStatus.SEND_SUCCESS.getValue());
                if (ts != -1) {
                    message.setTs(ts);
                }
                callback.onSendSuccess(mGson.toJson(message));
            } else {
                callback.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_FAILED.getValue());
                message.setStatus(WDMessage.MsgStatus.SEND_FAILED.getValue());
                callback.onSendFailed(mGson.toJson(message), code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 文字等内容消息的发送
     */
    public void sendContentMsg(int chatType, String data, final IMessageSendCallBack callback) {
        // Same create-and-notify sequence as sendFileMsg, but the created message is sent right
        // away with no upload step.
        final WDMessage message = mGson.fromJson(data, WDMessage.class);
        message.setStatus(WDMessage.MsgStatus.CREATE.getValue());

        int result = WDNativeChatManager.createMessage(chatType, data);
        try {
            if (result > 0) {
                final int msgId = result;
                message.setMsgId(msgId);
                callback.onMessageCreated(mGson.toJson(message));
                callback.onSendStatusUpdate(msgId, MsgSendingStatus.SENDING.getValue());
                WDNativeChatManager.sendCreatedMessage(chatType, msgId, new ICallBack.Stub() {
                    @Override
                    public void callback(String s) throws RemoteException {
                        operateSendResult(s, message, msgId, callback);
                    }
                });
            } else {
                // A non-positive native result again means creation failed, and the caller gets
                // code -100 with no message.
                callback.onSendFailed(null, -100, "创建消息失败");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void sendMsgAgainByMsgId(int chatType, final int msgId, final IMessageSendCallBack callback) {
        Logs.e(TAG, "chatType:" + chatType + "  msgId:" + msgId);
        //从本地重新加载消息
        final WDMessage message = findMsgByMsgId(msgId, chatType);
        // When no stored message is found, the exception is thrown and caught on the spot only to
        // print its trace, so the callback is never told.
        if (message == null) {
            try {
                throw new Exception("message为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The SENDING status is saved through Gson JSON before anything else. It uses
            // getChatType, which findMsgByMsgId set to the requested chat type.
            message.setStatus(WDMessage.MsgStatus.SENDING.getValue());
            Logs.e(TAG, "消息内容体：" + mGson.toJson(message));
            WDNativeChatManager.updateMessage(message.getChatType(), msgId, mGson.toJson(message));

            //检测消息类型
            try {
                callback.onSendStatusUpdate(msgId, MsgSendingStatus.SENDING.getValue());
                // Only audio and image messages upload their file again; every other type goes
                // straight to sendCreatedMessage.
                if (message.getType() == MsgType.TYPE_AUDIO.getValue() || message.getType() == MsgType.TYPE_IMG.getValue()) {
                    //语音和图片进行文件上传
                    MsgFileUploadUtils.getInstance().uploadFile(msgId,
                            new FileUploadListener(mGson.fromJson(message.getLocalText(), FileContentBean.class)) {
                                @Override
                                public void onUploadFileSuccess(FileContentBean fileContentBean) {
                                    message.setLocalText(mGson.toJson(fileContentBean));
                                    message.setContent(fileContentBean.fileUrl);
                                    WDNativeChatManager.updateMessage(message.getChatType(), msgId, message.toString());
                                    WDNativeChatManager.sendCreatedMessage(message.getChatType(), msgId, new ICallBack.Stub() {
                                        @Override
                                        public void callback(String s) throws RemoteException {
                                            Logs.d(TAG, "sendCreatedMessage:" + s);
                                            operateSendResult(s, message, msgId, callback);
                                        }
                                    });
                                }

                                @Override
                                public void onUploadFileFailed(FileContentBean fileContentBean, String errorMsg) {
                                    Logs.d(TAG, "onUploadFileFailed:" + errorMsg);
                                    message.setStatus(WDMessage.MsgStatus.SEND_FAILED.getValue());
                                    WDNativeChatManager.updateMessage(message.getChatType(), msgId, message.toString());
                                    try {
                                        callback.onSendStatusUpdate(msgId, MsgSendingStatus.SEND_FAILED.getValue());
                                        callback.onSendFailed(mGson.toJson(message), -102, "发送文件失败");
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    WDNativeChatManager.sendCreatedMessage(message.getChatType(), msgId, new ICallBack.Stub() {
                        @Override
                        public void callback(String s) throws RemoteException {
                            Logs.d(TAG, "sendCreatedMessage:" + s + "  ||  msgId：" + msgId);
                            operateSendResult(s, message, msgId, callback);
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public WDMessage findMsgByMsgId(int msgId, int chatType) {
        // The native store returns the message as a JSON string, and that string is parsed here.
        String getMessage = WDNativeChatManager.getMessage(chatType, msgId);
        Logs.e(TAG, "getMessage:" + getMessage);
        WDMessage message = mGson.fromJson(getMessage, WDMessage.class);
        // The requested chatType is stamped on the loaded message, so later getChatType calls in
        // the resend path use it. A null parse result is returned unchanged.
        if (message != null) {
            message.setChatType(chatType);
        }
        return message;
    }
}
