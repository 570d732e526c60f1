package com.dorraria.wkimtiandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dorraria.wkimtiandroid.ui.activity.LinkJoinActivity;
import com.dorraria.wkimtiandroid.ui.activity.ScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.site.SiteServer;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

/**
 * The start's commands for the site, the app's new version, join links and the QR scanner: the site server's
 * version state, a second site, another app opening a link, the camera decoding a code.
 */
class AppStartSite implements AppStart.Commands {
    /** the second site server, made by "site second" */
    private SiteServer second;

    private static boolean sExitShown;

    @Override
    public String help() {
        // asked once the app runs: the app may end its own process (a cancelled forced update), say so then
        if (!sExitShown) {
            sExitShown = true;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("(the process ends)")));
        }
        return "  version V GRADE [URL] (the site's latest app version, update grade 0|1|2, package URL) | site second (a second site)\n"
                + "  site forget (no site saved) | link URI (another app opens a join link) | scan TEXT (the camera decodes TEXT)\n"
                + "    ($SITE and $SITE2 in a link or text stand for the sites' addresses)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        if (second != null) line = line.replace("$SITE2", second.siteName());
        line = line.replace("$SITE", start.site.siteName());
        String[] p = line.split(" +", 4);
        if (p[0].equals("version") && p.length >= 3) {
            for (SiteServer s : new SiteServer[]{start.site, second}) {
                if (s != null) s.setLatestVersion(p[1], p[2], p.length > 3 ? p[3] : null);
            }
            System.out.println("sites' latest app version " + p[1] + ", update grade " + p[2] + ", package " + start.site.downloadUrl());
        } else if (line.equals("site second")) {
            if (second == null) second = new SiteServer();
            second.setLatestVersion(start.site.latestVersion(), start.site.updateGrade());
            System.out.println("second site server (stand-in) at " + second.siteName());
        } else if (line.equals("site forget")) {
            SharedPereferencesUtils.saveSiteName(RuntimeEnvironment.getApplication(), "");
            System.out.println("no site saved");
        } else if (p[0].equals("link") && p.length > 1) {
            // another app opens the link: a VIEW intent to the app's exported link screen
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(line.substring(5).trim()))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setClassName(RuntimeEnvironment.getApplication(), LinkJoinActivity.class.getName());
            start.start(view);
        } else if (p[0].equals("scan") && p.length > 1) {
            if (!(start.top() instanceof ScannerActivity)) throw new IllegalStateException("the scanner is not open");
            // the decoder thread's message to the scanner view, as when the camera sees the code
            BarcodeView barcode = ((DecoratedBarcodeView) start.find("dbv_scanner")).getBarcodeView();
            Handler results = ReflectionHelpers.getField(barcode, "resultHandler");
            BarcodeResult decoded = new BarcodeResult(new Result(line.substring(5).trim(), null, null, BarcodeFormat.QR_CODE), null);
            Message.obtain(results, com.google.zxing.client.android.R.id.zxing_decode_succeeded, decoded).sendToTarget();
        } else {
            return false;
        }
        return true;
    }
}
