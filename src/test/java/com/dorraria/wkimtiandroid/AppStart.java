package com.dorraria.wkimtiandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the real Application and its launcher Activity under Robolectric (the Android host) and lets a
 * person use it from stdin. Not a test of its own: run with mvn -q test-compile exec:java (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final String HELP =
            "commands: show | click ID|\"text\" | type ID text | back | wait MS | shot FILE.png | quit";
    private static final Duration FRAME = Duration.ofMillis(50);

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

    @Test
    public void run() throws Exception {
        long t0 = System.nanoTime();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        settle();
        System.out.printf("started %s (application %s) in %d ms inside the sandbox%n%s%n",
                top().getClass().getName(), RuntimeEnvironment.getApplication().getClass().getName(),
                (System.nanoTime() - t0) / 1_000_000, HELP);
        dump();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        prompt();
        while ((line = in.readLine()) != null) {
            line = line.trim();
            try {
                if (line.equals("quit")) break;
                if (line.startsWith("click ")) find(line.substring(6).trim()).performClick();
                else if (line.startsWith("type ")) {
                    String[] p = line.split(" ", 3);
                    ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : "");
                } else if (line.equals("back")) back();
                else if (line.startsWith("wait ")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(line.substring(5).trim())));
                else if (line.startsWith("shot ")) shot(line.substring(5).trim());
                else if (!line.equals("show") && !line.isEmpty()) System.out.println(HELP);
                settle();
                dump();
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            prompt();
        }
    }

    private static void prompt() {
        System.out.print("> ");
        System.out.flush();
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Runs what the click posted, starts activities it asked for, drops finished ones. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        Intent next;
        while ((next = shadowOf(top()).getNextStartedActivity()) != null) start(next);
        while (!stack.isEmpty() && top().isFinishing()) stack.pop().pause().stop().destroy();
        if (stack.isEmpty()) {
            System.out.println("(no activity left)");
            System.exit(0);
        }
        if (!stack.peek().get().hasWindowFocus()) stack.peek().resume();
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Window root views, topmost last: the activity, then dialogs and popups above it. */
    private List<View> roots() {
        List<View> r = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) r.add(v);
        }
        if (r.isEmpty()) r.add(top().getWindow().getDecorView());
        return r;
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

    private View find(String key) {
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
                v = id == 0 ? null : root.findViewById(id);
            }
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + key);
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
        if (s.length() > 0 || !(v instanceof ViewGroup)) {
            System.out.println(indent + v.getClass().getSimpleName() + s + (v.isClickable() ? " [clickable]" : ""));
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
