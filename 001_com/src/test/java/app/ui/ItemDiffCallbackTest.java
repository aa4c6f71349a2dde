package app.ui;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.ListUpdateCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter's new data is diffed against the old by item id and content, and the diff is
 * handed to the adapter as inserts, removals and changes.
 */
public class ItemDiffCallbackTest {

    private static final ItemDiffCallback.ItemIdProvider<String> BY_KEY =
            (position, data) -> data == null ? -1 : data.charAt(0);
    private static final ItemDiffCallback.ItemEqualityChecker<String> BY_TEXT =
            (oldItem, newItem) -> oldItem != null && oldItem.equals(newItem);

    private final List<String> events = new ArrayList<>();
    private final ListUpdateCallback adapter = new ListUpdateCallback() {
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

    @Test
    public void sameIdWithNewContentIsAChangeOtherIdsAreRemovedAndInserted() {
        ItemDiffCallback.create(BY_KEY, BY_TEXT,
                Arrays.asList("a1", "b1", "c1"), Arrays.asList("x1", "a1", "b2"))
                .dispatchUpdatesTo(adapter);

        assertEquals(Arrays.asList("remove 2+1", "change 1+1", "insert 0+1"), events);
    }

    @Test
    public void firstDataOnANullListIsOneInsert() {
        ItemDiffCallback.create(BY_KEY, BY_TEXT, null, Arrays.asList("a1", "b1"))
                .dispatchUpdatesTo(adapter);

        assertEquals(Arrays.asList("insert 0+2"), events);
    }
}
