/*
 * Declares everything the owning module calls on a chat module. This covers setup and teardown
 * (initModule, unInitModule), meeting events (join, leave, user join and leave, rename, host
 * change, chat permission, meeting ready), the user list and self user, IM login, and the popup
 * view with its toolbar red-dot hook. Uids are ints and client or user types are bytes, passed
 * through as received.
 */
package tb.mtguiengine.mtgui.view.chat;

import java.util.List;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.view.MtgUIPopupView;
import tb.mtguiengine.mtgui.view.chat.jupiter.MtgUIToolBarRedInterface;

/**
 * The meeting chat module as the main module drives it: meeting events in, the chat view out.
 */
public interface IMtgMeetingChatModuleKit {
    void initModule(String siteKey);

    void unInitModule();

    void onJoinMeetingSuccess(int uid, byte clientType, String userDisplayName, String userName);

    void onLeaveMeeting();

    void setUserInfo(MtgUIUser user);

    void setUsersList(List<MtgUIUser> joinMeetingUserList);

    void onUserLeave(int uid, long cause);

    void onUserJoin(int uid, byte clientType, String userDisplayName, String userName, byte userType);

    void showChatView(MtgUIPopupView popupView);

    boolean isChatViewHide();

    void callInterruptionLeft(int uid);

    void onModifyDisplayName(int uid, String oldDisplayName, String newDisplayName, String siteKey);

    void loginJupiter();

    void onModifyHost(int oldUid, int newUid);

    void setMtgUIToolBarRedInterface(MtgUIToolBarRedInterface mtgUIToolBarRedInterface);

    void onMeetingReady();

    void onChatPermission(int permission);

    void setOrientation(int orientation);
}
