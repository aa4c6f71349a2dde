/*
 * Presents one search result box with a header item and a grid of content items, and turns the
 * box's episodes into a playlist. onLoadSuccess accepts only container type 4 and passes the box
 * info to applyData. applyData builds the header once on a fresh load, replaces or extends
 * contents and episodes, fills the grid, refreshes the playlist and calls onRelease. onRelease
 * rebuilds the row list and one layout whose config depends on the container type captured at
 * construction. Focus near the end of the grid or playlist follows nextPage to append the
 * following page.
 */
package app.search3;

import app.data.DataGroup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import app.refresh.GridUnit;
import app.refresh.ItemEventDispatcher;
import app.refresh.ItemGroup2;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.rowlist.Row;
import app.listdata.AbstractItemLayout;
import app.search5.LayoutUtils;
import app.search5.SearchUtils;
import playback.control.BasePlaylist;
import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;
import playback.control.PlaylistImp;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerCpBoxInfo;
import com.lanvenex.video.data.jce.tvSearch.Next;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CpBoxDataModel extends BaseBoxDataModel<ContainerCpBoxInfo> implements PlaybackTarget {
    private ReportInfo reportInfo = null;
    public PlaylistImp adapter = null;
    public List<ItemInfo> contents;

    /**
     * Taken from the container at construction and used by onRelease to pick the default layout
     * config.
     */
    private int containerType;
    private int containerIndex;

    private ItemInfo mainInfo;
    private Next nextPage;
    private ViewTypeUnit headerRow;
    private List<Video> episodes;
    private ArrayList<com.lanvenex.video.data.jce.Video> videos;
    private GridUnit contentRow;
    private List<Unit2> rows = new ArrayList<>();
    private List<AbstractItemLayout> layouts = new ArrayList<>();
    private final Drawable background;

    public CpBoxDataModel(String id, int containerIndex, Container data) {
        super(id);
        this.containerType = data.type;
        this.containerIndex = containerIndex;
        this.background = SearchUtils.createHorizontalGradient();
    }

    /**
     * Listener for the header row. Type 3 asserts that the unit is not a header, and type 8
     * reports exposure of the unit.
     */
    private static void onItemCallback(int type, int group, int index, Unit2 unit) {
        if (type == 3) {
            if (DevAssertion.must(group > -1)) {
                SearchUtils.assertUnitNotHeader(unit);
            }
        } else if (type == 8) {
            if (DevAssertion.must(group > -1)) {
                SearchUtils.reportUnitExposure(unit);
            }
        }
    }

    private void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Merges the episodes into a shallow copy of videos, swaps the copy in, and passes the
     * previous playlist to PlaylistImp.create.
     */
    private void refreshAdapter() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        ArrayList<com.lanvenex.video.data.jce.Video> data = (ArrayList<com.lanvenex.video.data.jce.Video>) videos.clone();
        SearchUtils.mergeVideos(data, (episodes == null) ? Collections.emptyList() : episodes);
        videos = data;
        adapter = PlaylistImp.create(adapter, this, videos);
        if (adapter.isValid()) {
            sendEvent(7);
        }
    }

    @Override
    protected void onAttach(DataGroup group) {
        super.onAttach(group);
    }

    /**
     * Removes the listeners of both rows that applyData registered.
     */
    @Override
    protected void onDetach(DataGroup group) {
        super.onDetach(group);
        eventLog.unregister(headerRow);
        eventLog.unregister(contentRow);
    }

    /**
     * Requests the next page once position is within five of the end of videos; with 12 videos,
     * position 8 gives 13 > 12 and calls loadMore.
     */
    @Override
    public void setIndex(int position) {
        if ((position + 5) > videos.size()) {
            loadMore();
        }
    }

    @Override
    public void setPosition(int position) {
        setIndex(position);
        if (adapter != null) {
            adapter.setPosition2(position);
            sendEvent(7);
            UnitStateHelper child = (contentRow == null) ? null: contentRow.getViewModelAt(position);
            if (child != null) {
                child.selectDefault();
            }
        }
    }

    @Override
    public long getId() {
        return getKey().getKeyHash();
    }

    /**
     * Only container type 4 is applied, and the report info is stored first so that applyData can
     * merge it into main and the contents.
     */
    @Override
    protected void onLoadSuccess(ReportedData<Container> model, boolean fromNetwork, boolean append) {
        setLoadingMore();
        if (model != null && model.getData() != null && model.getData().type == 4) {
            setReportInfo(model.getReport());
            applyData(model.getData().cp_box_info, append);
        } else {
            TVCommonLog.w("CPBoxDataModel", "refreshContent: invalid content: ");
        }
        notifyDataChanged();
    }

    /**
     * Nothing is cleared, so existing content stays after a failed load of either kind.
     */
    @Override
    protected void onLoadFailed(TVRespErrorData model, boolean append) {
    }

    @Override
    public List<Unit2> getItems() {
        return rows;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return layouts;
    }

    /**
     * Rows are gathered in a new list and then copied into rows, with the header first and the
     * grid second. A layout is always added, sized by the row count, even when that count is zero.
     */
    @Override
    protected void onRelease() {
        if (!getChildrenSnapshot()) return;
        resetLoadingMore();

        List<Unit2> list = new ArrayList<>();
        if (headerRow != null) {
            list.add(headerRow);
        }
        if (contentRow != null) {
            list.add(contentRow);
        }
        rows.clear();
        rows.addAll(list);

        layouts.clear();
        AbstractItemLayout layout = LayoutUtils.createDefaultConfig(containerType, false, rows.size());
        layout.setPaddingBottom(AutoDesignUtils.designpx2px(36));
        layout.setBackground(background);
        layouts.add(layout);
    }

    @Override
    public BasePlaylist getPlaylist() {
        return adapter;
    }

    @Override
    public String getVid() {
        return null;
    }

    /**
     * Fetches next_url as an appended page. It only logs when there is no cursor or the data is
     * complete.
     */
    public void loadMore() {
        if (nextPage != null && (!nextPage.data_completed)) {
            String url = GlobalCompileConfig.getCGIPrefix() + nextPage.next_url;
            loadFirstPage(url, true);
        } else {
            TVCommonLog.i("CPBoxDataModel", "loadMore return mNext: " + nextPage);
        }
    }

    @Override
    public void applyData(ContainerCpBoxInfo data, boolean append) {
        if (data == null) {
            return;
        }
        // The header is built on a fresh load until both mainInfo and headerRow exist, with report
        // info merged into main first.
        if ((mainInfo == null || headerRow == null) && !append) {
            mainInfo = data.main;
            SearchUtils.mergeReportInfo(mainInfo, reportInfo);
            eventLog.unregister(headerRow);
            headerRow = new RefreshableItem(this, mainInfo);
            eventLog.register(headerRow, (type, group, index, unit) -> onItemCallback(type, group, index, unit));
        }

        // Report info is merged into this page's contents before they are stored or appended.
        SearchUtils.mergeReportInfoToItems(data.contents, reportInfo);

        // An appended page extends contents and episodes, while a fresh load takes this page's
        // lists as they are.
        if (append) {
            if (contents == null) {
                contents = new ArrayList<>();
            }
            if (episodes == null) {
                episodes = new ArrayList<>();
            }
            if (data.contents != null && !data.contents.isEmpty()) {
                contents.addAll(data.contents);
            }
            if (data.episodes != null && !data.episodes.isEmpty()) {
                episodes.addAll(data.episodes);
            }
        } else {
            contents = data.contents;
            episodes = data.episodes;
        }
        // Exposure is reported for all accumulated contents, with no tab attached.
        reportItemExposure(contents, null);

        // The grid, its layout and its listener are set up only on the first page, so later pages
        // never register the listener twice.
        if (contentRow == null) {
            boolean hasEpisodes = episodes != null && !episodes.isEmpty();
            List<Unit2> items = ItemGroup2.buildItemsNoPosition(this, Collections.emptyList(), contents, hasEpisodes);
            contentRow = new GridUnit(this, items);
            contentRow.setLayoutSizeWithFlag(AutoDesignUtils.designpx2px(1534), AutoDesignUtils.designpx2px(350), true);
            contentRow.setHorizontalSpacing(AutoDesignUtils.designpx2px(36));
            contentRow.setPadding(0, 0, AutoDesignUtils.designpx2px(90), 0);
            contentRow.setGravity(Gravity.CENTER_VERTICAL);
            eventLog.register(contentRow, clickListener);
        }
        // Runs on every page, the first included, refilling the grid from the full accumulated
        // contents.
        if (contentRow != null) {
            boolean hasEpisodes = episodes != null && !episodes.isEmpty();
            List<Unit2> items = ItemGroup2.createItemsAppend(this, contentRow, contents, hasEpisodes);
            contentRow.setItems(items);
        }

        // Replaced on every page, so a page without a next cursor stops further loadMore calls.
        this.nextPage = data.next;
        refreshAdapter();
        setLoadingMore();
        onRelease();
    }

    @Override
    public Row getDataSource() {
        return null;
    }

    @Override
    public void clear() {
        PlaybackActions.reset(this);
    }

    @Override
    public void setVideoAt(int index, String cid) {
        PlaybackActions.selectVideo(this, index, cid);
    }

    /**
     * Type 8 reports exposure at the position. Type 4 loads more near the end of contents; with 10
     * contents, position 6 gives 11 > 10. Type 3 moves a non-empty playlist to the clicked
     * position.
     */
    private final ItemEventDispatcher.EventListener2 clickListener = (type, group, position, unit) -> {
        if (type == 8) {
            if (DevAssertion.must(group > -1) && position > -1) {
                SearchUtils.reportUnitExposureAt(unit, position);
            }
        } else if (type == 4) {
            if (DevAssertion.must(group > -1) && position > -1) {
                // load the next page when close to the end of the list
                if ((position + 5) > (contents != null ? contents.size(): 0)) {
                    loadMore();
                }
            }
        } else if (type == 3) {
            if (DevAssertion.must(group > -1) && position > -1) {
                TVCommonLog.i("CPBoxDataModel", "onCallbackNotified: clicked " + position);
                SearchUtils.assertUnitIndex(unit, position);
                if (adapter != null && !adapter.getVideoList().isEmpty()) {
                    adapter.setPosition2(position);
                    sendEvent(7);
                }
            }
        }
    };
}
