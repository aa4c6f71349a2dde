package app.paging2;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlivetv.modules.ott.network.ITVResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A load asked for again while its page is on the way sends no second request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ContinuousPageLoaderTest {

    @Test
    public void secondLoadWhileThePageIsAskedForStoresItsItemsOnce() {
        final List<ITVResponse<List<String>>> requests = new ArrayList<>();
        ContinuousPageLoader<List<String>, String> loader = new ContinuousPageLoader<List<String>, String>() {
            @Override
            protected List<String> toItems(List<String> page) {
                return page;
            }

            @Override
            protected boolean isValidPage(List<String> page) {
                return true;
            }

            @Override
            protected boolean requestPage(List<String> page, ITVResponse<List<String>> callback) {
                requests.add(callback);
                return true;
            }
        };
        loader.loadPage(0, null);
        loader.loadPage(0, null);
        for (ITVResponse<List<String>> request : new ArrayList<>(requests)) {
            request.onSuccess(Arrays.asList("a", "b"), false);
        }
        assertEquals(1, requests.size());
        assertEquals(Arrays.asList("a", "b"), loader.getItems());
    }
}
