package com.dorraria.wkimtiandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;

import standin.mtg.MeetingStandIn;

/**
 * The start's commands for the meeting's more menu, settings, float window and video area: the
 * server's meeting settings, the keyboard's Done key, the system's overlay permission page, the
 * Home key and the way back, touches on the float window, the device's pose (the screen turns as
 * the app asks), the remote host or presenter and a lossy network.
 */
class AppStartMore implements AppStart.Commands {
    /** the device's pose: Configuration.ORIENTATION_*, 0 until turned */
    private int mPose;
    private boolean mSensors;
    private boolean mInBackground;
    /** activities the Home key stopped; only the top one starts again on the way back */
    private final java.util.Set<Activity> mStopped = new java.util.HashSet<>();

    @Override
    public String help() {
        return "  param KEY VALUE (a meeting setting of the server, e.g. param reqHost true) | done ID (the keyboard's Done key in field ID)\n"
                + "  overlay allow|deny (the system's overlay permission page) | app home|back (Home key | back to the app from recents)\n"
                + "  float tap ID | float drag DX DY (the float window) | rotate land|port (the device is turned)\n"
                + "  host mic NAME on|off | host layout NAME... (the remote host: a user's mic | the remote presenter: the layout all follow)\n"
                + "  net loss PERCENT (your network loses packets; 0: good again)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        String[] p = line.split(" +");
        MeetingStandIn m = MeetingStandIn.get();
        String what = p.length > 1 ? p[0] + " " + p[1] : p[0];
        if (p[0].equals("param") && p.length > 2) {
            m.setParam(p[1], p[2]);
        } else if (p[0].equals("done") && p.length > 1) {
            ((TextView) start.find(p[1])).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        } else if (p[0].equals("overlay") && p.length > 1) {
            overlay(start, p[1].equals("allow"));
        } else if (what.equals("app home")) {
            if (mInBackground) throw new IllegalStateException("the app is in the background already");
            mInBackground = true;
            // every activity of the app stops (those under the top one were only covered)
            for (ActivityController<? extends Activity> c : start.controllers()) {
                if (c.get().isResumed()) c.pause();
                if (mStopped.add(c.get())) c.stop();
            }
            System.out.println("the app is in the background (home screen)");
            bringBackIfAsked(start);
        } else if (what.equals("app back")) {
            front(start);
        } else if (what.equals("float tap") && p.length > 2) {
            View floating = floatWindow();
            tap(floating, find(floating, p[2]));
            bringBackIfAsked(start);
        } else if (what.equals("float drag") && p.length > 3) {
            drag(floatWindow(), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        } else if (p[0].equals("rotate") && p.length > 1) {
            mPose = p[1].startsWith("land") ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
            // the person has auto-rotate on; the accelerometer reads gravity along the device's side or its length
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            sensors();
            SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            float[] g = mPose == Configuration.ORIENTATION_LANDSCAPE ? new float[]{9.8f, 0, 0} : new float[]{0, 9.8f, 0};
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, g).build(), accelerometer);
        } else if (what.equals("host mic") && p.length > 3) {
            if (!m.remotePermission(uid(start, p[2]), 1, p[3].equals("on"))) System.out.println("you are not in a meeting whose host is a remote user");
        } else if (what.equals("host layout")) {
            int[] uids = new int[p.length - 2];
            for (int i = 2; i < p.length; i++) uids[i - 2] = uid(start, p[i]);
            int presenter = m.presenterUid() != 0 && m.presenterUid() != m.selfUid() ? m.presenterUid() : m.hostUid();
            if (!m.remoteSyncLayout(presenter, uids)) System.out.println("you are not in a meeting whose host or presenter is a remote user");
        } else if (what.equals("net loss") && p.length > 2) {
            m.setPacketLoss(Integer.parseInt(p[2]));
        } else {
            return false;
        }
        m.sync();
        return true;
    }

    /** The window system turns the screen as the top activity asks: a fixed side, or the device's pose. */
    @Override
    public void settle(AppStart start) throws Exception {
        sensors();
        if (mInBackground) return;
        Activity top = start.top();
        int req = top.getRequestedOrientation();
        int want;
        switch (req) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                want = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                want = Configuration.ORIENTATION_PORTRAIT;
                break;
            default:
                want = mPose;
        }
        if (want == 0 || want == top.getResources().getConfiguration().orientation) return;
        RuntimeEnvironment.setQualifiers(want == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        start.topController().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        System.out.println("the screen turns to " + (want == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The device's accelerometer and orientation sensors, for the listeners the app registers. */
    private void sensors() {
        if (mSensors) return;
        mSensors = true;
        ShadowSensorManager sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    /** The overlay permission page answers: the person switches the permission on (or not) and comes back. */
    private void overlay(AppStart start, boolean allow) {
        Object[] req = start.hostRequest;
        if (req == null || !(req[0] instanceof Activity) || (int) req[1] < 0) throw new IllegalStateException("no overlay permission page is open");
        start.hostRequest = null;
        ShadowSettings.setCanDrawOverlays(allow);
        Activity caller = (Activity) req[0];
        // the page covered the app: it comes back to the front with the page's result
        start.topController().pause().stop();
        start.topController().restart();
        shadowOf(caller).callOnActivityResult((int) req[1], Activity.RESULT_CANCELED, null);
        start.topController().resume();
        System.out.println("overlay permission " + (allow ? "allowed" : "not allowed"));
    }

    /** The app asked the system for its launcher while in the background: its task comes to the front as it was. */
    private void bringBackIfAsked(AppStart start) {
        boolean asked = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && next.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // the host takes the start from both of its lists
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            asked = true;
        }
        if (asked && mInBackground) front(start);
    }

    private void front(AppStart start) {
        if (!mInBackground) throw new IllegalStateException("the app is in the front");
        mInBackground = false;
        mStopped.remove(start.top());
        start.topController().restart().resume();
        System.out.println("the app is back in the front");
    }

    private static int uid(AppStart start, String name) {
        Integer uid = start.users.get(name);
        if (uid == null) throw new IllegalArgumentException("no user " + name + " (user join " + name + ")");
        return uid;
    }

    private static View floatWindow() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getClass().getSimpleName().equals("MtgInterceptFrameLayout") && v.isAttachedToWindow()) return v;
        }
        throw new IllegalStateException("no float window is shown");
    }

    private static View find(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        View v = res == 0 ? null : root.findViewById(res);
        if (v == null) throw new IllegalArgumentException("no view " + id + " in the float window");
        return v;
    }

    /** A finger lands on the view's middle and lifts at once. */
    private static void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        touch(root, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger moves the window by dx,dy in ten steps and lifts. */
    private static void drag(View root, int dx, int dy) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        float x = at[0] + root.getWidth() / 2f, y = at[1] + root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        touch(root, MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
        System.out.println("float window at " + lp.x + "," + lp.y);
    }

    private static void touch(View root, MotionEvent event) {
        root.dispatchTouchEvent(event);
        event.recycle();
    }
}
