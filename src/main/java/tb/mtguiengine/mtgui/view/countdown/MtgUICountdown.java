/*
 * Adds an elapsed-time label to a caller-supplied root and refreshes it once a second through a
 * main-looper Handler. createView must run first, and onJoinMeeting must set the in-meeting flag,
 * or onLiveStart returns early. onLeaveMeeting and onLiveStop cancel the tick and hide the label.
 * destroyView also detaches the label and clears it.
 */
package tb.mtguiengine.mtgui.view.countdown;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

/**
 * 直播计时: 直播开始后在会议画面顶部显示直播已进行的时间, 直播结束或离开会议后隐藏.
 */
public class MtgUICountdown {

    private TextView mTvTime;
    private MtgUIUser mUserInfo;
    private long mLiveStartTime;
    private boolean mbInMeeting;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Uses the monotonic clock, so wall-clock changes don't skew the count; 3725 s formats
            // as LIVE 01:02:05 (3725/3600 = 1, 62 % 60 = 2, 3725 % 60 = 5).
            long seconds = (SystemClock.elapsedRealtime() - mLiveStartTime) / 1000;
            mTvTime.setText(String.format(Locale.US, "LIVE %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            // The runnable reposts itself, so the loop runs until removeCallbacks stops it.
            mHandler.postDelayed(this, 1000);
        }
    };

    public void createView(Context context, ViewGroup root) {
        mTvTime = new TextView(context);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setBackgroundColor(Color.argb(0x99, 0xd0, 0x21, 0x21));
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        mTvTime.setPadding(pad * 2, pad, pad * 2, pad);
        mTvTime.setVisibility(View.GONE);
        // below the top toolbar, at the left
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // pad is 4 dp truncated to pixels; at density 2.0 it is 8 px, giving a 16 px left margin
        // and a 112 px top margin.
        params.setMargins(pad * 2, pad * 14, 0, 0);
        root.addView(mTvTime, params);
    }

    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
    }

    public void onJoinMeeting() {
        mbInMeeting = true;
    }

    public void onLeaveMeeting() {
        mbInMeeting = false;
        onLiveStop();
    }

    public void onLiveStart() {
        if (!mbInMeeting || mTvTime == null) {
            return;
        }
        mLiveStartTime = SystemClock.elapsedRealtime();
        mTvTime.setVisibility(View.VISIBLE);
        // Dropping any pending tick before the direct run keeps a second onLiveStart from running
        // two loops. The direct run shows 00:00:00 at once instead of a second later.
        mHandler.removeCallbacks(mTick);
        mTick.run();
    }

    public void onLiveStop() {
        mHandler.removeCallbacks(mTick);
        if (mTvTime != null) {
            mTvTime.setVisibility(View.GONE);
        }
    }

    public void destroyView() {
        mHandler.removeCallbacks(mTick);
        if (mTvTime != null && mTvTime.getParent() != null) {
            ((ViewGroup) mTvTime.getParent()).removeView(mTvTime);
        }
        // Once the label is null, onLiveStart returns early until createView runs again.
        mTvTime = null;
        mUserInfo = null;
    }
}
