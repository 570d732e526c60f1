/*
 * Turns a raw touch stream into three callbacks: a tap, a relative drag step and a drag release.
 * ACTION_DOWN records the press point in raw screen coordinates. Each ACTION_MOVE reports the
 * delta from the previous raw position and then moves that position forward. ACTION_UP measures
 * the straight-line distance from the press point to decide between a click and a release. The
 * fields carry gesture state from one event to the next, so a DOWN must come before MOVE and UP
 * for the deltas and the distance to be meaningful; subclasses supply the behaviour.
 */
package tb.mtguiengine.mtgui.module.floatWindow.listener;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class MtgFloatWindowOnTouchListener implements View.OnTouchListener {
    private final static String TAG = "TBFloatWindowOnTouchListener";
    private boolean isclick;
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    private boolean isFirstUp = true;//判断是否是第一次up
    private static int statusBarHeight;//存储系统状态栏高度

    private Context mContext;
    //滑动的最小值判定，当前设置为6
    private static final int MAX_PERFORM_CLICK_ACTION_RANGE = 6;
    public MtgFloatWindowOnTouchListener(Context context){
        this.mContext = context;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "WYSccFloatWindowOnTouchListener ====> onTouch "+
                "[event.getAction :"+event.getAction()+
                " xOnScreen:"+event.getRawX()+ ",yOnScreen:"+event.getRawY()+"]");
        // Secondary-pointer actions carry pointer-index bits in getAction(), so they fall to the
        // default branch and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isclick = false;
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                // Seeding the last-seen position with the press point makes the first MOVE delta
                // measured from where the finger went down.
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                Log.d(TAG, "MotionEvent.ACTION_DOWN "+
                        "====> [xInView :"+xInView+
                        "] [yInView :"+yInView+
                        "] [xDownInScreen :"+xDownInScreen+
                        "] [yDownInScreen :"+yDownInScreen+
                        "] [xInScreen :"+xInScreen+
                        "] [yInScreen :"+yInScreen+"]");
                break;
            case MotionEvent.ACTION_UP: // 手抬起
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();

                // Example: down at (100,100), up at (103,104) gives sqrt(9+16)=5, which is a
                // click; up at (110,100) gives 10, which is a release. The int cast truncates, so
                // a distance of 6.9 still counts as a click.
                int distance = (int) Math.sqrt((xDownInScreen-xInScreen)*(xDownInScreen-xInScreen)+
                        (yDownInScreen-yInScreen)*(yDownInScreen-yInScreen));
                //位移不超过阈值视为点击
                if(distance <= MAX_PERFORM_CLICK_ACTION_RANGE){
                    isclick = true;
                    // The click reports the press point, not the release point.
                    action_click(xDownInScreen, yDownInScreen);
                } else {
                    Log.d(TAG, "MotionEvent.ACTION_UP ====> [x轴的偏移量 :"+Math.abs(xDownInScreen-xInScreen)+"]" +
                            " [y轴的偏移量:"+Math.abs(yDownInScreen-yInScreen)+"]"+
                            " [isFirstUp:"+isFirstUp+"]");
                    isclick = false;
                    action_up(xInScreen, yInScreen);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isclick = false;
                // The deltas are truncated to int when passed on, but the stored position then
                // advances to the full raw value, so fractional parts are dropped rather than
                // accumulated; a 2.7 px step moves the window 2 px.
                float x = event.getRawX() - xInScreen;// 偏移
                float y = event.getRawY() - yInScreen;
                action_move((int) x, (int) y);
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            default:
                break;
        }
        // True only after an UP recognized as a tap; DOWN, MOVE, a drag release and other actions
        // return false.
        return isclick;
    }
    public abstract void action_click(float x, float y);
    public abstract void action_move(int x, int y);
    public abstract void action_up(float x,float y);
}
