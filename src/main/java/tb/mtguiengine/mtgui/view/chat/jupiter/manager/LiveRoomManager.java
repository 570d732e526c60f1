/*
 * Forwards live-room calls to the SDK room manager: entering a room, sending a room message, and
 * fetching a page of room history. Each call returns at once and reports through the supplied
 * callback; Jupiter reaches it through the shared instance from get().
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.WDRoomManager;
import com.talriro.jupiter.response.GetRoomMessageListResponse;
import com.talriro.jupiter.response.live.RoomEnterResponse;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

public class LiveRoomManager {

    /**
     * No constructor is declared, so other instances can be made, but each just delegates to the
     * same SDK singleton.
     */
    public static LiveRoomManager get(){
        return LiveRoomManagerHolder.instance;
    }

    public void enterRoom(int roomid, ModuleCallBack<RoomEnterResponse> callBack) {
        // The room id is an int here, while getRoomMessageList takes a long.
        WDRoomManager.getInstance().enterRoom(roomid, callBack);
    }

    public void sendRoomMessage(WDRoomMessage wdRoomMessage,
                                ModuleCallBack<RoomSendMessageResponse> callBack) {
        WDRoomManager.getInstance().sendRoomMessage(wdRoomMessage, callBack);
    }

    public void getRoomMessageList(long roomId, long nowMaxMsgId, int pageSize,
                                   ModuleCallBack<GetRoomMessageListResponse> callBack){
        // nowMaxMsgId and pageSize pass straight through to the SDK as the paging position and
        // page length.
        WDRoomManager.getInstance().getGroupMessageListAsync(roomId,nowMaxMsgId,pageSize,callBack);
    }

    /**
     * The JVM creates the instance once, on the first get() call.
     */
    private static class LiveRoomManagerHolder{
        private final static LiveRoomManager instance = new LiveRoomManager();
    }
}
