/*
 * Turns one panel description into a flat list of episode units and a list of row layouts for a
 * grid. The constructor configures the VideoItemMapper, then bindPanel clears both lists, picks a
 * view type, builds a paged video list, maps a snapshot of it into units and splits them into rows
 * with buildSections. The paged list's callback redoes that whole rebuild whenever the list
 * finishes an update, and event 5 from handleEvent asks the list to page around a position. The
 * items and sections lists are replaced in place, and getItems and getCards hand out those same
 * live lists.
 */
package app.detail.episode3;

import app.data.DataNode;

import app.refresh.Unit2;
import app.refresh.UnitStateHelper;

import app.paging.PagedCallback;
import app.paging.PagedList;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoListPanel;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.VideoItemMapper;
import app.detail2.DetailPageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.search3.ContainerContent;

import app.listdata.WidgetItemLayout;
import app.listdata.AbstractItemLayout;

public class DetailEpisodeDataModel extends DataNode implements ContainerContent {

    /**
     * Design-pixel sizes converted to device pixels once, when the class loads.
     */
    private static final int GAP_SMALL = AutoDesignUtils.designpx2px(16.0F);
    private static final int GAP_MEDIUM = AutoDesignUtils.designpx2px(24.0F);
    private static final int GAP_LARGE = AutoDesignUtils.designpx2px(32.0F);


    /**
     * Maps each Video to a Unit2, and its view type decides the column count, the width value and
     * the row spacing used by buildSections.
     */
    public final VideoItemMapper adapter;
    private ActionValueMap actionValues;

    /**
     * Cleared and refilled in place; getItems returns this same list, so callers see every
     * rebuild.
     */
    public final List<Unit2> items = new ArrayList<>();

    /**
     * The current paged source; setVideoList keeps diffListener attached only to this list.
     */
    public PagedList<Video> videoList = null;

    /**
     * One layout per row; the item counts of all rows add up to items.size().
     */
    public final List<AbstractItemLayout> sections = new ArrayList<>();

    /**
     * setPanelInfo runs last because mapping in bindPanel depends on the filter key and
     * exclude-seen flag set just before it.
     */
    public DetailEpisodeDataModel(RennoRiaInfo panelInfo,String view, ActionValueMap values) {
        super("DetailEpisodeDataModel");
        actionValues = values;
        adapter = new VideoItemMapper(this);
        adapter.setFilterKey(view);
        adapter.setExcludeSeen(true);
        setPanelInfo(panelInfo);
    }

    /**
     * The callback is attached before the snapshot is taken, and the snapshot's units are appended
     * to items, which bindPanel has already cleared.
     */
    private void bindDataListView(VideoDataListViewInfo viewInfo) {
        if (viewInfo != null) {

            PagedList<Video> videos = DetailPageUtils.createPagedItemListWithMap(viewInfo, actionValues);
            setVideoList(videos);
            PagedList<Video> modelList = videos.snapshot();
            appendEpisodes(modelList);
        }
    }

    /**
     * Row capacity per view type: 0 gives 5, 5 gives 3, and any other value, including the 3 that
     * bindPanel substitutes, gives 2.
     */
    private int getColumnCount(int viewType) {
        int headCount;
        switch (viewType) {
            case 0:
                headCount = 5;
                break;
            case 5:
                headCount = 3;
                break;
            default:
                headCount = 2;
                break;
        }
        return headCount;
    }

    /**
     * Type 5 gets the 24-design-px value and every other type the 16-design-px value;
     * buildSections passes it into each row layout.
     */
    private int getCellWidth(int viewType) {
        switch (viewType) {
            case 5:
                return GAP_MEDIUM;
            default:
                return GAP_SMALL;
        }
    }

    /**
     * Used as each row's bottom padding: 32 design px for type 5, 16 for any other type.
     */
    private int getCellSpacing(int viewType) {
        switch (viewType) {
            case 5:
                return GAP_LARGE;
            default:
                return GAP_SMALL;
        }
    }

    /**
     * Appends rather than replaces, so the caller must clear items first; selectBest runs on the
     * mapped units before they join the list.
     */
    private void appendEpisodes(PagedList<Video> videos) {
        PagedList<Unit2> unit2s = videos.mapWithIndex(adapter);
        UnitStateHelper.selectBest(unit2s);
        items.addAll(unit2s);
        notifyDataChanged();
    }

    /**
     * The per-range callbacks only log; endUpdates throws away both lists and rebuilds them from a
     * fresh snapshot, then notifies once.
     */
    private final PagedCallback diffListener = new PagedCallback() {
        @Override
        public void onChanged(int position, int count) {
            TVCommonLog.i("DetailEpisodeDataModel.Diff", "onChanged: " + position + ", " + count);
        }

        @Override
        public void endUpdates() {
            // If the assertion fails, items and sections are left as they were.
            if (!DevAssertion.must(videoList != null)) return;
            items.clear();
            sections.clear();
            PagedList<Unit2> unit2s = videoList.snapshot().mapWithIndex(adapter);
            UnitStateHelper.selectBest(unit2s);
            items.addAll(unit2s);
            buildSections();
            notifyDataChanged();
        }

        @Override
        public void onInserted(int position, int count) {
            TVCommonLog.i("DetailEpisodeDataModel.Diff", "onInserted: " + position + ", " + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            TVCommonLog.i("DetailEpisodeDataModel.Diff", "onRemoved: " + position + ", " + count);
        }

    };

    /**
     * Detaches from the old list first, so an old list's updates no longer rebuild this model; a
     * null list leaves no callback attached.
     */
    private void setVideoList(PagedList<Video> videos) {
        if (videoList != null) {
            videoList.removeCallback(diffListener);
        }

        this.videoList = videos;

        if (videoList != null) {
            videoList.addCallback(diffListener);
        }
    }

    /**
     * For event 5 the action value is used as the position to page around; other events only reach
     * the parent.
     */
    @Override
    public void handleEvent(int event, int action, int source, Unit2 unit) {
        super.handleEvent(event, action, source, unit);

        if (event == 5) {
            if (videoList != null) videoList.loadAround(action);
        }
    }

    /**
     * Null info or a null videoListPanel leaves the current items and sections untouched, without
     * a clear or a notify.
     */
    public void setPanelInfo(RennoRiaInfo panelInfo) {
        if (panelInfo != null) {
            VideoListPanel listPanel = panelInfo.videoListPanel;
            if (listPanel != null) {
                bindPanel(listPanel);
            }
        }
    }

    /**
     * Splits items into rows of at most columnCount. With view type 5 and 7 items the rows hold 3,
     * 3 and 1.
     */
    public void buildSections() {

        int columnCount = getColumnCount(adapter.getViewType());
        int cellWidth = getCellWidth(adapter.getViewType());
        int cellSpacing = getCellSpacing(adapter.getViewType());
        // 类型0时按条目占用的列数决定每行条目数
        boolean spanaware = adapter.getViewType() == 0;

        // start moves ahead by the number of items the inner loop put into the row.
        for (int start = 0, count = 0; start < items.size(); start += count) {
            int spanSum = 0;
            for (count = 0; count < Math.min(columnCount, items.size() - start); count++) {
                VideoItemMapper.VideoItemModel item = TvVideoUtils.castIfInstance(items.get(start + count), VideoItemMapper.VideoItemModel.class);
                if (item != null) {
                    item.getVideoType();
                }
                if (!spanaware) continue;
                // An item that is not a VideoItemModel counts as one column.
                int code = item == null ? 1 : DetailPageUtils.getItemSpanByType(item.getVideo());
                if (code > 1) {
                    TVCommonLog.isDebug();
                }
                spanSum += code;
                // Breaking here without counting the item leaves it for the next row. With spans
                // 1,1,1,1,2 the row keeps 4 items and the span-2 item starts the next row.
                if (spanSum > columnCount) {
                    break;
                }
                if (spanSum == columnCount) {
                    // break skips the loop's own increment, so the item that exactly filled the
                    // row is counted here.
                    count++;
                    break;
                }
            }
            // Every row gets the same single-entry list built from the 16-design-px value.
            List<IntValueList> lvmetas = Collections.singletonList(new IntValueList(1, GAP_SMALL));

            // The count is capped again at the remaining items before it becomes the row size.
            AbstractItemLayout layout = new WidgetItemLayout(false, Math.min(count, items.size() - start), lvmetas, 0, cellWidth, -1, -2);
            layout.setPaddingBottom(cellSpacing);
            sections.add(layout);
        }
    }

    /**
     * Always clears and notifies, so a null panel or missing list info leaves consumers with empty
     * lists.
     */
    public void bindPanel(VideoListPanel panel) {
        items.clear();
        sections.clear();
        if (panel != null) {
            VideoDataListViewInfo cmpt = panel.videoDataListViewInfo;
            if (cmpt != null) {
                VideoUIInfo ui = cmpt.videoUIInfo;
                if (ui != null) {
                    // 只保留类型0和5，其余按3处理
                    int viewType = ui.videoUIType;
                    // For example, type 2 becomes 3, which the helper switches treat like any
                    // other non-0, non-5 type: two per row with the small gaps.
                    if (viewType != 0 && viewType != 5) {
                        viewType = 3;
                    }
                    // Without videoUIInfo this step is skipped and the mapper keeps its previous
                    // view type.
                    adapter.updateLayout(viewType, ui.videoDataListType, true);
                }

                bindDataListView(cmpt);
                // Sections are built only after the units exist, since row sizes come from items.
                buildSections();
            }
        }

        notifyDataChanged();
    }

    @Override
    public List<Unit2> getItems() {
        return items;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return sections;
    }
}
