/*
 * Turns StoryChoice entries into items for a diffing adapter in a story-tree menu, in one of two
 * layouts: compact canvas cards (CardLayout) or poster ItemInfo entries. Two shared sentinel
 * StoryChoice objects stand for a locked slot and a load error. They are recognized by reference
 * rather than by content, and when diffing each one matches only itself. The BaseDiffAdapter hooks
 * pass each item to getViewType, getStableId, areNodesEqual and createNodeView, which choose a
 * layout from the sentinel checks and the isCompact flag. Every non-null node is also given a
 * DTReportInfo for reporting.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import androidx.core.util.ObjectsCompat;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.view.component.ComponentStates;
import com.tencent.qqlivetv.arch.util.BaseDiffAdapter;
import viewtype.ViewTypeHelper;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.search.utils.NodeDrawableFactory;
import app.search5.CardNodeFactory;
import app.item.CardLayout;
import com.tencent.qqlivetv.search.utils.nodes.TextNodeFactory;
import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import com.tencent.qqlivetv.tvplayer.model.interact.ChapterData;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryChoice;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

public class StoryTreeAdapter extends BaseDiffAdapter {
    // Sentinel entries, compared by identity
    private static final StoryChoice lockedNode;
    private static final StoryChoice errorNode;
    /**
     * Fixed at construction, this flag decides the layout of every item the adapter creates.
     */
    private final boolean isCompact;
    private PlayerService playerService;

    @Override
    public boolean areContentsTheSame(Object obj, Object obj2) {
        return areNodesEqual((StoryChoice) obj, (StoryChoice) obj2);
    }

    @Override
    protected Object createItem(int i, Object obj) {
        return createNodeView(i, (StoryChoice) obj);
    }

    @Override
    public int getItemViewType(int i, Object obj) {
        return getViewType(i, (StoryChoice) obj);
    }

    @Override
    public long getItemId(int i, Object obj) {
        return getStableId(i, (StoryChoice) obj);
    }

    static {
        // The ids give the sentinels stable ids in getStableId like any other node, but
        // isLockedNode and isErrorNode test identity, so a node built elsewhere with the same id
        // is not treated as a sentinel.
        StoryChoice storyChoice = new StoryChoice();
        lockedNode = storyChoice;
        storyChoice.choiceId = "local.locked_node";
        StoryChoice storyChoice2 = new StoryChoice();
        errorNode = storyChoice2;
        storyChoice2.choiceId = "local.load_error_node";
    }

    public StoryTreeAdapter(boolean compact, PlayerService playerService) {
        this.isCompact = compact;
        this.playerService = playerService;
    }

    public int getViewType(int i, StoryChoice storyChoice) {
        // Non-compact regular and locked nodes get the type built from 0, 1 and 12, which matches
        // the poster's viewType 1 and subViewType 12. Error nodes and all compact items share type
        // 2.
        if (!isErrorNode(storyChoice) && !this.isCompact) {
            return ViewTypeHelper.makeViewType(0, 1, 12);
        }
        return 2;
    }

    public long getStableId(int i, StoryChoice storyChoice) {
        // The id is the hash of choiceId, and a null choiceId hashes to 0. Only a null choice
        // falls back to its position, for example 3.
        return storyChoice != null ? Objects.hashCode(storyChoice.choiceId) : i;
    }

    /**
     * Error checks come before locked checks, and a sentinel equals only the same object. Two
     * regular nodes count as the same content when both title and imageUrl match, so changes to
     * any other field do not redraw the item.
     */
    public boolean areNodesEqual(StoryChoice storyChoice, StoryChoice storyChoice2) {
        if (isErrorNode(storyChoice) || isErrorNode(storyChoice2)) {
            return storyChoice == storyChoice2;
        }
        if (!isLockedNode(storyChoice) && !isLockedNode(storyChoice2)) {
            if (storyChoice == null || storyChoice2 == null) {
                return storyChoice == storyChoice2;
            }
            return ObjectsCompat.equals(storyChoice.title, storyChoice2.title) && ObjectsCompat.equals(storyChoice.imageUrl, storyChoice2.imageUrl);
        }
        return storyChoice == storyChoice2;
    }

    protected Object createNodeView(int i, StoryChoice storyChoice) {
        // The error sentinel always gets the wide error card. In compact mode the locked sentinel
        // gets the lock card and other nodes the text card. In non-compact mode every non-error
        // node, locked included, becomes a poster.
        if (isErrorNode(storyChoice)) {
            return createErrorView();
        }
        if (this.isCompact) {
            if (isLockedNode(storyChoice)) {
                return createLockedView(i, storyChoice);
            }
            return createNodeItemView(i, storyChoice);
        }
        return createPosterItem(i, storyChoice);
    }

    private CardLayout createLockedView(int i, StoryChoice storyChoice) {
        // A 335 by 140 design-size card, the same size as a node card, stacking a gray shadow
        // frame as preset, a normal frame to draw and a lock icon.
        CardLayout data = (CardLayout) new CardLayout(335, 140, Arrays.asList(CanvasNode.createPreset(CardNodeFactory.createShadowFrame(R.drawable.common_view_bg_gray, 335, 140)), CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(R.drawable.common_view_bg_normal, 335, 140)), CanvasNode.create(CardNodeFactory.createOptionalIcon(R.drawable.icon_lock, 255, 335, 140, 45, 59)))).build();
        data.setReportInfo(buildReportInfo(storyChoice, i));
        return data;
    }

    private CardLayout createNodeItemView(int i, StoryChoice storyChoice) {
        // The title is chosen in order: the locked string, then the node's non-empty title, then
        // the default name with a 1-based index, so position 2 shows number 3.
        String title;
        if (isLockedNode(storyChoice)) {
            title = ApplicationConfig.getAppContext().getString(R.string.secondary_menu_story_tree_locked_poster_title);
        } else if (storyChoice != null && !TextUtils.isEmpty(storyChoice.title)) {
            title = storyChoice.title;
        } else {
            title = ApplicationConfig.getAppContext().getString(R.string.secondary_menu_story_tree_node_default_name, Integer.valueOf(i + 1));
        }
        // Only ending nodes read the tag text from config; every other node passes an empty tag.
        String endingTag = (storyChoice != null && storyChoice.isEnding()) ? ConfigHelper.getInstance().getString("story_tree_ending_tag") : "";
        CardLayout data = (CardLayout) new CardLayout(335, 140, Arrays.asList(CanvasNode.createWithContext(ComponentStates.DEFAULT_STATES, CardNodeFactory.createShadowFrame(R.drawable.common_view_bg_gray, 335, 140)), CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(R.drawable.common_view_bg_normal, 335, 140)), CanvasNode.create(TextNodeFactory.createTag(335, endingTag, 64, 44)), CanvasNode.createWithListener(TextNodeFactory.createText(title, 335, 140, 32, 36, R.color.ui_color_white_100), TextNodeFactory.createColorStates(R.color.ui_color_white_100, R.color.ui_color_white_100, R.color.ui_color_orange_100)))).build();
        data.setReportInfo(buildReportInfo(storyChoice, i));
        return data;
    }

    private ItemInfo createPosterItem(int i, StoryChoice storyChoice) {
        PosterViewInfo posterViewInfo = new PosterViewInfo();
        posterViewInfo.posterType = 12;
        if (isLockedNode(storyChoice)) {
            posterViewInfo.backgroundPic = this.isCompact ? "" : ConfigHelper.getInstance().getString("story_tree_locked_node_bg");
            posterViewInfo.mainText = ApplicationConfig.getAppContext().getString(R.string.secondary_menu_story_tree_locked_poster_title);
        } else {
            // The background image is the node's imageUrl, left empty when compact or when the
            // node is null.
            posterViewInfo.backgroundPic = (this.isCompact || storyChoice == null) ? "" : storyChoice.imageUrl;
            if (storyChoice != null) {
                posterViewInfo.mainText = storyChoice.title;
            }
            // A null or empty title, including one from a null node, falls back to the default
            // name with a 1-based index.
            if (TextUtils.isEmpty(posterViewInfo.mainText)) {
                posterViewInfo.mainText = ApplicationConfig.getAppContext().getString(R.string.secondary_menu_story_tree_node_default_name, Integer.valueOf(i + 1));
            }
            if (storyChoice != null && storyChoice.isEnding()) {
                // The ottTags list is created only for ending nodes; otherwise it keeps the
                // PosterViewInfo default.
                posterViewInfo.ottTags = new ArrayList<>();
                String endingTag = ConfigHelper.getInstance().getString("story_tree_ending_tag");
                OttTag ottTag = new OttTag(endingTag, 1, 44, 64, 0);
                posterViewInfo.ottTags.add(ottTag);
            }
        }
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new View();
        itemInfo.view.viewInfo = posterViewInfo;
        // viewType 1 and subViewType 12 must stay paired with makeViewType(0, 1, 12) in
        // getViewType and with posterType 12 above.
        itemInfo.view.viewType = 1;
        itemInfo.view.subViewType = 12;
        itemInfo.action = new Action(99, Collections.emptyMap());
        // Empty maps are shared immutable instances, so anything that later tries to add to them
        // fails.
        itemInfo.extraData = Collections.emptyMap();
        itemInfo.dtReportInfo = buildReportInfo(storyChoice, i);
        return itemInfo;
    }

    private CardLayout createErrorView() {
        // The error card is 1740 design px wide and 140 or 187 high, the same heights the divider
        // decoration uses. It is not focusable, so focus passes over it.
        int i = this.isCompact ? 140 : 187;
        CardLayout data = (CardLayout) ((CardLayout) new CardLayout(1740, i, Arrays.asList(CanvasNode.create(CardNodeFactory.createOptionalIcon(R.drawable.story_tree_request_fail, 153, 1740, i, 122, 122)), CanvasNode.create(TextNodeFactory.createTextFromRes(R.string.story_tree_request_failed, 1740, i, 28, R.color.ui_color_white_60)), CanvasNode.create(NodeDrawableFactory.createFrame(1740, i, 18, 0, 1)))).setFocusable(false)).build();
        return data;
    }

    public static boolean isLockedNode(StoryChoice storyChoice) {
        return lockedNode == storyChoice;
    }

    private static boolean isErrorNode(StoryChoice storyChoice) {
        return errorNode == storyChoice;
    }

    public static StoryChoice getLockedNode() {
        return lockedNode;
    }

    public static StoryChoice getErrorNode() {
        return errorNode;
    }

    public static StoryChoice unwrapNode(StoryChoice storyChoice) {
        InteractNodeWrapper interactNodeWrapper = IntentUtils.castIfInstance(storyChoice, InteractNodeWrapper.class);
        // Returns the wrapped node when given a wrapper, otherwise returns the argument unchanged.
        return interactNodeWrapper != null ? interactNodeWrapper.node : storyChoice;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Schedules exposure reporting 500 ms after the list is attached.
        ReportHelper.traverseExposureDelayed(500L);
    }

    private DTReportInfo buildReportInfo(StoryChoice storyChoice, int i) {
        // A null node gets no report info at all.
        if (storyChoice == null) {
            return null;
        }
        DTReportInfo dTReportInfo = new DTReportInfo();
        dTReportInfo.reportData = new ReportParams("cover_details_selection", "专辑列表").toMap();
        dTReportInfo.reportData.put("eid", "poster");
        PlayerService playerService = this.playerService;
        if (playerService != null && playerService.getPlayerController() != null) {
            // cid is added only when a controller is available, and the concatenation with ""
            // turns a null cid into the text "null".
            dTReportInfo.reportData.put("cid", this.playerService.getPlayerController().getCid() + "");
        }
        dTReportInfo.reportData.put("vid", storyChoice.vid + "");
        dTReportInfo.reportData.put("item_idx", i + "");
        dTReportInfo.reportData.put("poster_type_tv", "pic");
        // is_locked is "1" whenever the node does not report itself unlocked.
        dTReportInfo.reportData.put("is_locked", storyChoice.isUnlocked() ? "0" : "1");
        dTReportInfo.reportData.put("menu_panel_id", MenuTab.getTabCode(16));
        dTReportInfo.reportData.put("is_clear_screen", "0");
        ChapterData chapterById = InteractDataManager.getInstance().getChapterById(storyChoice.getChapterId());
        // tab_name and tab_idx are added only when the node's chapter id resolves to a chapter.
        if (chapterById != null) {
            dTReportInfo.reportData.put("tab_name", chapterById.title + "");
            dTReportInfo.reportData.put("tab_idx", InteractDataManager.getInstance().indexOfChapter(chapterById) + "");
        }
        return dTReportInfo;
    }

    /**
     * A StoryChoice subclass that holds another node; unwrapNode returns that held node in its
     * place.
     */
    private static class InteractNodeWrapper extends StoryChoice {
        StoryChoice node;
    }
}
