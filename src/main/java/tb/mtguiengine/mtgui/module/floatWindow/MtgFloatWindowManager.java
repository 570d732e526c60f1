/*
 * Keeps one floating overlay window that holds a MtgInterceptFrameLayout container, adding it to
 * or removing it from the system WindowManager. init must run first: it stores the Context,
 * creates the container and fetches the WindowManager, and the other methods depend on these.
 * Content and click listeners go into the container, showFloatWindow adds it when overlay
 * permission is granted, and closeFloatWindow removes it. onOrientationChanged and
 * updateViewLayout keep the window's top-left position inside the display, less the window size
 * and status bar, and save each new position through MtgFWSharedPreferenceUtils. unInit removes
 * everything and clears the singleton.
 */
package tb.mtguiengine.mtgui.module.floatWindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

import tb.mtguiengine.mtgui.module.floatWindow.floatutils.MtgFWSharedPreferenceUtils;
import tb.mtguiengine.mtgui.module.floatWindow.floatutils.TBVideoFloatUtils;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;

public class MtgFloatWindowManager {

    /**
     * Lazily created by getInstance and set back to null by unInit, so the next getInstance builds
     * a new, uninitialized manager that needs init again.
     */
    private static MtgFloatWindowManager mInstance;

    public static final String ACTIVITY_START_FROM_FLOAT_WINDOW = "TBFloatStartFromFloatWindow";

    private MtgInterceptFrameLayout mInterceptFloatWindow;

    private WindowManager mWindowManager = null;
    /**
     * Created by showFloatWindowView; the move and orientation methods change its x and y
     * directly, so they must not run before the window has first been shown.
     */
    private WindowManager.LayoutParams mWindowParams = null;
    /**
     * Guards against adding the container twice or removing a container that was never added.
     */
    private boolean mIsFloatWindowShow;

    private boolean mInitialized;

    private Context mContext = null;

    private static String TAG = "TBFloatWindowManager";

    /**
     * Starts at 0, which differs from the Configuration orientation values, so the first
     * orientation change seen while the window is shown always repositions it.
     */
    private int mCurrentOrientation;

    /**
     * Largest allowed x and y for the window's top-left corner: display size minus the container
     * size, and for the height also minus the status bar.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public static MtgFloatWindowManager getInstance() {

        if (mInstance == null) {
            mInstance = new MtgFloatWindowManager();
        }

        return mInstance;
    }

    private MtgFloatWindowManager() {

    }

    public void init(Context context) {
        mInitialized = true;
        mContext = context;
        mInterceptFloatWindow = new MtgInterceptFrameLayout(mContext);
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addOnClickListener(View view, MtgInterceptFrameLayout.OnClickListener onClickListener) {
        mInterceptFloatWindow.addOnClickListener(view, onClickListener);
    }

    /**
     * The container must already exist, so this throws if init has not been called.
     */
    public void setContentView(View view) {
        mInterceptFloatWindow.addView(view);
    }

    public void showFloatWindow() {
        if (!mInitialized) {
            LocalTRCLOG.info(TAG + ": showFloatWindow , WindowManager not initialized");
            return;
        }

        // Without overlay permission the window is not shown; permission is requested and the
        // window stays hidden until a later showFloatWindow call.
        if (TBVideoFloatUtils.getInstance().checkFloatPermission(mContext)) {
            Log.d(TAG, TAG + ": app enterBackground, showFloatWindow");
            showFloatWindowView();
        } else {
            Log.d(TAG, TAG + ": app enterBackground, no float permission, auto back to app request permission");
            TBVideoFloatUtils.getInstance().applyPermission(mContext);
        }

    }

    public void closeFloatWindow() {
        if (mIsFloatWindowShow) {
            // The flag is cleared before removeView, so a call on an uninitialized manager only
            // resets the flag.
            mIsFloatWindowShow = false;
            if (mWindowManager != null && mInterceptFloatWindow != null) {
                mWindowManager.removeView(mInterceptFloatWindow);
            }
        }
    }

    private void showFloatWindowView() {
        // The layout params are rebuilt on every show, so the window appears wherever
        // TBVideoFloatUtils places it for the current container.
        if (!mIsFloatWindowShow && mContext != null && mInterceptFloatWindow != null) {
            mIsFloatWindowShow = true;
            mWindowParams = TBVideoFloatUtils.getInstance().getVideoWindowLayoutParams(mContext, mInterceptFloatWindow);
            mWindowManager.addView(mInterceptFloatWindow, mWindowParams);
        }
    }

    public void unInit() {
        closeFloatWindow();

        // Requires init to have run; otherwise the container is null here and this throws.
        mInterceptFloatWindow.clearClickListener();
        mInterceptFloatWindow.removeAllViews();

        mInterceptFloatWindow = null;
        mWindowManager = null;
        mContext = null;

        mInstance = null;

        mInitialized = false;
    }

    public boolean isFloatWindowShow() {
        return mIsFloatWindowShow;
    }

    public void intentToApp() {
        // Starts the app's launcher activity through the application context, which brings the app
        // back to the foreground.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        mContext.getApplicationContext().startActivity(intent);
    }

    public void onOrientationChanged(int configOrientation) {
        // The bounds are recalculated on every call, even when the orientation has not changed, so
        // updateViewLayout always clamps against the latest display size.
        updateScreenSize(configOrientation);

        if (mCurrentOrientation != configOrientation) {
            // The stored orientation changes only while the window is shown, so a rotation made
            // while it is hidden is handled on the next call after it appears.
            if (mWindowManager != null && mInterceptFloatWindow != null && mIsFloatWindowShow) {
                mCurrentOrientation = configOrientation;


                // Any positive x snaps to the right edge and x of 0 or less stays put, so the
                // window keeps to the left or right side. Example: with a limit of 780, x 300
                // becomes 780 and x 0 stays 0.
                if (mWindowParams.x > mScreenWidth || (mWindowParams.x > 0 && mWindowParams.x < mScreenWidth)) {
                    mWindowParams.x = mScreenWidth;
                }

                if (mWindowParams.y > mScreenHeight) {
                    mWindowParams.y = mScreenHeight;
                }

                MtgFWSharedPreferenceUtils.setFloatWindowX(mContext, mWindowParams.x);
                MtgFWSharedPreferenceUtils.setFloatWindowY(mContext, mWindowParams.y);

                if (mWindowManager != null && mInterceptFloatWindow != null) {
                    mWindowManager.updateViewLayout(mInterceptFloatWindow, mWindowParams);
                }

            }
        }
    }

    private void updateScreenSize(int configOrientation) {
        if (mWindowManager != null) {
            if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape uses the longer display side as width and portrait uses the shorter
                // one, whatever the current display rotation reports.
                mScreenWidth = Math.max(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
                mScreenHeight = Math.min(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
            } else {

                mScreenWidth = Math.min(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
                mScreenHeight = Math.max(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());

            }

            // Example: a 1080x2340 portrait display with a 300x400 container and an 80-pixel
            // status bar gives limits of 780 and 1860.
            mScreenWidth = mScreenWidth - mInterceptFloatWindow.getWidth();
            mScreenHeight = mScreenHeight - mInterceptFloatWindow.getHeight() - getStatusBarHeight();
        }
    }

    public void updateViewLayout(int offsetX, int offsetY) {
        // Values above the current limits are first pulled back, for example after the screen size
        // has shrunk.
        if (mWindowParams.x > mScreenWidth) {
            mWindowParams.x = mScreenWidth;
        }

        if (mWindowParams.y > mScreenHeight) {
            mWindowParams.y = mScreenHeight;
        }

        // An offset is applied only if the result stays strictly between 0 and the limit;
        // otherwise that axis does not move. Example: x 770, limit 780, offset 20 gives 790, so x
        // stays 770.
        if (mWindowParams.x + offsetX > 0 && mWindowParams.x + offsetX < mScreenWidth) {
            mWindowParams.x += offsetX;
        }

        if (mWindowParams.y + offsetY > 0 && mWindowParams.y + offsetY < mScreenHeight) {
            mWindowParams.y += offsetY;
        }

        MtgFWSharedPreferenceUtils.setFloatWindowX(mContext, mWindowParams.x);
        MtgFWSharedPreferenceUtils.setFloatWindowY(mContext, mWindowParams.y);

        if (mWindowManager != null && mInterceptFloatWindow != null) {
            mWindowManager.updateViewLayout(mInterceptFloatWindow, mWindowParams);
        }
    }

    public void updateViewLayoutInX(int x) {
        // The x value is not clamped here, so the caller must pass a value within the screen.
        mWindowParams.x = x;
        MtgFWSharedPreferenceUtils.setFloatWindowX(mContext, x);

        if (mWindowManager != null && mInterceptFloatWindow != null) {
            mWindowManager.updateViewLayout(mInterceptFloatWindow, mWindowParams);
        }
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // status bar height read through the internal dimension resource; 0 if unavailable
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer)field.get(o);
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);

        } catch (Exception e) {

        }
        return statusBarHeight;
    }
}
