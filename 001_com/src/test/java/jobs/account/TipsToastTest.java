package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The tips toast: following a cover (action 73) asks a user who is not signed in to sign in;
 * BACK on the login page leaves it, and the tips toast tells that the follow was given up.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TipsToastTest {

    @Test
    public void backFromTheFollowLoginShowsTheCancelTip() throws Exception {
        final AppRun run = AppRun.start();
        run.action(73, Map.of("cid", "mv1001", "title", "The Lighthouse Keeper"));
        assertEquals(LoginActivity.class, run.front().getClass());
        run.tap(KeyEvent.KEYCODE_BACK);
        final Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a toast shows", toast);
        final TextView text = toast.getView().findViewById(R.id.relativeText);
        assertEquals(run.front().getString(R.string.loginCancelToast), text.getText().toString());
    }
}
