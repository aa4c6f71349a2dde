package com.tencent.qqlivetv.tvplayer.module.menu.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.environment.MenuEnvironment;

import java.util.ArrayList;

/**
 * The tab bar of the window player's menu (MenuView): a row of focusable tab titles for the tabs
 * the playing video offers (episodes or multi-angle, past issues, speed, definition, sound, only
 * him/her, danmaku, single loop, more), read from the menu's environment on each refresh. It keeps
 * the selected tab by id across refreshes and tells its {@link TabListener} when a tab is focused
 * (selected), clicked, or gets a key.
 */
public class TabManager {

    /**
     * What the tab bar reports to the menu.
     */
    public interface TabListener extends View.OnKeyListener {
        void onTabClicked(int tabId);

        void onTabSelected(int tabId);
    }

    private static final int NORMAL_COLOR = Color.argb(0x99, 0xff, 0xff, 0xff);
    private static final int SELECTED_COLOR = Color.WHITE;

    private final MenuEnvironment environment;
    private final ArrayList<MenuTab> tabs = new ArrayList<>();
    private TabListener tabListener;
    private HorizontalScrollView tabView;
    private LinearLayout row;
    private int selectedTabId = MenuTab.ID_INVALID;

    public TabManager(MenuEnvironment environment) {
        this.environment = environment;
    }

    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    public View getTabView() {
        if (tabView == null) {
            final Context context = environment.getContext();
            tabView = new HorizontalScrollView(context);
            tabView.setHorizontalScrollBarEnabled(false);
            tabView.setFocusable(false);
            tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            tabView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rebuildRow();
        }
        return tabView;
    }

    /**
     * Reads the tabs again; the selected tab stays selected when it is still offered.
     */
    public void refresh() {
        tabs.clear();
        tabs.addAll(getTabs(environment.getPlayerManager(), environment.getVideoInfo()));
        if (getTabData(selectedTabId) == null) {
            selectedTabId = MenuTab.ID_INVALID;
        }
        rebuildRow();
    }

    /**
     * The tab of the given id, null when it is not offered.
     */
    public MenuTab getTabData(int tabId) {
        for (MenuTab tab : tabs) {
            if (tab.id == tabId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Selects the tab of the given id (-1 clears the selection); false when it is not offered.
     */
    public boolean selectTab(int tabId) {
        if (tabId == MenuTab.ID_INVALID) {
            setSelected(MenuTab.ID_INVALID);
            return true;
        }
        if (getTabData(tabId) == null) {
            return false;
        }
        setSelected(tabId);
        return true;
    }

    public boolean selectTabByPosition(int position) {
        if (position == -1) {
            return selectTab(MenuTab.ID_INVALID);
        }
        if (position < 0 || position >= tabs.size()) {
            return false;
        }
        return selectTab(tabs.get(position).id);
    }

    private void setSelected(int tabId) {
        final boolean changed = selectedTabId != tabId;
        selectedTabId = tabId;
        updateSelection();
        // Clearing the selection (-1) is told too, so the menu drops its secondary menu.
        if (changed && tabListener != null) {
            tabListener.onTabSelected(tabId);
        }
    }

    private void rebuildRow() {
        if (row == null) {
            return;
        }
        row.removeAllViews();
        final Context context = environment.getContext();
        final int padding = AutoDesignUtils.designpx2px(30.0f);
        for (final MenuTab tab : tabs) {
            final TextView item = new TextView(context);
            item.setText(tab.name);
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER);
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            item.setClickable(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(36.0f));
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setSelected(tab.id);
                    }
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabListener != null) {
                        tabListener.onTabClicked(tab.id);
                    }
                }
            });
            item.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return tabListener != null && tabListener.onKey(v, keyCode, event);
                }
            });
            row.addView(item);
        }
        updateSelection();
    }

    private void updateSelection() {
        if (row == null) {
            return;
        }
        for (int i = 0; i < row.getChildCount() && i < tabs.size(); i++) {
            final TextView item = (TextView) row.getChildAt(i);
            final boolean selected = tabs.get(i).id == selectedTabId;
            item.setSelected(selected);
            item.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * The tabs for what plays, in bar order, as the player menu offers them: a multi-angle live
     * has the angles and the definition; a plain live only the definition; a video its list
     * (titled "看点" for a variety, none for a single video), past issues of a variety, speed when
     * the device plays at other speeds, definition, sound when there is a Dolby track or the
     * sound tab is switched on, only him/her and danmaku when the video has them, and single
     * loop in children mode; "more" for everything but a live.
     */
    private static ArrayList<MenuTab> getTabs(MediaPlayerManager mgr, TVMediaPlayerVideoInfo videoInfo) {
        final ArrayList<MenuTab> tabs = new ArrayList<>();
        final VideoCollection collection = videoInfo == null ? null : videoInfo.getVideoCollection();
        if (mgr == null || collection == null) {
            return tabs;
        }
        final Video video = videoInfo.getCurrentVideo();
        final int videoType = TVMediaPlayerUtils.getVideoType(videoInfo);
        if (videoType == TVMediaPlayerUtils.MULTI_ANGEL_LIVE_VIEW) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_MULTI_ANGLE));
            tabs.add(MenuTab.menuEntry(MenuTab.ID_DEFINITION));
            return tabs;
        }
        if (videoType == TVMediaPlayerUtils.LIVE_VIEW) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_DEFINITION));
            return tabs;
        }
        final boolean isVariety = TVMediaPlayerUtils.isVariety(collection);
        if (videoType != TVMediaPlayerUtils.SINGVIDEO_VIEW) {
            tabs.add(isVariety ? MenuTab.menuEntry(MenuTab.ID_EPISODE, MenuTab.HIGHLIGHT_TITLE)
                    : MenuTab.menuEntry(MenuTab.ID_EPISODE));
        }
        if (isVariety && videoInfo.mVarietyCoverPlaylist != null
                && videoInfo.mVarietyCoverPlaylist.getAll().size() > 0) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_SERIES));
        }
        if (AndroidNDKSyncHelper.isSupportPlaySpeed()) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_PLAY_SPEED));
        }
        tabs.add(MenuTab.menuEntry(MenuTab.ID_DEFINITION));
        final boolean hasDolbyTrack = videoInfo.getAudioTrack() != null
                && !TextUtils.isEmpty(videoInfo.getAudioTrack().getDolbyAudioTrack());
        if (hasDolbyTrack || CommonCfgManager.getIntCommonCfgWithFlag("sound_tab_cfg", "open_flg", 0) == 1) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_SOUND));
        }
        if (video != null && KanTaManager.getInstance().isKanTaMenuShow(video.vid, null)) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_KANTA));
        }
        if (video != null && !TVMediaPlayerUtils.isRunningThisWindowType("shortVideo")
                && DanmakuSettingManager.getInstance().isDanmakuAllowed(mgr)) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_DANMAKU));
        }
        if (videoInfo.isChildrenMode()) {
            tabs.add(MenuTab.menuEntry(MenuTab.ID_CIRCLEMODE));
        }
        tabs.add(MenuTab.menuEntry(MenuTab.ID_MORE));
        return tabs;
    }
}
