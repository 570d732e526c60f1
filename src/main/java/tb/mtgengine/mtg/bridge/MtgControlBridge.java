package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * Java declarations of the native meeting-control calls. Every method is native and this class
 * adds no checks, so renaming a method or changing a signature must be matched on the native side,
 * or the call fails at run time.
 */
public class MtgControlBridge
{
  public native int setMtgControlHandler(IMtgControlEvHandlerJNI p0);
  public native int setMeetingProfile(int p0);
  public native int checkHostPwd(String p0);
  public native int setPresenter(int p0);
  public native int setSyncer(int p0);
  public native int presenterUid();
  public native int hostUid();
  public native int syncerUid();
  public native boolean isPresenter(int p0);
  public native boolean isHost(int p0);
  public native boolean isSelfHost();
  public native boolean isSelfSyncer();
  public native boolean isSelfPresenter();
  public native boolean isSyncer(int p0);
  /**
   * Permission, status and control calls hand back the native int result unchanged. Callers must
   * read it as a status code.
   */
  public native int addPermission(int p0 , int p1);
  public native int removePermission(int p0 , int p1);
  public native int addGlobalPermission(int p0 , boolean p1);
  public native int removeGlobalPermission(int p0 , boolean p1);
  public native int addGlobalPresenterPermission(int p0);
  public native int removeGlobalPresenterPermission(int p0);

  public native int reqPermission(int p0);
  public native int refuseReqPermission(int p0 , int p1);
  public native int giveupReqPermission(int p0);
  public native int reqVideoPermission(String p0);
  public native int refuseReqVideoPermission(int p0 , String p1);
  public native int addVideoPermission(int p0 , String p1);
  public native int removeVideoPermission(int p0 , String p1);
  public native int giveupReqVideoPermission(String p0);
  public native int sendSortedUserList(String p0);
  public native int setHost(int p0);
  public native boolean getAnnotationPermission(int p0);
  public native int setAnnotationPermission(int p0 , boolean p1);
  public native boolean getShareDataPermission(int p0);
  public native int setShareDataPermission(int p0 , boolean p1);

  public native int setChatPermission(int p0);
  public native int setMeetingSyncInfo(MtgSyncLayout p0);
  public native int setMeetingSyncType(int p0);
  public native int setFollowPresenterType(int p0);
  public native int getMeetingSyncType();
  public native int getFollowPresenterType();
  public native long mtgOpenTimestamp();
  public native long curServerTimestamp();

  public native int kickOut(int p0);
  public native int modifyMeetingStatus(int p0);
  public native int modifyDisplayName(int p0 , String p1);
  public native int modifyMeetingControl(int p0 , int p1);
  public native int countDown();
  public native int handsUp();
  public native int handsDown();
  public native int lockMeeting();
  public native int unlockMeeting();
  public native int setAppEnterBackground(boolean p0);
  /**
   * Each lookup takes a key string and a second argument of the same type as its result.
   */
  public native String findParamString(String p0 , String p1);
  public native int findParamInt(String p0 , int p1);
  public native boolean findParamBool(String p0 , boolean p1);
}
