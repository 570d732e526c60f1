package com.dorraria.wkimtiandroid;

import org.robolectric.RuntimeEnvironment;

import standin.im.ImStandIn;

/**
 * The start's commands for the meeting chat: other users of the IM server chat in the meeting's
 * group, ask, answer and announce in its questions; the IM server drops the channel or is out of
 * reach. The IM server stand-in starts with the start, with the app's IM service bound as the host
 * runs it.
 */
class AppStartIm implements AppStart.Commands {

    @Override
    public void begin(AppStart start) {
        ImStandIn.start(RuntimeEnvironment.getApplication());
    }

    @Override
    public String help() {
        return "  im chat|ask|answer|announce NAME TEXT (another IM user: says TEXT in the meeting chat, asks, answers the last question, announces)\n"
                + "  im drop | im down | im up (the IM server drops your channel and you reconnect | is out of reach | is back)";
    }

    @Override
    public boolean run(AppStart start, String line) throws Exception {
        String[] p = line.split(" +", 4);
        if (!p[0].equals("im") || p.length < 2) return false;
        ImStandIn im = ImStandIn.get();
        if (p.length == 2 && p[1].equals("drop")) {
            im.dropChannel();
        } else if (p.length == 2 && (p[1].equals("down") || p[1].equals("up"))) {
            im.setDown(p[1].equals("down"));
        } else if (p.length == 4) {
            boolean done;
            switch (p[1]) {
                case "chat": done = im.remoteChat(p[2], p[3]); break;
                case "ask": done = im.remoteAsk(p[2], p[3]); break;
                case "answer": done = im.remoteAnswer(p[2], p[3]); break;
                case "announce": done = im.remoteAnnounce(p[2], p[3]); break;
                default: return false;
            }
            if (!done) System.out.println(p[1].equals("answer") ? "no question to answer" : "you are in no meeting chat of the IM server");
        } else {
            return false;
        }
        return true;
    }
}
