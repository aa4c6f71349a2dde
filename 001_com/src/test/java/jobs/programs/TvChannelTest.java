package jobs.programs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

import com.android.providers.tv.TvProvider;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.android.recommendation.UpdateRecommendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Android TV home screen rows: the app's recommendation refresh (the start that its schedule
 * makes) asks the server for the launcher row; the app writes its channel and the row's covers as
 * the channel's programs into the TV provider (a stand-in for the system's), each opening the
 * cover's detail page. The run plays the system: it delivers the service starts and fires the
 * alarms the app sets.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvChannelTest {

    private static List<String> column(Context context, Uri uri, String column) {
        final List<String> values = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    @Test
    public void recommendationsBecomeTheAppsChannelAndItsPrograms() throws Exception {
        final AppRun run = AppRun.start();
        Robolectric.setupContentProvider(TvProvider.class, TvProvider.AUTHORITY);
        final Context context = RuntimeEnvironment.getApplication();
        context.startService(new Intent(context, UpdateRecommendService.class)
                .setAction("action_refresh_recommend").putExtra("is_immediately", true));
        final Uri programs = TvContract.PreviewPrograms.CONTENT_URI;
        for (int second = 0; second < 10 && column(context, programs, TvContract.PreviewPrograms.COLUMN_TITLE).isEmpty(); second++) {
            run.deliverStartedServices(UpdateRecommendService.class).fireDueAlarms();
            Thread.sleep(300);
            run.waitFor(1);
        }

        assertEquals(Arrays.asList(context.getString(R.string.app_name)),
                column(context, TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME));
        assertEquals(Arrays.asList("1"), column(context, TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_BROWSABLE));
        assertEquals(Arrays.asList("The Lighthouse Keeper", "River Town", "Pip the Penguin"),
                column(context, programs, TvContract.PreviewPrograms.COLUMN_TITLE));
        assertEquals("tenvideo2://?action=1&cover_id=mv1001",
                column(context, programs, TvContract.PreviewPrograms.COLUMN_INTENT_URI).get(0));
    }
}
