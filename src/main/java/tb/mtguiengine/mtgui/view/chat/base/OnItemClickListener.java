package tb.mtguiengine.mtgui.view.chat.base;

import com.talriro.jupiter.response.live.WDRoomMessage;

/**
 * A tapped row of the questions.
 */
public interface OnItemClickListener {
    void onItemClick(int position, WDRoomMessage message);
}
