package com.dorraria.wkimtiandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Meeting links opened from other apps: what reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkJoinActivityTest {

    private LinkJoinActivity open(String link) {
        return Robolectric.buildActivity(LinkJoinActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void joinAndDingTalkLinksAreParsedForTheMainScreen() {
        LinkJoinActivity join = open("tbm://https://meet.example.com/j/123456&displayName=Tom%20Li&meetingPwd=9&directJoinMeeting=1");
        Bundle b = shadowOf(join).getNextStartedActivity().getExtras();
        assertEquals("https://meet.example.com/j/123456", b.getString("join_link"));
        assertEquals("https://meet.example.com", b.getString("site_name"));
        assertEquals("j", b.getString("meeting_type"));
        assertEquals("123456", b.getString("meeting_id"));
        assertEquals("Tom Li", b.getString("meeting_displayname"));
        assertEquals("9", b.getString("meeting_password"));
        assertEquals("1", b.getString("meeting_direct"));
        assertTrue(join.isFinishing());

        // "-C" stands for ':' and "-B" for '/' in links that other apps cannot carry as they are
        LinkJoinActivity dingTalk = open("tbm://https-C-B-Bmeet.example.com-Bl-BopenId=abc");
        b = shadowOf(dingTalk).getNextStartedActivity().getExtras();
        assertEquals("l", b.getString("meeting_type"));
        assertEquals("abc", b.getString("open_id"));
        assertEquals("https://meet.example.com", b.getString("site_name"));
    }

    @Test
    public void incompleteLinksCloseWithoutOpeningAnything() {
        for (String link : new String[]{"tbm://https://meet.example.com", "tbm://https://meet.example.com/j", "tbm://https://meet.example.com/l/abc"}) {
            LinkJoinActivity activity = open(link);
            assertNull(link, shadowOf(activity).getNextStartedActivity());
            assertTrue(link, activity.isFinishing());
        }
    }
}
