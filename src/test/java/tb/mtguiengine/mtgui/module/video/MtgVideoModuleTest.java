package tb.mtguiengine.mtgui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.mtg.MeetingStandIn;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.video.view.MtgAdapter;
import tb.mtguiengine.mtgui.module.video.view.MtgAudioVolumeView;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

/**
 * The video module under the meeting screen: tiles for users whose video is allowed, their order,
 * and the tile overlays. Engine events are fed to MtgEngineMgr and the module as the main module
 * routes them; the engine runs on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgVideoModuleTest {
    private static final int SELF = 1000;
    private static final String CAMERA = "video-default";

    private FrameLayout mParent;
    private MtgVideoModuleKImpl mModule;

    @Before
    public void setUp() {
        MeetingStandIn.reset();
        MtgEngine.shareInstance().create(RuntimeEnvironment.getApplication(), "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mParent = new FrameLayout(activity);
        activity.setContentView(mParent);
        MtgUIScreenUtils.updateScreenSize(activity);
        MtgEngineMgr.getInstance().onJoinMeeting(SELF, (byte) 1, "Me", "me", (byte) 0);
        mModule = new MtgVideoModuleKImpl();
        mModule.initModule();
        mModule.createView(activity, mParent);
        mModule.setOrientation(activity.getResources().getConfiguration().orientation);
    }

    @After
    public void tearDown() {
        mModule.onLeaveMeeting();
        mModule.destroyView();
        mModule.unInitModule();
        MtgEngineMgr.getInstance().clear();
        MtgEngine.shareInstance().destroy();
        MeetingStandIn.reset();
    }

    private void _ready() {
        mModule.onJoinMeetingSuccess(SELF, "Me", (byte) 0);
        mModule.onMeetingReady();
        _allowVideo(SELF);
    }

    private void _allowVideo(int uid) {
        MtgEngineMgr.getInstance().onModifyVideoPermission(uid, CAMERA, 0, 2);
        mModule.onModifyVideoPermission(uid, CAMERA, 0, 2, false);
        ShadowLooper.idleMainLooper();
    }

    private MtgAdapter _adapter() {
        return (MtgAdapter) ((RecyclerView) mParent.findViewById(R.id.recyclerscrollview)).getAdapter();
    }

    private MtgUIDataInfo _tile(int uid) {
        for (MtgUIDataInfo info : _adapter().getDataList()) {
            if (info.userInfo.uid == uid) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void ownCameraIsDrawnInItsTileOnceItOpens() {
        _ready();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup video = _tile(SELF).dataWindowView.getDataContainer();
        assertEquals(0, video.getChildCount());

        MtgEngineMgr.getInstance().onLocalVideoStatus(CAMERA, 3);
        mModule.onLocalVideoStatus(CAMERA, 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, video.getChildCount());
    }

    @Test
    public void volumeIsClampedAndFillsTheBarFromBelow() {
        _ready();
        MtgAudioVolumeView bar = _tile(SELF).dataWindowView.findViewById(R.id.wbp_audio_power);
        bar.layout(0, 0, 30, 30);

        mModule.onRecordVolumeIndication(150);
        String full = _drawn(bar);
        mModule.onRecordVolumeIndication(100);
        assertEquals(full, _drawn(bar));
        mModule.onRecordVolumeIndication(0);
        String silent = _drawn(bar);

        // the filled image starts 2/30 of the height from the top at full volume, 20/30 at none
        assertTrue(full, full.contains("at (0,2)"));
        assertTrue(silent, silent.contains("at (0,20)"));
    }

    private static String _drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }
}
