package com.dorraria.wkimtiandroid;

import java.lang.reflect.Field;

import standin.mtg.MeetingStandIn;
import tb.mtguiengine.mtgui.IMtgUIMeetingListener;
import tb.mtguiengine.mtgui.MtgUISDK;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.model.MtgUser;

/**
 * The start's commands for server recording, the live broadcast, the classroom and the talking
 * users: the meeting server's side, played through the engine stand-in. What the meeting SDK
 * hands the app as "other notifications" is printed, since the app shows nothing for them.
 */
final class AppStartScc implements AppStart.Commands {
    @Override
    public String help() {
        return "  record on|off (the meeting's serverRecord setting) | record (what the recorder has)\n"
                + "  live start|stop (the live platform) | live (its state and the layout it got) | speak [NAME|me ...] (they talk; none: silence) | failover 0|1 (the server moves, is back)\n"
                + "  class callroll|exam open|start|stop | class state 0|1|2 | class lock on|off | class chat N (the host's classroom)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        // Splits on runs of spaces, so a bare "record" or "live" gives one element and the
        // two-word forms give two.
        String[] p = line.split(" +");
        MeetingStandIn m = MeetingStandIn.get();
        // The bare status form is checked before the two-word form with the same first word, so
        // "record" prints state and does not change it.
        if (line.equals("record")) {
            System.out.println("recorder: state " + m.recordState() + " (0 stopped, 1 recording, 2 paused), started with "
                    + m.recordProfile() + ", layout " + m.recordLayout());
        } else if (p[0].equals("record") && p.length == 2) {
            // Anything but "on" turns server recording off: "record on" gives "true", while
            // "record off" or "record x" gives "false".
            m.setParam("serverRecord", String.valueOf(p[1].equals("on")));
        } else if (line.equals("live")) {
            System.out.println("live platform: " + (m.isLive() ? "live" : "not live") + ", layout " + m.liveLayout());
        } else if (p[0].equals("live") && p.length == 2) {
            m.remoteLive(p[1].equals("start"));
        } else if (p[0].equals("speak")) {
            int[] uids = new int[p.length - 1];
            for (int i = 1; i < p.length; i++) {
                Integer uid = p[i].equals("me") ? Integer.valueOf(m.selfUid()) : start.users.get(p[i]);
                // An unknown name throws before remoteSpeak, so a partly resolved list is never
                // sent.
                if (uid == null) throw new IllegalArgumentException("no user " + p[i] + " in the meeting");
                uids[i - 1] = uid;
            }
            m.remoteSpeak(uids);
        } else if (p[0].equals("failover") && p.length == 2) {
            // A non-numeric argument throws NumberFormatException before any failover happens.
            m.failover(Integer.parseInt(p[1]));
        } else if (p[0].equals("class") && p.length == 3) {
            // The wrapper goes in before the classroom change, so the notifications that change
            // sets off are already printed.
            watchApp();
            // on and off map to "1" and "0", and other values pass as typed: "class lock on" sends
            // "1", "class state 2" sends "2".
            m.remoteClassroom(p[1], p[2].equals("on") ? "1" : p[2].equals("off") ? "0" : p[2]);
        } else {
            return false;
        }
        m.sync();
        return true;
    }

    /** Puts a printing listener in front of the app's meeting listener (once). */
    private static void watchApp() throws ReflectiveOperationException {
        // Reads the UI SDK singleton's engine module; with no module yet there is no listener to
        // wrap and nothing happens.
        Object module = field(MtgUISDK.getInstance(), "mEngineMainModule");
        if (module == null) return;
        Field f = module.getClass().getDeclaredField("mMeetingListener");
        f.setAccessible(true);
        IMtgUIMeetingListener app = (IMtgUIMeetingListener) f.get(module);
        // The instanceof check keeps a single wrapper across repeated class commands, and a null
        // listener is left unwrapped.
        if (app != null && !(app instanceof Watch)) f.set(module, new Watch(app));
    }

    /**
     * getDeclaredField looks only at o's own class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static final class Watch extends IMtgUIMeetingListener {
        private final IMtgUIMeetingListener app;

        Watch(IMtgUIMeetingListener app) {
            this.app = app;
        }

        @Override
        public Object onNotification(int kind, Object object) {
            // Share info is spelled out field by field, and any other payload is printed through
            // String.valueOf, so null prints as "null".
            String what = object instanceof MtgUIShareInfo ? "from uid " + ((MtgUIShareInfo) object).getFromUid()
                    + ", host page " + ((MtgUIShareInfo) object).getHostUrl() + ", attendee page "
                    + ((MtgUIShareInfo) object).getAttendeeUrl() : String.valueOf(object);
            // The app answers first, so the printed answer is the one returned unchanged to the
            // SDK.
            Object answer = app.onNotification(kind, object);
            System.out.println("the app is notified: kind " + kind + ", " + what + " -> " + answer);
            return answer;
        }

        /**
         * Every other callback passes straight through to the app with no printing.
         */
        @Override public void onMeetingJoined(long result, MtgUser self) { app.onMeetingJoined(result, self); }
        @Override public void onMeetingLeft(long reason) { app.onMeetingLeft(reason); }
        @Override public void onMeetingClose(long reason) { app.onMeetingClose(reason); }
        @Override public void onMeetingDestroy() { app.onMeetingDestroy(); }
        @Override public void onMeetingDisconnect(long reason) { app.onMeetingDisconnect(reason); }
        @Override public void onUserJoined(MtgUser user) { app.onUserJoined(user); }
        @Override public void onUserLeft(MtgUser user) { app.onUserLeft(user); }
    }
}
