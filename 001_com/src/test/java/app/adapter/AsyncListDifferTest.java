package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.diff.CacheChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A submitted list is diffed in the background and committed on the main thread; a stale diff is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AsyncListDifferTest {

    private static final class Row {
        final String key;
        final int version;

        Row(String key, int version) {
            this.key = key;
            this.version = version;
        }
    }

    private static long idOf(Row row) {
        return row.key.charAt(0) * 100L + row.version;
    }

    private final List<String> events = new ArrayList<>();
    private final CacheChangeListener adapter = new CacheChangeListener() {
        @Override
        public void onInserted(int position, int count) {
            events.add("insert " + position + "+" + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            events.add("remove " + position + "+" + count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            events.add("move " + fromPosition + ">" + toPosition);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            events.add("change " + position + "+" + count);
        }
    };

    private AsyncListDiffer<Row> newDiffer() {
        StableIdProvider<Row> provider = new StableIdProvider<Row>() {
            @Override
            public long getStableId(Row item) {
                return idOf(item);
            }

            @Override
            public boolean areContentsEqual(Row oldItem, Row newItem) {
                return oldItem.key.equals(newItem.key);
            }
        };
        // The diff runs at once on the caller; its result goes through the differ's main-thread executor.
        return new AsyncListDiffer<>(adapter, new DiffConfig.Builder<>(provider).setBackgroundExecutor(Runnable::run).build());
    }

    @Test
    public void laterListIsDiffedAndCommittedOnlyOnTheMainThread() {
        AsyncListDiffer<Row> differ = newDiffer();
        Row a1 = new Row("a", 1);
        Row b1 = new Row("b", 1);
        Row b2 = new Row("b", 2);
        Row c1 = new Row("c", 1);
        differ.submitList(Arrays.asList(a1, b1));
        assertEquals(Arrays.asList("insert 0+2"), events);

        differ.submitList(Arrays.asList(a1, b2, c1));
        assertEquals(Arrays.asList("insert 0+2"), events);
        assertEquals(Arrays.asList(a1, b1), differ.getCurrentList());
        assertEquals(idOf(b1), differ.getItemId(1));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("insert 0+2", "remove 1+1", "insert 1+2"), events);
        assertEquals(Arrays.asList(a1, b2, c1), differ.getCurrentList());
        assertEquals(idOf(b2), differ.getItemId(1));
    }

    @Test
    public void newerSubmitDropsTheStaleDiffAndNullRemovesEveryRow() {
        AsyncListDiffer<Row> differ = newDiffer();
        Row a1 = new Row("a", 1);
        Row b1 = new Row("b", 1);
        differ.submitList(Arrays.asList(a1, b1));
        differ.submitList(Arrays.asList(a1, b1, new Row("c", 1)));
        differ.submitList(Collections.singletonList(b1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("insert 0+2", "remove 0+1"), events);
        assertEquals(Collections.singletonList(b1), differ.getCurrentList());

        differ.submitList(null);
        assertEquals(Arrays.asList("insert 0+2", "remove 0+1", "remove 0+1"), events);
        assertEquals(0, differ.getCurrentList().size());
    }

    @Test
    public void rowsKeepingTheirIdsAreChangedNotReinserted() {
        AsyncListDiffer<Row> differ = new AsyncListDiffer<>(adapter, new DiffConfig.Builder<>(new StableIdProvider<Row>() {
            @Override
            public long getStableId(Row item) {
                return idOf(item);
            }

            @Override
            public boolean areContentsEqual(Row oldItem, Row newItem) {
                return false;
            }
        }).setBackgroundExecutor(Runnable::run).build());
        Row a1 = new Row("a", 1);
        Row b1 = new Row("b", 1);
        differ.submitList(Arrays.asList(a1, b1));
        differ.submitList(Arrays.asList(a1, b1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("insert 0+2", "change 0+2"), events);
    }
}
