/*
 * The constructor sets type 5, so receivers can tell this apart from ChatMessage's type 2. It
 * keeps the caller's list object itself.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

/**
 * Messages of the ask room.
 */
public class RoomMessage extends BaseMessage {
    public static final int TYPE = 5;

    public List<WDRoomMessage> roomMessageList;

    public RoomMessage(List<WDRoomMessage> roomMessageList) {
        this.messageType = TYPE;
        this.roomMessageList = roomMessageList;
    }
}
