/*
 * Shows three kinds of text popups over the resumed activity, which getTopActivity finds by
 * reflection: a stack of up to three timed bubbles, a fixed message window, and a fixed window
 * that carries either talking-user names or a reconnecting notice. Each kind has its own
 * PopupWindow and container, built on first show, reused while alive and set to null by its hide
 * method, so the next show builds them again. Each timed bubble runs a CountDownTimer whose finish
 * posts the bubble to mHandler, which removes it and dismisses the popup once the stack is empty.
 * The shared flag mShowMeetingFailoverToast decides whether the talking window shows names or the
 * reconnect notice.
 */
package tb.mtguiengine.mtgui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

public class MtgUIBubbleToastUtils {
    private static final String TAG = MtgUIBubbleToastUtils.class.getSimpleName();
    /**
     * Weight budget for the head text in reFormatBubbleText, where characters matching the chinese
     * range weigh 2 and all others weigh 1.
     */
    private static final int TEXT_HEAD_MAX_LENGTH = 28;
    /**
     * 底部气泡弹出窗口
     */
    private PopupWindow mPopupWindow;
    /**
     * Holds the timed bubbles shown in mPopupWindow; both are null until the first
     * sendBubbleToastWithTail and again after hideNormalBubbleToast.
     */
    private BubbleContainer mBubbleContainer;
    /**
     * 顶部固定不消失窗口
     */
    private PopupWindow mPopupWindowFixed;
    /**
     * Content of mPopupWindowFixed, created on the first showFixedBubbleToast and dropped by
     * hideFixedBubbleToast.
     */
    private BubbleFixedContainer mBubbleFixedContainer;
    /**
     * 会议语音激励顶部固定窗口
     */
    private PopupWindow mPopupWindowFirstFixed;
    /**
     * Content of mPopupWindowFirstFixed; BubbleFixedContainer.setContentText also compares against
     * this field to tell the talking window apart from the other fixed window.
     */
    private BubbleFixedContainer mBubbleFirstFixedContainer;
    /**
     * 是否展示会议灾备切换的toast，给初始化语音激励toast做标志位
     */
    private boolean mShowMeetingFailoverToast;

    /**
     * Holder idiom: INSTANCE is created when get() first touches this class, and every call
     * returns that same instance.
     */
    private static class MtgUIBubbleToastHolder {
        private static final MtgUIBubbleToastUtils INSTANCE = new MtgUIBubbleToastUtils();
    }

    public static MtgUIBubbleToastUtils get() {
        return MtgUIBubbleToastUtils.MtgUIBubbleToastHolder.INSTANCE;
    }

    /**
     * Reads the hidden mActivities map of the current ActivityThread by reflection and returns the
     * activity of the first record whose paused field is false; if several qualify, map order
     * decides. Returns null when none is unpaused or when any reflective step throws, and every
     * show method treats null as a reason to skip.
     */
    public Activity getTopActivity() {
        Activity topActivity = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    topActivity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (Exception e) {
            TRCLOG.error("MtgUIBubbleToastUtilscurrent top activity not found!");
        }
        return topActivity;
    }

    /**
     * Finds this package's process among the running processes and returns true only when its
     * importance is exactly IMPORTANCE_BACKGROUND; if no process name matches, the result is
     * false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * 普通Toast,消失
     */
    private void hideNormalBubbleToast() {
        // The container is cleared before the popup is dismissed so that its bubbles' timers are
        // cancelled; setting both to null makes the next sendBubbleToastWithTail build a fresh
        // pair.
        if (mBubbleContainer != null) {
            mBubbleContainer.clear();
            mBubbleContainer.removeAllViews();
            mBubbleContainer = null;
        }
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    public void setTalkingUserEnable(boolean enable) {
        // Only affects the talking window while it exists; nothing is stored, so a window built
        // later starts from the preference check in setContentText.
        if (mBubbleFirstFixedContainer != null) {
            mBubbleFirstFixedContainer.setTalkingUserEnable(enable);
        }
    }

    /**
     * 隐藏顶部不消失的toast
     */
    public void hideFixedBubbleToast() {
        // Same teardown order as hideNormalBubbleToast; after this, showFixedBubbleToast rebuilds
        // the container and popup.
        if (mBubbleFixedContainer != null) {
            mBubbleFixedContainer.clear();
            mBubbleFixedContainer.removeAllViews();
            mBubbleFixedContainer = null;
        }
        if (mPopupWindowFixed != null) {
            if (mPopupWindowFixed.isShowing()) {
                mPopupWindowFixed.dismiss();
            }
            mPopupWindowFixed = null;
        }
    }

    /**
     * 隐藏会议语音激励toast
     */
    public void hideFixedTalkingBubbleToast() {
        // Tears down the window shared by talking names and the reconnect notice, so a visible
        // reconnect notice disappears too; mShowMeetingFailoverToast is left unchanged.
        if (mBubbleFirstFixedContainer != null) {
            mBubbleFirstFixedContainer.clear();
            mBubbleFirstFixedContainer.removeAllViews();
            mBubbleFirstFixedContainer = null;
        }
        if (mPopupWindowFirstFixed != null) {
            if (mPopupWindowFirstFixed.isShowing()) {
                mPopupWindowFirstFixed.dismiss();
            }
            mPopupWindowFirstFixed = null;
        }
    }

    /**
     * 显示语音激励toast
     * @param userNames 说话用户人名
     */
    public void showFixedTalkingUsersToast(List<String> userNames) {
        Activity topActivity = getTopActivity();
        if (topActivity == null) {
            TRCLOG.info("MtgUIBubbleToastUtilscurrent top activity is null !");
            return;
        }
        // While a reconnect notice is active, name updates are dropped, not queued.
        if (!mShowMeetingFailoverToast) {
            String stringUserNames = topActivity.getResources().getString(R.string.mtg_toolbar_toast_talking);
            for (String names : userNames) {
                // Each name goes to MtgTextUtils.textMaxLimit with a limit of 18 / size by integer
                // division, for example 6 each for 3 names and 4 each for 4 names, and is followed
                // by ';'. An empty list skips the loop, so only the prefix string is shown.
                stringUserNames = stringUserNames + MtgTextUtils.textMaxLimit(names, 18 / userNames.size()) + ";";
            }
            showTopFixedToast(stringUserNames);
        }
    }

    /**
     * 显示和隐藏会议灾备切换toast
     * @param state 1连接状态 其他
     */
    public void showMeetingFailoverToast(int state) {
        // The flag is set before the activity check, so even when no activity is found it still
        // redirects later showTopFixedToast text and suppresses talking names. State 1 clears the
        // flag; any other value sets it.
        mShowMeetingFailoverToast = (state != 1);
        Activity topActivity = getTopActivity();
        if (topActivity == null) {
            TRCLOG.info("MtgUIBubbleToastUtilscurrent top activity is null !");
            return;
        }

        if (mShowMeetingFailoverToast) {
            showTopFixedToast(topActivity.getResources().getString(R.string.mtg_toolbar_toast_state_reconnecting));
        } else if (mBubbleFirstFixedContainer != null) {
            mBubbleFirstFixedContainer.hideStateToast();
        }
    }

    public void showTopFixedToast(final String bubbleText) {
        final Activity topActivity = getTopActivity();
        // Skips when no resumed activity is found or the process is in the background; empty text
        // is also ignored, so the window never opens blank.
        if (topActivity == null || isBackground(topActivity)) {
            TRCLOG.info("MtgUIBubbleToastUtilscurrent top activity is null or background!");
            return;
        }
        if (TextUtils.isEmpty(bubbleText)) {
            TRCLOG.info("MtgUIBubbleToastUtilssend bubble txt is null!");
            return;
        }
        if (mBubbleFirstFixedContainer == null) {
            // Created once and kept left-aligned until hideFixedTalkingBubbleToast sets it to
            // null.
            mBubbleFirstFixedContainer = new BubbleFixedContainer(topActivity);
            //设置语音也的位置靠左
            mBubbleFirstFixedContainer.setTextLayoutGravity(Gravity.LEFT);
        }
        // The flag picks the target view: reconnect text goes to the state view and hides the
        // names, otherwise the text goes to the names view and hides the state view.
        if (mShowMeetingFailoverToast) {
            mBubbleFirstFixedContainer.setStateContentText(bubbleText);
        } else {
            mBubbleFirstFixedContainer.setContentText(bubbleText);
        }
        if (this.mPopupWindowFirstFixed == null) {
            // Width is a fixed 270 dp, height -2 is WRAP_CONTENT and colour 0 gives a transparent
            // background; the window takes neither focus nor touches.
            this.mPopupWindowFirstFixed = new PopupWindow((View)this.mBubbleFirstFixedContainer, MtgUIScreenUtil.dp2px(topActivity, 270.0f), -2);
            this.mPopupWindowFirstFixed.setBackgroundDrawable(new ColorDrawable(0));
            this.mPopupWindowFirstFixed.setFocusable(false);
            this.mPopupWindowFirstFixed.setTouchable(false);

            this.mPopupWindowFirstFixed.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }
        try {
            // If the window is already showing, only the text set above changes; showAtLocation
            // errors are logged, not rethrown. The window sits 65 dp below the top, centred.
            if (!this.mPopupWindowFirstFixed.isShowing()) {
                this.mPopupWindowFirstFixed.showAtLocation(topActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        MtgUIScreenUtil.dp2px(topActivity, 65.0f));
            }
        } catch (Exception e) {
            TRCLOG.error("MtgUIBubbleToastUtilsshowAtLocation error:" + e.getMessage());
        }
    }

    /**
     * 顶部固定toast
     * @param id textId
     */
    public void showFixedBubbleToast(int id) {
        Activity topActivity = getTopActivity();
        if (topActivity == null || isBackground(topActivity)) {
            TRCLOG.info("MtgUIBubbleToastUtilscurrent top activity is null or background!");
            return;
        }
        // Resolves the string id against the top activity; the String overload then repeats the
        // activity checks itself.
        String bubbleText = topActivity.getResources().getString(id);
        showFixedBubbleToast(bubbleText);
    }

    public void showFixedBubbleToast(final String bubbleText) {
        final Activity topActivity = getTopActivity();
        if (topActivity == null || isBackground(topActivity)) {
            TRCLOG.info("MtgUIBubbleToastUtilscurrent top activity is null or background!");
            return;
        }
        if (TextUtils.isEmpty(bubbleText)) {
            TRCLOG.info("MtgUIBubbleToastUtilssend bubble txt is null!");
            return;
        }
        // Unlike the talking window, this container keeps its default gravity, and setContentText
        // always makes its text visible because the preference check applies only to
        // mBubbleFirstFixedContainer.
        if (mBubbleFixedContainer == null) {
            mBubbleFixedContainer = new BubbleFixedContainer(topActivity);
        }
        mBubbleFixedContainer.setContentText(bubbleText);
        if (this.mPopupWindowFixed == null) {
            // Wraps its content and, unlike the talking window, stays touchable; it opens 70 dp
            // below the top of the decor view, centred horizontally.
            this.mPopupWindowFixed = new PopupWindow(mBubbleFixedContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mPopupWindowFixed.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.mPopupWindowFixed.setFocusable(false);
            this.mPopupWindowFixed.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }
        try{
            if (!mPopupWindowFixed.isShowing()) {
                mPopupWindowFixed.showAtLocation(topActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, MtgUIScreenUtil.dp2px(topActivity, 70f));
            }
        } catch (Exception e){
            TRCLOG.error("MtgUIBubbleToastUtilsshowAtLocation error:" + e.getMessage());
        }
    }

    public void sendBubbleToast(String bubbleTxt, int duration, boolean isSingliLine) {
        // Plain bubble: there is no tail, so only the no-tail branch runs, with END ellipsizing
        // and the caller's single-line choice.
        sendBubbleToastWithTail(bubbleTxt, null, isSingliLine, duration, TextUtils.TruncateAt.END);
    }

    public void sendBubbleToastWithTail(final String bubbleTxtHead, String bubbleTxtTail,  boolean isSingliLine, int duration,
                                        TextUtils.TruncateAt where) {
        // 后台不弹出提示
        Activity topActivity = getTopActivity();
        if (topActivity == null || isBackground(topActivity)) {
            TRCLOG.info("MtgUIBubbleToastUtilscurrent top activity is null or background!");
            return;
        }
        if (TextUtils.isEmpty(bubbleTxtHead)) {
            TRCLOG.info("MtgUIBubbleToastUtilssend bubble txt is null!");
            return;
        }
        if (mBubbleContainer == null) {
            mBubbleContainer = new BubbleContainer(topActivity);
        }
        BubbleView bubbleView;
        // Three shapes: without a tail, the head is shown with the given ellipsize and single-line
        // setting; with a tail and END, reFormatBubbleText shortens the head so the tail stays
        // visible; with a tail and another position, head and tail are joined and ellipsized on
        // one line. isSingliLine applies only to the first shape.
        if (TextUtils.isEmpty(bubbleTxtTail)) {
            bubbleView = new BubbleView(topActivity).withText(bubbleTxtHead).withDruation(duration).withSingleLine(isSingliLine).build();
            bubbleView.getContentView().setEllipsize(where);
        } else {
            if (TextUtils.TruncateAt.END == where) {
                bubbleView = new BubbleView(topActivity).withText(
                        reFormatBubbleText(bubbleTxtHead, bubbleTxtTail)).withDruation(duration).build();
            } else {
                bubbleView = new BubbleView(topActivity).withText(bubbleTxtHead + bubbleTxtTail).withDruation(duration).build();
                bubbleView.getContentView().setEllipsize(where);
                bubbleView.getContentView().setMaxLines(1);
            }

        }
        // Adding evicts the oldest bubble when three are already shown; the popup opens only if it
        // is not already showing, so later bubbles just join the stack.
        mBubbleContainer.addBubble(bubbleView);
        if (this.mPopupWindow == null) {
            // Full-width window so the centred stack can widen with its text; it opens 90 dp from
            // the top.
            this.mPopupWindow = new PopupWindow(mBubbleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.mPopupWindow.setFocusable(false);
            this.mPopupWindow.setAnimationStyle(R.style.mtgui_custom_toast_pop_anim);
        }
        try {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(topActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        MtgUIScreenUtil.dp2px(topActivity, 90.0f));
            }
        } catch (Exception e) {
            TRCLOG.error("MtgUIBubbleToastUtilsshowAtLocation error:" + e.getMessage());
        }
    }

    /**
     * 限制bubble开头文本显示区域
     */
    private String reFormatBubbleText(String stringHead, String stringTail) {
        // Walks the head one char at a time, adding 2 for chars in the chinese range and 1
        // otherwise, and cuts as soon as the weight reaches 28. For example, a 30-char ASCII head
        // keeps 28 chars and becomes those 28 + "..." + tail, while 14 chars in the range also
        // reach 28 and keep 14. A head that never reaches 28 is returned whole, followed by the
        // tail.
        int valueLength = 0;
        String strWithChineseHead = "";
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < stringHead.length(); i++) {
            String temp = stringHead.substring(i, i + 1);
            strWithChineseHead = strWithChineseHead + temp;
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
            if (valueLength >= TEXT_HEAD_MAX_LENGTH) {
                return strWithChineseHead + "..." + stringTail;
            }
        }
        return stringHead + stringTail;
    }

    /**
     * 气泡布局
     */
    private class BubbleView extends View {
        private String bubbleTxt;
        private LayoutInflater inflater;
        /**
         * Started by build(); when it finishes it posts this bubble to mHandler for removal, and
         * clear() cancels it during teardown.
         */
        private CountDownTimer countDownTimer;
        /**
         * Seconds used when withDruation receives zero or a negative value.
         */
        private int DEFAULT_DURATION = 3;
        /**
         * Weak reference to the TextView; bubbleTextView keeps it alive for the life of this
         * bubble. When get() returns null, text, single-line and removal are skipped.
         */
        private WeakReference<TextView> bubbleViewWr;
        private TextView bubbleTextView;
        private int duration;

        /**
         * Inflates the single TextView shown in the stack; the BubbleView itself is never added to
         * a layout and serves only as builder and timer holder.
         */
        public BubbleView(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            TextView bubbleView = (TextView) inflater.inflate(R.layout.mtgui_meeting_bubble_view, null);
            bubbleTextView = bubbleView;
            bubbleViewWr = new WeakReference<>(bubbleView);
        }

        /**
         * Stops the timer so that no removal message follows, and clears the weak reference, after
         * which getContentView returns null.
         */
        public void clear() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (bubbleViewWr != null) {
                bubbleViewWr.clear();
            }
        }

        public BubbleView withText(String bubbleTxt) {
            this.bubbleTxt = bubbleTxt;
            return this;
        }

        public BubbleView withDruation(int duration) {
            this.duration = duration <= 0 ? DEFAULT_DURATION : duration;
            return this;
        }

        public BubbleView withSingleLine(boolean isSingleLine) {
            if (bubbleViewWr != null && bubbleViewWr.get() != null){
                bubbleViewWr.get().setSingleLine(isSingleLine);
            }
            return this;
        }

        /**
         * build() must follow withText and withDruation, because it copies the text and reads
         * duration to create the timer. For example, duration 5 gives a 5000 ms timer whose 1000
         * ms ticks do nothing.
         */
        public BubbleView build() {
            if (bubbleViewWr != null && bubbleViewWr.get() != null) {
                bubbleViewWr.get().setText(bubbleTxt);
            }

            countDownTimer = new CountDownTimer(duration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    LocalTRCLOG.info("BubbleView" + bubbleTxt + " on finish.");
                    // Removal goes through the main-looper handler, not this callback, so view
                    // changes run on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = BubbleView.this;
                    mHandler.sendMessage(msg);
                }
            };
            countDownTimer.start();
            return this;
        }

        /**
         * Non-null while bubbleTextView holds the view, that is, until clear() clears the
         * reference; addBubble and removeBubble check for null.
         */
        public TextView getContentView() {
            return bubbleViewWr.get();
        }
    }

    /**
     * 气泡容器
     */
    private class BubbleContainer extends LinearLayout {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Stack limit; addBubble drops the oldest bubble before adding a fourth.
         */
        private int BUBBLE_MAX_NUM = 3;
        private List<BubbleView> bubbleViews = new ArrayList<>();
        private LinearLayout bubbleLayout;

        public BubbleContainer(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            this.context = context;
            init();
            updatePosition();
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updatePosition();
        }

        /**
         * Portrait adds 35 dp of top padding and landscape none; this runs at construction and on
         * every configuration change.
         */
        public void updatePosition() {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPadding(0, MtgUIScreenUtil.dp2px(context, 35), 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }

        public void init() {
            // Bubbles go into this inflated inner layout, not into the container directly.
            bubbleLayout = (LinearLayout) inflater.inflate(R.layout.mtgui_meeting_bubble_container, null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(bubbleLayout, params);
        }

        public BubbleContainer addBubble(BubbleView bubbleView) {
            // Eviction tests size == 3, so when only addBubble adds, the list never grows past
            // three. The evicted bubble's timer keeps running; when it finishes, removeBubble runs
            // again and finds the bubble already gone.
            if (bubbleViews.size() == BUBBLE_MAX_NUM) {
                removeBubble(bubbleViews.get(0));
            }

            bubbleViews.add(bubbleView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, MtgUIScreenUtil.dp2px(context, 4f), 0, MtgUIScreenUtil.dp2px(context, 4f));
            // Gravity and orientation are reapplied on every add; they affect only this outer
            // container, whose one child is bubbleLayout.
            setGravity(Gravity.CENTER_HORIZONTAL);
            setOrientation(VERTICAL);
            if (bubbleView.getContentView() != null) {
                bubbleLayout.addView(bubbleView.getContentView(), params);
            }
            return this;
        }

        public BubbleContainer removeBubble(BubbleView bubbleView) {
            if (bubbleViews != null && bubbleViews.size() > 0) {
                bubbleViews.remove(bubbleView);
            }
            LocalTRCLOG.info("MtgUIBubbleToastUtilsremove bubble counts == " + bubbleViews.size());
            if (bubbleLayout != null && bubbleView.getContentView() != null) {
                bubbleLayout.removeView(bubbleView.getContentView());
            }

            // Dismissing after the last bubble is removed hides the window but keeps it and this
            // container for reuse; the next send reopens it through showAtLocation.
            if (bubbleViews != null && bubbleViews.isEmpty() && mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }

            return this;
        }

        public void clear() {
            // Cancels each bubble's timer, then sets the list and inner layout to null; isEmpty
            // then reports true, so the handler ignores late messages. The container cannot take
            // new bubbles after this, so hideNormalBubbleToast drops it right away.
            if (bubbleViews != null) {
                for (int i = 0; i < bubbleViews.size(); i++) {
                    BubbleView bubbleView = bubbleViews.get(i);
                    bubbleView.clear();
                }
                bubbleViews.clear();
                bubbleViews = null;
            }
            if (bubbleLayout != null) {
                bubbleLayout.removeAllViews();
                bubbleLayout = null;
            }
        }

        public boolean isEmpty(){
            return bubbleViews == null || bubbleViews.isEmpty();
        }
    }

    /**
     * 顶部固定气泡容器
     */
    private class BubbleFixedContainer extends LinearLayout {
        private LayoutInflater inflater;
        private Context context;
        /**
         * mContentView carries names or general text and mContentViewState carries the reconnect
         * notice; after either set call only one of them is visible.
         */
        private TextView mContentView;
        private TextView mContentViewState;
        private LinearLayout bubbleLayout;

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            updatePosition();
        }

        public void updatePosition() {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPadding(0, MtgUIScreenUtil.dp2px(context, 35), 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }

        public BubbleFixedContainer(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            this.context = context;
            init();
            updatePosition();
        }

        public void setTextLayoutGravity(int gravity) {
            // Replaces the names view's layout params with WRAP_CONTENT ones carrying the gravity;
            // only the talking window uses this.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            mContentView.setLayoutParams(lp);
        }

        public void init() {
            bubbleLayout = (LinearLayout) inflater.inflate(R.layout.mtgui_meeting_fixed_bubble_container, null);
            mContentView = (TextView) bubbleLayout.findViewById(R.id.tv_course_status);
            //语音激励toast设置文字大小
            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                    , (int) getContext().getResources().getDimension(R.dimen.sp_16));
            mContentViewState = (TextView) bubbleLayout.findViewById(R.id.tv_course_status_second);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(bubbleLayout, params);
        }

        public void setContentText(String content) {
            if (mContentViewState != null) {
                mContentViewState.setVisibility(GONE);
            }
            if (mContentView != null) {
                // The talking window shows names only when the stored talking-user preference is
                // on; the other fixed window always shows its text. The text is set even while
                // hidden, so setTalkingUserEnable(true) can reveal it later.
                mContentView.setVisibility(this != mBubbleFirstFixedContainer || SharedPereferencesUtils.getTalkingUserShowed(context)
                        ? VISIBLE : GONE);
                mContentView.setText(content);
            }
        }

        public void setStateContentText(String content) {
            if (mContentView != null) {
                mContentView.setVisibility(GONE);
            }
            if (mContentViewState != null) {
                mContentViewState.setVisibility(VISIBLE);
                mContentViewState.setText(content);
            }
        }

        public void setTalkingUserEnable(boolean enable) {
            if (mContentView != null) {
                if (enable) {
                    // Enabling shows the names only if the preference allows it and no reconnect
                    // notice is active; disabling always hides them.
                    if (SharedPereferencesUtils.getTalkingUserShowed(context) && !mShowMeetingFailoverToast) {
                        mContentView.setVisibility(VISIBLE);
                    }
                } else {
                    mContentView.setVisibility(GONE);
                }
            }
        }

        public void hideStateToast() {
            if (mContentViewState != null) {
                mContentViewState.setVisibility(GONE);
            }
        }

        public void clear() {
            // Removes views only from the inner layout; the text view fields still point at the
            // detached views.
            if (bubbleLayout != null) {
                bubbleLayout.removeAllViews();
                bubbleLayout = null;
            }
        }
    }

    /**
     * Receives each finished bubble and skips when the stack is gone or empty or obj is not a
     * BubbleView, so messages arriving after clear() or a hide do nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mBubbleContainer == null || mBubbleContainer.isEmpty() || !(msg.obj instanceof BubbleView)) {
                return;
            }
            BubbleView bubbleView = (BubbleView) msg.obj;
            mBubbleContainer.removeBubble(bubbleView);
        }
    };

    public void clear() {
        // Drops queued removal messages first, then tears down all three windows, after which each
        // show method builds its window again; mShowMeetingFailoverToast is not reset.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        hideNormalBubbleToast();
        hideFixedBubbleToast();
        hideFixedTalkingBubbleToast();
    }

}
