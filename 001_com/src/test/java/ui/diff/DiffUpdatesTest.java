package ui.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DiffDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter's new rows are diffed against the shown rows (DiffDataAdapter.computeDiff); the
 * diff tells the list whether anything changed and, when handed the RecyclerView adapter, notifies
 * it of the changed ranges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DiffUpdatesTest {

    private final List<String> events = new ArrayList<>();

    private DiffDataAdapter<String> diffingAdapter() {
        DiffDataAdapter<String> adapter = new DiffDataAdapter<>(Looper.getMainLooper());
        adapter.setIdGenerator((position, data) -> data.charAt(0));
        adapter.setContentComparator((oldItem, newItem) -> oldItem.equals(newItem));
        return adapter;
    }

    private com.tencent.qqlivetv.widget.RecyclerView.Adapter observedListAdapter() {
        com.tencent.qqlivetv.widget.RecyclerView.Adapter adapter =
                new com.tencent.qqlivetv.widget.RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return null;
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                events.add("change " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("insert " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("remove " + positionStart + "+" + itemCount);
            }
        });
        return adapter;
    }

    @Test
    public void changedRowsAreNotEmptyAndNotifyTheListAdapter() {
        // DataAdapter.submitData calls computeDiff(newItems, items).
        UpdateSource diff = diffingAdapter().computeDiff(
                Arrays.asList("a1", "b2"), Arrays.asList("a1", "b1", "c1"));

        assertFalse(diff.isEmpty());
        diff.notifyAdapter(observedListAdapter());
        assertEquals(Arrays.asList("remove 2+1", "change 1+1"), events);
    }

    @Test
    public void sameRowsAreEmptyAndNotifyNothing() {
        UpdateSource diff = diffingAdapter().computeDiff(
                Arrays.asList("a1", "b1"), Arrays.asList("a1", "b1"));

        assertTrue(diff.isEmpty());
        diff.notifyAdapter(observedListAdapter());
        assertTrue(events.isEmpty());
    }

    @Test
    public void withoutRowIdsNoChangeIsReported() {
        DiffDataAdapter<String> adapter = new DiffDataAdapter<>(Looper.getMainLooper());

        assertSame(EmptyUpdates.EMPTY,
                adapter.computeDiff(Arrays.asList("a1"), Arrays.asList("b1")));
    }
}
