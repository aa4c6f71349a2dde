package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** The stable-id list adapter tells its observers what a new list changed and keeps each row's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class IdListAdapterTest {

    static final class Row {
        final long key;
        final String title;

        Row(long key, String title) {
            this.key = key;
            this.title = title;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Row && ((Row) o).key == key && ((Row) o).title.equals(title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, title);
        }
    }

    /** Rows keyed as the app's adapters key them (getItemId4); nothing is bound here. */
    static class RowAdapter extends IdListAdapter<Row, RecyclerView.ViewHolder> {
        @Override
        protected long getItemId4(Row row) {
            return row.key;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }
    }

    private final List<String> events = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int start, int count) {
            events.add("insert " + start + "+" + count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            events.add("remove " + start + "+" + count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            events.add("change " + start + "+" + count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            events.add("move " + from + ">" + to);
        }
    };

    @Test
    public void firstListIsInsertedAndUnkeyedRowsGetDistinctLastingIds() {
        IdListAdapter<String, RecyclerView.ViewHolder> adapter = new IdListAdapter<String, RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        adapter.registerAdapterDataObserver(observer);
        adapter.setItems(Arrays.asList("news", "sports"));
        assertEquals(Arrays.asList("insert 0+2"), events);
        assertEquals(2, adapter.getItemCount());
        long first = adapter.getItemId(0);
        long second = adapter.getItemId(1);
        assertNotEquals(first, second);
        assertEquals(first, adapter.getItemId(0));
        assertEquals(second, adapter.getItemId(1));
    }

    @Test
    public void keyedRowKeepsItsIdWhenANewListMovesIt() {
        RowAdapter adapter = new RowAdapter();
        adapter.setItems(Arrays.asList(new Row(11, "one"), new Row(22, "two")));
        assertEquals(11L, adapter.getItemId(0));
        assertEquals(22L, adapter.getItemId(1));
        adapter.registerAdapterDataObserver(observer);

        adapter.setItems(Arrays.asList(new Row(22, "two, retitled"), new Row(33, "three")));
        assertEquals(Arrays.asList("insert 2+1", "change 1+1", "remove 0+1"), events);
        assertEquals(22L, adapter.getItemId(0));
        assertEquals(33L, adapter.getItemId(1));
        assertEquals("two, retitled", adapter.getItem(0).title);
    }

    @Test
    public void nullListRemovesEveryRowThatWasShown() {
        RowAdapter adapter = new RowAdapter();
        adapter.setItems(Arrays.asList(new Row(1, "a"), new Row(2, "b"), new Row(3, "c")));
        adapter.registerAdapterDataObserver(observer);
        adapter.setItems(null);
        assertEquals(Arrays.asList("remove 0+3"), events);
        assertEquals(0, adapter.getItemCount());
    }
}
