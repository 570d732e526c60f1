package com.dorraria.wkimtiandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.mtg.MeetingStandIn;
import standin.site.ShadowPortalWebView;
import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/**
 * Starts the real Application and its launcher Activity under Robolectric (the Android host) and lets a
 * person use it from stdin. Not a test of its own: run with mvn -q test-compile exec:java (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final String HELP =
            "commands: show | click ID|\"text\" | type ID text | back | wait MS | shot FILE.png | quit\n"
            + "  page NAME DATA (the portal script calls a native handler) | page reply DATA | page upload (its file input)\n"
            + "  pick [FILE] (the gallery hands back a file, or nothing)\n"
            + "  site up|down (the site server) | restart (the launcher again, settings kept)\n"
            + "  user join|leave NAME | user audio|video NAME on|off (another participant)\n"
            + "  host end|kick (a remote host ends the meeting or kicks you out) | meeting full N (N attendees at most)\n"
            + "  net drop 300|301|302 | net down 205|206 | net up (the meeting server) | key expired (the server refuses the site's key)";
    private static final Duration FRAME = Duration.ofMillis(50);

    /** Commands a part adds to play the host's or the others' part: true when the line was its own. */
    interface Commands {
        /** one or more help lines, each starting with two spaces */
        String help();

        boolean run(AppStart start, String line) throws Exception;

        /** after each command has settled: what the host does on its own (e.g. turn the screen as the app asks) */
        default void settle(AppStart start) throws Exception {
        }

        /** once, before the launcher starts (the Application runs already): e.g. a server stand-in of the part's */
        default void begin(AppStart start) throws Exception {
        }

        /** An intent for another app: true when that app is the part's (it shows what it got). */
        default boolean handOver(AppStart start, Intent intent, Activity caller, int requestCode) throws Exception {
            return false;
        }
    }

    /** Each part's commands, asked in turn for a line the start itself does not know. */
    private static final Commands[] PARTS = {
            new AppStartAnt(),
            new AppStartUsers(),
            new AppStartSite(),
            new AppStartScc(),
            new AppStartIm(),
            new AppStartPermit(),
            new AppStartShare(),
            new AppStartMore(),
    };

    /** The classes the manifest names for the start: the Application and the launcher. */
    private static final String[] START_CLASSES = {
            "com.dorraria.wkimtiandroid.ui.activity.MyApp",
            "com.dorraria.wkimtiandroid.ui.activity.LoadingActivity"};

    public static void main(String[] args) {
        for (String name : START_CLASSES) {
            try {
                Class.forName(name, false, AppStart.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("waiting for " + name + ": not yet in the build (README, \"Not yet in the build\")");
                System.exit(2);
            }
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Toast lastToast;
    SiteServer site;
    /** activities started for a result: the started one -> {caller, request code} */
    private final Map<Activity, Object[]> forResult = new HashMap<>();
    /** what was last handed to another app (dialer, gallery) and, if it waits for a result, its caller */
    Object[] hostRequest;
    private ShadowActivity.PermissionsRequest lastPermissionRequest;
    private final java.util.Set<Activity> focused = new java.util.HashSet<>();
    /** remote participants made by "user join": name -> uid */
    final Map<String, Integer> users = new HashMap<>();

    @Test
    public void run() throws Exception {
        long t0 = System.nanoTime();
        // the site server stand-in; the app's site setting (the saved site name) points at it
        site = new SiteServer();
        SharedPereferencesUtils.saveSiteName(RuntimeEnvironment.getApplication(), site.siteName());
        System.out.println("site server (stand-in) at " + site.siteName());
        for (Commands c : PARTS) c.begin(this);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        settle();
        System.out.printf("started %s (application %s) in %d ms inside the sandbox%n%s%n",
                top().getClass().getName(), RuntimeEnvironment.getApplication().getClass().getName(),
                (System.nanoTime() - t0) / 1_000_000, help());
        dump();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        prompt();
        while ((line = in.readLine()) != null) {
            line = line.trim();
            try {
                if (line.equals("quit")) break;
                if (line.startsWith("click ")) click(find(line.substring(6).trim()));
                else if (line.startsWith("type ")) {
                    String[] p = line.split(" ", 3);
                    ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : "");
                } else if (line.equals("back")) back();
                else if (line.startsWith("wait ")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(line.substring(5).trim())));
                else if (line.startsWith("shot ")) shot(line.substring(5).trim());
                else if (line.startsWith("page ")) page(line.substring(5).trim());
                else if (line.equals("pick") || line.startsWith("pick ")) pick(line.substring(4).trim());
                else if (line.equals("site up") || line.equals("site down")) site.setDown(line.endsWith("down"));
                else if (line.equals("restart")) restart();
                // each part's commands first: they may share a word with the meeting's
                else if (!part(line)) {
                    if (line.matches("(user|host|net|meeting) .*|key expired")) meeting(line.split(" +"));
                    else if (!line.equals("show") && !line.isEmpty()) System.out.println(help());
                }
                settle();
                dump();
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            prompt();
        }
    }

    private boolean part(String line) throws Exception {
        for (Commands c : PARTS) {
            if (c.run(this, line)) return true;
        }
        return false;
    }

    private static String help() {
        StringBuilder h = new StringBuilder(HELP);
        for (Commands c : PARTS) h.append('\n').append(c.help());
        return h.toString();
    }

    private static void prompt() {
        System.out.print("> ");
        System.out.flush();
    }

    void start(Intent intent) throws Exception {
        start(intent, null, -1);
    }

    /** Starts an activity of the app; an intent for another app (dialer, gallery ...) is shown as handed to it. */
    void start(Intent intent, Activity caller, int requestCode) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the system's permission dialog: answered in answerPermissionRequest
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return;
        if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())
                && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            for (Commands c : PARTS) {
                if (c.handOver(this, intent, caller, requestCode)) return;
            }
            System.out.println("handed to another app: " + intent + (intent.getData() != null ? " data=" + intent.getData() : "")
                    + (requestCode >= 0 ? " (waits for a result)" : ""));
            hostRequest = new Object[]{caller, requestCode};
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // a singleTask activity that runs already gets the intent (onNewIntent); the ones above it close
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() != cls) continue;
                for (ActivityController<? extends Activity> above : stack) {
                    if (above == c) break;
                    above.get().finish();
                }
                System.out.println("brings " + cls.getSimpleName() + " to the front");
                c.newIntent(intent);
                return;
            }
        }
        System.out.println("opens " + cls.getSimpleName());
        markRunning(null);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (caller != null && requestCode >= 0) forResult.put(c.get(), new Object[]{caller, requestCode});
        stack.push(c);
        markRunning(top());
    }

    /** The portal page's script: "page NAME DATA" calls a native handler, "page reply DATA" answers native. */
    private void page(String args) {
        WebView web = findWebView(top().getWindow().getDecorView());
        if (web == null) throw new IllegalStateException("no web page on this screen");
        String[] p = args.split(" ", 2);
        String data = p.length > 1 ? p[1] : "";
        if (p[0].equals("upload")) {
            ShadowPortalWebView.of(web).chooseFiles();
        } else if (p[0].equals("reply")) {
            if (!ShadowPortalWebView.of(web).replyFromPage(data)) System.out.println("native waits for no reply");
        } else {
            ShadowPortalWebView.of(web).callFromPage(p[0], data);
        }
    }

    /** The other participants and the meeting server, played through the engine stand-in. */
    private void meeting(String[] p) {
        MeetingStandIn m = MeetingStandIn.get();
        String what = p[0] + " " + p[1];
        if (what.equals("user join")) {
            int uid = m.remoteJoin(p[2]);
            if (uid == 0) System.out.println("the meeting lets nobody in (locked or full)");
            else users.put(p[2], uid);
        } else if (p[0].equals("user")) {
            Integer uid = users.get(p[2]);
            if (uid == null || m.user(uid) == null) throw new IllegalArgumentException("no user " + p[2] + " in the meeting");
            if (p[1].equals("leave")) m.remoteLeave(users.remove(p[2]));
            else if (p[1].equals("audio")) m.remoteAudio(uid, p[3].equals("on"));
            else if (p[1].equals("video")) m.remoteVideo(uid, m.user(uid).cameras.get(0), p[3].equals("on"));
            else throw new IllegalArgumentException(what);
        } else if (what.equals("host end") || what.equals("host kick")) {
            if (!(p[1].equals("end") ? m.remoteClose() : m.remoteKickOut())) System.out.println("you are not in a meeting whose host is a remote user");
        } else if (what.equals("net drop")) m.disconnect(Integer.parseInt(p[2]));
        else if (what.equals("net down")) m.setDown(p.length > 2 ? Integer.parseInt(p[2]) : 205);
        else if (what.equals("net up")) m.setDown(0);
        else if (what.equals("key expired")) m.markAppKeyExpired(site.siteName());
        else if (what.equals("meeting full")) m.setMaxAttendees(Integer.parseInt(p[2]));
        else throw new IllegalArgumentException(what);
        m.sync();
    }

    /** Only the running activity's record is not paused (null: the one about to start). */
    private static void markRunning(Activity running) throws ReflectiveOperationException {
        Class<?> thread = Class.forName("android.app.ActivityThread");
        java.lang.reflect.Field records = thread.getDeclaredField("mActivities");
        records.setAccessible(true);
        for (Object record : ((Map<?, ?>) records.get(thread.getMethod("currentActivityThread").invoke(null))).values()) {
            java.lang.reflect.Field a = record.getClass().getDeclaredField("activity");
            java.lang.reflect.Field p = record.getClass().getDeclaredField("paused");
            a.setAccessible(true);
            p.setAccessible(true);
            p.setBoolean(record, a.get(record) != running);
        }
    }

    static WebView findWebView(View v) {
        if (v instanceof WebView && v.getVisibility() != View.GONE) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The gallery (another app) hands back a file, or nothing when no file is named. */
    private void pick(String file) {
        if (hostRequest == null || (int) hostRequest[1] < 0) throw new IllegalStateException("no app waits for a file");
        Activity caller = (Activity) hostRequest[0];
        int requestCode = (int) hostRequest[1];
        hostRequest = null;
        if (file.isEmpty()) {
            shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        } else {
            Intent data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
            shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        }
    }

    /** The launcher again in the same process: every activity is closed first, the settings stay. */
    private void restart() throws Exception {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            if (!c.get().isFinishing()) c.get().finish();
            View decor = c.pause().stop().destroy().get().getWindow().getDecorView();
            if (decor.isAttachedToWindow()) c.get().getWindowManager().removeViewImmediate(decor);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
    }

    Activity top() {
        return stack.peek().get();
    }

    ActivityController<? extends Activity> topController() {
        return stack.peek();
    }

    /** the app's activities, top first */
    Iterable<ActivityController<? extends Activity>> controllers() {
        return stack;
    }

    /** Runs what the click posted, starts activities it asked for, drops finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 8; round++) {
            // the site server and the app's network threads answer in real time
            Thread.sleep(20);
            // the engine stand-in's events (meeting server and other participants)
            MeetingStandIn.get().sync();
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            answerPermissionRequest();
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(top()).getNextStartedActivity();
                start(r.intent, top(), r.requestCode);
            }
            Intent next;
            while ((next = shadowOf(top()).getNextStartedActivity()) != null) start(next);
            // activities started from the application context (e.g. the meeting screen)
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) start(next);
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) continue;
                stack.remove(c);
                Activity done = c.pause().stop().destroy().get();
                View decor = done.getWindow().getDecorView();
                if (decor.isAttachedToWindow()) done.getWindowManager().removeViewImmediate(decor);
                Object[] to = forResult.remove(done);
                if (to != null) {
                    shadowOf((Activity) to[0]).callOnActivityResult((int) to[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            if (stack.isEmpty()) break;
            printSentToPage();
        }
        if (stack.isEmpty()) {
            System.out.println("(no activity left)");
            System.exit(0);
        }
        // as on a device, only the top activity's record counts as running (code that looks for
        // the foreground activity reads it)
        markRunning(top());
        if (!stack.peek().get().hasWindowFocus()) {
            // an activity that comes back to the top resumes; a new one (set up) already has
            if (!top().isResumed()) stack.peek().resume();
            // the window system gives the top activity the focus
            if (focused.add(top())) stack.peek().windowFocusChanged(true);
        }
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        for (Commands c : PARTS) c.settle(this);
        // what a resumed screen sent to its page
        printSentToPage();
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The system asks the person, who allows: the app gets every permission it asks for. */
    private void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest req = shadowOf(top()).getLastRequestedPermission();
        if (req == null || req == lastPermissionRequest) return;
        lastPermissionRequest = req;
        System.out.println("permission request " + String.join(", ", req.requestedPermissions) + ": allowed");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    private void printSentToPage() {
        WebView web = findWebView(top().getWindow().getDecorView());
        if (web == null) return;
        for (String m : ShadowPortalWebView.of(web).takeSentToPage()) System.out.println((m.startsWith("{") ? "native -> page: " : "page: ") + m);
    }

    /** Window root views, topmost last: the activity, then dialogs and popups above it. */
    private List<View> roots() {
        List<View> r = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = owner(v);
            // windows of the activities below the top one (their own and their dialogs) are covered
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE && (owner == null || owner == top())) r.add(v);
        }
        if (r.isEmpty()) r.add(top().getWindow().getDecorView());
        // activity windows lie under dialogs and popups, whatever order they were added in
        r.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
        return r;
    }

    /** The activity a window belongs to: its decor's, or the one its dialog or popup was made with. */
    private Activity owner(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) return c.get();
        }
        android.content.Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** A tap: a disabled view takes none. */
    private static void click(View v) {
        if (v.isEnabled()) v.performClick();
        else System.out.println("(disabled: the tap does nothing)");
    }

    private void back() {
        List<View> roots = roots();
        View topRoot = roots.get(roots.size() - 1);
        if (topRoot == top().getWindow().getDecorView()) {
            top().onBackPressed();
        } else {
            topRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    View find(String key) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            View v;
            if (key.startsWith("\"")) {
                v = byText(root, key.replace("\"", ""));
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            } else {
                int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
                if (id == 0) id = top().getResources().getIdentifier(key, "id", "android");
                v = id == 0 ? null : shownById(root, id);
                if (v == null && id != 0) v = root.findViewById(id);
            }
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + key);
    }

    /** The shown view with the id (layouts may reuse an id in a hidden part). */
    private static View shownById(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = shownById(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = byText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void dump() {
        for (View root : roots()) {
            String what = root == top().getWindow().getDecorView()
                    ? top().getClass().getSimpleName() + " \"" + top().getTitle() + "\""
                    : "window " + root.getClass().getSimpleName();
            System.out.println("=== " + what);
            dump(root, "");
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder();
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // ids made in code have no name
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            s.append(" \"").append(t.getText()).append('"');
            if (t instanceof EditText && t.getHint() != null) s.append(" hint=\"").append(t.getHint()).append('"');
        }
        if (v instanceof WebView) {
            WebView w = (WebView) v;
            s.append(" url=").append(w.getUrl()).append(ShadowPortalWebView.of(w).isPageLoaded() ? " page \"" + w.getTitle() + "\" loaded" : " (no page)");
        }
        if (s.length() > 0 || !(v instanceof ViewGroup)) {
            System.out.println(indent + v.getClass().getSimpleName() + s + (v.isClickable() ? " [clickable]" : "")
                    + (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked() ? " [on]" : "")
                    + (v.isClickable() && !v.isEnabled() ? " [disabled]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), s.length() > 0 ? indent + "  " : indent);
            }
        }
    }

    /** Draws every window, bottom to top, into one PNG (real pixels need GraphicsMode NATIVE). */
    private void shot(String file) throws Exception {
        View base = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (View root : roots()) {
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root != base && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                        new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
            }
            c.save();
            c.translate(at.left, at.top);
            root.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " " + b.getWidth() + "x" + b.getHeight());
    }
}
