/*
 * A Row that also publishes a list of frame layout entries through versioned live data. setFrames
 * posts a fresh copy of the given list, so later edits to the caller's list stay out of what
 * observers receive.
 */
package app.rowlist;

import com.lanvenex.video.widget.TvRecyclerFrameLayout;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.DataNode;

public class FrameRow extends Row {

    public final VersionedLiveData<List<TvRecyclerFrameLayout.LayoutInfo>> frames = new VersionedLiveData<>();

    public FrameRow(DataNode parent) {
        super(parent);
    }

    /**
     * A null list is posted as null, not as an empty copy.
     */
    public void setFrames(List<TvRecyclerFrameLayout.LayoutInfo> frames) {
        List<TvRecyclerFrameLayout.LayoutInfo> newFrameList = frames == null ? null : new ArrayList<>(frames);
        this.frames.postValue(newFrameList);
    }

    @Override
    public String toString() {
        return "FrameRow{" +
                getInfoText() + ", " +
                getRows() +
                '}';
    }
}
