package jobs.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import anchor.MultiViewAnchor;
import app.config2.PlayerAnchorHelper;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.R;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.widget.VerticalRowView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Short videos (action 88): the page lists the server's short video list as cards, the card that
 * holds the player asks for its video's info; DPAD_DOWN moves the player to the next card (the
 * list's scroll listener calls ValueAnimator.getFrameDelay, which FrameDelayShadow answers).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ShortVideoTest {

    /**
     * The first two cards lie wholly inside the screen, so the player's anchor is either of them
     * (see below); the card that holds it plays its own video, asked for once (not again and
     * again, as when the list's videos lost their vids).
     */
    @Test
    public void playsTheShownShortVideo() throws Exception {
        final AppRun run = AppRun.start();
        final int before = ContentServer.asked().size();
        run.action(88, Map.of("channel_id", "shorts", "index_id", "1")).waitFor(10);
        assertEquals("ShortVideosActivity", run.front().getClass().getSimpleName());
        assertTrue("the list shows its videos: " + run.texts(),
                run.texts().contains("Harbour at Dawn") && run.texts().contains("Mountain Bread"));
        final VerticalRowView list = run.front().findViewById(R.id.rowView);
        final View anchorView = ((MultiViewAnchor) PlayerAnchorHelper.getViewAnchor(list)).getAnchorView();
        final String vid = List.of("s900101", "s900102", "s900103")
                .get(list.getChildAdapterPosition(list.findContainingItemView(anchorView)));
        final List<String> asked = ContentServer.asked();
        final List<String> vinfo = asked.subList(before, asked.size()).stream()
                .filter(p -> p.startsWith("/getvinfo")).collect(Collectors.toList());
        assertTrue("the card holding the player plays its video: " + vinfo,
                vinfo.size() == 1 && vinfo.get(0).contains("vid=" + vid + "&"));
    }

    /**
     * DPAD_DOWN selects the second card; the list aligns it so that only it lies wholly inside the
     * screen, so the player's anchor (the first wholly shown card) is the second card, which asks
     * for its video's info. Which card plays before the key varies (MultiViewAnchor takes the
     * first of its weak map's shown cards), so only the state after the key is asserted.
     */
    @Test
    @Config(shadows = FrameDelayShadow.class)
    public void downPlaysTheNextShortVideo() throws Exception {
        final AppRun run = AppRun.start();
        run.action(88, Map.of("channel_id", "shorts", "index_id", "1")).waitFor(10);
        run.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(10);
        final VerticalRowView list = run.front().findViewById(R.id.rowView);
        assertEquals(1, list.getSelectedPosition());
        final View anchorView = ((MultiViewAnchor) PlayerAnchorHelper.getViewAnchor(list)).getAnchorView();
        assertEquals("the second card holds the player", 1,
                list.getChildAdapterPosition(list.findContainingItemView(anchorView)));
        assertTrue("the second video plays: " + ContentServer.asked(), asks("s900102") > 0);
    }

    private static long asks(String vid) {
        return ContentServer.asked().stream().filter(p -> p.startsWith("/getvinfo") && p.contains("vid=" + vid + "&")).count();
    }
}
