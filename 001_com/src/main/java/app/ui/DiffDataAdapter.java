/*
 * Diffs two data lists for a DataAdapter by building a DiffUtil result through ItemDiffCallback
 * from an id provider and a content checker set beforehand, and passes each source list on as an
 * unmodifiable view. Both setters must be called before a real diff is wanted.
 */
package app.ui;

import android.os.Looper;

import app.data2.DataAdapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

import ui.diff.DiffUpdates;
import ui.diff.EmptyUpdates;
import ui.diff.UpdateSource;

public class DiffDataAdapter<Data> extends DataAdapter<Data, Data> {

    private ItemDiffCallback.ItemIdProvider<Data> idGenerator;
    private ItemDiffCallback.ItemEqualityChecker<Data> contentComparator;

    public DiffDataAdapter(Looper workLooper) {
        super(workLooper);
    }

    @Override
    public UpdateSource computeDiff(List<Data> oldList, List<Data> newList) {
        // If either callback is missing, no diff is computed and the shared EMPTY updates are
        // returned instead.
        if (idGenerator != null && contentComparator != null) {
            // newList is passed ahead of oldList, matching the parameter order
            // ItemDiffCallback.create takes.
            DiffUtil.DiffResult diffResult = ItemDiffCallback.create(idGenerator, contentComparator, newList, oldList);
            return new DiffUpdates(diffResult);
        } else {
            return EmptyUpdates.EMPTY;
        }
    }

    public void setContentComparator(ItemDiffCallback.ItemEqualityChecker<Data> contentComparator) {
        this.contentComparator = contentComparator;
    }

    public void setIdGenerator(ItemDiffCallback.ItemIdProvider<Data> idGenerator) {
        this.idGenerator = idGenerator;
    }

    @Override
    public List<Data> convert(List<Data> sourceList) {
        // The list is wrapped, not copied, so later changes to sourceList show through the
        // returned view.
        return Collections.unmodifiableList(sourceList);
    }
}
