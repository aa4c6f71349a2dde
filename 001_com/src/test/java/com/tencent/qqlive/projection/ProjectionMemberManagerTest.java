package com.tencent.qqlive.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The phones bound to the TV for casting: kept newest first in the "projection" preferences and compared with what a phone sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProjectionMemberManagerTest {

    /** A new start of the app: the next getInstance builds the manager again from the preferences. */
    private static void restart() throws Exception {
        Field instance = ProjectionMemberManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ProjectionMemberManager start() {
        // The casting service hands its context over first; no CGI host is stored, so the
        // refresh from the net that getInstance starts has no URL and sends nothing.
        ProjectManager.setContext(RuntimeEnvironment.getApplication());
        return ProjectionMemberManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static TvBindPhoneInfo phone(String guid, String nick) {
        return new TvBindPhoneInfo(guid, "phone-" + guid, "pic-" + guid, nick, 10L, 0, "sk", "oid", "tok", 1, "app");
    }

    @Before
    @After
    public void reset() throws Exception {
        restart();
    }

    @Test
    public void bindingsAreSavedNewestFirstAndReadBackOnTheNextStart() throws Exception {
        ProjectionMemberManager members = start();
        assertTrue(members.getBingdingList().isEmpty());
        assertTrue(members.addBinding(phone("g1", "first")));
        assertTrue(members.addBinding(phone("g2", "second")));
        assertFalse(members.addBinding(phone("g1", "again")));

        restart();
        ProjectionMemberManager next = start();
        assertEquals(Arrays.asList("g2", "g1"), new ArrayList<>(next.getBingdingList().keySet()));
        TvBindPhoneInfo first = next.getBingdingList().get("g1");
        assertEquals("first", first.qqNick);
        assertEquals("pic-g1", first.qPic);
        assertEquals(10L, first.uin);
        assertEquals("app", first.appid);
    }

    @Test
    public void aPhoneIsNewKnownOrUpdatedAgainstItsBinding() {
        ProjectionMemberManager members = start();
        members.addBinding(phone("g1", "nick"));
        assertEquals(ProjectionMemberManager.PHONESTATUS_NEW, members.checkPhoneStatus(phone("g9", "nick")));
        assertEquals(ProjectionMemberManager.PHONESTATUS_EXIST, members.checkPhoneStatus(phone("g1", "nick")));
        assertEquals(ProjectionMemberManager.PHONESTATUS_UPDATE, members.checkPhoneStatus(phone("g1", "renamed")));
        // Only a bound phone can be updated.
        assertFalse(members.updateBind(phone("g9", "nick")));
        assertTrue(members.updateBind(phone("g1", "renamed")));
        assertEquals(ProjectionMemberManager.PHONESTATUS_EXIST, members.checkPhoneStatus(phone("g1", "renamed")));
    }
}
