package tb.mtguiengine.mtgui.module.edu;

/**
 * Education mode of a meeting: class-state tips, and the classroom events (roll call,
 * examination, chat permission) handed to the UI through IMtgUIEduCallBack. The callback is set
 * before initModule.
 */
public interface IMtgEduModuleKit
{
    void initModule();

    void unInitModule();

    void onUserLeave(int uid, int result);

    void onMeetingReady();

    void onUserJoin(int uid, String displayName, byte role);

    void setEduCallBack(MtgEduModuleImpl.IMtgUIEduCallBack eduCallBack);
}
