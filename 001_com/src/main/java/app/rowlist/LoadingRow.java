/*
 * A FrameRow with one card of view type 1 and null data, laid out by a single frame from
 * LayoutInfo.topOf(0); toString prints the repository key and rows.
 */
package app.rowlist;

import app.data.DataNode;

import com.lanvenex.video.widget.TvRecyclerFrameLayout;

import java.util.Collections;

public class LoadingRow extends FrameRow {
    public LoadingRow(DataNode node) {
        super(node);
        setSingleRow(ItemCard.of(1, null));
        setFrames(Collections.singletonList(TvRecyclerFrameLayout.LayoutInfo.topOf(0)));
    }

    @Override
    public String toString() {
        return "LoadingRow{" +
                repository.getKey() + ", " +
                getRows() +
                '}';
    }
}
