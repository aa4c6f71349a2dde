/*
 * Drives the interactive-video menu page, which holds a login gate, a row of chapters and a row of
 * story choices for the selected chapter. When the user is logged out, only the login button and
 * hint are shown. When logged in, refresh copies the chapters from InteractDataManager into
 * ChaptersAdapter, and updateStoryTree builds the choice row for the selected or current chapter.
 * Both adapters report data changes through ExposureHelper listeners: a chapter change re-runs
 * updateStoryTree when the selection is invalid, and a story-tree change highlights the current
 * node and turns drawing back on. Bindings, adapters, the lifecycle and the pool are created
 * lazily on first use.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.databinding.StoryTreeBinding;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.data.DataModel;
import com.tencent.qqlivetv.arch.data.diff.ItemChangeInfo;
import com.tencent.qqlivetv.arch.data.exposure.ExposureReporter;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.arch.viewmodels.ViewModelFactory;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.search.utils.FocusManager;
import app.search5.CardNodeFactory;
import app.item.CardLayout;
import com.tencent.qqlivetv.search.utils.button.ButtonComponent;
import com.tencent.qqlivetv.search.utils.button.TextNodeFactory;
import com.tencent.qqlivetv.tvplayer.PlayerStatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import com.tencent.qqlivetv.tvplayer.model.interact.ChapterData;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryChoice;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryTree;
import com.tencent.qqlivetv.utils.IntentUtils;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StoryTreeViewManager implements IViewManager<View> {
    /**
     * Inflated once by ensureBinding. The adapters, PrivateLifecycle and login component all
     * depend on its root, so every other getter goes through ensureBinding first, and any of them
     * may be the first call.
     */
    private StoryTreeBinding binding = null;
    private ChaptersAdapter chaptersAdapter = null;
    private StoryTreeAdapter storyTreeAdapter = null;
    /**
     * Created from the binding root. Both adapters and the login button component are bound to it,
     * and both exposure helpers use its TV lifecycle.
     */
    private PrivateLifecycle privateLifecycle = null;
    private ModelRecycledPool recycledViewPool;
    /**
     * Last value passed to setStoryTreeVisible. It is null until the first call, so that call
     * always applies visibility and focus registrations.
     */
    private Boolean lastVisibleState = null;
    private final PlayerService playerService;
    /**
     * Fixed in the constructor. True selects the smaller row height and margin in ensureBinding,
     * and the flag is also passed to the divider decoration and to StoryTreeAdapter.
     */
    private final boolean compactLayout;

    public StoryTreeViewManager(PlayerService service) {
        playerService = service;
        compactLayout = AndroidNDKSyncHelper.getDevLevelStatic() == 2;
    }

    @Override
    public View getView() {
        View rootView = ensureBinding().getRoot();
        // A detached root is about to be shown again, so the login-dependent visibility is
        // refreshed. While attached, it is left alone and no chapter data is loaded here.
        if (!ViewCompat.isAttachedToWindow(rootView)) {
            updateLoginState();
        }
        return rootView;
    }

    private StoryTreeBinding ensureBinding() {
        if (this.binding == null) {
            // Only the first call inflates and configures the rows; later calls return the cached
            // binding unchanged.
            this.binding = StoryTreeBinding.inflate(LayoutInflater.from(playerService.getContext()));
            HiveView loginContainer = this.binding.loginButton;
            // The factory result is cast to ButtonComponent. If it is anything else, the login
            // card is not set and nothing is registered with the lifecycle.
            ButtonComponent component = IntentUtils.castIfInstance(ViewModelFactory.create(2, loginContainer),
                    ButtonComponent.class);
            if (DevAssertion.must(component != null)) {
                component.updateViewData(createLoginNode());
                getPrivateLifecycle().register(component);
            }
            // Tab exposure parameters are attached to the login container only once, at inflation
            // time.
            reportTabExposure(loginContainer);
            // Item animations are turned off on both rows, and each row is set to a single
            // horizontal line of items.
            this.binding.storyTreeList.setItemAnimator(null);
            this.binding.storyTreeList.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
            this.binding.storyTreeList.setNumRows(1);
            this.binding.storyTreeList.addItemDecoration(new StoryTreeDividerDecoration(compactLayout));
            // Compact layout gives a row height of 140 design px and a bottom margin of 13;
            // otherwise the values are 248 and 0. Both are converted by designpx2px.
            ViewUtils.setLayoutHeight(this.binding.storyTreeList, AutoDesignUtils.designpx2px(
                compactLayout ? 140f : 248f));
            ViewUtils.setLayoutMarginBottom(this.binding.storyTreeList, AutoDesignUtils.designpx2px(
                compactLayout ? 13f : 0f));
            this.binding.chapterList.setItemAnimator(null);
            this.binding.chapterList.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
            this.binding.chapterList.setNumRows(1);
        }
        return this.binding;
    }

    private HorizontalScrollGridView getStoryTreeGrid() {
        return ensureBinding().storyTreeList;
    }

    private PrivateLifecycle getPrivateLifecycle() {
        if (this.privateLifecycle == null) {
            this.privateLifecycle = PrivateLifecycle.create(ensureBinding().getRoot());
        }
        return this.privateLifecycle;
    }

    private HorizontalGridView getChaptersGrid() {
        return ensureBinding().chapterList;
    }

    private void setStoryTreeVisible(boolean isVisible) {
        // Repeating the same value returns early, so FocusManager registrations are not added
        // twice for one view.
        if (this.lastVisibleState != null && this.lastVisibleState == isVisible) {
            return;
        }
        this.lastVisibleState = isVisible;
        StoryTreeBinding binding = ensureBinding();
        // True shows the login gate: the button and hint become visible, the chapter list, title
        // and choice row are gone, and focus reporting moves from the chapter list to the login
        // button. False does the reverse.
        if (isVisible) {
            binding.loginButton.setVisibility(View.VISIBLE);
            binding.loginHint.setVisibility(View.VISIBLE);
            FocusManager.getInstance().register(binding.loginButton, Boolean.TRUE,
                    StoryTreeViewManager::onChapterFocusGained);
            binding.chapterList.setVisibility(View.GONE);
            binding.title.setVisibility(View.GONE);
            binding.storyTreeList.setVisibility(View.GONE);
            FocusManager.getInstance().unregister(binding.chapterList);
        } else {
            binding.loginButton.setVisibility(View.GONE);
            binding.loginHint.setVisibility(View.GONE);
            FocusManager.getInstance().unregister(binding.loginButton);
            binding.chapterList.setVisibility(View.VISIBLE);
            binding.title.setVisibility(View.VISIBLE);
            binding.storyTreeList.setVisibility(View.VISIBLE);
            FocusManager.getInstance().register(binding.chapterList, Boolean.TRUE,
                    StoryTreeViewManager::onChapterFocusLost);
        }
    }

    /**
     * Registered only for the login button, so it reports login-button focus. The focused flag is
     * not checked.
     */
    private static void onChapterFocusGained(View view, Boolean focused) {
        PlayerStatUtil.reportLoginButton();
    }

    /**
     * Registered only for the chapter list and reports that list. The focused flag is not checked.
     */
    private static void onChapterFocusLost(View view, Boolean focused) {
        PlayerStatUtil.reportChapterList();
    }

    /**
     * Shows the login gate and hides the chapter list, title and choice row, as
     * setStoryTreeVisible(true) does.
     */
    private void showStoryTree() {
        setStoryTreeVisible(true);
    }

    /**
     * Hides the login gate and shows the chapter list, title and choice row.
     */
    private void hideStoryTree() {
        setStoryTreeVisible(false);
    }

    /**
     * Only toggles visibility from the login state; unlike loadChapterData, it sets no chapter
     * items. The delayed traversal gives the changed views a second before exposure is collected.
     */
    private void updateLoginState() {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            showStoryTree();
        } else {
            hideStoryTree();
        }
        ReportHelper.traverseExposureDelayed(1000L);
    }

    private TextView getTitleView() {
        return ensureBinding().title;
    }

    private ModelRecycledPool getRecycledPool() {
        // One pool is fetched once and handed to both grids.
        if (recycledViewPool == null) {
            recycledViewPool = ModelRecycleUtils.getRecycledViewPool();
        }
        return recycledViewPool;
    }

    private StoryTreeAdapter getStoryTreeAdapter() {
        if (this.storyTreeAdapter == null) {
            // The adapter, click listener, pool and exposure helper are wired on the first call
            // only. The helper's listener is how onStoryTreeDataChanged is reached after each
            // updateItems. Unlike the chapter row, this helper is built with
            // setAlwaysNotify(true).
            StoryTreeAdapter adapter = this.storyTreeAdapter = new StoryTreeAdapter(compactLayout, playerService);
            adapter.bindLifecycle(getPrivateLifecycle());
            adapter.setItemEventListener(new StoryTreeCallback());
            HorizontalScrollGridView gridView = getStoryTreeGrid();
            gridView.setRecycledViewPool(getRecycledPool());
            gridView.setAdapter(adapter);

            new ExposureHelper.Builder<>(gridView, adapter)
                    .setLifecycle(getPrivateLifecycle().getTVLifecycle())
                    .setName("menu_story_tree")
                    .setDelay(300)
                    .setReporter(new ExposureReporter())
                    .setAlwaysNotify(true)
                    .setListener((DataModel.DataChangeListener<Object>) this::onStoryTreeDataChanged)
                    .setPriority(4)
                    .build();
        }
        return this.storyTreeAdapter;
    }

    /**
     * Besides the coded positions from updateStoryTree, clears from setSelectedChapter and
     * updateStoryTree pass null. onStoryTreeUpdated treats null as neither a reset nor the
     * selected chapter, so drawing stays off.
     */
    private void onStoryTreeDataChanged(List model, ItemChangeInfo changes,
            boolean hasZeroItemChange, Object extra) {
        // The extra is the value updateStoryTree passes to updateItems: the chapter position,
        // negated minus one when the tree row was empty or held only a locked node. Anything that is not an
        // Integer becomes null.
        Integer latestNodePosition = IntentUtils.castIfInstance(extra, Integer.class);
        onStoryTreeUpdated(latestNodePosition, hasZeroItemChange);
    }

    private ChaptersAdapter getChaptersAdapter() {
        if (this.chaptersAdapter == null) {
            // Same lazy wiring as the story-tree adapter. Its exposure helper routes chapter data
            // changes to onChaptersDataChanged.
            ChaptersAdapter adapter = this.chaptersAdapter = new ChaptersAdapter(playerService);
            adapter.bindLifecycle(getPrivateLifecycle());
            adapter.setItemEventListener(new ChaptersCallback());
            HorizontalGridView gridView = getChaptersGrid();
            gridView.setRecycledViewPool(getRecycledPool());
            gridView.setAdapter(adapter);

            new ExposureHelper.Builder<>(gridView, adapter)
                    .setLifecycle(getPrivateLifecycle().getTVLifecycle())
                    .setName("menu_chapters")
                    .setDelay(300)
                    .setReporter(new ExposureReporter())
                    .setListener((DataModel.DataChangeListener<Object>) this::onChaptersDataChanged)
                    .setPriority(4)
                    .build();
        }
        return this.chaptersAdapter;
    }

    private void onChaptersDataChanged(List model, ItemChangeInfo changes,
            boolean hasZeroItemChange, Object position) {
        // The change details and the extra are ignored; only the resulting selection matters.
        onChapterListUpdated();
    }

    /**
     * After a chapter list change, the choice row is rebuilt only when the selection lies outside
     * the list. For example, selection -1 on a 5-chapter list, or selection 6 after the list
     * shrank to 4, both call updateStoryTree, which then looks up the current chapter by id.
     */
    private void onChapterListUpdated() {
        ChaptersAdapter adapter = getChaptersAdapter();
        int chapterSelected = adapter.getSelection();
        int chapterCount = adapter.getItemCount();
        ChapterData selectedChapter = (ChapterData) adapter.getItem(chapterSelected);
        String selectedChapterId = selectedChapter == null ? null : selectedChapter.id;
        String selectedChapterTitle = selectedChapter != null ? selectedChapter.title : null;
        TVCommonLog.i("StoryTreeViewManager", "onChapterListUpdated: "
                + "chp_count = [" + chapterCount + "], "
                + "chp_sel = [" + chapterSelected + "], "
                + "sel_chp_id = [" + selectedChapterId + "], "
                + "cur_chp_id = [" + InteractDataManager.getInstance().getCurrentChapterId() + "], "
                + "sel_chp_name = [" + selectedChapterTitle + "]");
        if (chapterSelected < 0 || chapterSelected >= chapterCount) {
            updateStoryTree();
        }
    }

    /**
     * Finds the row index whose choiceId equals the current node id, skipping null items, or -1
     * when the id is empty or absent. It moves highlight, selection and scroll there and resets
     * the scroll for rows that had been empty. Drawing is turned back on only for the update that
     * belongs to the selected chapter.
     */
    private void onStoryTreeUpdated(Integer latestNodePosition, boolean hasZeroItemChange) {
        String currentNodeId = InteractDataManager.getInstance().getCurrentNodeId();

        StoryTreeAdapter adapter = getStoryTreeAdapter();
        int matchedIndex = -1;
        if (!TextUtils.isEmpty(currentNodeId)) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                StoryChoice node = (StoryChoice) adapter.getItem(i);
                if (node == null) {
                    continue;
                }
                if (TextUtils.equals(node.choiceId, currentNodeId)) {
                    matchedIndex = i;
                    break;
                }
            }
        }
        // Selection and scroll follow only when setHighlightPosition returns true. A -1 index
        // clears the selection but does not scroll.
        if (adapter.setHighlightPosition(matchedIndex)) {
            adapter.setSelection(matchedIndex);
            if (matchedIndex >= 0) {
                getStoryTreeGrid().setSelectedPosition(matchedIndex);
            }
        }

        // A negative value means the row had been empty or locked-only, so it is scrolled back to
        // its start. Chapter 0 is sent as -1, so the first chapter is reset as well.
        boolean triggerReset = latestNodePosition != null && latestNodePosition < 0;
        if (triggerReset) {
            getStoryTreeGrid().setSelectedPosition(0);
        }

        // The values read from here to the log call are used only for logging.
        int nodeCount = adapter.getItemCount();
        int nodeSelected = adapter.getSelection();
        StoryChoice selectedNode = (StoryChoice) adapter.getItem(nodeSelected);
        String selectedNodeChapterId = selectedNode == null ? null : selectedNode.choiceId;
        String currentNodeChapterId = InteractDataManager.getInstance().getCurrentNodeId();
        ChaptersAdapter chaptersAdapter = getChaptersAdapter();
        ChapterData selectedChapter = (ChapterData) chaptersAdapter.getItem(chaptersAdapter.getSelection());
        String selectedChapterId = selectedChapter == null ? null : selectedChapter.id;
        String currentChapterId = InteractDataManager.getInstance().getCurrentChapterId();
        // A negative value is decoded as -value - 1. Example: the row was empty while chapter 3
        // loaded, so the extra is -4; -(-4) - 1 = 3 matches selection 3. Updates that arrive for a
        // chapter no longer selected are ignored here.
        boolean forLatestChapter = latestNodePosition != null
                && (latestNodePosition < 0 ? -latestNodePosition - 1 : latestNodePosition)
                        == getChaptersAdapter().getSelection();
        TVCommonLog.i("StoryTreeViewManager", "onStoryTreeUpdated: "
                + "nd_changed = [" + hasZeroItemChange + "], "
                + "latest_nd = [" + forLatestChapter + "], "
                + "nd_count = [" + nodeCount + "], "
                + "nd_sel = [" + nodeSelected + "], "
                + "sel_nd_id = [" + selectedNodeChapterId + "], "
                + "cur_nd_id = [" + currentNodeChapterId + "], "
                + "sel_chp_id = [" + selectedChapterId + "], "
                + "cur_chp_id = [" + currentChapterId + "]");

        // setSelectedChapter disables drawing when it clears the row, and it comes back on here
        // once items for the selected chapter arrive, followed by a delayed exposure pass.
        if (forLatestChapter) {
            getStoryTreeGrid().setDrawingDisabled(false);
            ReportHelper.traverseExposureDelayed(1000L);
        }
    }

    /**
     * Passes -1 through selectChapter with events on. When the adapter accepts -1, the row is
     * cleared and updateStoryTree finds no selected item. It then selects the chapter matching
     * InteractDataManager's current chapter id, without firing events.
     */
    public void resetSelection() {
        selectChapter(-1);
    }

    /**
     * Public reload entry. When logged out, it only shows the login gate and sets no chapter
     * items.
     */
    public void refresh() {
        loadChapterData();
    }

    private void loadChapterData() {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            showStoryTree();
        } else {
            hideStoryTree();
            @SuppressWarnings("unchecked")
            ArrayList<ChapterData> chapterList = InteractDataManager.getInstance().getChapters();
            // A null chapter list becomes an empty list. Otherwise the adapter gets a new
            // ArrayList, not InteractDataManager's own list.
            List<ChapterData> models = chapterList == null
                    ? Collections.emptyList()
                    : new ArrayList<>(chapterList);
            getChaptersAdapter().setItems(models);
            // Called directly because onChapterListUpdated rebuilds the row only when the
            // selection is out of range.
            updateStoryTree();
        }
    }

    /**
     * Returns the items for a chapter's choice row. A locked chapter gives one locked node.
     * REQUESTING gives an empty list, NONE starts a load and also gives an empty list, and ERROR
     * gives one error node. Other statuses use the loaded tree and the chapter's recorded choices.
     */
    private List<StoryChoice> buildTrace(ChapterData chapter) {
        if (!chapter.unlocked) {
            return Collections.singletonList(StoryTreeAdapter.getLockedNode());
        }
        String chapterId = chapter.id;
        InteractDataManager.InteractChapterDataStatus status = InteractDataManager.getInstance()
                .getChapterStatus(chapterId);
        switch (status) {
            case REQUESTING:
                return Collections.emptyList();
            case NONE:
                InteractDataManager.getInstance().loadStoryTree(chapterId);
                return Collections.emptyList();
            case ERROR:
                return Collections.singletonList(StoryTreeAdapter.getErrorNode());
        }
        StoryTree tree = InteractDataManager.getInstance().getStoryTree(chapterId);
        List<StoryChoice> trace = InteractDataManager.getInstance().getChoicesOfChapter(chapterId);
        // A missing tree or no choices is shown as a single locked node, the same as a locked
        // chapter.
        if (tree == null || trace.isEmpty()) {
            return Collections.singletonList(StoryTreeAdapter.getLockedNode());
        }
        StoryChoice lastNode = trace.get(trace.size() - 1);
        // Both this branch and an ending return the choices as a new list, with no placeholder
        // appended.
        if (DevAssertion.mustNot(lastNode == null)) {
            TVCommonLog.w("StoryTreeViewManager", "getTrace: invalid last node");
            return new ArrayList<>(trace);
        } else if (lastNode.isEnding()) {
            TVCommonLog.i("StoryTreeViewManager", "getTrace: contains ending");
            return new ArrayList<>(trace);
        }
        // Looks for a child of the last choice whose chapter id is this chapter. For example,
        // trace [A, B] where a child of B lies in the same chapter gives [A, B, locked]. If B has
        // no children, or all of them lie in other chapters, the result is [A, B].
        ArrayList<String> children = lastNode.getChildIds();
        boolean hasNextChapter = false;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                StoryChoice node = tree.getNode(children.get(i));
                if (node != null && TextUtils.equals(node.getChapterId(), chapterId)) {
                    hasNextChapter = true;
                    break;
                }
            }
        }
        ArrayList<StoryChoice> locations = new ArrayList<>(trace);
        if (hasNextChapter) {
            locations.add(StoryTreeAdapter.getLockedNode());
        }
        return locations;
    }

    /**
     * Rebuilds the title and choice row for the selected chapter. When nothing is selected, it
     * falls back to the chapter whose id matches the current chapter id. If the position ends up
     * out of range, nothing is rebuilt, but the intro exposure is still reported.
     */
    private void updateStoryTree() {
        ChaptersAdapter chapters = getChaptersAdapter();
        int chapterCount = chapters.getItemCount();
        int chapterPosition = chapters.getSelection();
        ChapterData chapter = (ChapterData) chapters.getItem(chapterPosition);
        if (chapter == null) {
            String currentChapterId = InteractDataManager.getInstance().getCurrentChapterId();
            TVCommonLog.i("StoryTreeViewManager", "updateStoryTree: current chapter "
                    + currentChapterId);
            for (int i = 0; i < chapterCount; i++) {
                ChapterData data = (ChapterData) chapters.getItem(i);
                if (data != null && TextUtils.equals(currentChapterId, data.id)) {
                    chapterPosition = i;
                    chapter = data;
                    break;
                }
            }
        }
        ChapterData newChapter = chapter;
        String tabName = "";
        if (chapterPosition >= 0 && chapterPosition < chapterCount) {
            // The position is in range, but no chapter item was found there, so the selection,
            // title and row are all cleared.
            if (newChapter == null) {
                TVCommonLog.w("StoryTreeViewManager", "updateStoryTree: missing valid chapter data");
                setSelectedChapter(-1, false);
                getTitleView().setText("");
                StoryTreeAdapter adapter = getStoryTreeAdapter();
                adapter.updateItems(Collections.emptyList(), null, null);
                adapter.setHighlightPosition(-1);
                adapter.setSelection(-1);
            } else {
                // With fireEvent false, this does not call back into updateStoryTree. If the
                // selection really changes, it clears the row and disables drawing before the new
                // items are set below.
                setSelectedChapter(chapterPosition, false);
                // When InteractDataManager has an entry with this id, that entry supplies the
                // title, tab name, lock state and progress.
                ChapterData latestChapter = InteractDataManager.getInstance().getChapterById(newChapter.id);
                if (latestChapter != null) {
                    newChapter = latestChapter;
                }
                Context context = playerService.getContext();
                String title = newChapter.title;
                tabName = newChapter.tabName;
                // Progress is multiplied by 100 and truncated, so 0.456 shows as 45. Locked
                // chapters use the locked title without progress.
                String menuTitle = newChapter.unlocked
                        ? context.getString(
                                R.string.secondary_menu_story_tree_title,
                                title,
                                (int) (newChapter.progress * 100))
                        : context.getString(
                                R.string.secondary_menu_story_tree_title_locked,
                                title);
                getTitleView().setText(menuTitle);

                List<StoryChoice> models = buildTrace(newChapter);
                boolean exceptionOnly = false;
                StoryTreeAdapter adapter = getStoryTreeAdapter();
                // The row counts as empty if it has no items or only a single locked placeholder.
                // In that case the chapter position is sent negated minus one so onStoryTreeUpdated resets
                // the scroll.
                if (adapter.getItemCount() == 1) {
                    StoryChoice node = (StoryChoice) adapter.getItem(0);
                    exceptionOnly = StoryTreeAdapter.isLockedNode(node);
                }
                // The item count is read before updateItems, so the flag describes the previous
                // row contents, not the new models. For example, position 2 after an empty row
                // sends -3; otherwise it sends 2.
                adapter.updateItems(models, null,
                        adapter.getItemCount() == 0
                                || exceptionOnly ? -chapterPosition - 1 : chapterPosition);
            }
        }

        // Report
        reportIntroExposure(chapterPosition, tabName);
    }

    /**
     * Builds the login card at 335 by 96. It holds a gray shadow frame created as preset, a normal
     * shadow frame created for drawing, and the button text at size 32 in white. The card is
     * focusable, and a click runs startLogin.
     */
    public CardLayout createLoginNode() {
        return (CardLayout) ((CardLayout) new CardLayout(335, 96,
                Arrays.asList(CanvasNode.createPreset(
                        CardNodeFactory.createShadowFrame(R.drawable.common_view_bg_gray, 335, 96)),
                        CanvasNode.createForDrawing(
                                CardNodeFactory.createShadowFrame(R.drawable.common_view_bg_normal, 335,
                                        96)),
                        CanvasNode.create(
                                TextNodeFactory.createTextNode(
                                        R.string.secondary_menu_story_tree_login_btn_text,
                                        335, 96, 32, R.color.ui_color_white_100)))).setFocusable(true))
                                .setOnClickAction(this::startLogin);
    }

    /**
     * Hides the menu through the player's event bus before opening the H5 login page, then reports
     * the click.
     */
    private void startLogin() {
        PlayerUtils.notifyEvent(playerService.getEventBus(), "MENUVIEW_HIDE");
        MediaPlayerLifecycleManager.getInstance().startH5PageLogin(String.valueOf(137));
        PlayerStatUtil.reportLoginClick();
    }

    private void selectChapter(int position) {
        setSelectedChapter(position, true);
    }

    /**
     * All work happens only when the chapters adapter's setSelection returns true. The choice row
     * is emptied, its highlight and selection are cleared, and its drawing stays off until
     * onStoryTreeUpdated sees items for this chapter. With fireEvent, a story tree load is
     * requested when there is a chapter item, and then updateStoryTree runs.
     */
    private void setSelectedChapter(int position, boolean fireEvent) {
        ChaptersAdapter adapter = getChaptersAdapter();
        if (adapter.setSelection(position)) {
            TVCommonLog.i("StoryTreeViewManager", "setSelectedChapter: select " + position);
            getChaptersGrid().setSelectedPosition(position);

            // Clear trace
            StoryTreeAdapter trace = getStoryTreeAdapter();
            trace.updateItems(Collections.emptyList(), null, null);
            trace.setHighlightPosition(-1);
            trace.setSelection(-1);
            getStoryTreeGrid().setDrawingDisabled(true);

            if (fireEvent) {
                ChapterData chapter = (ChapterData) adapter.getItem(position);
                if (chapter != null) {
                    InteractDataManager.getInstance().loadStoryTree(chapter.id);
                }
                updateStoryTree();
            }
        }
    }

    private void updateTitleColor(boolean focused) {
        // The title is full white while a story node has focus and 60 percent white otherwise.
        int colorId = focused ? R.color.ui_color_white_100 : R.color.ui_color_white_60;
        int color = ContextCompat.getColor(playerService.getContext(), colorId);
        getTitleView().setTextColor(color);
    }

    /**
     * Focusing a chapter selects it, so moving along the chapter row switches chapters without a
     * click. The adapter also receives the focus state on both gain and loss.
     */
    private final class ChaptersCallback extends ItemEventListener {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focused) {
            if (focused && holder != null) {
                selectChapter(holder.getAdapterPosition());
            }
            getChaptersAdapter().setFocused(focused);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                selectChapter(holder.getAdapterPosition());
            }
        }
    }

    private final class StoryTreeCallback extends ItemEventListener {
        /**
         * Reused buffer for getLocationInWindow, allocated on the first toast.
         */
        private int[] location;

        private void showLockedNodeToast() {
            showToast(R.string.secondary_menu_story_tree_click_locked_node_toast);
        }

        private void showCurrentNodeToast() {
            showToast(R.string.secondary_menu_story_tree_click_current_node_toast);
        }

        /**
         * The toast height is the distance from the menu root's top to the screen bottom. For
         * example, a screen height of 1080 with the root at y 700 gives 380.
         */
        private void showToast(int messageId) {
            if (location == null) {
                location = new int[2];
            }
            View view = ensureBinding().getRoot();
            view.getLocationInWindow(location);
            int top = location[1];
            int height = AppUtils.getScreenHeight() - top;
            String message = playerService.getContext().getString(messageId);
            TipsToastManager.getInstance().show(message, height);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focused) {
            updateTitleColor(focused);
        }

        /**
         * Checks run in this order: report the click, show a toast for a locked node, send a
         * switch event for a node in another chapter, then show a toast for the current node.
         * Within the current chapter, a node after the current one switches directly. A node
         * before it, or any node when the current node is not in the row, hides the menu and asks
         * for the rollback dialog.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder == null) {
                return;
            }
            String currentChapterId = InteractDataManager.getInstance().getCurrentChapterId();
            String currentNodeId = InteractDataManager.getInstance().getCurrentNodeId();
            TVCommonLog.i("StoryTreeViewManager", "onClick: "
                    + "cur_chp_id = [" + currentChapterId + "], "
                    + "cur_nd_id = [" + currentNodeId + "]");
            int position = holder.getAdapterPosition();
            StoryTreeAdapter adapter = getStoryTreeAdapter();
            // Clicks are resolved on the unwrapped choice. A null result is ignored before
            // anything is reported.
            StoryChoice node = StoryTreeAdapter.unwrapNode((StoryChoice) adapter.getItem(position));
            if (node == null) {
                return;
            }
            // Reported before the lock check, so clicks on locked nodes are counted too.
            PlayerStatUtil.reportNodeClick(node.choiceId);
            if (StoryTreeAdapter.isLockedNode(node)) {
                showLockedNodeToast();
                return;
            }
            String targetChapterId = node.getChapterId();
            TVCommonLog.i("StoryTreeViewManager", "onClick: "
                    + "trg_chp_id = [" + targetChapterId + "], "
                    + "trg_nd_id = [" + node.choiceId + "]");
            if (!TextUtils.equals(currentChapterId, targetChapterId)) {
                PlayerUtils.notifyEvent(playerService.getEventBus(), "switch_interact_node", node);
                return;
            }
            if (TextUtils.equals(currentNodeId, node.choiceId)) {
                showCurrentNodeToast();
                return;
            }
            int nodeCount = adapter.getItemCount();
            // With the current node at index 1, a click on index 3 finds the match at 1 < 3 and
            // switches forward. A click on index 0 finds the match at 1, which is not less than 0,
            // so it falls through to the rollback dialog.
            for (int i = 0; i < nodeCount; i++) {
                StoryChoice choice = (StoryChoice) adapter.getItem(i);
                if (choice != null
                        && TextUtils.equals(currentNodeId, choice.choiceId)
                        && i < position) {
                    PlayerUtils.notifyEvent(playerService.getEventBus(), "switch_interact_node", node);
                    return;
                }
            }
            PlayerUtils.notifyEvent(playerService.getEventBus(), "MENUVIEW_HIDE");
            PlayerUtils.notifyEvent(playerService.getEventBus(), "show_interactive_rollback_dialog", node);
        }
    }

    /**
     * Tags the title view as the intro element and uses the chapter position for both item and tab
     * index; for example, position -1 gives "-1" for both. It then traverses exposure immediately
     * rather than with a delay.
     */
    private void reportIntroExposure(int tabIndex, String tabName) {
        ReportHelper.forceIncludeExposureFlag(getTitleView(), true);
        ReportHelper.setElementId(getTitleView(), "intro");
        HashMap statMap = new ReportParams("intro", "简介").toMap();
        statMap.put("item_idx", "" + tabIndex);
        statMap.put("tab_idx", "" + tabIndex);
        statMap.put("tab_name", "" + tabName);
        ReportHelper.setElementParams(getTitleView(), statMap);
        ReportHelper.traverseExposure();
    }

    /**
     * Called once, from ensureBinding. cid and vid are added only when a player controller exists.
     * tab_idx is fixed at 0, and tab_name is the login button's text.
     */
    private void reportTabExposure(HiveView view) {
        ReportHelper.setElementId(view, "tab");
        HashMap statMap = new ReportParams("interact_video", "互动视频").toMap();
        statMap.put("eid", "tab");
        if (playerService != null && playerService.getPlayerController() != null) {
            statMap.put("cid", "" + playerService.getPlayerController().getCid());
            statMap.put("vid", "" + playerService.getPlayerController().getVid());
        }
        statMap.put("tab_name", "" + playerService.getContext().getResources().getString(R.string.secondary_menu_story_tree_login_btn_text));
        statMap.put("tab_idx", "0");
        statMap.put("menu_panel_id", MenuTab.getTabCode(16));
        ReportHelper.setElementParams(view, statMap);
    }

}
