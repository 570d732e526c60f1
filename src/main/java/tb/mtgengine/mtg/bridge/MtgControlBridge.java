/*
 * Declares the Java side of a JNI bridge for meeting control. Every method is native, so each call
 * goes straight into a native library. That library must be loaded before the first call, or the
 * JVM throws UnsatisfiedLinkError. The calls cover host, presenter and syncer roles, per-user,
 * global and video permissions, sync layout and follow type, meeting state changes such as
 * kick-out, lock and hand raising, and typed parameter lookup. A handler object is handed to the
 * native side through setMtgControlHandler.
 */
package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

/**
 * Holds no fields and no Java logic, so an instance is only a receiver for the native calls.
 */
public class MtgControlBridge
{
  /**
   * Takes the handler as an object reference; passing a new one replaces whatever the native side
   * was given before.
   */
  public native int setMtgControlHandler(IMtgControlEvHandlerJNI handlerJNI);
  public native int setMeetingProfile(int profile);
  public native int checkHostPwd(String pwd);
  public native int setPresenter(int uid);
  public native int setSyncer(int uid);
  public native int presenterUid();
  public native int hostUid();
  public native int syncerUid();
  public native boolean isPresenter(int uid);
  public native boolean isHost(int uid);
  public native boolean isSelfHost();
  public native boolean isSelfSyncer();
  public native boolean isSelfPresenter();
  public native boolean isSyncer(int uid);
  public native int addPermission(int uid , int type);
  public native int removePermission(int uid , int type);
  public native int addGlobalPermission(int type , boolean p1);
  public native int removeGlobalPermission(int type , boolean p1);
  public native int addGlobalPresenterPermission(int p0);
  public native int removeGlobalPresenterPermission(int p0);

  public native int reqPermission(int type);
  public native int refuseReqPermission(int uid , int type);
  public native int giveupReqPermission(int type);
  public native int reqVideoPermission(String videoId);
  public native int refuseReqVideoPermission(int uid , String videoId);
  public native int addVideoPermission(int uid , String videoId);
  public native int removeVideoPermission(int uid , String videoId);
  public native int giveupReqVideoPermission(String videoId);
  public native int sendSortedUserList(String sorted);
  public native int setHost(int uid);
  public native boolean getAnnotationPermission(int uid);
  public native int setAnnotationPermission(int uid , boolean enable);
  public native boolean getShareDataPermission(int uid);
  public native int setShareDataPermission(int uid , boolean enable);

  public native int setChatPermission(int p0);
  public native int setMeetingSyncInfo(MtgSyncLayout layout);
  public native int setMeetingSyncType(int type);
  public native int setFollowPresenterType(int type);
  public native int getMeetingSyncType();
  public native int getFollowPresenterType();
  public native long mtgOpenTimestamp();
  public native long curServerTimestamp();

  public native int kickOut(int uid);
  public native int modifyMeetingStatus(int status);
  public native int modifyDisplayName(int uid , String displayName);
  public native int modifyMeetingControl(int type , int control);
  public native int countDown();
  public native int handsUp();
  public native int handsDown();
  public native int lockMeeting();
  public native int unlockMeeting();
  public native int setAppEnterBackground(boolean bEnter);
  /**
   * Each of the three lookups takes a string key plus a second argument of the same type as its
   * result.
   */
  public native String findParamString(String key , String dValue);
  public native int findParamInt(String key , int dValue);
  public native boolean findParamBool(String key , boolean dValue);
}
