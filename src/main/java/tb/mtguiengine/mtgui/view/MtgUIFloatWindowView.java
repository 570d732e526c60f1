/*
 * Builds the floating meeting window from its layout and routes its taps through
 * MtgFloatWindowManager. The back-to-app row and any tap on the window itself return to the app,
 * the audio row toggles audio or defers to the app, and the screen-share row reports to an
 * optional listener. A Handler ticks once a second to show elapsed meeting time, using the clock
 * offset and open time that onMeetingReady stores; mIsMeetingReady gates the display and
 * onMeetingDisabled clears it. setUserInfo must be called before refreshAudioStatus or an audio
 * tap, since both read mUserInfo, and unInitModule removes pending ticks.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.view.MtgInterceptFrameLayout;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUIUserStatusModule;

public class MtgUIFloatWindowView {

    /**
     * 会中计时显示消息
     */
    protected final static int MEETING_START_TIME_MESSAGE_WHAT = 0;
    /**
     * 会中计时显示消息发送间隔
     */
    protected final static int MEETING_START_TIME_MESSAGE_DELAY = 1000;

    private Context mContext;
    private MtgUIUser mUserInfo;

    private View mLlScreenShare;
    private View mLlBackApp;

    private View mTvAudio;
    private TextView mTvAudioStatus;
    private View mTvBackApp;
    private View mBtnScreenShare;
    private TextView mTvTime;
    private View mLlAudio;

    /**
     * Gates the timer text: while false, the tick loop keeps running but leaves the shown time
     * unchanged.
     */
    private boolean mIsMeetingReady;
    /**
     * 首次入会与服务器时间戳差值
     */
    private long mTimeDiff;
    /**
     * Meeting open time in seconds on the server clock, as read in onMeetingReady.
     */
    private long mOpenTimestamp;

    private MtgFloatWindowListener mFloatWindowListener;

    private ViewGroup mFloatView;

    /**
     * Created without an explicit Looper, so it runs on the thread that builds this view. Each
     * tick reschedules itself one second later whether or not the meeting is ready, so the loop
     * stops only through unInitModule.
     */
    private Handler mHandlerTimeShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 同步服务器时间
            if (mIsMeetingReady) {
                // Estimates server time from the local clock plus the offset saved in
                // onMeetingReady. For example, an offset of 10 and a local time of 1050 s give
                // 1060; with an open time of 700, the label shows 06:00.
                long curServerTimestamp = System.currentTimeMillis() / 1000 + mTimeDiff;
                mTvTime.setText(_formatTime(curServerTimestamp - mOpenTimestamp));
            }
            mHandlerTimeShow.sendEmptyMessageDelayed(MEETING_START_TIME_MESSAGE_WHAT, MEETING_START_TIME_MESSAGE_DELAY);
        }
    };

    public void setFloatWindowListener(MtgFloatWindowListener floatWindowListener) {
        this.mFloatWindowListener = floatWindowListener;
    }

    public MtgUIFloatWindowView(Context context) {
        mContext = context;
        initFloatView();

    }

    public View getContentView() {
        return mFloatView;
    }

    public void initFloatView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mFloatView = (LinearLayout) inflater.inflate(R.layout.layout_float_window, null, false);
        mLlScreenShare = mFloatView.findViewById(R.id.ll_screen_share);
        mBtnScreenShare = mFloatView.findViewById(R.id.tv_screen_share);

        mLlAudio = mFloatView.findViewById(R.id.ll_audio);
        mLlBackApp = mFloatView.findViewById(R.id.ll_back_app);
        mTvAudio = mFloatView.findViewById(R.id.tv_audio);
        mTvBackApp = mFloatView.findViewById(R.id.tv_back_app);
        mTvTime = (TextView) mFloatView.findViewById(R.id.tv_meeting_time);

        mTvAudioStatus = (TextView) mFloatView.findViewById(R.id.tv_audio_status);

        MtgFloatWindowManager.getInstance().addOnClickListener(mLlBackApp, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                MtgFloatWindowManager.getInstance().intentToApp();
            }
        });

        MtgFloatWindowManager.getInstance().addOnClickListener(mLlAudio, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                // Without audio permission the tap jumps back to the app, unless the engine
                // reports isSelfStartScreener, in which case it does nothing.
                if (!mUserInfo.hasPermissionAudio()) {
                    if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
                        MtgFloatWindowManager.getInstance().intentToApp();
                    }
                    return;
                }

                // With no audio device, or with a permission request already pending, the decision
                // is left to the app screen.
                if (!mUserInfo.hasAudioDevice() || mUserInfo.hasReqPermissionAudio()) {
                    MtgFloatWindowManager.getInstance().intentToApp();
                    return;
                }

                // Toggles based on the engine's own self info rather than mUserInfo, so the action
                // follows the engine's current audio state.
                if (MtgEngineMgr.getInstance().selfUserInfo().isAudioEnabled()) {
                    MtgEngineMgr.getInstance().doCloseAudio();
                } else {
                    MtgEngineMgr.getInstance().doOpenAudio();
                }
            }
        });

        MtgFloatWindowManager.getInstance().addOnClickListener(mLlScreenShare, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                if (mFloatWindowListener != null) {
                    mFloatWindowListener.onStopScreenShare();
                }
            }
        });

        // Taps elsewhere on the window also return to the app.
        MtgFloatWindowManager.getInstance().addOnClickListener(mFloatView, new MtgInterceptFrameLayout.OnClickListener() {
            @Override
            public void onClick() {
                MtgFloatWindowManager.getInstance().intentToApp();
            }
        });
    }

    /**
     * 共享桌面
     */
    public void setScreenShareStatus(boolean enableScreenShare) {
        // The screen-share stop row and the back-to-app row are shown one at a time.
        if (enableScreenShare) {
            mLlBackApp.setVisibility(View.GONE);
            mLlScreenShare.setVisibility(View.VISIBLE);
        } else {
            mLlBackApp.setVisibility(View.VISIBLE);
            mLlScreenShare.setVisibility(View.GONE);
        }
    }

    public void setUserInfo(MtgUIUser mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void onMeetingDisabled() {
        mIsMeetingReady = false;
    }

    public void onMeetingReady() {
        // Both timestamps are in seconds; the offset is kept so that later ticks can use the local
        // clock.
        long curServerTimestamp = MtgEngineMgr.getInstance().mtgControlKit().curServerTimestamp();
        long systemTimestamp = System.currentTimeMillis() / 1000;
        mTimeDiff = curServerTimestamp - systemTimestamp;
        mOpenTimestamp = MtgEngineMgr.getInstance().mtgControlKit().mtgOpenTimestamp();
        mTvTime.setText(_formatTime(curServerTimestamp - mOpenTimestamp));

        mIsMeetingReady = true;
        // Skips starting a second loop when called again while ticks are pending; a second loop
        // would mean two updates per second.
        if (!mHandlerTimeShow.hasMessages(MEETING_START_TIME_MESSAGE_WHAT)) {
            mHandlerTimeShow.sendEmptyMessage(MEETING_START_TIME_MESSAGE_WHAT);
        }
    }

    public void refreshAudioStatus() {
        int audioStatus = new MtgUIUserStatusModule().audioStatus(mUserInfo);
        // Status values other than 1, 2 and 3 leave the icon and text as they were.
        switch (audioStatus) {
            case 1: {
                mTvAudio.setBackgroundResource(R.drawable.mtgui_float_window_audio_open);
                mTvAudioStatus.setText(R.string.mtg_fw_request_float_window_calling);
                break;
            }

            case 2: {
                mTvAudio.setBackgroundResource(R.drawable.mtgui_float_window_audio_close);
                mTvAudioStatus.setText(R.string.mtg_fw_request_float_window_muting);
                break;
            }

            case 3: {
                mTvAudio.setBackgroundResource(R.drawable.mtgui_float_window_audio_disable);
                mTvAudioStatus.setText(R.string.mtg_fw_request_float_window_muted);
                break;
            }
        }
    }

    public void unInitModule() {
        // Stops the tick loop; a later onMeetingReady can start it again.
        if (mHandlerTimeShow != null && mHandlerTimeShow.hasMessages(MEETING_START_TIME_MESSAGE_WHAT)) {
            mHandlerTimeShow.removeMessages(MEETING_START_TIME_MESSAGE_WHAT);
        }
    }

    /**
     * 以 分:秒 格式显示时长（小时折算为分钟）
     */
    private String _formatTime(long time) {
        // Durations at or below zero, for example when clock skew puts server time before the open
        // time, show 00:00.
        if (time <= 0) {
            return "00:00";
        } else {
            // Hours are folded into minutes: 3725 s gives hour 1, minute 2 and second 5, shown as
            // 62:05.
            long hour = time / 60 / 60;
            long minute = time / 60 % 60;
            long second = time - hour * 60 * 60 - minute * 60;
            return _unitFormat(hour * 60 + minute) + ":" + _unitFormat(second);
        }
    }

    public String _unitFormat(long i) {
        String retStr = null;
        // Pads 0 to 9 with a leading zero; negatives and values from 10 up are printed as they
        // are.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Lets the owner handle a tap on the screen-share row; with no listener set, the tap is
     * ignored.
     */
    public interface MtgFloatWindowListener {
        void onStopScreenShare();
    }
}
