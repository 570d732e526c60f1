package tb.mtguiengine.mtgui.model;

/**
 * Meeting settings of this device: the chosen video profile and whether network statistics show.
 */
public class MtgUIMeetingInfo {
    private static int mVideoProfile = 3;
    private static boolean mbShowNetwork = false;

    public static void setVideoProfile(int videoProfile) {
        mVideoProfile = videoProfile;
    }

    public static int getProfile() {
        return mVideoProfile;
    }

    public static void setShowNetwork(boolean bShowNetwork) {
        mbShowNetwork = bShowNetwork;
    }

    public static boolean getShowNetwork() {
        return mbShowNetwork;
    }
}
