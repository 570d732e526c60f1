/*
 * Wraps the Jupiter chat client for group chat. It can send a group message built from the
 * caller's fields, or fetch one page of group history. Results come back only through the
 * callbacks passed in, and one shared instance is reached through get().
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import android.text.TextUtils;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnSendMsgCallbackListener;
import com.talriro.jupiter.client.WDChatManager;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.client.WDMsgManager;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.GetMessageListResponse;

import java.util.List;

public class ChatManager {

    private ChatManager(){}

    public static ChatManager get() {
        return ChatManagerHolder.instance;
    }

    /***
     * 接口封装，发送群消息
     */
    public void sendGroupMessageByJupiter(final long gid, final MsgType type, final String content,
                                          final List<Long> uList, final int atType, final boolean isAtSomeOne, String at,
                                          OnSendMsgCallbackListener callbackListener) {
        WDChatManager wdChatManager = WDChatManager.getInstance();
        // 2 表示群聊
        WDMessage message = WDMessage.MessageBuilder.build(type.getValue(), content, uList,
                atType, isAtSomeOne, 2,
                gid, at);
        // The message is built even for null or empty content but sent only when content has text;
        // otherwise nothing is sent and callbackListener is never called, so a caller waiting on
        // it gets no reply.
        if (!TextUtils.isEmpty(content)){
            wdChatManager.send(message,callbackListener);
        }
    }


    public void getGroupMessageList(int pageNo, int pageSize,
                                    long gid, ModuleCallBack<GetMessageListResponse> callback){
        // Paging and delivery are left to the SDK; this returns at once and the page arrives later
        // on callback.
        WDMsgManager.getInstance().getGroupMessageListAsync(pageNo,pageSize,gid,
                callback);
    }

    /**
     * Holder idiom: the instance is created when get() first touches this class, and JVM class
     * initialization runs that exactly once.
     */
    private static class ChatManagerHolder {
        private static final ChatManager instance = new ChatManager();
    }
}
