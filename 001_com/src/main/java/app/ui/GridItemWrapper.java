/*
 * Wraps each entry of a grid list or a refresh item list in a holder, so an adapter can show both
 * kinds in one list; each factory sets only one of the two fields.
 */
package app.ui;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;

import java.util.ArrayList;
import java.util.List;

public class GridItemWrapper {
    public GridInfo gridInfo;
    public RefreshItem gridItem;

    public static ArrayList<GridItemWrapper> fromGrids(List<GridInfo> grids) {
        ArrayList<GridItemWrapper> wrappers = new ArrayList<>();
        // A null list throws NullPointerException; a null entry still yields a wrapper, but its
        // field stays null.
        for (GridInfo item : grids) {
            GridItemWrapper wrapper = new GridItemWrapper();
            wrapper.gridInfo = item;
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    public static ArrayList<GridItemWrapper> fromItems(List<RefreshItem> gridItems) {
        ArrayList<GridItemWrapper> wrappers = new ArrayList<>();
        for (RefreshItem item : gridItems) {
            GridItemWrapper wrapper = new GridItemWrapper();
            wrapper.gridItem = item;
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    public boolean hasGridInfo() {
        return gridInfo != null;
    }
}
