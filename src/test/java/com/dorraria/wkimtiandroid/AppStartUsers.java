package com.dorraria.wkimtiandroid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
            boolean done = p[1].equals("pass") ? m.remoteSetHost(self) : m.remoteHostPermission(self, 1, p[1].equals("unmute"));
            if (!done) System.out.println("you are not in a meeting whose host is a remote user");
        } else if (p.length == 3 && p[0].equals("row")) {
            View row = _row(start.find("rlv_userlist"), p[1]);
            if (row == null) throw new IllegalArgumentException("no row " + p[1] + " in the participant list");
            int id = row.getResources().getIdentifier(p[2], "id", start.top().getPackageName());
            View v = id == 0 ? null : row.findViewById(id);
            if (v == null || !v.isShown()) throw new IllegalArgumentException("no view " + p[2] + " shown in " + p[1] + "'s row");
            v.performClick();
        } else {
            return false;
        }
        m.sync();
        return true;
    }

    /** The list row whose name is NAME, or the role header whose text starts with NAME. */
    private static View _row(View list, String name) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView tv = row.findViewById(tb.mtguiengine.mtgui.R.id.tv_userlist_item_name);
            TextView role = row.findViewById(tb.mtguiengine.mtgui.R.id.tv_userlist_item_role);
            if (tv.isShown() ? name.contentEquals(tv.getText()) : role.getText().toString().startsWith(name)) return row;
        }
        return null;
    }
}
