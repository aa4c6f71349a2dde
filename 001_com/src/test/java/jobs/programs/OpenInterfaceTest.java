package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.GaldaZoActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.Config;

/**
 * Another app or the TV's launcher opens the app's screens through the intent the manifest
 * declares (action com.tencent.qqlivetv.open with a tenvideo2 link): a cover's detail, a search,
 * a play and a plugin's page; a link whose jump fails leads home. The pages themselves are other
 * jobs' work; this job ends on the app opening the right page with the link's ids.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class OpenInterfaceTest {

    private static Intent link(String uri) {
        return new Intent("com.tencent.qqlivetv.open", Uri.parse(uri));
    }

    @Test
    public void anotherAppOpensDetailSearchAndPlay() throws Exception {
        final AppRun run = AppRun.start();

        final Intent detail = run.openUntil(link("tenvideo2://?action=1&cover_id=mv1001"),
                "com.lanvenex.video.activity.onepage.NormalOnePageActivity");
        assertEquals(1, detail.getIntExtra("action_id", 0));
        assertEquals("mv1001", ((ActionValueMap) detail.getSerializableExtra("extra_data")).getString("cover_id"));

        final Intent search = run.openUntil(link("tenvideo2://?action=9&search_key=River"),
                "com.lanvenex.video.activity.SearchActivity");
        assertEquals("River", ((ActionValueMap) search.getSerializableExtra("extra_data")).getString("search_key"));

        final Intent play = run.openUntil(link("tenvideo2://?action=7&cover_id=tv2001&video_id=v200102"),
                "com.lanvenex.video.activity.TVPlayerActivity");
        assertEquals("tv2001", play.getStringExtra("cover_id"));
        assertEquals("v200102", play.getStringExtra("video_id"));
    }

    /** A plugin link whose version code has a decimal part still opens the plugin's page. */
    @Test
    public void aPluginLinkOpensThePluginPage() throws Exception {
        final AppRun run = AppRun.start();
        final Intent plugin = run.openUntil(
                link("tenvideo2://?action=68&plugin_name=ktv&activity_name=KtvActivity&version_code=1.5"),
                "com.lanvenex.video.activity.DLAPKLaunchActivity");
        assertEquals("ktv", plugin.getStringExtra("plugin_name"));
        assertEquals("KtvActivity", plugin.getStringExtra("activity_name"));
    }

    /** A random-cover link that the server does not answer leads to the home page. */
    @Test
    public void aLinkThatFailsFallsBackHome() throws Exception {
        final AppRun run = AppRun.start();
        final Intent home = run.openUntil(link("tenvideo2://?action=22"),
                "com.lanvenex.video.activity.onepage.HomeSingleTaskActivity");
        assertEquals(4, home.getIntExtra("action_id", 0));
    }

    /** A link that reaches the open page while it is still up is the one that page follows. */
    @Test
    public void aNewLinkToTheOpenPageIsTheOneFollowed() throws Exception {
        AppRun.start();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final ActivityController<GaldaZoActivity> page =
                Robolectric.buildActivity(GaldaZoActivity.class, link("tenvideo2://?action=1&cover_id=mv1001")).setup();
        while (app.getNextStartedActivity() != null) {
        }
        page.newIntent(link("tenvideo2://?action=9&search_key=River"));
        assertEquals("tenvideo2://?action=9&search_key=River", app.getNextStartedActivity().getDataString());
    }
}
