/*
 * Keeps the client-side live broadcast state in an eagerly created singleton: the live status, the
 * last transcoding snapshot, the last layout JSON sent and the profile last received. initModule
 * registers the inner handler with the engine's live kit, and from then on engine callbacks update
 * that shared state and forward state changes to an optional UI handler. setLivelayout turns
 * record items into layout JSON and sends it to the live kit only while live, only when self is
 * the screener and only when the JSON changed. isLocalVideoInLiveStream reads the transcoding
 * snapshot to tell whether one of self's sources is being sent.
 */
package tb.mtguiengine.mtgui.module;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import tb.mtgengine.mtg.IMtgLiveEvHandler;
import tb.mtgengine.mtg.live.MtgLiveTranscoding;
import tb.mtgengine.mtg.live.MtgTranscodingUser;
import tb.mtguiengine.mtgui.model.MtgCdnConfig;
import tb.mtguiengine.mtgui.model.MtgSrvRecordItem;
import tb.mtguiengine.mtgui.model.MtgUserLiveProfile;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;

public final class MtgLiveMgr {

    private MtgLiveTranscoding mMtgLiveTranscoding;
    /**
     * Is 0 after clear(); the engine handler sets 2 when live starts and 3 when it stops, and the
     * other methods treat only 2 as live.
     */
    private int mLiveStatus;
    /**
     * Last layout JSON sent to the live kit; null means nothing has been sent since it was
     * cleared, so the next built layout is always sent.
     */
    private String mLiveLayout;
    /**
     * Refilled from the first usable Layouts entry each time the engine reports a layout profile.
     */
    private ArrayList<MtgUserLiveProfile.Layouts.LayoutProfile> mliveBroascastLayoutArr = new ArrayList<MtgUserLiveProfile.Layouts.LayoutProfile>();
    /**
     * Starts empty and is replaced by each parsed profile; its autoCount, liveType and syncType
     * are copied into every layout built here, and clear() does not reset it.
     */
    private MtgUserLiveProfile mUserLiveProfile = new MtgUserLiveProfile();
    private IMtgLiveEvHandler mUIEvHandler;

    private MtgLiveMgr() {
    }

    /**
     * Created at class load with the constructor private, so getInstance always returns this one
     * object.
     */
    private static MtgLiveMgr mInstance = new MtgLiveMgr();

    public void initModule() {
        // Must run before live callbacks can reach this class; until then the status keeps its
        // initial value 0.
        MtgEngineMgr.getInstance().mtgLiveKit().setMtgLiveHandler(new MtgLiveEvHandler());
    }


    /**
     * The meeting UI's handler, told each live state after it is kept here (null: none).
     */
    public void setUIEvHandler(IMtgLiveEvHandler handler) {
        mUIEvHandler = handler;
    }

    /**
     * Resets status, cached layout JSON, broadcast layouts and transcoding, but keeps
     * mUserLiveProfile and the UI handler.
     */
    public void clear() {
        mLiveLayout = null;
        mLiveStatus = 0;
        mliveBroascastLayoutArr.clear();
        mMtgLiveTranscoding = null;
    }

    public int liveStatus() {
        return mLiveStatus;
    }

    private void p_setLiveStatus(int liveStatus) {
        mLiveStatus = liveStatus;
    }

    /**
     * 当前流是否在直播转推中
     */
    public boolean isLocalVideoInLiveStream(String sourceId) {
        boolean ret = false;
        // Needs both live status 2 and a transcoding snapshot; a null snapshot, as after clear()
        // or a null callback, gives false.
        if (mLiveStatus == 2) {
            if (mMtgLiveTranscoding != null) {
                for (MtgTranscodingUser users : mMtgLiveTranscoding.users) {
                    // Matches only entries carrying self's uid and the given source ID; another
                    // user's entry with the same source ID does not count.
                    if ((users.uid == MtgEngineMgr.getInstance().selfUid()) && users.sourceId.equals(sourceId)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public void clearLiveLayout() {
        // The field ends up null either way, which makes the next setLivelayout call while live
        // resend the layout even if it is unchanged.
        if (!TextUtils.isEmpty(mLiveLayout)) {
            mLiveLayout = null;
        }
    }

    public void setLivelayout(ArrayList<MtgSrvRecordItem> recordIItems) {
        // Leaving live or not being the screener drops the cached JSON, so returning to both later
        // sends the layout again.
        if (mLiveStatus != 2) {
            clearLiveLayout();
        } else {
            // 判断本人是否在直播找推流
            if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
                clearLiveLayout();
            } else {
                // 布局有变化时设置直播布局
                String liveLayout = _getLiveLayout(recordIItems);
                // mLiveLayout may be null here, in which case equals on the new string fails and
                // the layout is sent; the kit's return code is only logged.
                if (!liveLayout.equals(mLiveLayout)) {
                    mLiveLayout = liveLayout;
                    int ret = MtgEngineMgr.getInstance().mtgLiveKit().setLayoutInfo(mLiveLayout);
                    LocalTRCLOG.info("MtgLiveMgr _setLiveLayout   ret =  " + ret + " liveLayout = " + mLiveLayout);
                }
            }
        }
    }

    /**
     * Builds one LayoutProfile and one director entry per record item in list order, then one
     * Layouts block per CDN config, each pointing at the same shared profile list. Example: two
     * items and three CDN configs give three Layouts, each with profiles at pos 0 and 1, plus a
     * director with two entries; no CDN configs give an empty layouts list.
     */
    public String _getLiveLayout(ArrayList<MtgSrvRecordItem> recordIItems) {
        MtgUserLiveProfile serverLiveLayout = new MtgUserLiveProfile();
        ArrayList<MtgUserLiveProfile.Director.LayoutDirector> layoutDirectorArr = new ArrayList<MtgUserLiveProfile.Director.LayoutDirector>();
        ArrayList<MtgUserLiveProfile.Layouts.LayoutProfile> layouProfielArr = new ArrayList<MtgUserLiveProfile.Layouts.LayoutProfile>();
        ArrayList<MtgUserLiveProfile.Layouts> layoutsArr = new ArrayList<MtgUserLiveProfile.Layouts>();

        MtgUserLiveProfile.Director liveDirector = serverLiveLayout.new Director();
        serverLiveLayout.setAutoCount(mUserLiveProfile.getAutoCount());
        serverLiveLayout.setLiveType(mUserLiveProfile.getLiveType());
        serverLiveLayout.setSyncType(mUserLiveProfile.getSyncType());
        // 填充Layouts --> layout
        for (int i = 0; i < recordIItems.size(); i++) {
            MtgSrvRecordItem recordItem = recordIItems.get(i);
            MtgUserLiveProfile.Layouts.LayoutProfile layoutProfile = serverLiveLayout.new Layouts().new LayoutProfile();
            layoutProfile.setContent(recordItem.getContent());
            // Every profile is stamped with self's uid, while the director entry below keeps the
            // item's own uid.
            layoutProfile.setUid(MtgEngineMgr.getInstance().selfUid());
            // pos is the index in recordIItems, so the caller's list order sets the order in the
            // output.
            layoutProfile.setPos(i);
            layoutProfile.setRenderMode(recordItem.getRenderMode());
            layoutProfile.setX(recordItem.getX());
            layoutProfile.setY(recordItem.getY());
            layoutProfile.setZ(recordItem.getZ());
            layoutProfile.setWidth(recordItem.getWidth());
            layoutProfile.setHeight(recordItem.getHeight());
            layoutProfile.setSourceId(recordItem.getSourceId());
            layouProfielArr.add(layoutProfile);

            // Director
            MtgUserLiveProfile.Director.LayoutDirector layoutDirector = mUserLiveProfile.new Director().new LayoutDirector();
            layoutDirector.setDataType(recordItem.getContent());
            layoutDirector.setSourceId(recordItem.getSourceId());
            layoutDirector.setUid(recordItem.getUid());
            layoutDirectorArr.add(layoutDirector);

        }

        liveDirector.setLayout(layoutDirectorArr);
        serverLiveLayout.setDirector(liveDirector);

        // 填充Layouts --> 条目

        ArrayList<MtgCdnConfig> cdnConfigs = MtgEngineMgr.getInstance().getMtgToken().getMeetingCdnConfig();
        if (cdnConfigs != null) {
            for (MtgCdnConfig cdnConfig : cdnConfigs) {
                MtgUserLiveProfile.Layouts layouts = serverLiveLayout.new Layouts();
                layouts.setLayout(layouProfielArr);
                layouts.setProfileId(cdnConfig.getId());
                // Every block gets layout mode 1 and the same profile list, differing only in the
                // profileId taken from its CDN config.
                layouts.setLayoutMode(1);
                layoutsArr.add(layouts);
            }
        }

        serverLiveLayout.setLayouts(layoutsArr);


        // setLivelayout detects layout changes by comparing these serialised strings, so any field
        // added to the profile also affects when a resend happens.
        String strJson = new Gson().toJson(serverLiveLayout);
        return strJson;
    }

    /**
     * 获取单实例
     */
    public static MtgLiveMgr getInstance() {
        return mInstance;
    }


    final class MtgLiveEvHandler extends IMtgLiveEvHandler {

        @Override
        public void onLiveStateChanged(int liveStatus, int errorcode) {
            super.onLiveStateChanged(liveStatus, errorcode);
            // Only engine states 2 and 0 change the stored status, 0 being stored as 3; any other
            // state leaves it as it was but is still forwarded unchanged to the UI handler.
            if (liveStatus == 2) {
                p_setLiveStatus(2); // 直播开始
            } else if (liveStatus == 0) {
                p_setLiveStatus(3); // 直播停止
            }
            if (mUIEvHandler != null) {
                mUIEvHandler.onLiveStateChanged(liveStatus, errorcode);
            }
        }

        @Override
        public void onLiveLayoutInfo(String jsonProfile) {
            super.onLiveLayoutInfo(jsonProfile);
            _checkIsSelfUploadVideoStream(jsonProfile);
        }

        @Override
        public void onLiveTranscoding(MtgLiveTranscoding transcoding) {
            super.onLiveTranscoding(transcoding);
            // May store null, which makes isLocalVideoInLiveStream return false until a later
            // snapshot arrives.
            mMtgLiveTranscoding = transcoding;
            LocalTRCLOG.info("onLiveTranscoding transcoding = " + ((transcoding == null) ? "null" : transcoding));
        }

        private void _checkIsSelfUploadVideoStream(String jsonProfile) {
            // Emptied first, so a parse failure or a profile without layouts leaves it empty.
            mliveBroascastLayoutArr.clear();
            try {
                MtgUserLiveProfile profile = new Gson().fromJson(jsonProfile, MtgUserLiveProfile.class);
                // A null parse result is replaced with an empty profile, while a thrown parse
                // error keeps the previous profile.
                mUserLiveProfile = (profile != null) ? profile : new MtgUserLiveProfile();
            } catch (Exception ex) {
                LocalTRCLOG.error("_checkIsSelfUploadVideoStream parse json error! jsonProfile = " + jsonProfile);
            }

            if (mUserLiveProfile != null) {
                if (mUserLiveProfile.getLayouts() != null) {
                    for (MtgUserLiveProfile.Layouts layout : mUserLiveProfile.getLayouts()) {
                        if (layout.getLayout() == null) {
                            continue;
                        }
                        for (MtgUserLiveProfile.Layouts.LayoutProfile layoutProfile : layout.getLayout()) {
                            if (layoutProfile != null) {
                                mliveBroascastLayoutArr.add(layoutProfile);
                            }
                        }

                        // Stops after the first Layouts block whose layout list is non-null, so
                        // only that block's profiles are collected, skipping null entries.
                        break;
                    }
                }
            }
        }

    }

}
