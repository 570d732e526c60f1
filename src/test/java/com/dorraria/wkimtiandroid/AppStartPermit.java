package com.dorraria.wkimtiandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.permit.bean.FpUserInfo;
import com.talriro.wypermitsdk.permit.bean.WYUserOperateOption;
import com.talriro.wypermitsdk.permit.callback.WYPrivacyDialogListener;
import com.talriro.wypermitsdk.sdk.WYPermitSDK;
import com.talriro.wypermitsdk.util.NetworkUtil;
import com.talriro.wypermitsdk.util.SpUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.permit.PermitServer;

/**
 * The start's commands for the privacy/permit SDK: the permit server stand-in (started with the app, the SDK's
 * hosts pointed at it), the app's calls into the SDK that no screen of the app makes here (the privacy dialog
 * is the launcher's only for application id com.dorraria.meetingcloud), the SDK's next start, and the device's
 * network.
 */
class AppStartPermit implements AppStart.Commands {
    /**
     * Created in begin; publish, init, records, up and down all use it.
     */
    private PermitServer server;
    /**
     * The first active network seen, kept so "online" can restore it after "offline" set none.
     */
    private NetworkInfo network;

    @Override
    public String help() {
        return "  permit privacy [force] (the app asks WYPermitSDK for the privacy dialog here) | permit publish TITLE (a new protocol)\n"
                + "  permit open entrance|personalise|auth|authmanage|privacy (the app opens an SDK page)\n"
                + "  permit settings (back from the app-settings screen a permit page opened)\n"
                + "  permit init (the SDK starts again, as at the app's next start) | permit records (queued, uploaded)\n"
                + "  permit up|down (the permit server) | permit offline|online (the device's network)";
    }

    @Override
    public void begin(AppStart start) throws Exception {
        PermitManager permit = PermitManager.getInstance();
        server = new PermitServer(permit.getAppKey(), permit.getAppSecret());
        PermitServer.pointSdkAt(server);
        System.out.println("permit server (stand-in) at " + server.url());
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        if (!line.startsWith("permit ")) return false;
        // The limit of three keeps spaces inside the rest: "permit publish New terms" gives p[2] =
        // "New terms".
        String[] p = line.split(" +", 3);
        Context app = RuntimeEnvironment.getApplication();
        // An unknown second word throws IllegalArgumentException rather than returning false, so
        // no other handler sees the line.
        switch (p[1]) {
            case "privacy":
                Listener listener = new Listener();
                // The force flag is true only when the third word is exactly "force".
                WYPermitSDK.getInstance().showPrivacyDialogWithAuto(start.top(), p.length > 2 && p[2].equals("force"), listener);
                // the remote config comes over the network: wait for the SDK's answer (offline it shows local text at once)
                await(() -> listener.answered || !NetworkUtil.isNetworkAvailable(app));
                break;
            case "publish":
                // Without a title a fixed default title is used; the body text is always the same.
                server.publish(p.length > 2 ? p[2] : "隐私政策", "本次更新了个人信息的保存期限。");
                break;
            case "open":
                open(start, p.length > 2 ? p[2] : "");
                break;
            case "init":
                // The server's record count before init; the wait below ends when the app's queue
                // is empty or the server has received more than this many.
                int got = server.records().size();
                WYPermitSDK.getInstance().initWithConfig(RuntimeEnvironment.getApplication(), PermitManager.getInstance().getConfig());
                await(() -> SpUtil.loadUserOperations(app).isEmpty() || server.records().size() > got);
                break;
            case "records":
                List<FpUserInfo> queued = SpUtil.loadUserOperations(app);
                System.out.println("queued in the app: " + queued.size());
                for (FpUserInfo r : queued) System.out.println("  " + describe(r.toJson()));
                System.out.println("the permit server got: " + server.records().size());
                for (JSONObject r : server.records()) System.out.println("  " + describe(r));
                break;
            case "settings":
                // the person comes back from the app-settings screen a permit page opened: the page's screen
                // (paused meanwhile) gets the result and resumes
                if (start.hostRequest == null || start.hostRequest[0] != start.top()) throw new IllegalStateException("no app-settings screen is open");
                // The request code sits at index 1 of hostRequest.
                int requestCode = (int) start.hostRequest[1];
                // Cleared first, so the same result cannot be delivered twice.
                start.hostRequest = null;
                // Pause, result, then resume follows the platform's order, where onActivityResult
                // comes before onResume.
                start.topController().pause();
                shadowOf(start.top()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                start.topController().resume();
                break;
            case "up":
            case "down":
                server.setDown(p[1].equals("down"));
                break;
            case "offline":
            case "online":
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Saved only once, so repeated offline/online rounds restore the original network.
                if (network == null) network = cm.getActiveNetworkInfo();
                // A null active network is what NetworkUtil's availability check sees as offline.
                shadowOf(cm).setActiveNetworkInfo(p[1].equals("online") ? network : null);
                break;
            default:
                throw new IllegalArgumentException(line);
        }
        return true;
    }

    /** Lets the main looper and the network run until the condition holds, for 3 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one that already holds returns at once; on
        // timeout the method returns without throwing.
        long end = System.nanoTime() + 3_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // The real sleep lets network threads make progress; idleFor then advances the main
            // looper's clock by 10 ms and runs what falls due.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void open(AppStart start, String page) {
        PermitManager permit = PermitManager.getInstance();
        // An empty page name, as run passes when none is given, ends in the
        // IllegalArgumentException below.
        if (page.equals("entrance")) permit.openEntrance(start.top());
        else if (page.equals("personalise")) permit.openPersonalise(start.top());
        else if (page.equals("auth")) permit.openAuth(start.top());
        else if (page.equals("authmanage")) permit.openAuthManage(start.top());
        else if (page.equals("privacy")) permit.openPrivacyPage(start.top());
        else throw new IllegalArgumentException("no permit page " + page);
    }

    private static String describe(JSONObject r) {
        // Missing keys print as opt* defaults (0 or empty); curTime is read as milliseconds since
        // the epoch and busiType is mapped to its operate option.
        return WYUserOperateOption.getOptionByVal(r.optInt("busiType")) + " at " + Instant.ofEpochMilli(r.optLong("curTime"))
                + " device " + r.optString("fpId") + " (source " + r.optInt("fpSource") + ") app " + r.optString("appPackageName")
                + " " + r.optString("appVer");
    }

    /** The app's side of the dialog: prints what the SDK tells it. */
    private static class Listener implements WYPrivacyDialogListener {
        /** the SDK answered: the remote config came, or the dialog could not be shown */
        boolean answered;

        @Override
        public void onLoadingStart() {
            System.out.println("privacy dialog: loading the remote config");
        }

        @Override
        public void onLoadingFinish() {
            System.out.println("privacy dialog: loaded");
            // Sets the flag that ends run's wait; loading start, agree and disagree leave it
            // unset.
            answered = true;
        }

        @Override
        public void onAgree() {
            System.out.println("privacy dialog: agreed");
        }

        @Override
        public void onDisAgree() {
            System.out.println("privacy dialog: disagreed");
        }

        @Override
        public void onShowFailed(String code, String msg) {
            System.out.println("privacy dialog: not shown (" + code + " " + msg + ")");
            // A failure also ends the wait, so a dialog that cannot show does not hold run for the
            // full 3 s.
            answered = true;
        }
    }
}
