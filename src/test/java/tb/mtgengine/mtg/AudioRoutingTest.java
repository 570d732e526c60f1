/*
 * Drives MtgAudioDeviceMgr's routing through AudioRoutingManager with raw event codes, checking
 * both the system AudioManager and the routings reported to the handler. The manager is wired by
 * hand: an AudioRoutingManager whose callback points back to the manager, initialize(), then
 * mbCreateEngine set true before start(). send() idles the main looper after each event so the
 * manager's handling has run before the next assertion.
 */
package tb.mtgengine.mtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tb.mtgengine.mtg.util.audio.AudioRoutingManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRoutingTest {
    private MtgAudioDeviceMgr mMgr;

    /**
     * The event is handed to AudioRoutingManager, and the idle runs whatever work it posted to the
     * main looper.
     */
    private void send(int event, int info) {
        mMgr.audioRoutingMgr.sendEvent(event, info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeFollowsHeadsetSpeakerBluetoothAndPhoneCalls() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // Collects every routing value reported to the handler, in order.
        final List<Integer> routes = new ArrayList<>();
        // wired as MtgEngine.create does
        mMgr = new MtgAudioDeviceMgr();
        mMgr.audioRoutingMgr = new AudioRoutingManager(app, new AudioRoutingCallback(mMgr));
        assertEquals(0, mMgr.audioRoutingMgr.initialize());
        // Set true before start(), since start() comes after engine create in MtgEngine.
        mMgr.mbCreateEngine = true;
        mMgr.setAudioDevicesEvHandler(new IMtgAudioDevicesEvHandler() {
            @Override
            public void onAudioRoutingChanged(int routing) {
                routes.add(routing);
            }
        });

        mMgr.start();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        send(1, 0);  // wired headset with microphone
        send(11, 1); // setLoudspeakerStatus(true)
        assertTrue(audioManager.isSpeakerphoneOn());
        send(11, 0); // setLoudspeakerStatus(false): back to the headset
        assertFalse(audioManager.isSpeakerphoneOn());
        send(2, 1);  // Bluetooth headset connected: it wins over the wired one
        assertTrue(audioManager.isBluetoothScoOn());
        send(22, 2); // phone call: routing is held
        send(1, -1); // wired headset unplugged during the call
        send(22, 0); // call ended: Bluetooth again
        send(2, 0);  // Bluetooth gone, nothing plugged: earpiece, SCO stopped
        assertFalse(audioManager.isBluetoothScoOn());

        // The whole sequence is pinned, so a step that reports one routing more or one fewer
        // breaks it.
        assertEquals(Arrays.asList(-1, 0, 3, 0, 5, 5, 1), routes);
    }
}
