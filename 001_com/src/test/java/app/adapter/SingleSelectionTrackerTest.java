package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import org.robolectric.RuntimeEnvironment;

import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A list's single selection: the selection tracker listens to the holders the adapter binds and
 * recycles (through the holder tracker) and to the adapter's data changes, so the selected look
 * moves with the selected row and leaves a row that is recycled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SingleSelectionTrackerTest {

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /** Rows keyed by their text, as the app's lists key theirs (getItemId4). */
    static final class RowAdapter extends IdListAdapter<String, Holder> {
        @Override
        protected long getItemId4(String row) {
            return row.hashCode();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new Holder(view);
        }
    }

    private RowAdapter adapter;
    private RecyclerView list;
    private SingleSelectionTracker<Holder> selection;
    /** The selected look each holder was last given. */
    private final Map<Holder, Boolean> looks = new IdentityHashMap<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = new RowAdapter();
        ViewHolderTracker<Holder> holders = new ViewHolderTracker<>();
        adapter.addHolderListener(holders);
        selection = new SingleSelectionTracker<Holder>(adapter, holders) {
            @Override
            protected void onSelectionChanged(Holder holder, boolean selected) {
                looks.put(holder, selected);
            }
        };
        adapter.setItems(Arrays.asList("a", "b", "c"));
        list = new RecyclerView(context);
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layOut();
    }

    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
    }

    private Holder shown(int position) {
        Holder holder = (Holder) list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder;
    }

    private boolean looksSelected(Holder holder) {
        return Boolean.TRUE.equals(looks.get(holder));
    }

    @Test
    public void selectingARowLightsItAndDimsTheOneBefore() {
        assertFalse(looksSelected(shown(0)));
        assertTrue(selection.setSelectedPosition(1));
        assertTrue(looksSelected(shown(1)));
        assertFalse(looksSelected(shown(0)));

        assertTrue(selection.setSelectedPosition(2));
        assertFalse(looksSelected(shown(1)));
        assertTrue(looksSelected(shown(2)));
        assertFalse(selection.setSelectedPosition(2));

        // A position past the end clears the selection.
        assertTrue(selection.setSelectedPosition(7));
        assertFalse(looksSelected(shown(2)));
        assertEquals(RecyclerView.NO_POSITION, selection.getSelectedPosition());
    }

    @Test
    public void theSelectionFollowsItsRowAndARecycledRowLosesTheLook() {
        selection.setSelectedPosition(1);
        Holder rowB = shown(1);

        adapter.setItems(Arrays.asList("x", "a", "b", "c"));
        layOut();
        assertEquals(2, selection.getSelectedPosition());
        assertTrue(looksSelected(shown(2)));
        assertFalse(looksSelected(shown(1)));

        adapter.setItems(Arrays.asList("x", "a", "c"));
        layOut();
        assertEquals(RecyclerView.NO_POSITION, selection.getSelectedPosition());
        assertFalse(looksSelected(rowB));
    }
}
