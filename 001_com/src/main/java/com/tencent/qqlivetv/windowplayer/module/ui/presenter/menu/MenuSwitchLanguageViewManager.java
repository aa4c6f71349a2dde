/*
 * Shows the current video's language entries as a horizontal row of selectable tags and switches
 * playback when one is picked. The list arrives through setData or updateFromVideoInfo and is kept
 * in languageInfos, the same list instance the adapter holds. The highlighted tag is found by
 * matching each entry's cid and vid against the controller's title and player source, and this
 * matching only runs once createView has inflated the binding. A click is ignored if its tag is
 * already selected; otherwise a TwoStringChecker obtained from the controller must accept the pair
 * before the highlight moves and the menu is hidden.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.detail.vm.SelectableTagPresenter;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;

import app.adapter.RecyclerItemEventListener;

import app.databinding.BaseHorizontalGridBinding;

import app.config2.AbstractPlayPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.BaseListAdapter;

import player.callback.TwoStringChecker;

import app.player2.MediaPlayerManager;

import app.player.base.MediaInfo;

import app.subvideo.LanguageInfo2;

/**
 * description 多语言切换
 */
public class MenuSwitchLanguageViewManager extends ViewManager<View> {
    private static final String TAG = "MenuSwitchLanguageViewManager";
    /**
     * Supplies the app context, the current title and player source, and play-model interfaces,
     * and receives player commands.
     */
    private final AbstractPlayPresenter<?> controller;
    private final LanguageInfoAdapter adapter;
    private final List<LanguageInfo2> languageInfos = new ArrayList<>();
    private BaseHorizontalGridBinding binding;

    public MenuSwitchLanguageViewManager(AbstractPlayPresenter<?> controller) {
        this.controller = controller;
        adapter = new LanguageInfoAdapter();
        // Holders created by LanguageInfoAdapter always wrap a SelectableTagPresenter, which makes
        // the cast safe; holders of any other type are ignored.
        adapter.addListener(new RecyclerItemEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ComponentViewHolder) {
                    SelectableTagPresenter presenter = (SelectableTagPresenter) ((ComponentViewHolder) viewHolder).getViewModel();
                    onItemClicked(presenter, viewHolder.getAdapterPosition());
                }

            }
        });
        // The adapter receives the same list instance that setData later clears and refills.
        adapter.setItems(languageInfos);
    }

    private void switchLanguage(LanguageInfo2 info, int position) {
        if (info == null) {
            TVCommonLog.w(TAG, "language info is null");
            return;
        }
        // The cid and vid pair logged here is the same pair that syncSelection compares.
        String title = info.cid;
        String source = info.vid;
        TVCommonLog.i(TAG, "switchLanguage " + info.lang + ", " + title + ", " + source);
        // The highlight moves and MENUVIEW_HIDE is sent only if the checker accepts; on failure
        // the previous highlight stays.
        if (trySwitchLanguage(info)) {
            adapter.setSelectedIndex(position);
            controller.sendPlayerCommand("MENUVIEW_HIDE");
        } else {
            TVCommonLog.w(TAG, "switchLanguage failed");
        }
    }

    private void syncSelection() {
        // Before createView there is no binding, so selection is computed later, when createView
        // calls this method.
        if (binding == null) return;
        String currentTitle = controller.getTitle();
        String currentSource = controller.getPlayerSource();
        // If either value is empty, the method returns without touching the current highlight.
        if (TextUtils.isEmpty(currentTitle)
                || TextUtils.isEmpty(currentSource)
        ) return;
        // If no entry matches, the index stays -1, which clears the highlight; for example, with
        // entries (c1,v1) and (c1,v2) and a current pair of (c1,v2), the index becomes 1.
        int currentIndex = -1;
        for (int i = 0; i < languageInfos.size(); i++) {
            LanguageInfo2 info = languageInfos.get(i);
            if (TextUtils.equals(info.cid, currentTitle)
                    && TextUtils.equals(info.vid, currentSource)
            ) {
                currentIndex = i;
                break;
            }
        }
        adapter.setSelectedIndex(currentIndex);
        if (binding != null) {
            // The grid cursor is not moved while the grid has focus, so a user browsing the tags
            // keeps their position.
            if (!binding.gridView.hasFocus()) {
                binding.gridView.setSelectedPosition(currentIndex);
            }
        }
    }

    private boolean trySwitchLanguage(LanguageInfo2 info) {
        TwoStringChecker checker = controller.getPlayModelInterface(TwoStringChecker.class);
        // A missing checker counts as a failed switch.
        return checker != null && checker.matches(info.cid, info.vid);
    }

    @Override
    protected View createView() {
        Context context = controller.getAppContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = BaseHorizontalGridBinding.inflate(inflater);
        binding.gridView.setAdapter(adapter);
        // Runs the sync now that the binding exists, which covers data that was set before the
        // view was created.
        syncSelection();
        return binding.getRoot();
    }

    public void onItemClicked(SelectableTagPresenter presenter, int position) {
        if (binding == null) {
            TVCommonLog.w(TAG, "onClickCallback : invoke click while no viewDataBinding");
            return;
        }

        // Clicking the tag that is already highlighted does nothing, so the same language is not
        // requested twice.
        if (presenter.isSelected()) {
            TVCommonLog.i(TAG, "onClickCallback: already selected");
            return;
        }

        switchLanguage(presenter.getData(), position);
    }

    public void setData(List<LanguageInfo2> tags) {
        // tags must not be null, because its size is read before anything else.
        TVCommonLog.i(TAG, "setData " + tags.size());
        languageInfos.clear();
        languageInfos.addAll(tags);
        adapter.setItems(languageInfos);
        syncSelection();
        // The refresh happens even when syncSelection returned early.
        adapter.notifyDataSetChanged();
    }

    public void updateFromVideoInfo(MediaPlayerManager playerMgr) {
        // Each missing link in the chain returns early and leaves the current list unchanged.
        if (playerMgr == null) return;
        MediaInfo mediaInfo = playerMgr.getMediaInfo();
        if (mediaInfo == null) return;
        Video video = (Video) mediaInfo.getCurrentVideo();
        if (video == null) return;
        setData(video.tagList);
    }

    public static class LanguageInfoAdapter extends BaseListAdapter<LanguageInfo2> {
        /**
         * -1 means no tag is highlighted; the value is set by switchLanguage and syncSelection.
         */
        private int selectedIndex = -1;

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SelectableTagPresenter presenter = new SelectableTagPresenter();
            presenter.initView(parent);
            return new ComponentViewHolder(presenter);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // The previously highlighted index is not kept, so a full refresh is used to clear the
            // old row and mark the new one.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

            SelectableTagPresenter presenter = (SelectableTagPresenter) holder.getViewModel();
            LanguageInfo2 item = this.getItem(position);
            presenter.updateViewData(item);
            // attachReportInfo reads the item back through getData, so it runs after
            // updateViewData.
            attachReportInfo(presenter, position);
            presenter.updateSelected(position == selectedIndex);
        }

        /**
         * Builds reporting data in which eid is "tab" and tab_name is the entry's lang (empty if
         * there is no item). The panel id and module id both use tab code 24, and the position
         * fills both tab_idx and item_idx; for example, position 2 gives "2" for each.
         * in_fullscreen is fixed at 1 and mod_idx at 0.
         */
        private void attachReportInfo(SelectableTagPresenter presenter, int position) {
            Map<String, String> reportData = new HashMap<>();
            LanguageInfo2 item = presenter.getData();
            String title = "tab";
            String tabName = item == null ? "" : item.lang;
            reportData.put("eid", title);
            reportData.put("tab_name", tabName);
            reportData.put("menu_panel_id", MenuTab.getTabCode(24));
            reportData.put("tab_idx", Integer.toString(position));
            reportData.put("in_fullscreen", Integer.toString(1));
            reportData.put("item_idx", Integer.toString(position));
            reportData.put("mod_idx", Integer.toString(0));
            reportData.put("mod_id_tv", MenuTab.getTabCode(24));
            DTReportInfo dtReportInfo = new DTReportInfo();
            dtReportInfo.reportData = reportData;

            ItemInfo info = new ItemInfo();
            info.dtReportInfo = dtReportInfo;
            presenter.setItemInfo(info);
        }
    }
}
