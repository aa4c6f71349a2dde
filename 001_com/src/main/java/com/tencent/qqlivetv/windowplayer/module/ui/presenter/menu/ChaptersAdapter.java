/*
 * Adapts a list of ChapterData into chapter tabs for the player menu's interactive video panel.
 * The diff base class asks for ids, content equality, view types and item keys, which getTabId,
 * isSameTab, getViewType and createTabItem answer. The item key is a CardLayout drawn from canvas
 * nodes, with a lock icon added for locked chapters. Each card carries report data built by
 * buildReportInfo, and binding adds tab position parameters to the item view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.ui.node.CanvasNode;
import app.ui.state.FocusStates;
import com.tencent.qqlivetv.arch.util.BaseDiffAdapter;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.search.utils.NodeDrawableFactory;
import app.item.CardLayout;
import com.tencent.qqlivetv.search.utils.node.TextNodeFactory;
import com.tencent.qqlivetv.tvplayer.model.interact.ChapterData;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import java.util.Arrays;
import java.util.List;

public class ChaptersAdapter extends BaseDiffAdapter<TabViewHolder, ChapterData> {
    /**
     * Only read in buildReportInfo, to add the current cid when a player controller exists.
     */
    private PlayerService playerService;

    public ChaptersAdapter(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public long getItemId(int position, ChapterData chapterData) {
        return getTabId(position, chapterData);
    }

    @Override
    public boolean areContentsTheSame(ChapterData data1, ChapterData data2) {
        return isSameTab(data1, data2);
    }

    @Override
    public int getItemViewType(int position, ChapterData chapterData) {
        return getViewType(position, chapterData);
    }

    @Override
    protected Object getItemKey(ChapterData item) {
        return createTabItem(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindTabViewHolder((TabViewHolder) holder, position, payloads);
    }

    public long getTabId(int position, ChapterData chapterData) {
        // Ids come from the hash of the chapter id, so a chapter keeps its id when it moves. A
        // null item falls back to its position; for example, a null at position 3 gets id 3.
        return chapterData != null ? ObjectsCompat.hashCode(chapterData.id) : position;
    }

    public int getViewType(int position, ChapterData chapterData) {
            // Every chapter uses view type 2, whatever its position or data.
            return 2;
    }

    public boolean isSameTab(ChapterData chapterData1, ChapterData chapterData2) {
        // Only description, title and unlocked are compared, so a change in vid alone is not seen
        // as a content change.
        if (chapterData1 != null && chapterData2 != null) {
            return ObjectsCompat.equals(chapterData1.description, chapterData2.description) && ObjectsCompat.equals(chapterData1.title, chapterData2.title) && ObjectsCompat.equals(chapterData1.unlocked, chapterData2.unlocked);
        }
        // Reached when either side is null: two nulls count as the same, while one null and one
        // chapter do not.
        return chapterData1 == chapterData2;
    }

    @Override
    public void onBindTabViewHolder(TabViewHolder simpleHolder, int position, List payloads) {
        // item_idx and tab_idx are both set to the bind position, on top of whatever the base
        // binding does.
        super.onBindTabViewHolder(simpleHolder, position, payloads);

        ReportHelper.setElementId(simpleHolder.itemView, "tab");
        ReportHelper.setElementParam(simpleHolder.itemView, "item_idx", "" + position);
        ReportHelper.setElementParam(simpleHolder.itemView, "tab_idx", "" + position);
    }

    protected Object createTabItem(ChapterData chapterData) {
        // A null chapter counts as unlocked and gets an empty title, so it takes the first branch.
        boolean isLocked = chapterData != null && !chapterData.unlocked;
        String chapterName = chapterData == null ? "" : chapterData.title;

        if (!isLocked) {
            // Unlocked card, 180 by 72: a button background, the title truncated at the end with a
            // colour for each state, a layout node, and an orange underline tied to the selected
            // state.
            CardLayout bindData = new CardLayout(180, 72, Arrays.asList(
                    NodeBuilder.background(NodeDrawableFactory.createBackground(R.drawable.common_72_button_normal, 180, 72)),
                    CanvasNode.createWithListener(
                            TextNodeFactory.createText(chapterName, 180, 72, 36, R.color.ui_color_white_60, 220, TextUtils.TruncateAt.END),
                            TextNodeFactory.textColorStates(R.color.ui_color_white_60, R.color.ui_color_white_100, R.color.ui_color_orange_100, true)
                    ),
                    CanvasNode.create(
                            TextNodeFactory.layout(72, 0, 0, 1, new int[]{0})
                    ),
                    CanvasNode.createWithListener(
                            TextNodeFactory.underline(28, 4, 10, R.color.ui_color_orange_100, 1),
                            TextNodeFactory.visibleStates(FocusStates.selected, FocusStates.selected | FocusStates.focused)
                    )
            ));
            bindData.setReportInfo(buildReportInfo(chapterData));
            return bindData;
        } else {
            // Locked card: the same size and nodes as the unlocked one, plus a lock icon that
            // switches to its orange drawable in the last state. The layout and underline calls
            // here take an extra argument.
            CardLayout bindData = new CardLayout(180, 72, Arrays.asList(
                    NodeBuilder.background(NodeDrawableFactory.createBackground(R.drawable.common_72_button_normal, 180, 72)),
                    CanvasNode.createWithListener(
                            NodeDrawableFactory.createIcon(R.drawable.icon_lock, 153, 180, 72, 29, 36),//lock icon 图标
                            TextNodeFactory.drawableStates(R.drawable.icon_lock, 153, R.drawable.icon_lock, 255, R.drawable.icon_lock_orange, 255)
                    ),
                    CanvasNode.createWithListener(
                            TextNodeFactory.createText(chapterName, 180, 72, 36, R.color.ui_color_white_60, 220, TextUtils.TruncateAt.END),
                            TextNodeFactory.textColorStates(R.color.ui_color_white_60, R.color.ui_color_white_100, R.color.ui_color_orange_100, true)
                    ),
                    CanvasNode.create(
                            TextNodeFactory.layout(72, 18, 0, 0, 1,2, new int[]{0})
                    ),
                    CanvasNode.createWithListener(
                            TextNodeFactory.underline(28, 4, 10, R.color.ui_color_orange_100, 1,2),
                            TextNodeFactory.visibleStates(FocusStates.selected, FocusStates.selected | FocusStates.focused)
                    )
            ));
            bindData.setReportInfo(buildReportInfo(chapterData));
            return bindData;
        }
    }
    /**
     * Returns null for a null chapter, so that card carries no report info.
     */
    private DTReportInfo buildReportInfo(ChapterData chapterData) {
        if (chapterData == null) {
            return null;
        }

        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new ReportParams("interact_video", "\u4e92\u52a8\u89c6\u9891").toMap();

        reportInfo.reportData.put("eid", "sub_tab");
        // cid is added only when both the player service and its controller are present; otherwise
        // the key is left out of the map.
        if (playerService != null && playerService.getPlayerController() != null) {
            reportInfo.reportData.put("cid", "" + playerService.getPlayerController().getCid());
        }

        reportInfo.reportData.put("vid", "" + chapterData.vid);
        // item_idx and sub_tab_idx both come from getItemPosition at the time the card is built.
        reportInfo.reportData.put("item_idx", "" + getItemPosition(chapterData));
        reportInfo.reportData.put("sub_tab_name", "" + (chapterData == null ? "" : chapterData.title));
        reportInfo.reportData.put("sub_tab_idx", "" + getItemPosition(chapterData));
        // is_locked is "1" for a chapter whose unlocked is false and "0" otherwise.
        reportInfo.reportData.put("is_locked", chapterData.unlocked ? "0" : "1");
        reportInfo.reportData.put("menu_panel_id", MenuTab.getTabCode(16));
        return reportInfo;
    }

}
