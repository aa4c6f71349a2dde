/*
 * Static helpers for a rank-list screen. They find item views by layout position to move focus,
 * set the selected state and attach exposure report data. They also flatten section data into
 * poster grids and build index-aligned lists of PlayerCardGrid, ItemInfo and DTReportInfo, and
 * preload the posters next to a position. The data path is extractPosterGrids, then
 * buildPlayerCardGrids, then lookups by position through getGridAt, preloadAdjacentPosters and
 * reportItemExposure. The static selectedGrid is shared state: setSelectedGrid writes it and
 * indexOfSelectedGrid reads it. Row setup, row release and edge-shadow gradients complete the view
 * plumbing.
 */
package app.rank;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import app.batch.LineUtils;
import app.cardgrid.GridInfoHelper;
import app.detail2.ListUtils;
import player.poster.RankPosterPlayerViewModel;
import ranklist.RankListTitleViewModel;
import app.shapes.GradientBuilder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListUtils {
    /**
     * 85% of the screen size, truncated by the int cast and computed once when the class loads;
     * for example, a width of 1920 gives 1632.
     */
    public static final int scaledScreenWidth = (int) (AppUtils.getScreenWidth() * 0.85);
    public static final int scaledScreenHeight = (int) (AppUtils.getScreenHeight() * 0.85);

    /**
     * Does nothing unless a view holder is laid out at that position, so an item that is scrolled
     * away or not yet laid out silently gets no focus.
     */
    public static void requestItemFocus(RecyclerView recyclerView, int itemPos) {
        View view = findItemView(recyclerView, itemPos);
        if (view != null) {
            view.requestFocus();
        }
    }

    public static void clearItemFocus(RecyclerView recyclerView, int itemPos) {
        View view = findItemView(recyclerView, itemPos);
        if (view != null) {
            view.clearFocus();
        }
    }

    public static void refreshItemComponent(BaseGridView listView, boolean forceRefresh, int itemPos) {
        if (listView == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = listView.findViewHolderForLayoutPosition(itemPos);
        if (viewHolder != null && viewHolder.itemView != null && (viewHolder.itemView instanceof HiveView)) {
            ((HiveView) viewHolder.itemView).getComponent();
        }
    }

    /**
     * The report list is indexed by layout position, so it must stay aligned with the adapter, as
     * buildPlayerCardGrids keeps it. A negative position, a missing holder, a short list or a null
     * entry (an item without report data) all return without reporting.
     */
    public static void reportItemExposure(BaseGridView listView, int itemPos, ArrayList<DTReportInfo> mPlayerCardReportInfoDatas) {
        if (itemPos < 0 || mPlayerCardReportInfoDatas == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = listView.findViewHolderForLayoutPosition(itemPos);
        if (viewHolder == null || viewHolder.itemView == null || mPlayerCardReportInfoDatas.size() <= itemPos || mPlayerCardReportInfoDatas.get(itemPos) == null) {
            return;
        }

        View view = viewHolder.itemView;
        DTReportInfo dtReportInfo = mPlayerCardReportInfoDatas.get(itemPos);
        reportExposure(view, dtReportInfo);
    }

    /**
     * Logs and returns when no holder is bound at the position, so selection can only be applied
     * to laid-out items.
     */
    public static void updateItemSelected(BaseGridView listView, int itemPos, boolean selected) {
        TVCommonLog.i("RankListUtils", "updateItemSelected pos=" + itemPos);
        RecyclerView.ViewHolder viewHolder = listView.findViewHolderForLayoutPosition(itemPos);
        if (viewHolder == null || viewHolder.itemView == null) {
            TVCommonLog.i("RankListUtils", "updateItemSelected pos=" + itemPos + ", viewHolder is null!");
            return;
        }

        viewHolder.itemView.setSelected(selected);
    }

    /**
     * Static, so one selection is shared by every caller and stays until it is replaced.
     * indexOfSelectedGrid matches it by the vid and midSubVid of the playable id, not by
     * reference.
     */
    public static PlayerCardGrid selectedGrid = null;

    public static void setSelectedGrid(PlayerCardGrid grid) {
        selectedGrid = grid;
    }

    /**
     * Returns null for a null list, a negative position, or a position with no laid-out view
     * holder. Callers null-check instead of catching.
     */
    public static View findItemView(RecyclerView listView, int itemPos) {
        if (listView == null) {
            return null;
        }
        if (itemPos < 0) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = listView.findViewHolderForLayoutPosition(itemPos);
        if (viewHolder != null) {
            return viewHolder.itemView;
        }
        return null;
    }

    /**
     * Returns null and logs an error for an empty list or an out-of-range position. Valid
     * positions are 0 to size-1.
     */
    public static PlayerCardGrid getGridAt(ArrayList<PlayerCardGrid> detailDatas, int itemPos) {
        if (ListUtils.isEmpty(detailDatas)) {
            TVCommonLog.e("RankListUtils", "showPoster fail: mPlayerCardDetailDatas is null");
            return null;
        }

        if (itemPos < 0 || itemPos >= detailDatas.size()) {
            TVCommonLog.e("RankListUtils", "showPoster fail: itemPos=" + itemPos);
            return null;
        }

        return detailDatas.get(itemPos);
    }

    /**
     * The cast requires the view's layout params to be MarginLayoutParams. This uses the full
     * screen size, not the 85% fields.
     */
    public static void fillScreen(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = AppUtils.getScreenWidth();
        lp.height = AppUtils.getScreenHeight();
        view.setLayoutParams(lp);
    }

    /**
     * Preloads only the neighbours at itemPos-1 and itemPos+1 that exist. For example, in a list
     * of 3, position 0 loads only index 1 and position 2 loads only index 1. A null grid gives an
     * empty URL, which loadPicture skips.
     */
    public static void preloadAdjacentPosters(ArrayList<PlayerCardGrid> detailDatas,
                                              RankListViewModel rootComponent, int itemPos) {
        if (ListUtils.isEmpty(detailDatas)) {
            TVCommonLog.e("RankListUtils", "preloadPoster fail: list is null");
            return;
        }

        if (itemPos < 0 || itemPos >= detailDatas.size()) {
            TVCommonLog.e("RankListUtils", "preloadPoster fail: itemPos=" + itemPos);
            return;
        }

        int previous = itemPos - 1;
        if (previous >= 0) {
            PlayerCardGrid pre = detailDatas.get(previous);
            loadPicture(getPosterUrl(pre), rootComponent);
        }

        int next = itemPos + 1;
        if (next < detailDatas.size()) {
            PlayerCardGrid nxt = detailDatas.get(next);
            loadPicture(getPosterUrl(nxt), rootComponent);
        }
    }

    /**
     * Returns an empty string instead of null so that the TextUtils.isEmpty check in loadPicture
     * covers a missing grid or detail.
     */
    public static String getPosterUrl(PlayerCardGrid grid) {
        return grid != null && grid.detailInfo != null ? grid.detailInfo.pic : "";
    }

    /**
     * Requests the image at full-screen size tied to rootComponent, but binds it to no view. Empty
     * URLs and a null component are ignored.
     */
    public static void loadPicture(String pic, RankListViewModel rootComponent) {
        if (!TextUtils.isEmpty(pic) && rootComponent != null) {
            GlideServiceHelper.getGlideService().with(rootComponent).asDrawable().load(pic)
                    .into(new TVEmptyTarget(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
        }
    }

    /**
     * Returns the first index whose vid and midSubVid both equal those of selectedGrid.
     * TextUtils.equals treats two nulls as equal. Returns -1 for an empty list, no selection or no
     * match.
     */
    public static int indexOfSelectedGrid(ArrayList<PlayerCardGrid> array) {
        if (ListUtils.isEmpty(array)) {
            return -1;
        }

        for (int i = 0; i < array.size(); i++) {
            PlayerCardGrid grid = array.get(i);
            if (grid != null && selectedGrid != null && grid.playableID != null && selectedGrid.playableID != null
                    && TextUtils.equals(grid.playableID.vid, selectedGrid.playableID.vid)
                    && TextUtils.equals(grid.playableID.midSubVid, selectedGrid.playableID.midSubVid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Clearing first means an item that already holds focus goes through a fresh focus change
     * instead of a no-op request.
     */
    public static void refocusItem(RecyclerView list, int itemPosition) {
        clearItemFocus(list, itemPosition);
        requestItemFocus(list, itemPosition);
    }

    /**
     * The three output lists grow in step: each accepted grid adds one entry to all three, and
     * outCustomReportInfos gets a null entry when the item carries no report data, so indexes stay
     * aligned. Grids with no subGrids or no detailInfo are skipped.
     */
    public static void buildPlayerCardGrids(ArrayList<GridInfo> grids, ArrayList<PlayerCardGrid> outDetailDatas, ArrayList<ItemInfo> outCustomItems, ArrayList<DTReportInfo> outCustomReportInfos) {
        if (!ListUtils.isEmpty(grids)) {
            for (GridInfo gridInfo : grids) {
                if (gridInfo != null && !ListUtils.isEmpty(gridInfo.subGrids)) {
                    // The conversion may yield null or a grid without detailInfo. In that case
                    // none of the three lists is touched, which keeps them aligned.
                    PlayerCardGrid wallGrid = GridInfoHelper.toPlayerCardGrid(gridInfo);
                    if (wallGrid != null && wallGrid.detailInfo != null) {
                        outDetailDatas.add(wallGrid);
                        // The grid's first item supplies both the custom item and the report
                        // entry, so all three lists grow by one together.
                        ItemInfo item = GridInfoHelper.getFirstItem(gridInfo);
                        addReportInfo(item, outCustomReportInfos);
                        outCustomItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Starts from any "dt_imp" params already on the view, then overlays dtReportInfo.reportData,
     * so on duplicate keys the item's values win. dtReportInfo must not be null.
     */
    public static void reportExposure(View itemView, DTReportInfo dtReportInfo) {
        Map<String, Object> reportData = DatongReportHelper.getViewParamsOrNull("dt_imp", itemView);
        if (reportData == null) {
            reportData = new HashMap<>();
        }
        reportData.putAll(dtReportInfo.reportData);
        DatongReportHelper.setReportParams(itemView, reportData);
    }

    /**
     * Walks sections, groups, lines, components and grids depth-first. It keeps, in traversal
     * order, each grid whose gridMode is 32. Empty input returns a new empty list, never null.
     */
    public static ArrayList<GridInfo> extractPosterGrids(List<SectionInfo> list) {
        ArrayList<GridInfo> outList = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            return outList;
        } else {
            for (int i = 0; i < list.size(); i++) {
                SectionInfo sectionInfo = list.get(i);
                if (!ListUtils.isEmpty(sectionInfo.groups)) {
                    for (int j = 0; j < sectionInfo.groups.size(); j++) {
                        GroupInfo groupInfo = sectionInfo.groups.get(j);
                        if (!ListUtils.isEmpty(groupInfo.lines)) {
                            for (int k = 0; k < groupInfo.lines.size(); k++) {
                                LineInfo lineInfo = groupInfo.lines.get(k);
                                if (!ListUtils.isEmpty(lineInfo.components)) {
                                    for (int l = 0; l < lineInfo.components.size(); l++) {
                                        ComponentInfo componentInfo = lineInfo.components.get(l);
                                        if (!ListUtils.isEmpty(componentInfo.grids)) {
                                            for (int m = 0; m < componentInfo.grids.size(); m++) {
                                                GridInfo gridInfo = componentInfo.grids.get(m);
                                                if (gridInfo.gridMode == 32) {
                                                    outList.add(gridInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return outList;
        }
    }

    public static void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Tests only the view's top edge on screen against the half-open range [start, end). For
     * example, with a range of 0 to 1080, y=1080 is outside. A null or detached view is false.
     */
    public static boolean isOnScreenBetween(View view, int start, int end) {
        if (view != null && ViewCompat.isAttachedToWindow(view)) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (location[1] < 0) {
                view.getLocationOnScreen(location);
            }

            return location[1] >= start && location[1] < end;
        } else {
            return false;
        }
    }

    /**
     * Each view gets its own gradient with an orientation and color stops. Each position array
     * matches its color array in length (3, 4, 4, 3 entries) and runs from 0 to 1.
     */
    public static void applyGradientBackgrounds(View topShadow, View bottomShadow, View leftShadow, View rightShadow) {
        GradientBuilder topBuilder = GradientBuilder.create();
        topBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        topBuilder.setColorsAndPositions(new int[]{-872415232, -1728053248, 0}, new float[]{0.0F, 0.3F, 1.0F});
        ViewCompat.setBackground(topShadow, topBuilder);

        GradientBuilder bottomBuilder = GradientBuilder.create();
        bottomBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        bottomBuilder.setColorsAndPositions(new int[]{-16777216, -16777216, -1308622848, 0}, new float[]{0.0F, 0.53F, 0.72F, 1.0F});
        ViewCompat.setBackground(bottomShadow, bottomBuilder);

        GradientBuilder leftBuilder = GradientBuilder.create();
        leftBuilder.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        leftBuilder.setColorsAndPositions(new int[]{-16777216, -16777216, Integer.MIN_VALUE, 0}, new float[]{0.0F, 0.6F, 0.86F, 1.0F});
        ViewCompat.setBackground(leftShadow, leftBuilder);

        GradientBuilder rightBuilder = GradientBuilder.create();
        rightBuilder.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        rightBuilder.setColorsAndPositions(new int[]{-16777216, Integer.MIN_VALUE, 0}, new float[]{0.0F, 0.5F, 1.0F});
        ViewCompat.setBackground(rightShadow, rightBuilder);
    }

    /**
     * Undoes setupRow and detaches listeners and the adapter, so the row drops its references to
     * them. A null row is ignored.
     */
    public static void releaseRow(VerticalRowView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setBoundaryListener(null);
            recyclerView.setOnLongScrollingListener(null);
            recyclerView.setAdapter((RecyclerView.Adapter) null);
            recyclerView.setRecycledViewPool(null);
        }
    }

    /**
     * Tags the item's own report map in place, so the eid and poster_type_tv values also show up
     * anywhere else that map is used. Adds exactly one entry: null when the item has no report data.
     */
    public static void addReportInfo(ItemInfo item, ArrayList<DTReportInfo> outCustomReportInfos) {
        // item must not be null, since it is dereferenced before any check.
        if (item.dtReportInfo != null
                && item.dtReportInfo.reportData != null) {
            item.dtReportInfo.reportData.put("eid", "poster");
            item.dtReportInfo.reportData.put("poster_type_tv", "pic");
            outCustomReportInfos.add(item.dtReportInfo);
            TVCommonLog.i("RankListUtils", "buildItemList reportInfo=" + item.dtReportInfo.reportData);
        } else {
            outCustomReportInfos.add(null);
        }
    }

    /**
     * The recycled pool passed in can be shared by many rows. A null item animator turns off
     * change animations, and the 36 design-px spacing is scaled to the device by AutoDesignUtils.
     * setWillNotDraw(false) lets this view group run its own drawing.
     */
    public static void setupRow(VerticalRowView recyclerView, ModelRecycledPool modelRecycledPool) {
        recyclerView.setWillNotDraw(false);
        recyclerView.setAdvancedClip(1);
        recyclerView.setRecycledViewPool(modelRecycledPool);
        recyclerView.setItemAnimator(null);
        recyclerView.setVerticalSpacing(AutoDesignUtils.designpx2px(36.0F));
    }

    /**
     * initView binds the new model to the given HiveView before it is added as a child of root.
     * createRankComponent follows the same order.
     */
    public static RankPosterPlayerViewModel createPosterComponent(RankListViewModel root, HiveView v) {
        RankPosterPlayerViewModel playerComponent = new RankPosterPlayerViewModel();
        playerComponent.initView(v);
        root.addChild(playerComponent);
        return playerComponent;
    }

    public static RankListTitleViewModel createRankComponent(RankListViewModel root, HiveView v) {
        RankListTitleViewModel titleComponent = new RankListTitleViewModel();
        titleComponent.initView(v);
        root.addChild(titleComponent);
        return titleComponent;
    }

    /**
     * Null or empty data is false, and more than one section is true. With one section, the
     * decision rests on its first item: that item needs a view whose viewType is not 30, so a
     * missing item or view gives false.
     */
    public static boolean shouldShowRankList(List<SectionInfo> data) {
        if (data != null && !data.isEmpty()) {
            if (data.size() > 1) {
                return true;
            } else {
                ItemInfo itemInfo = LineUtils.getFirstItemInSection(data.get(0));
                return itemInfo != null && itemInfo.view != null && itemInfo.view.viewType != 30;
            }
        } else {
            return false;
        }
    }
}
