/*
 * Limits rapid input: each check returns true when less than 500 ms have passed since the previous
 * call of the same kind, and records the current time either way.
 */
package tb.mtguiengine.mtgui.utils;

/**
 * 防快速点击
 */
public class MtgUIClickUtils {
    private static final int MIN_DELAY_TIME = 500;

    private static long lastClickTime;

    private static long lastKeyDownTime;

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long timeD = currentClickTime - lastClickTime;
        // The first call compares against 0 and returns false; calls 300 ms apart keep returning
        // true, because every call resets the reference time.
        if(timeD >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    public static boolean isFastKeyDown() {
        boolean flag = true;
        long currentKeyDownTime = System.currentTimeMillis();
        long timeD = currentKeyDownTime - lastKeyDownTime;
        if(timeD >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastKeyDownTime = currentKeyDownTime;
        return flag;
    }

}
