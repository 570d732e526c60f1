package com.dorraria.wkimtiandroid;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import standin.apps.OtherApps;

/**
 * The start's commands for sharing to other apps and signing in with WeChat: the other apps (WeChat, QQ, WeCom,
 * DingTalk) are installed and show what the app handed them; a command removes or installs one, WeChat answers
 * the app's sign-in request, DingTalk calls the app back.
 */
class AppStartShare implements AppStart.Commands {
    private OtherApps apps;

    @Override
    public void begin(AppStart start) throws Exception {
        apps = new OtherApps(RuntimeEnvironment.getApplication());
    }

    @Override
    public String help() {
        return "  app remove|install wechat|qq|wecom|dingtalk (another app on the device; all are installed at the start)\n"
                + "  wechat login NAME | wechat refuse (WeChat answers the app's sign-in request: NAME signs in, or refuses)\n"
                + "  dingtalk ok|cancel|fail [TEXT] (DingTalk's answer to a share) | dingtalk open [IMAGE_URL] (DingTalk hands the app a message, type 3)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        String[] p = line.split(" +", 3);
        if (p[0].equals("app") && p.length == 3 && (p[1].equals("remove") || p[1].equals("install"))) {
            if (p[1].equals("remove")) apps.remove(p[2]);
            else apps.install(p[2]);
        } else if (line.startsWith("wechat login ") && p.length == 3) {
            start.start(apps.weChatAnswer(p[2]));
        } else if (line.equals("wechat refuse")) {
            start.start(apps.weChatAnswer(null));
        } else if (p[0].equals("dingtalk") && p.length > 1 && p[1].matches("ok|cancel|fail")) {
            int code = p[1].equals("ok") ? 0 : p[1].equals("cancel") ? -2 : -1;
            start.start(apps.dingTalkResult(code, p.length > 2 ? p[2] : null));
        } else if (p[0].equals("dingtalk") && p.length > 1 && p[1].equals("open")) {
            start.start(apps.dingTalkRequest(p.length > 2 ? p[2] : null));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean handOver(AppStart start, Intent intent, Activity caller, int requestCode) throws Exception {
        String got = apps.receive(intent);
        if (got == null) return false;
        System.out.println("handed to another app: " + got);
        return true;
    }
}
