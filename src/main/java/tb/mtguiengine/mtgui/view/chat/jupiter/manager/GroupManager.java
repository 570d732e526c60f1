/*
 * Thin facade over the SDK group manager. Member lookup returns synchronously, while joining and
 * quitting report through a callback.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.client.WDGroupManager;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.OperateResultResponse;

public class GroupManager {
    private GroupManager(){}

    public static GroupManager get() {
        return GroupManagerHolder.instance;
    }

    /**
     * Returns straight from the SDK without a callback; Jupiter.changeToChatMessage reads the
     * affiliation field of this result to flag admins.
     */
    public GroupMemberInfo getGroupMemberInfo(long groupId, long userId) {
        return WDGroupManager.getInstance().getGroupUserInfo(groupId, userId);
    }

    public void entryApplyGroup(long groupId, int source, ModuleCallBack<OperateResultResponse> callback) {
        WDGroupManager.getInstance().entryApplyGroup(groupId, source, callback);
    }

    public void quitGroup(long groupId, ModuleCallBack<OperateResultResponse> callback) {
        WDGroupManager.getInstance().quitGroup(groupId, callback);
    }

    /**
     * Lazily created once, on the first get() call, by class initialization.
     */
    private static class GroupManagerHolder {
        private static final GroupManager instance = new GroupManager();
    }
}
