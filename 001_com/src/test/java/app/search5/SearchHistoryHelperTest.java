package app.search5;

import static org.junit.Assert.assertEquals;

import app.search.KeywordCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** New search keywords reach the history at once, or, when it updates passively, only after its list is hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SearchHistoryHelperTest {

    private final List<String> received = new ArrayList<>();
    private final KeywordCallback history = new KeywordCallback() {
        @Override
        public void onKeywordChanged(String keyword) {
            received.add(keyword);
        }

        @Override
        public void onKeywordListChanged(List<String> items) {
            received.addAll(items);
        }
    };

    @Test
    public void passiveHistoryWaitsUntilItsListIsHidden() {
        SearchHistoryHelper helper = new SearchHistoryHelper(true, history);
        helper.setHistoryListVisible(true);
        helper.onKeywordChanged("cat");
        helper.onKeywordListChanged(Arrays.asList("dog", "fox"));
        helper.onKeywordChanged("");
        assertEquals(Arrays.asList(), received);
        helper.setHistoryListVisible(false);
        assertEquals(Arrays.asList("cat", "dog", "fox"), received);
        helper.onKeywordChanged("owl");
        assertEquals(Arrays.asList("cat", "dog", "fox", "owl"), received);
    }

    @Test
    public void activeHistoryIsToldAtOnceAndForceFlushEmptiesThePending() {
        SearchHistoryHelper active = new SearchHistoryHelper(false, history);
        active.setHistoryListVisible(true);
        active.onKeywordChanged("cat");
        assertEquals(Arrays.asList("cat"), received);

        SearchHistoryHelper passive = new SearchHistoryHelper(true, history);
        passive.setHistoryListVisible(true);
        passive.onKeywordChanged("dog");
        passive.forceFlush();
        assertEquals(Arrays.asList("cat", "dog"), received);
    }
}
