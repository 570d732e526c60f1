package com.dorraria.wkimtiandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import standin.mtg.MeetingStandIn;

/**
 * The start's commands for screen share, annotation and whiteboard: the other participants share,
 * annotate, open whiteboards, turn pages and draw (through the engine stand-in); the system answers
 * the screen-capture prompt; the person's finger drags and double-taps on the screen.
 */
final class AppStartAnt implements AppStart.Commands {

    @Override
    public String help() {
        return "  share NAME on|off (NAME shares its screen) | ant NAME on|off (the sharer starts/stops annotation)\n"
                + "  wb NAME (NAME adds a whiteboard page) | wb page NAME N (NAME turns everyone to page N) | wb limit N (pages at most, from the next join)\n"
                + "  draw NAME X Y X Y ... (NAME draws on the annotation or whiteboard page you see)\n"
                + "  capture allow|deny (the system's screen-capture prompt) | drag X Y X Y ... | doubletap X Y (your finger, screen pixels)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        // Splitting on runs of spaces keeps doubled spaces from making empty words; p[1] and p[2]
        // are read without length checks, so a short line throws ArrayIndexOutOfBoundsException.
        String[] p = line.split(" +");
        MeetingStandIn m = MeetingStandIn.get();
        switch (p[0]) {
            case "share":
                m.remoteShare(uid(start, p[1]), p[2].equals("on"));
                break;
            case "ant":
                // A zero result from remoteAnnotation is reported as the user sharing no screen.
                if (m.remoteAnnotation(uid(start, p[1]), p[2].equals("on")) == 0) System.out.println(p[1] + " shares no screen");
                break;
            case "wb":
                if (p[1].equals("limit")) {
                    // Only the server parameter changes here; it is passed on as the raw string.
                    m.setParam("wbNumber", p[2]);
                } else if (p.length > 3 && p[1].equals("page")) {
                    Long[] ids = m.whiteboardIds();
                    int n = Integer.parseInt(p[3]);
                    // Pages are 1-based: for "wb page ann 2", ids[1] is synced; the range test
                    // runs first, so an out-of-range N never indexes the array.
                    if (n < 1 || n > ids.length || !m.remoteSyncWhiteboard(uid(start, p[2]), ids[n - 1])) {
                        System.out.println("no page " + n + " or " + p[2] + " does not lead the meeting");
                    }
                } else {
                    m.remoteWhiteboard(uid(start, p[1]), p[1]);
                }
                break;
            case "draw":
                // Zero means the person sees neither an annotation nor a whiteboard page.
                long doc = m.viewedDoc();
                if (doc == 0) throw new IllegalStateException("you see no annotation or whiteboard");
                m.remoteDraw(uid(start, p[1]), doc, ints(p, 2));
                break;
            case "capture":
                // hostRequest holds the calling activity at 0 and the request code at 1.
                if (start.hostRequest == null) throw new IllegalStateException("no screen-capture prompt is open");
                Activity caller = (Activity) start.hostRequest[0];
                int requestCode = (int) start.hostRequest[1];
                // It is cleared before the result is delivered, so a second capture throws instead
                // of answering twice.
                start.hostRequest = null;
                boolean allow = p[1].equals("allow");
                // Allow gives RESULT_OK with an empty Intent; deny gives RESULT_CANCELED with no
                // data.
                shadowOf(caller).callOnActivityResult(requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, allow ? new Intent() : null);
                break;
            case "drag":
                drag(start.top(), ints(p, 1));
                break;
            case "doubletap":
                int[] at = ints(p, 1);
                // Each tap sleeps 30 ms between down and up and 60 ms after, so the second down
                // comes about 90 ms after the first.
                tap(start.top(), at[0], at[1]);
                tap(start.top(), at[0], at[1]);
                break;
            default:
                return false;
        }
        // Only handled commands reach here; the default branch returned false before it.
        m.sync();
        if ((p[0].equals("drag") || p[0].equals("doubletap")) && m.shareView() != null) {
            System.out.println("shared screen: " + m.shareView());
        }
        return true;
    }

    private static int uid(AppStart start, String name) {
        Integer uid = start.users.get(name);
        if (uid == null) throw new IllegalArgumentException("no user " + name + " in the meeting");
        return uid;
    }

    private static int[] ints(String[] p, int from) {
        // For "draw ann 10 20 30 40" with from = 2 this gives [10, 20, 30, 40]; a non-number word
        // throws NumberFormatException.
        int[] v = new int[p.length - from];
        for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(p[from + i]);
        return v;
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        // All events of one gesture share the down time, and each gets the current uptime as its
        // event time.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger down at the first point, moved through the others, up at the last. */
    private static void drag(Activity activity, int[] xy) {
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // Pairs after the first become moves: [0,0,50,50,100,100] moves to (50,50) and (100,100),
        // then lifts at (100,100); a single pair gives down and up at one point.
        for (int i = 2; i + 1 < xy.length; i += 2) {
            SystemClock.sleep(20);
            touch(activity, down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(activity, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /**
     * Down and up at one point, 30 ms apart; the 60 ms pause afterwards separates it from the next
     * tap.
     */
    private static void tap(Activity activity, int x, int y) {
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        SystemClock.sleep(30);
        touch(activity, down, MotionEvent.ACTION_UP, x, y);
        SystemClock.sleep(60);
    }
}
