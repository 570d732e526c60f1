package com.dorraria.wkimtiandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import standin.mtg.MeetingStandIn;

/**
 * The start's commands for the user list and the host's controls: the other participants raise
 * hands, ask for rights and speak, the remote host mutes you or makes you host (through the
 * engine stand-in), and a row of the participant list is clicked by the user's name.
 */
class AppStartUsers implements AppStart.Commands {

    @Override
    public String help() {
        return "  user hand NAME up|down | user ask NAME audio|video | user speak NAME [VOLUME] (another participant)\n"
                + "  host mute|unmute|pass (the remote host takes or gives your right to speak, or makes you host)\n"
                + "  tap (a tap on the meeting screen: shows or hides the toolbar) | frames [MS] (the screen draws for MS, 500 by default:\n"
                + "    the toolbar's slides end) | device deny|allow (the person turns the app's microphone and camera off or on in the system settings)\n"
                + "  row NAME ID (clicks view ID in NAME's row of the participant list, or of the role header starting with NAME:\n"
                + "    row Bob iv_userlist_item_audio, row Participants sb_userlist_item_audio_global)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        String[] p = line.split(" +");
        MeetingStandIn m = MeetingStandIn.get();
        if (p.length >= 3 && p[0].equals("user") && p[1].matches("hand|ask|speak")) {
            Integer uid = start.users.get(p[2]);
            if (uid == null || m.user(uid) == null) throw new IllegalArgumentException("no user " + p[2] + " in the meeting");
            if (p[1].equals("hand")) m.remoteHandsUp(uid, p.length < 4 || p[3].equals("up"));
            else if (p[1].equals("ask") && p.length > 3 && p[3].equals("video")) m.remoteReqVideoPermission(uid);
            else if (p[1].equals("ask")) m.remoteReqPermission(uid, 1);
            else if (!m.remoteVolume(uid, p.length > 3 ? Integer.parseInt(p[3]) : 200)) System.out.println(p[2] + " cannot speak: microphone closed or no right to speak");
        } else if (line.matches("host (mute|unmute|pass)")) {
            int self = m.selfUid();
            // "pass" makes the own uid host; mute and unmute call remoteHostPermission with kind 1
            // and true only for unmute.
            boolean done = p[1].equals("pass") ? m.remoteSetHost(self) : m.remoteHostPermission(self, 1, p[1].equals("unmute"));
            if (!done) System.out.println("you are not in a meeting whose host is a remote user");
        } else if (line.equals("tap")) {
            // The touch goes to the first child of the meeting's root layout, the view that
            // toggles the toolbar.
            View root = ((ViewGroup) start.find("fl_root_view")).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the same point form a single tap. The 500 ms of
            // frames after it let the toolbar's slide finish.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            _frames(start, 500);
        } else if (p[0].equals("frames")) {
            _frames(start, p.length > 1 ? Integer.parseInt(p[1]) : 500);
        } else if (line.matches("device (deny|allow)")) {
            // Microphone and camera are denied or granted together, as one system settings change.
            String[] devices = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            if (p[1].equals("deny")) shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(devices);
            else shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(devices);
        } else if (p.length == 3 && p[0].equals("row")) {
            View row = _row(start.find("rlv_userlist"), p[1]);
            if (row == null) throw new IllegalArgumentException("no row " + p[1] + " in the participant list");
            // Resolves the typed id name in the top activity's package; getIdentifier returns 0
            // for an unknown name, which becomes a null view.
            int id = row.getResources().getIdentifier(p[2], "id", start.top().getPackageName());
            View v = id == 0 ? null : row.findViewById(id);
            // A view that exists but is hidden is refused, so only controls the person could see
            // are clicked.
            if (v == null || !v.isShown()) throw new IllegalArgumentException("no view " + p[2] + " shown in " + p[1] + "'s row");
            v.performClick();
        } else {
            return false;
        }
        m.sync();
        return true;
    }

    /** The top activity draws a frame each 50 ms of app time, so that view animations run to their end. */
    private static void _frames(AppStart start, int ms) {
        View decor = start.top().getWindow().getDecorView();
        // Before layout the decor view can be 0 by 0 and createBitmap rejects zero sizes, so each
        // side is at least 1 pixel.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // t runs 0, 50, ... up to ms inclusive, so ms = 500 gives 11 draws and 550 ms of looper
        // time.
        for (int t = 0; t <= ms; t += 50) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The list row whose name is NAME, or the role header whose text starts with NAME. */
    private static View _row(View list, String name) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView tv = row.findViewById(tb.mtguiengine.mtgui.R.id.tv_userlist_item_name);
            TextView role = row.findViewById(tb.mtguiengine.mtgui.R.id.tv_userlist_item_role);
            // A row whose name view is shown must match exactly; otherwise the role header text
            // only has to start with NAME, so "Participants" matches a header that continues with
            // more text.
            if (tv.isShown() ? name.contentEquals(tv.getText()) : role.getText().toString().startsWith(name)) return row;
        }
        return null;
    }
}
