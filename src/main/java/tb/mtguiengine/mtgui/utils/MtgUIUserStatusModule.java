package tb.mtguiengine.mtgui.utils;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

/**
 * Audio and video icon state of a user: 0 no device, 1 on, 2 off, 3 forbidden (no permission).
 */
public class MtgUIUserStatusModule {

    public int audioStatus(MtgUIUser user) {
        if (user == null || !user.hasAudioDevice()) {
            return 0;
        }
        if (!user.hasPermissionAudio()) {
            return 3;
        }
        return user.isAudioEnabled() ? 1 : 2;
    }

    public int videoStatus(MtgUIUser user) {
        if (user == null || !user.hasVideoDevice()) {
            return 0;
        }
        if (!user.hasPermissionVideo()) {
            return 3;
        }
        return user.hasVideoEnable() ? 1 : 2;
    }
}
