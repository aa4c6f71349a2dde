/*
 * Builds a detail-page content group from an AsyncContent response. An optional title card plus
 * one tab per navigation item form a FrameRow navigator, and each content block becomes a list of
 * LineDataModel rows stored under its navigation id. At construction only the rows of the default
 * navigation are attached as children; without navigation, only the rows of the first usable block
 * are attached. When the navigator reports an index through onEvent, selectNavigation maps it to a
 * navigation id and swaps the attached rows for that id's stored rows.
 */
package app.detail.model;

import android.text.TextUtils;

import app.batch.LineUtils;
import collection.ArrayMap2;
import datamodel.KeyedDataModelGroup;
import app.model.line.LineDataModel;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContent;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContentBaseInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContentBlock;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncNavigationItem;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncNavigationList;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.widget.TvRecyclerFrameLayout.LayoutInfo;

import java.util.ArrayList;
import java.util.List;

import app.rowlist.FrameRow;
import app.rowlist.ItemCard;
import app.rowlist.RowItem;

public class AsyncContentDataModel extends KeyedDataModelGroup {

    /**
     * Row of title and tab cards returned by getDataSource; null when there is no title and no
     * navigation item, or when baseInfo is missing.
     */
    private FrameRow navigator = null;
    /**
     * Rows of every block by navigation id, hidden ones included, so switching tabs reuses the
     * models built here. A later block with the same id replaces the earlier entry.
     */
    private final ArrayMap2<String, List<LineDataModel>> navigationToLines = new ArrayMap2<>();
    /**
     * Navigation ids in tab order; entry i is the tab that sits after the title card, if any.
     */
    private final ArrayList<String> navigationIds = new ArrayList<>();
    /**
     * 1 when the title card takes navigator slot 0, else 0; it is subtracted from navigator
     * indexes before they are used on navigationIds.
     */
    private int titleOffset = 0;

    /**
     * Non-empty block titles, in block order.
     */
    private final ArrayList<String> contentTitles = new ArrayList<>();

    public AsyncContentDataModel(String name, AsyncContent asyncContent) {
        this(name, asyncContent, 0);
    }

    /**
     * hasModuleId is handed unchanged to every LineDataModel. The navigator is built in all cases
     * but is kept only when baseInfo is present and yields at least one card.
     */
    public AsyncContentDataModel(String name, AsyncContent asyncContent, int hasModuleId) {
        super(name);

        ArrayList<LayoutInfo> titles = new ArrayList<>();
        ArrayList<RowItem> titleItems = new ArrayList<>();
        FrameRow navigator = new FrameRow(this);
        navigator.lineId = this.name;
        LineUtils.setDefaultMargins(navigator);

        // Position of the default tab within navigationIds; it stays -1 if no item matches
        // defaultNavigationId.
        int bias = -1;
        String defaultNavigationId = null;
        boolean hasNavigator = false;
        AsyncContentBaseInfo baseInfo = asyncContent.baseInfo;
        if (baseInfo != null) {
            ItemInfo titleItem = baseInfo.titleItem;
            // A title card exists only when baseInfo supplies one and its showTitle flag is set.
            if (titleItem != null && !baseInfo.showTitle) {
                titleItem = null;
            }

            if (titleItem != null) {
                titles.add(LayoutInfo.startOf(0));
                titleItems.add(ItemCard.ofItem(baseInfo.titleItem));
                this.titleOffset = 1;
            }

            AsyncNavigationList navigationList = asyncContent.navigationList;
            // Tabs are built only for content structure 1 with a non-empty navigation list;
            // otherwise hasNavigator stays false and the block loop below keeps a single block.
            if (baseInfo.contentStructure == 1 && navigationList != null && navigationList.navigations != null && !navigationList.navigations.isEmpty()) {
                defaultNavigationId = navigationList.defaultNavigationId;
                hasNavigator = true;
                int size = navigationList.navigations.size();
                for (int i = 0; i < size; i++) {
                    AsyncNavigationItem item = navigationList.navigations.get(i);
                    if (item == null) {
                        // A null entry holds no slot so navigationIds indexes stay aligned
                        // with tab positions; it adds no item or frame.
                        continue;
                    } else {
                        this.navigationIds.add(item.navigationId);
                        if (TextUtils.equals(item.navigationId, defaultNavigationId)) {
                            bias = this.navigationIds.size() - 1;
                        }

                        titleItems.add(ItemCard.ofItem(item.navigationItem));
                        // Each later frame anchors to the one before it, so frames chain in order;
                        // the first frame, title or tab, has no anchor.
                        if (titles.isEmpty()) {
                            titles.add(LayoutInfo.startOf(0));
                        } else {
                            titles.add(LayoutInfo.startOf(0).withAnchor(titles.size() - 1));
                        }
                    }
                }
            }

            if (!titleItems.isEmpty()) {
                this.navigator = navigator;
                // Initial selection is the title offset plus bias; e.g. title shown and default id
                // found at the third tab gives 1 + 2 = 3.
                navigator.selectedPositionData.postValue((titleItem == null ? 0 : 1) + bias);
                navigator.setRowList(titleItems);
                navigator.setFrames(titles);
            } else {
                this.navigator = null;
            }
        }

        ArrayList<AsyncContentBlock> contentBlocks = asyncContent.contentBlocks;
        if (contentBlocks != null && !contentBlocks.isEmpty()) {
            for (AsyncContentBlock block : asyncContent.contentBlocks) {
                if (block == null) {
                    continue;
                }

                ArrayList<LineInfo> lineInfoList = block.lines;
                if (lineInfoList == null || lineInfoList.isEmpty()) {
                    continue;
                }

                if (!TextUtils.isEmpty(block.contentTitle)) {
                    contentTitles.add(block.contentTitle);
                }

                // With tabs, only blocks of the default navigation attach now; without tabs, every
                // line of the block attaches.
                boolean show = !hasNavigator || TextUtils.equals(block.navigationId, defaultNavigationId);
                ArrayList<LineDataModel> lineModels = new ArrayList<>();
                for (LineInfo lineInfo : block.lines) {
                    LineDataModel lineModel = new LineDataModel(this.name, lineInfo, hasModuleId);
                    lineModels.add(lineModel);
                    if (show) {
                        addDataModel(lineModel);
                    }
                }

                // Blocks sharing a navigation id overwrite each other in this map, though every
                // row with the default id was already attached above.
                navigationToLines.put(block.navigationId, lineModels);
                // Without navigation only the first block that has lines is used; later blocks are
                // neither built nor stored.
                if (!hasNavigator) {
                    break;
                }
            }
        }
    }

    @Override
    public FrameRow getDataSource() {
        return navigator;
    }

    @Override
    public void onEvent(int index) {
        // The base handler runs first, then the same index is treated as a navigator position.
        super.onEvent(index);
        selectNavigation(index);
    }

    private void selectNavigation(int index) {
        // E.g. with a title, navigator index 2 becomes 1, the second tab; index 0, the title,
        // becomes -1 and is ignored, as is any index past the last tab, leaving the attached rows
        // unchanged.
        index -= titleOffset;
        if (index < 0 || navigationIds.size() <= index) {
            return;
        }

        // Indexes were shifted back by one above when the title occupies navigator slot 0, so
        // they match navigationIds.
        removeAllDataModels();
        String id = navigationIds.get(index);
        List<LineDataModel> lineModels = navigationToLines.get(id);
        if (lineModels != null) {
            for (LineDataModel model : lineModels) {
                addDataModel(model);
            }
        }
    }
}
