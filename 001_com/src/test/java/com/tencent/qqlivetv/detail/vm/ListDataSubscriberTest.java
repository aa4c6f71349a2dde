package com.tencent.qqlivetv.detail.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ListUpdateCallback;

import app.paging.ListUpdateBuffer;
import app.paging.PagedCallback;
import app.paging.PagedList;
import app.paging.PairMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ui.diff.UpdateSource;

/** A paged list's changes reach the list owner through ListUpdateBuffer as one batch: the ops and a snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ListDataSubscriberTest {

    /** A paged list that appends and tells its callbacks as the paging storage does. */
    private static final class Paged extends AbstractList<String> implements PagedList<String> {
        final List<String> items;
        final List<PagedCallback> callbacks = new ArrayList<>();

        Paged(List<String> items) {
            this.items = new ArrayList<>(items);
        }

        void append(String item) {
            items.add(item);
            for (PagedCallback callback : new ArrayList<>(callbacks)) {
                callback.beginUpdates();
                callback.onInserted(items.size() - 1, 1);
                callback.endUpdates();
            }
        }

        @Override public String get(int index) { return items.get(index); }
        @Override public int size() { return items.size(); }
        @Override public void addCallback(PagedCallback callback) { callbacks.add(callback); }
        @Override public void removeCallback(PagedCallback callback) { callbacks.remove(callback); }
        @Override public PagedList<String> snapshot() { return new Paged(items); }
        @Override public void requestWithParams(Map<String, String> params) { }
        @Override public void loadAround(int index) { }
        @Override public <Raw> PagedList<Raw> mapWithIndex(PairMapper<String, Integer, Raw> mapper) { return null; }
    }

    private final List<List<String>> lists = new ArrayList<>();
    private final List<String> ops = new ArrayList<>();
    private final ListDataSubscriber<String> subscriber = new ListDataSubscriber<>(
            new ListUpdateBuffer<String>((data, source) -> {
                lists.add(data);
                record(source);
            }));

    private void record(UpdateSource source) {
        if (source == null) {
            ops.add("none");
            return;
        }
        source.dispatchTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            @Override public void onMoved(int from, int to) { ops.add("move " + from + ">" + to); }
            @Override public void onChanged(int position, int count, Object payload) { ops.add("change " + position + "+" + count); }
        });
    }

    @Test
    public void activeListSendsEachChangeWithItsOpsAndASnapshot() {
        Paged list = new Paged(Arrays.asList("a", "b"));
        subscriber.update(list, true);
        assertEquals(Arrays.asList(Arrays.asList("a", "b")), lists);
        assertNotSame(list, lists.get(0));

        list.append("c");
        assertEquals(Arrays.asList("none", "insert 2+1"), ops);
        assertEquals(Arrays.asList("a", "b", "c"), lists.get(1));

        list.append("d");
        assertEquals(Arrays.asList("a", "b", "c"), lists.get(1));
        assertEquals(Arrays.asList("a", "b", "c", "d"), lists.get(2));
    }

    @Test
    public void inactiveSubscriberHoldsChangesUntilResumedAndDisposeDetaches() {
        Paged list = new Paged(Arrays.asList("a", "b"));
        subscriber.update(list, false);
        list.append("c");
        assertEquals(1, lists.size());

        // ViewDataManager.resumeAll passes true here.
        subscriber.setActive(true);
        assertEquals(2, lists.size());
        assertEquals(Arrays.asList("a", "b", "c"), lists.get(1));
        assertEquals(Arrays.asList("none", "insert 2+1"), ops);

        subscriber.dispose();
        list.append("d");
        assertEquals(2, lists.size());
        assertTrue(subscriber.isDisposed());

        subscriber.update(null, true);
        assertNull(lists.get(2));
    }
}
