package jobs.play;

import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The check-ticket panel (action 254) over a single-pay cover's detail page: the page's player
 * asks the server for the ticket state of the cover and video it plays, and the panel shows the
 * server's answer: the cover's title, its price and the tickets held (none: the stand-in sells
 * nothing).
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CheckTicketPanelTest {

    @Test
    public void showsTheCoversTicketState() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "mv1005")).waitUntil(CheckTicketPanelTest::asked);
        assertTrue("the player asks for the ticket state: " + ContentServer.asked(), asked());

        run.action(254, Map.of()).waitFor(2);
        final List<String> shown = run.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Check ticket sub title", "Price: 6.00", "Tickets held: 0")));
    }

    private static boolean asked() {
        return ContentServer.asked().stream().anyMatch(p -> p.startsWith("/i-tvbin/pay/single_pay_ticket_panel")
                && p.contains("vid=v100501&") && p.contains("cid=mv1005&") && p.contains("req_type=0&"));
    }
}
