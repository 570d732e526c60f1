/*
 * Turns the engine's cumulative media counters into per-report byte deltas for the meeting
 * toolbar's uplink and downlink rate labels and for a diagnostic list. Each stream has a
 * NetworkData slot that keeps the last stats object and the byte difference from the one before
 * it. The engine callbacks update these slots, and the subscribe callbacks add or remove receive
 * entries, so a receive report only counts once its stream has been subscribed. getUpStream and
 * getDownStream add up the current deltas, and NetWorkDataAdapter renders the stored snapshots as
 * text rows. onJoinMeeintg must run after onLeaveMeeting before any callback or getter is used
 * again, because leaving sets the slots to null.
 */
package tb.mtguiengine.mtgui.view.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tb.mtgengine.mtg.IMtgEngineMediaStatsObserver;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;

/**
 * 显示网速的方法
 *
 */
public class MtgEngineMediaStatsObserver extends IMtgEngineMediaStatsObserver {

    private MtgEngineVideoSendBweStats mScreenShareVideoSendBweStats;
    private MtgEngineVideoRecvBweStats mScreenShareVideoRecvBweStats;
    /**
     * Scratch buffer reused by _formatNumber on every call, so that method is not reentrant.
     */
    private StringBuilder mStringBuilderNetData;
    private int mNetSendQuality;
    private int mNetRecvQuality;
    private Context mContext;
    private MtgEngineVideoSendBweStats mVideoSendBewStats;
    /**
     * Cumulative packetsLost from the previous audio send report, used as the baseline for the
     * next delta; it is reset to 0 on join, on leave and when local audio leaves status 3.
     */
    private int lastAudioPacketsLost;
    /**
     * Packets lost between the last two audio send reports, shown in row 0 of the diagnostic list.
     */
    private int audioPacketsLostOnce;
    private MtgEngineSystemStats mSystemStats;
    /**
     * True when the device language is Chinese; getUpStream then skips the padding it adds for
     * other languages.
     */
    private boolean mIsSystemZh;

    /**
     * Pads to at least four integer digits and two decimals, so 2.5 becomes "0002.50" and the
     * numbers keep a fixed width in the label.
     */
    private static final String NET_FORMAT_PATTERN = "0000.00";
    /**
     * One per-stream slot: currentByte is the byte difference between the last two reports, and
     * mediaStats holds the last report, whose concrete type depends on the stream and is cast back
     * by each reader.
     */
    public class NetworkData {
        public long currentByte;
        public Object mediaStats;
        public int uid;
        public String displayName;
        public String SourceName;
        public String sourceID;
    }

    private NetworkData mVideoSend;
    private NetworkData mAudioSend;
    /**
     * Receive slots exist only for subscribed streams: video is keyed by uid and sourceID, and
     * audio by uid alone.
     */
    private List<NetworkData> mVideoRecvList;
    private List<NetworkData> mAudioRecvList;
    private NetworkData mOtherDataSend;
    private NetworkData mOtherDataRecv;
    private NetworkData mScreenShareVideoSend;
    private NetworkData mScreenShareVideoRecv;

    /**
     * Allocates every slot so the callbacks and getters can be used right away, before any meeting
     * has been joined.
     */
    public MtgEngineMediaStatsObserver(Context context) {

        mVideoSend = new NetworkData();
        mAudioSend = new NetworkData();
        mVideoRecvList = new ArrayList<NetworkData>();
        mAudioRecvList = new ArrayList<NetworkData>();
        mOtherDataSend = new NetworkData();
        mOtherDataRecv = new NetworkData();
        mScreenShareVideoSend = new NetworkData();
        mScreenShareVideoRecv = new NetworkData();
        mStringBuilderNetData = new StringBuilder();
        mContext = context;

        // Reads the configuration locale once, so a language change after construction is not
        // picked up.
        Locale loc = context.getResources().getConfiguration().locale;
        mIsSystemZh = loc.getLanguage().equals("zh");
    }

    /**
     * Replaces every slot with a fresh one, so the first report of the new meeting sees a null
     * snapshot and records a delta of 0 rather than a difference against the previous meeting's
     * counters.
     */
    public void onJoinMeeintg() {
        mVideoSend = new NetworkData();
        mAudioSend = new NetworkData();
        mVideoRecvList = new ArrayList<NetworkData>();
        mAudioRecvList = new ArrayList<NetworkData>();
        mOtherDataSend = new NetworkData();
        mOtherDataRecv = new NetworkData();
        mScreenShareVideoSend = new NetworkData();
        mScreenShareVideoRecv = new NetworkData();
        lastAudioPacketsLost = 0;
    }

    /**
     * Clears and nulls every slot; mSystemStats and the bandwidth snapshots are kept. Until
     * onJoinMeeintg runs again, every callback or getter that dereferences these fields will fail.
     */
    public void onLeaveMeeting() {
        mVideoSend = null;
        mAudioSend = null;
        mVideoRecvList.clear();
        mVideoRecvList = null;
        mAudioRecvList.clear();
        mAudioRecvList = null;
        mOtherDataSend = null;
        mOtherDataRecv = null;
        mScreenShareVideoSend = null;
        mScreenShareVideoRecv = null;
        lastAudioPacketsLost = 0;
    }

    /**
     * Delta pattern shared by the send callbacks: with no previous snapshot the delta is 0,
     * otherwise it is new bytesSent minus old. For example, 50000 then 62000 gives 12000.
     */
    @Override
    public void onVideoSendStats(MtgEngineVideoSendStats sendStatus) {
        MtgEngineVideoSendStats status = (MtgEngineVideoSendStats)mVideoSend.mediaStats;
        mVideoSend.currentByte = status == null ? 0 : sendStatus.bytesSent - status.bytesSent;
        // A counter lower than the stored one, for instance after an engine restart, is clamped to
        // 0 instead of giving a negative rate.
        mVideoSend.currentByte = mVideoSend.currentByte >= 0 ? mVideoSend.currentByte : 0;
        mVideoSend.mediaStats = sendStatus;
    }

    @Override
    public void onVideoRecvStats(MtgEngineVideoRecvStats recvStats) {
        // Reports for a uid/sourceID pair that onModifySubscribeVideo has not added are dropped,
        // so unsubscribed streams never reach the downlink sum.
        NetworkData data = _getElement(recvStats.uid, recvStats.sourceID, mVideoRecvList);
        if (data != null) {
            MtgEngineVideoRecvStats status = (MtgEngineVideoRecvStats)data.mediaStats;
            data.currentByte = status == null ? 0 : recvStats.bytesReceived
                    - status.bytesReceived;
            data.currentByte = data.currentByte >= 0 ? data.currentByte : 0;
            data.mediaStats = recvStats;
        }
    }

    @Override
    public void onAudioSendStats(MtgEngineAudioSendStats sendStatus) {
        MtgEngineAudioSendStats status = (MtgEngineAudioSendStats)mAudioSend.mediaStats;
        mAudioSend.currentByte = status == null ? 0 : sendStatus.bytesSent - status.bytesSent;
        mAudioSend.currentByte = mAudioSend.currentByte >= 0 ? mAudioSend.currentByte : 0;
        mAudioSend.mediaStats = sendStatus;
        // Runs after the byte update and compares cumulative packetsLost against the previous
        // report.
        _audioPkgLostCheck(sendStatus);
    }

    @Override
    public void onAudioRecvStats(MtgEngineAudioRecvStats audioStats) {
        // Audio entries carry no sourceID, so a null sourceID makes _getElement match on uid
        // alone.
        NetworkData data = _getElement(audioStats.uid, null, mAudioRecvList);
        if (data != null) {
            MtgEngineAudioRecvStats status = (MtgEngineAudioRecvStats)data.mediaStats;
            data.currentByte = status == null ? 0 : audioStats.bytesReceived
                    - status.bytesReceived;
            data.currentByte = data.currentByte >= 0 ? data.currentByte : 0;
            data.mediaStats = audioStats;
        }
    }

    @Override
    public void onVideoSendBweStats(MtgEngineVideoSendBweStats mtgEngineVideoSendBweStats) {
        mVideoSendBewStats = mtgEngineVideoSendBweStats;
    }

    @Override
    public void onOtherDataSendStats(MtgEngineOtherDataSendStats otherDataSendStatus) {
        // Unlike the media send callbacks, this delta is not clamped, so a counter that drops
        // below the stored value gives a negative currentByte.
        MtgEngineOtherDataSendStats status = (MtgEngineOtherDataSendStats)mOtherDataSend.mediaStats;
        mOtherDataSend.currentByte = status == null ? 0 : otherDataSendStatus.bytesSent
                - status.bytesSent;
        mOtherDataSend.mediaStats = otherDataSendStatus;
    }

    @Override
    public void onOtherDataRecvStats(MtgEngineOtherDataRecvStats otherDataRecvStatus) {
        // Also unclamped, like the send side.
        MtgEngineOtherDataRecvStats status = (MtgEngineOtherDataRecvStats)mOtherDataRecv.mediaStats;
        mOtherDataRecv.currentByte = status == null ? 0 : otherDataRecvStatus.bytesReceived
                - status.bytesReceived;
        mOtherDataRecv.mediaStats = otherDataRecvStatus;
    }

    @Override
    public void onSystemStats(MtgEngineSystemStats mtgEngineSystemStats) {
        mSystemStats = mtgEngineSystemStats;
    }

    @Override
    public void onScreenShareSendStats(MtgEngineVideoSendStats mtgEngineVideoSendStats) {
        MtgEngineVideoSendStats status = (MtgEngineVideoSendStats)mScreenShareVideoSend.mediaStats;
        mScreenShareVideoSend.currentByte = status == null ? 0 : mtgEngineVideoSendStats.bytesSent
                - status.bytesSent;
        mScreenShareVideoSend.currentByte = mScreenShareVideoSend.currentByte >= 0 ? mScreenShareVideoSend.currentByte : 0;
        mScreenShareVideoSend.mediaStats = mtgEngineVideoSendStats;
    }

    @Override
    public void onScreenShareRecvStats(MtgEngineVideoRecvStats mtgEngineVideoRecvStats) {
        // Updates only once onModifySubscribeScreenShare(true) has seeded a snapshot; reports
        // arriving with no subscription are ignored. The first delta is measured against the
        // seeded object's counters.
        MtgEngineVideoRecvStats status = (MtgEngineVideoRecvStats)mScreenShareVideoRecv.mediaStats;
        if (status != null) {
            // A drop in the counter gives 0 instead of a negative delta.
            if (mtgEngineVideoRecvStats.bytesReceived < status.bytesReceived) {
                mScreenShareVideoRecv.currentByte = 0;
            } else {
                mScreenShareVideoRecv.currentByte = mtgEngineVideoRecvStats.bytesReceived
                        - status.bytesReceived;
            }
            mScreenShareVideoRecv.mediaStats = mtgEngineVideoRecvStats;
        }
    }

    @Override
    public void onScreenShareSendBweStats(MtgEngineVideoSendBweStats mtgEngineVideoSendBweStats) {
        mScreenShareVideoSendBweStats = mtgEngineVideoSendBweStats;
    }

    @Override
    public void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats mtgEngineVideoRecvBweStats) {
        mScreenShareVideoRecvBweStats = mtgEngineVideoRecvBweStats;
    }

    /**
     * Raises a bubble toast and a log line when more than 50 packets were lost between two
     * consecutive audio send reports. For example, a previous total of 120 and a new total of 180
     * give 60, which triggers the toast.
     */
    private void _audioPkgLostCheck(MtgEngineAudioSendStats sendStatus) {
        if (sendStatus != null) {
            // more lost packets than this since the last report counts as abnormal
            final float NOR_PKG_COUNT = 50;
            // packetsLost is cumulative, so the difference from the stored baseline gives the loss
            // for this interval. The baseline is then moved forward so each loss is counted once.
            audioPacketsLostOnce = sendStatus.packetsLost - lastAudioPacketsLost;
            lastAudioPacketsLost = sendStatus.packetsLost;
            // An int compared with a float constant; 51 or more lost packets passes, and exactly
            // 50 does not.
            if (audioPacketsLostOnce > NOR_PKG_COUNT) {
                MtgUIBubbleToastUtils
                        .get()
                        .sendBubbleToast(
                                mContext.getResources()
                                        .getString(R.string.mtgui_data_audio_status_lost),
                                3, true);
                LocalTRCLOG.info("audioPkgLostCheck,lossOnce lossOnce = " + audioPacketsLostOnce);
            }
        }
    }

    /**
     * For any status other than 3, the audio send slot and the loss baseline are cleared, so the
     * next report starts from a delta of 0 and is not compared against counters from before the
     * gap.
     */
    public void onLocalAudioStatus(int audioStatus) {
        if (audioStatus != 3) {
            lastAudioPacketsLost = 0;
            mAudioSend.currentByte = 0;
            mAudioSend.mediaStats = null;
        }
    }

    /**
     * Same reset as for audio, applied to the video send slot. The id argument is not used in
     * choosing the slot.
     */
    public void onLocalVideoStatus(String id, int videoStatus) {
        if (videoStatus != 3) {
            mVideoSend.currentByte = 0;
            mVideoSend.mediaStats = null;
        }
    }

    /**
     * A single screen-share receive slot is shared by all sources. Subscribing seeds an empty
     * stats object so onScreenShareRecvStats begins recording, and unsubscribing nulls it so later
     * reports are dropped. The null guard covers calls made between leave and join.
     */
    public void onModifySubscribeScreenShare(boolean isSubscribe, int uid, String sourceId,
                                             int dataType) {
        if (mScreenShareVideoRecv == null) {
            return;
        }
        if (isSubscribe) {
            mScreenShareVideoRecv.mediaStats = new MtgEngineVideoRecvStats();
        } else {
            mScreenShareVideoRecv.mediaStats = null;
        }
        mScreenShareVideoRecv.currentByte = 0;
        // After an unsubscribe, the uid and source are cleared so the slot no longer names the
        // previous sharer.
        mScreenShareVideoRecv.uid = isSubscribe ? uid : 0;
        mScreenShareVideoRecv.sourceID = isSubscribe ? sourceId : null;
    }

    /**
     * Adds a receive entry when subscribing, unless the same uid/sourceID pair is already present,
     * so a repeated subscribe keeps the existing entry and its counters. Unsubscribing removes the
     * entry, which also removes its row from the adapter.
     */
    public void onModifySubscribeVideo(boolean isSubscribe, int uid, String sourceId,
                                       String displayName, String videoSourceName) {
        // The lookup uses the given sourceId; a null sourceId would match the first entry of that
        // uid, whatever its source.
        NetworkData data = _getElement(uid, sourceId, mVideoRecvList);
        if (isSubscribe) {
            if (data == null) {
                data = new NetworkData();
                data.uid = uid;
                data.displayName = displayName;
                data.sourceID = sourceId;
                data.SourceName = videoSourceName;
                data.currentByte = 0;
                data.mediaStats = null;
                mVideoRecvList.add(data);
            }
        }
        else {
            if (data != null) {
                mVideoRecvList.remove(data);
            }
        }
    }

    /**
     * Audio version of the subscribe handling, with at most one entry per uid because lookups
     * ignore the source.
     */
    public void onModifySubscribeAudio(boolean isSubscribe, int uid, String displayName) {
        NetworkData data = _getElement(uid, null, mAudioRecvList);
        if (isSubscribe) {
            if (data == null) {
                data = new NetworkData();
                data.uid = uid;
                data.displayName = displayName;
                data.sourceID = null;
                data.currentByte = 0;
                data.mediaStats = null;
                mAudioRecvList.add(data);
            }
        }
        else {
            if (data != null) {
                mAudioRecvList.remove(data);
            }
        }
    }

    public void onNetworkQuality(int sendQuality, int recvQuality) {
        mNetSendQuality = sendQuality;
        mNetRecvQuality = recvQuality;
    }

    /**
     * Adds the four send deltas and formats the result as kilobits, switching to megabits at 1024.
     * For example, 256000 bytes gives 256000*8/1024 = 2000, which is at least 1024, so 2000/1024 =
     * 1.953 is shown as "0001.95mb/s".
     */
    public SpannableString getUpStream(TextView tv) {
        // For languages other than Chinese, five spaces are appended to the label text before the
        // number.
        String headString =
                tv.getContext().getString(R.string.mtgui_data_main_uplink) + (mIsSystemZh ? "" : "     ");
        long total = mAudioSend.currentByte + mVideoSend.currentByte + mOtherDataSend.currentByte +
                mScreenShareVideoSend.currentByte;
        // Multiplying by 8 turns bytes into bits, and dividing by 1024 turns bits into kilobits.
        // The result is the delta between two reports and is labelled as a per-second rate.
        double send = total * 8.0 / (double)1024;
        if (send < 1024) {
            return getSpannableNumber("kb/s", headString, send);
        } else {
            return getSpannableNumber("mb/s", headString, (send / 1024.0));
        }
    }

    /**
     * Downlink counterpart: the other-data and screen-share deltas plus every subscribed audio and
     * video receive entry, using the same kb/s and mb/s rule as getUpStream.
     */
    public SpannableString getDownStream(TextView tv) {
        String headString = tv.getContext().getString(R.string.mtgui_data_main_downlink);

        long total = 0;
        long videoRecv = 0, audioRecv = 0;
        long otherDataRecv = 0;
        otherDataRecv = mOtherDataRecv.currentByte;
        long shareRecv = mScreenShareVideoRecv.currentByte;
        // Only subscribed entries are in these lists, so a stream counts only between its
        // subscribe and unsubscribe calls.
        for (NetworkData i : mAudioRecvList) {
            audioRecv += i.currentByte;
        }
        for (NetworkData i : mVideoRecvList) {
            videoRecv += i.currentByte;
        }

        total = audioRecv + videoRecv + otherDataRecv + shareRecv;
        double recv = total * 8.0 / (double)1024;
        if (recv < 1024) {
            return getSpannableNumber("kb/s", headString, recv);
        } else {
            return getSpannableNumber("mb/s", headString, (recv / 1024.0));
        }
    }

    /**
     * Linear scan that returns the first entry with a matching uid, or null when there is none. A
     * null sourceID accepts any source of that uid.
     */
    private NetworkData _getElement(int uid, String sourceID, List<NetworkData> list) {
        NetworkData data = null;
        for (NetworkData i : list) {
            if (uid == i.uid) {
                // sourceID.equals is called on the argument, so an entry whose own sourceID is
                // null matches only a null query.
                if (sourceID == null ||
                        sourceID.equals(i.sourceID)) {
                    data = i;
                    break;
                }
            }
        }
        return data;
    }


    /**
     * Builds the label text and spans the padding zeros of the number with a color whose alpha is
     * 0, so they are invisible but still take up space. That keeps the digits lined up in place as
     * the value changes.
     */
    private SpannableString getSpannableNumber(String formatEnd, String headString,
                                               double spannableStringBuilder) {
        // DecimalFormat uses half-even rounding, so 1.953125 becomes "0001.95". Values of 10000 or
        // more simply get more integer digits.
        String dataStringSend =
                String.format("%s" + formatEnd, new DecimalFormat(NET_FORMAT_PATTERN).format(spannableStringBuilder));
        SpannableString spannableString = new SpannableString(headString + dataStringSend);
        // The span runs from the end of the label to the index from _formatNumberIndex. For
        // "0001.95mb/s" that index is 3, so the three leading zeros are hidden and "1.95mb/s" is
        // visible.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")),
                headString.length(), headString.length() + _formatNumberIndex(dataStringSend),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns how many leading characters are padding zeros to hide. When the first character that
     * is not '0' is the decimal point, it stops one earlier so a single zero stays before the
     * point: "0000.50kb/s" gives 3, and "0.50kb/s" is shown.
     */
    private int _formatNumberIndex(String string) {
        int number = 0;
        for (int i = 0; i < string.length(); i++) {
            char s = string.charAt(i);
            if (s != '0') {
                // With the all-zero value "0000.00", the first character that is not '0' is the
                // point at index 4, so 3 is returned and "0.00" stays visible.
                number = s == '.' ? i - 1 : i;
                break;
            }
        }
        return number;
    }

    /**
     * Formats to two decimals and then strips trailing zeros and any trailing decimal point:
     * "1.50" becomes "1.5", "2.00" becomes "2", and "0.00" becomes "0".
     */
    private String _formatNumber(double number) {
        mStringBuilderNetData.delete(0, mStringBuilderNetData.length());
        mStringBuilderNetData.append(new DecimalFormat("0.00").format(number));
        // Scans from the end and deletes zeros until it reaches another digit or the point, which
        // it deletes before stopping. The zero before the point is never reached.
        for (int i = mStringBuilderNetData.length() - 1; i >= 0; i--) {
            char s = mStringBuilderNetData.charAt(i);
            if (s != '0') {
                if (s == '.') {
                    mStringBuilderNetData.deleteCharAt(i);
                }
                break;
            } else {
                mStringBuilderNetData.deleteCharAt(i);
            }
        }
        return mStringBuilderNetData.toString();
    }

    /**
     * Diagnostic list over the outer observer's slots, with no copy, so each getView shows the
     * latest snapshot. Its size follows the current receive lists, so the list must be notified
     * after subscribe changes.
     */
    public class NetWorkDataAdapter extends BaseAdapter {
        private Context mContext;
        StringBuilder mStringBuilder = new StringBuilder();

        public NetWorkDataAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Ten fixed rows (0 to 9) followed by one row for each video receive entry and then
            // one for each audio receive entry. With 2 video and 1 audio entries the count is 13.
            return 10 + mVideoRecvList.size() + mAudioRecvList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when one is given and creates and pads a new one only
            // when none is.
            TextView tv = (TextView)convertView;
            if(tv == null){
                tv = new TextView(mContext);
                tv.setPadding((int)mContext.getResources().getDimension(R.dimen.dp_10),
                        (int)mContext.getResources().getDimension(R.dimen.dp_20),0,
                        (int)mContext.getResources().getDimension(R.dimen.dp_20));
            }
            mStringBuilder.delete(0, mStringBuilder.length());
            // Every row starts with its position and a comma, so a row whose snapshot is still
            // null shows only that prefix.
            mStringBuilder.append(position);
            mStringBuilder.append(",");
            // Rows 0 to 9 map to fixed sources: loss and quality with system stats, video send
            // bandwidth, other data send and receive, video and audio send, screen-share receive
            // and send bandwidth, and screen-share receive and send stats.
            if (position == 0) {
                mStringBuilder.append("[audioPacketsLostOnce]").append("=").append(audioPacketsLostOnce).append("\n");
                mStringBuilder.append("[Network Quality]").append("\n").append("sendQuality").append("=").append(mNetSendQuality).append("\n")
                        .append("recvQuality").append("=").append(mNetRecvQuality).append("\n");
                if (mSystemStats != null) {
                    mStringBuilder.append("[System]").append("\n").append("totalCpuUsage").append("=").append(mSystemStats.totalCpuUsage).append("\n")
                            .append("idleCpuUsage").append("=").append(mSystemStats.idleCpuUsage).append("\n")
                            .append("totalPhys").append("=").append(mSystemStats.totalPhys).append("\n")
                            .append("workingSetSize").append("=").append(mSystemStats.workingSetSize).append("\n")
                            .append("memoryLoad").append("=").append(mSystemStats.memoryLoad).append("\n");
                }
            }
            else if (position == 1) {
                if (mVideoSendBewStats != null) {
                    mStringBuilder.append("[VideoSendBwe]").append("\n").append("uid").append("=").append(mVideoSendBewStats.uid).append("\n")
                            .append("availableSendBandwidth").append("=").append(mVideoSendBewStats.availableSendBandwidth).append("\n")
                            .append("targetEncBitrate").append("=").append(mVideoSendBewStats.targetEncBitrate).append("\n")
                            .append("actualEncBitrate").append("=").append(mVideoSendBewStats.actualEncBitrate).append("\n")
                            .append("transmitBitrate").append("=").append(mVideoSendBewStats.transmitBitrate).append("\n")
                            .append("retransmitBitrate").append("=").append(mVideoSendBewStats.retransmitBitrate).append("\n")
                            .append("bucketDelay").append("=").append(mVideoSendBewStats.bucketDelay).append("\n");
                }
            }
            else if (position == 2) {
                MtgEngineOtherDataSendStats status = (MtgEngineOtherDataSendStats)mOtherDataSend.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[OtherDataSend]").append("\n").append("bytesSent").append("=").append(status.bytesSent).append("\n")
                            .append("bytesLost").append("=").append(status.bytesLost).append("\n");
                }
            }
            else if (position == 3) {
                MtgEngineOtherDataRecvStats status = (MtgEngineOtherDataRecvStats)mOtherDataRecv.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[OtherDataRecv]").append("\n").append("bytesReceived").append("=").append(status.bytesReceived).append("\n")
                            .append("bytesLost").append("=").append(status.bytesLost).append("\n");
                }
            }
            else if (position == 4) {
                MtgEngineVideoSendStats status = (MtgEngineVideoSendStats)mVideoSend.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[VideoSend]").append("\n").append("displayName").append("=").append(mVideoSend.displayName).append("\n")
                            .append("SourceName").append("=").append(mVideoSend.SourceName).append("\n")
                            .append("uid").append("=").append(mVideoSend.uid).append("\n")
                            .append("sourceID").append("=").append(mVideoSend.sourceID).append("\n")
                            .append("bytesSent").append("=").append(status.bytesSent).append("\n")
                            .append("packetsSent").append("=").append(status.packetsSent).append("\n")
                            .append("packetsLost").append("=").append(status.packetsLost).append("\n")
                            .append("width").append("=").append(status.width).append("\n")
                            .append("height").append("=").append(status.height).append("\n")
                            .append("framerate").append("=").append(status.framerate).append("\n")
                            .append("plisReceived").append("=").append(status.plisReceived).append("\n");
                }
            }
            else if (position == 5) {
                MtgEngineAudioSendStats status = (MtgEngineAudioSendStats)mAudioSend.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[AudioSend]").append("\n").append("displayName").append("=").append(mAudioSend.displayName).append("\n")
                            .append("bytesSent").append("=").append(status.bytesSent).append("\n")
                            .append("uid").append("=").append(mAudioSend.uid).append("\n")
                            .append("packetsSent").append("=").append(status.packetsSent).append("\n")
                            .append("packetsLost").append("=").append(status.packetsLost).append("\n")
                            .append("inputLevel").append("=").append(status.inputLevel).append("\n");
                }
            }
            else if (position == 6) {
                if (mScreenShareVideoRecvBweStats != null) {
                    mStringBuilder.append("[ScreenShareRecvBweStats]").append("\n")
                            .append("uid").append("=").append(mScreenShareVideoRecvBweStats.uid).append("\n")
                            .append("sourceID").append("=").append(mScreenShareVideoRecvBweStats.sourceID).append("\n")
                            .append("availableReceiveBandwidth").append("=").append(mScreenShareVideoRecvBweStats.availableReceiveBandwidth).append("\n");
                }
            }
            else if (position == 7) {
                if (mScreenShareVideoSendBweStats != null) {
                    mStringBuilder.append("[ScreenShareSendBweStats]").append("\n")
                            .append("uid").append("=").append(mScreenShareVideoSendBweStats.uid).append("\n")
                            .append("actualEncBitrate").append("=").append(mScreenShareVideoSendBweStats.actualEncBitrate).append("\n")
                            .append("availableSendBandwidth").append("=").append(mScreenShareVideoSendBweStats.availableSendBandwidth).append("\n")
                            .append("bucketDelay").append("=").append(mScreenShareVideoSendBweStats.bucketDelay).append("\n")
                            .append("retransmitBitrate").append("=").append(mScreenShareVideoSendBweStats.retransmitBitrate).append("\n")
                            .append("targetEncBitrate").append("=").append(mScreenShareVideoSendBweStats.targetEncBitrate).append("\n")
                            .append("transmitBitrate").append("=").append(mScreenShareVideoSendBweStats.transmitBitrate).append("\n");
                }
            }
            else if (position == 8) {
                MtgEngineVideoRecvStats status = (MtgEngineVideoRecvStats)mScreenShareVideoRecv.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[ScreenShareRecvStats]").append("\n").append("bytesReceived").append("=").append(status.bytesReceived).append("\n")
                            .append("packetsReceived").append("=").append(status.packetsReceived).append("\n")
                            .append("packetsLost").append("=").append(status.packetsLost).append("\n")
                            .append("width").append("=").append(status.width).append("\n")
                            .append("height").append("=").append(status.height).append("\n")
                            .append("framerate").append("=").append(status.framerate).append("\n")
                            .append("plisSent").append("=").append(status.plisSent).append("\n");
                }
            }
            else if (position == 9) {
                MtgEngineVideoSendStats status = (MtgEngineVideoSendStats)mScreenShareVideoSend.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[ScreenShareSendStats]").append("\n").append("bytesSent").append("=").append(status.bytesSent).append("\n")
                            .append("packetsSent").append("=").append(status.packetsSent).append("\n")
                            .append("packetsLost").append("=").append(status.packetsLost).append("\n")
                            .append("width").append("=").append(status.width).append("\n")
                            .append("height").append("=").append(status.height).append("\n")
                            .append("framerate").append("=").append(status.framerate).append("\n")
                            .append("plisReceived").append("=").append(status.plisReceived).append("\n");
                }
            }
            else if (position <= 9 + mVideoRecvList.size()){
                // Video rows begin at position 10. With 2 video entries, positions 10 and 11 map
                // to indexes 0 and 1.
                NetworkData data = mVideoRecvList.get(position - 10);
                MtgEngineVideoRecvStats status = (MtgEngineVideoRecvStats)data.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[VideoRecv]").append("\n").append("displayName").append("=").append(data.displayName).append("\n")
                            .append("SourceName").append("=").append(data.SourceName).append("\n")
                            .append("uid").append("=").append(data.uid).append("\n")
                            .append("sourceID").append("=").append(data.sourceID).append("\n")
                            .append("bytesReceived").append("=").append(status.bytesReceived).append("\n")
                            .append("packetsReceived").append("=").append(status.packetsReceived).append("\n")
                            .append("packetsLost").append("=").append(status.packetsLost).append("\n")
                            .append("width").append("=").append(status.width).append("\n")
                            .append("height").append("=").append(status.height).append("\n")
                            .append("framerate").append("=").append(status.framerate).append("\n")
                            .append("plisSent").append("=").append(status.plisSent).append("\n");
                }
            }
            else {
                // Audio rows follow the video rows. With 2 video entries, position 12 maps to
                // audio index 12 - 10 - 2 = 0.
                NetworkData data = mAudioRecvList.get(position - 10 - mVideoRecvList.size());
                MtgEngineAudioRecvStats status = (MtgEngineAudioRecvStats)data.mediaStats;
                if (status != null) {
                    mStringBuilder.append("[AudioRecv]").append("\n").append("displayName").append("=").append(data.displayName).append("\n")
                            .append("uid").append("=").append(data.uid).append("\n")
                            .append("bytesReceived").append("=").append(status.bytesReceived).append("\n")
                            .append("packetsReceived").append("=").append(status.packetsReceived).append("\n")
                            .append("packetsLost").append("=").append(status.packetsLost).append("\n")
                            .append("outputLevel").append("=").append(status.outputLevel).append("\n")
                            .append("decodingNormal").append("=").append(status.decodingNormal).append("\n")
                            .append("decodingPLC").append("=").append(status.decodingPLC).append("\n")
                            .append("decodingPLCCNG").append("=").append(status.decodingPLCCNG).append("\n");
                }
            }
            // The shared builder is handed to setText and then cleared again on the next getView
            // call.
            tv.setText(mStringBuilder);
            return tv;
        }
    }
}
