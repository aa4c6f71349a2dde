/*
 * A Row that also publishes lists of tile layout values through versioned live data. setTiles
 * posts a fresh copy of the given list, or null.
 */
package app.rowlist;

import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.DataNode;

public class TiledRow extends Row {

    public final VersionedLiveData<List<IntValueList>> tiles = new VersionedLiveData<>();

    public TiledRow(DataNode parent) {
        super(parent);
    }

    /**
     * Copying keeps later edits to the caller's list out of what observers receive.
     */
    public void setTiles(List<IntValueList> tiles) {
        List<IntValueList> newTileList = tiles == null ? null : new ArrayList<>(tiles);
        this.tiles.postValue(newTileList);
    }

    @Override
    public String toString() {
        return "TiledRow{" +
                getInfoText() + ", " +
                getRows() +
                '}';
    }
}
