package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.FeedBackNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

/**
 * Feedback (action 47): the page uploads the app's log to the content server, which keeps it
 * (target/content-server/uploads), and shows the feedback QR code that the server answers for
 * the feedback scene, not its error tip.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FeedbackTest {

    @Test
    public void feedbackUploadsTheLogAndShowsTheQrCode() throws Exception {
        final AppRun run = AppRun.start();
        final File uploads = new File("target/content-server/uploads");
        final long before = System.currentTimeMillis();
        run.action(47, Collections.emptyMap());
        assertEquals(FeedBackNewActivity.class, run.front().getClass());
        final FeedBackNewActivity page = (FeedBackNewActivity) run.front();
        run.waitUntil(() -> received(uploads, before) != null && page.mQRImageView.getDrawable() != null);

        final File log = received(uploads, before);
        assertNotNull("the content server received no log", log);
        assertTrue(log.length() > 0);
        assertNotNull("the page shows no QR code", page.mQRImageView.getDrawable());
        assertFalse("the page shows its error tip", page.findViewById(R.id.tv_error_tip).getVisibility() == View.VISIBLE);
    }

    /** A log that the content server kept since that time, or null. */
    private static File received(File dir, long since) {
        final File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() >= since - 1000) {
                    return file;
                }
            }
        }
        return null;
    }
}
