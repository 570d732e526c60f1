/*
 * Stand-in for the native IM core's groups: the natives of WDNativeGroupManager, on ImStandIn.
 */
package standin.im;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeGroupManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WDNativeGroupManager.class)
public class ShadowWDNativeGroupManager {

    private static ImStandIn im() {
        return ImStandIn.get();
    }

    private static long self() {
        Long self = im().selfUid();
        return self == null ? -1 : self;
    }

    @Implementation
    protected static void entryApplyGroup(long groupId, int source, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, im().online() ? im().joinGroup(groupId, self()) : "");
    }

    @Implementation
    protected static void quitGroup(long groupId, ICallBack callback) {
        ShadowWDNativeManager.reply(callback, im().quitGroup(groupId, self()));
    }

    @Implementation
    protected static String getGroupUserInfo(long groupId, long uid) {
        return im().groupUserInfo(groupId, uid);
    }
}
