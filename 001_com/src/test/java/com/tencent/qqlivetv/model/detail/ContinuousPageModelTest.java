package com.tencent.qqlivetv.model.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail page's list loads its next page when the user nears the end of what is loaded, one
 * request at a time, and tells its callback when items arrive or the request fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ContinuousPageModelTest {

    /** A page of the server's answer: its items and whether another page follows. */
    private static class Page {
        final ArrayList<String> items = new ArrayList<>();
        final boolean hasMore;

        Page(String prefix, int count, boolean hasMore) {
            for (int i = 0; i < count; i++) {
                items.add(prefix + i);
            }
            this.hasMore = hasMore;
        }
    }

    /** The request side: each request is recorded with the page it continues from. */
    private static class Model extends ContinuousPageModel<Page, String> {
        final List<Page> continuedFrom = new ArrayList<>();
        final List<AppResponseHandler<Page>> pending = new ArrayList<>();
        boolean canSend = true;

        @Override
        protected ArrayList<String> getItems(Page page) {
            return page.items;
        }

        @Override
        protected boolean hasMorePage(Page buffered) {
            return buffered.hasMore;
        }

        @Override
        protected boolean makeRequestForNextPage(Page buffered, AppResponseHandler<Page> listener) {
            continuedFrom.add(buffered);
            pending.add(listener);
            return canSend;
        }

        AppResponseHandler<Page> last() {
            return pending.get(pending.size() - 1);
        }
    }

    private static class Counter extends PageModel.Callback {
        int updates;
        final List<RespErrorData> failures = new ArrayList<>();

        @Override
        protected void onUpdate() {
            updates++;
        }

        @Override
        protected void onNetworkFailed(RespErrorData errorData) {
            failures.add(errorData);
        }
    }

    @Test
    public void pagesLoadInOrderNearTheEndUntilTheLastOne() {
        Model model = new Model();
        Counter callback = new Counter();

        model.requestMore(0, callback);
        assertEquals(1, model.pending.size());
        assertNull(model.continuedFrom.get(0));

        Page first = new Page("a", 20, true);
        model.last().onSuccess(first, false);
        assertEquals(20, model.getItems().size());
        assertEquals(1, callback.updates);

        model.requestMore(5, callback);
        assertEquals(1, model.pending.size());
        model.requestMore(15, callback);
        assertEquals(2, model.pending.size());
        assertSame(first, model.continuedFrom.get(1));

        model.last().onSuccess(new Page("b", 20, false), false);
        ArrayList<String> items = model.getItems();
        assertEquals(40, items.size());
        assertEquals("a0", items.get(0));
        assertEquals("b0", items.get(20));
        assertEquals(2, callback.updates);

        model.requestMore(39, callback);
        assertEquals(2, model.pending.size());
    }

    @Test
    public void aCachedAnswerIsIgnoredAndAFailureIsReported() {
        Model model = new Model();
        Counter callback = new Counter();

        model.requestMore(0, callback);
        AppResponseHandler<Page> request = model.last();
        request.onSuccess(new Page("c", 20, true), true);
        assertTrue(model.getItems().isEmpty());
        assertEquals(0, callback.updates);

        RespErrorData error = new RespErrorData(404, 0, "", "not found");
        request.onFailure(error);
        assertEquals(1, callback.failures.size());
        assertSame(error, callback.failures.get(0));
        assertEquals(0, callback.updates);
    }
}
