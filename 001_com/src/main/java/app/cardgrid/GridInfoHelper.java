/*
 * Turns a grid record into a player card grid and reads the first item of its first sub-grid,
 * returning null wherever an input or a nested part is missing.
 */
package app.cardgrid;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;

import app.detail2.ListUtils;

import app.home.layout.TvViewJceConvert;

public class GridInfoHelper {

    /**
     * Null input gives null; otherwise the refresh view's info wins over the plain grid view
     * whenever it is present.
     */
    public static PlayerCardGrid toPlayerCardGrid(GridInfo gridInfo) {
        PlayerCardGrid grid = null;
        if (gridInfo == null) {
            return grid;
        }
        if (gridInfo.specOneRefreshGridView!= null && gridInfo.specOneRefreshGridView.viewInfo != null) {
            grid = TvViewJceConvert.convertRefreshInfo(PlayerCardGrid.class, gridInfo.specOneRefreshGridView.viewInfo);
        } else {
            grid = TvViewJceConvert.convertItemInfo(PlayerCardGrid.class, gridInfo.specGridView);
        }
        return grid;
    }

    public static ItemInfo getFirstItem(GridInfo gridInfo) {
        if (gridInfo == null || ListUtils.isEmpty(gridInfo.subGrids)) {
            return null;
        }
        // A null first sub-grid or an empty item list gives null; later sub-grids are never
        // checked.
        GridInfo subGrid = gridInfo.subGrids.get(0);
        if (subGrid == null) {
            return null;
        }
        if (ListUtils.isEmpty(subGrid.items)) {
            return null;
        }
        return subGrid.items.get(0);
    }
}
