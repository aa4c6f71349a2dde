package app.detail2;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.ListUpdateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A detail list's new rows are paired with its old rows by id, then by key, then by view type, and the pairing decides the updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DiffHelperTest {

    /** One row: its id, view type and text key (-1 and null mean none). */
    private static final class Row {
        final long id;
        final int type;
        final String key;

        Row(long id, int type, String key) {
            this.id = id;
            this.type = type;
            this.key = key;
        }
    }

    private static DiffHelper.ItemSource source(final Row... rows) {
        return new DiffHelper.ItemSource() {
            @Override public int getSize() { return rows.length; }
            @Override public long getItemId(int index) { return rows[index].id; }
            @Override public int getItemViewType(int index) { return rows[index].type; }
            @Override public String getKey(int index) { return rows[index].key; }
        };
    }

    /** Diffs the two lists; the provider calls the contents of new row changedNew different; ops come last position first, at old positions. */
    private static List<String> diff(final Row[] oldRows, final Row[] newRows, final int changedNew) {
        final List<String> ops = new ArrayList<>();
        DiffHelper.calculateDiff(new DiffHelper.DiffProvider() {
            @Override public DiffHelper.ItemSource getOldSource() { return source(oldRows); }
            @Override public DiffHelper.ItemSource getNewSource() { return source(newRows); }
            @Override public boolean areContentsSame(int oldItemPosition, int newItemPosition) {
                return newItemPosition != changedNew;
            }
        }).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            @Override public void onMoved(int from, int to) { ops.add("move " + from + ">" + to); }
            @Override public void onChanged(int position, int count, Object payload) { ops.add("change " + position + "+" + count); }
        });
        return ops;
    }

    @Test
    public void rowsWithTheSameIdAreKeptAndOnlyTheirChangedContentIsUpdated() {
        Row[] oldRows = {new Row(1, -1, null), new Row(2, -1, null), new Row(3, -1, null)};
        Row[] newRows = {new Row(2, -1, null), new Row(3, -1, null), new Row(4, -1, null)};

        assertEquals(Arrays.asList("insert 3+1", "change 2+1", "remove 0+1"), diff(oldRows, newRows, 1));
    }

    @Test
    public void rowsWithoutIdsPairByKeyOnlyWhenTheViewTypeAgrees() {
        Row[] oldRows = {new Row(-1, 1, "a"), new Row(-1, 1, "b")};
        // "b" keeps its old row although another old row of its view type comes first; "a" now
        // has another view type, so its old row goes and a new one comes.
        Row[] newRows = {new Row(-1, 2, "a"), new Row(-1, 1, "b")};

        assertEquals(Arrays.asList("remove 0+1", "insert 0+1"), diff(oldRows, newRows, -1));
    }

    @Test
    public void rowsWithoutIdOrKeyPairByViewType() {
        Row[] oldRows = {new Row(-1, 5, null), new Row(-1, 6, null)};
        Row[] newRows = {new Row(-1, 5, null), new Row(-1, 7, null)};

        assertEquals(Arrays.asList("remove 1+1", "insert 1+1", "change 0+1"), diff(oldRows, newRows, 0));
    }
}
