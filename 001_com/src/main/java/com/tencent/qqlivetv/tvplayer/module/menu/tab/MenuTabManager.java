/*
 * Builds and drives the horizontal tab strip of the player menu. updateMenuTab reads the current
 * video from the PlayerService, picks the tab ids and badges to show, gives them to a lazily
 * created MenuTabAdapter, and then restores the previously selected tab by its id. Selections,
 * whether from focus moves in the grid or from selectByTabId/selectByPosition, go through
 * onItemSelected into the optional MenuCallback. Clicks and key events are forwarded to the same
 * callback. The adapter and the GridViewListFragment are each created once on first use, so
 * getView, updateMenuTab and the select methods all work on the same instances.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.ButtonListViewManager;
import com.tencent.qqlivetv.tvplayer.module.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PlayerService;
import com.tencent.qqlivetv.widget.SafeHGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MenuTabManager {

    private static final String TAG = "MenuTabManager";

    /**
     * Supplies the context, the current video info and the player manager that decide which tabs
     * exist.
     */
    @NonNull
    private final PlayerService mPlayerService;

    @Nullable
    private MenuTabAdapter mAdapter;

    @Nullable
    private MenuCallback mMenuCallback;

    /**
     * Created on the first call to getFragment. It holds the grid and reports its selection,
     * clicks and keys to mFragmentCallback.
     */
    @Nullable
    private GridViewListFragment<MenuTab, MenuTabAdapter, BaseGridView> mFragment;

    public MenuTabManager(@NonNull PlayerService service) {
        mPlayerService = service;
    }

    @NonNull
    public View getView() {
        // The fragment is built on the first call, and its grid view is created with the player
        // service's context.
        return getFragment().getOrCreateView(mPlayerService.getContext());
    }

    @NonNull
    private GridViewListFragment<MenuTab, MenuTabAdapter, BaseGridView> getFragment() {
        // The adapter and the callback are wired only here, at creation. Later calls return the
        // same fragment without re-wiring.
        if (mFragment == null) {
            mFragment = new GridViewListFragment<MenuTab, MenuTabAdapter, BaseGridView>() {
                @Override
                @NonNull
                protected BaseGridView onCreateView(@NonNull Context context) {
                    return createGridView(context);
                }

                @NonNull
                protected MenuGridView createGridView(@NonNull Context context) {
                    // Both the height and the spacing below scale with screen height, so the strip
                    // keeps its proportions across resolutions.
                    final int screenHeight = AppUtils.getScreenHeight(context);
                    final int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.player_menu_margin_left);
                    final MenuGridView gridView = new MenuGridView(context);
                    gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (screenHeight * 0.13796296296296295)));
                    gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    gridView.setGravity(Gravity.CENTER_VERTICAL);
                    gridView.setFocusScrollStrategy(1);
                    // A null animator turns off item animations, so a data or badge update redraws
                    // in place.
                    gridView.setItemAnimator(null);
                    gridView.setHasFixedSize(true);
                    // Lets the focused tab keep focus when setData causes a relayout.
                    gridView.setPreserveFocusAfterLayout(true);
                    // With clipping off, tabs can draw beyond their own bounds and into the
                    // horizontal padding.
                    gridView.setClipChildren(false);
                    gridView.setClipToPadding(false);
                    gridView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                    // Example: on a 1080 px screen, (int)(1080 × 0.0555…) gives 60 px between
                    // tabs.
                    gridView.setHorizontalSpacing((int) (screenHeight * 0.05555555555555555));
                    return gridView;
                }
            };
            mFragment.setAdapter(getAdapter());
            // mFragmentCallback is a field initializer, which runs before the constructor body. It
            // is therefore already set when this lazy getter first runs.
            mFragment.setCallback(mFragmentCallback);
        }
        return mFragment;
    }

    @NonNull
    private MenuTabAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new MenuTabAdapter();
        }
        return mAdapter;
    }

    /**
     * Rebuilds the tab list and the badges for the current video. When there is no video info, it
     * empties the adapter and clears the selection instead.
     */
    public void updateMenuTab() {
        TVCommonLog.d(TAG, "updateMenuTab() called");
        final TVMediaPlayerVideoInfo videoInfo = mPlayerService.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "updateMenuTab: videoInfo is NULL");
            // With null data and selection -1, no stale tab from the previous video stays shown or
            // highlighted.
            getAdapter().setData(null);
            getFragment().setAdapterSelection(-1);
            return;
        }
        // 是否显示 4K 标志
        final boolean show4KLogo = isShow4KLogo(videoInfo);
        // 是否显示杜比音效，显示 4K 标志时不显示杜比标志
        final boolean showDolby = !show4KLogo && isShowDolbyLogo(videoInfo);
        // The 4K and Dolby flags are computed as a pair, and the 4K flag wins: showDolby is false
        // whenever show4KLogo is true.
        getAdapter().setShow4KTag(show4KLogo);
        getAdapter().setShowDolby(showDolby);
        // Both New badges default to true until onItemSelected stores false under the same keys.
        getAdapter().setShowChildClockNew(LocalCache.getItem("CHILD_CLOCK_NEW_FLAG", true));
        getAdapter().setShowPlaySpeedNew(LocalCache.getItem("PLAY_SPEED_NEW_FLAG", true));
        final ArrayList<MenuTab> data = getMenuTabs(mPlayerService.getPlayerManager());
        // The old selection is read before setData replaces the list, so the same tab can be found
        // again by id at its new position.
        final int selectedTabId = getSelectedMenuId();
        getAdapter().setData(data);
        // Clearing first means that if the old tab id is no longer in the new list, selectByTabId
        // returns false and nothing stays selected.
        getFragment().setAdapterSelection(-1);
        selectByTabId(selectedTabId);
    }

    public void setMenuCallback(@Nullable MenuCallback callback) {
        mMenuCallback = callback;
    }

    // 选中儿童时钟或倍速 Tab 后不再显示 New 标志
    private void onItemSelected(@Nullable MenuTab item) {
        TVCommonLog.d(TAG, "onItemSelected() called with: tab = [" + item + "]");
        final int menuId = item == null ? -1 : item.id;
        if (mMenuCallback != null) {
            mMenuCallback.onMenuSelected(menuId);
        }
        if (menuId == 6) {
            LocalCache.setItem("CHILD_CLOCK_NEW_FLAG", false);
            getAdapter().setShowChildClockNew(false);
        } else if (menuId == 12) {
            LocalCache.setItem("PLAY_SPEED_NEW_FLAG", false);
            getAdapter().setShowPlaySpeedNew(false);
        }
    }

    private void onItemClicked(@Nullable MenuTab item) {
        // Clicks on a null tab, or made while no callback is set, are dropped.
        if (item != null && mMenuCallback != null) {
            mMenuCallback.onMenuClick(item.id);
        }
    }

    private int getSelectedMenuId() {
        // Returns -1 when the fragment has no selected item, so updateMenuTab then restores
        // nothing.
        final MenuTab item = getFragment().getAdapterSelectedItem();
        return item == null ? -1 : item.id;
    }

    public boolean selectByTabId(int id) {
        TVCommonLog.d(TAG, "selectByTabId() called with: id = [" + id + "]");
        // An id of -1 means "clear the selection" and goes straight to position -1. An id that is
        // not in the list returns false and leaves the selection unchanged.
        if (id == -1) {
            return selectByPosition(-1);
        }
        // Example: with tabs [0, 12, 1], id 12 resolves to position 1.
        final int position = getItemPosition(id);
        if (position == -1) {
            return false;
        }
        return selectByPosition(position);
    }

    public boolean selectByPosition(int index) {
        TVCommonLog.d(TAG, "selectByPosition() called with: position = [" + index + "]");
        // Position -1 is accepted as "no selection". Any other index must lie in [0, itemCount),
        // so it is rejected while the list is empty.
        final boolean valid = index == -1 || isIndexValid(index);
        if (!valid) {
            TVCommonLog.w(TAG, "selectByPosition: invalid position!");
            return false;
        }
        // toCompletePosition converts the data index into the fragment's position space. The value
        // -1 is passed through unchanged.
        final int position = index == -1 ? index : getFragment().toCompletePosition(index);
        // The adapter selection and the callback are updated only if the fragment accepts the
        // selection. A rejected select returns false with no side effects.
        if (getFragment().select(position)) {
            getFragment().setAdapterSelection(position);
            onItemSelected(getAdapter().getItem(position));
            return true;
        }
        return false;
    }

    private boolean isIndexValid(int index) {
        return index >= 0 && index < getAdapter().getItemCount();
    }

    /**
     * Linear scan that returns the first position whose tab has the given id. It returns -1 for an
     * empty list or when no tab matches, and a duplicate id resolves to its first occurrence.
     */
    public int getItemPosition(int id) {
        int position = -1;
        final int itemCount = getAdapter().getItemCount();
        if (itemCount <= 0) {
            TVCommonLog.w(TAG, "findDataPositionById: Empty Data Set");
            return position;
        }
        for (int i = 0; i < itemCount; i++) {
            final MenuTab tab = getAdapter().getItem(i);
            if (tab != null && tab.id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the raw Callback type and casts each item to MenuTab. Grid-driven selection sets the
     * adapter selection and then takes the same onItemSelected path as the programmatic selection.
     */
    private final ListFragment.Callback<MenuTab> mFragmentCallback = new ListFragment.Callback() {
        @Override
        public void onItemSelected(@Nullable Object item, int position) {
            handleItemSelected((MenuTab) item, position);
        }

        @Override
        public void onItemClicked(@Nullable Object item, int position) {
            handleItemClicked((MenuTab) item, position);
        }

        @Override
        public boolean onItemKeyEvent(@Nullable Object item, int position, KeyEvent event) {
            return handleItemKeyEvent((MenuTab) item, position, event);
        }

        public void handleItemSelected(@Nullable MenuTab item, int position) {
            getFragment().setAdapterSelection(position);
            MenuTabManager.this.onItemSelected(item);
        }

        public void handleItemClicked(@Nullable MenuTab item, int position) {
            MenuTabManager.this.onItemClicked(item);
        }

        public boolean handleItemKeyEvent(@Nullable MenuTab item, int position, KeyEvent event) {
            // The key is passed to the callback with a null view. Without a callback it returns
            // false, so the fragment keeps its default key handling.
            return mMenuCallback != null && mMenuCallback.onKey(null, event.getKeyCode(), event);
        }
    };

    /**
     * Returns true only when all of these hold: the stored timestamp is not within one day, the
     * video was entered from 4K, the VIP check for type 1 is false, and the definition names
     * include "uhd" (case-insensitive). This method reads the timestamp key but never writes it.
     */
    @SuppressLint("SimpleDateFormat")
    private static boolean isShow4KLogo(TVMediaPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }

        // The timestamp is stored as a string of seconds, defaulting to "0". A non-numeric stored
        // value makes Long.valueOf throw.
        long lasttime = Long.valueOf(TvBaseHelper.getStringForKey("def_menu_uhd_tag_lasttime", "0")); //seconds
        boolean isInOneDay = DateUtils.timeInOneDay(System.currentTimeMillis() / 1000, lasttime); //seconds
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Converted from seconds to milliseconds only to format the log line.
        String dateString = sdf.format(lasttime * 1000); //millseconds
        boolean from4k = videoInfo.getIsEntryFrom4k();
        Boolean isSVIP = VipManagerProxy.isVipForType(1);

        TVCommonLog.d(TAG, "### isShow4KLogo isInOneDay = " + isInOneDay + ", lastShowTime:" + dateString + ", from4k:" + from4k + ", isSVip:" + isSVIP);
        // Any one of these three conditions is enough to hide the logo before the definitions are
        // examined.
        if (isInOneDay || !from4k || isSVIP) { //当天显示过, 没有从4k列表进入的, svip进入的屏蔽, 清晰度列表中无4k
            return false;
        }

        boolean is4k = false;
        Definition defs = videoInfo.getDefinition();
        ArrayList<String> defList = defs == null ? null : defs.getDefinitionNames();
        if (defList == null || defList.isEmpty()) {
            return false;
        }
        for (String def : defList) {
            if ("uhd".equalsIgnoreCase(def)) {
                is4k = true;
                break;
            }
        }

        return is4k;
    }

    private static boolean isShowDolbyLogo(TVMediaPlayerVideoInfo videoInfo) {
        // 杜比标志只显示一次，显示后记录标志位
        if (TvBaseHelper.getIntegerForKey("dolby_player_menu_show_flg", 0) == 1) {
            return false;
        }
        if (videoInfo == null) {
            return false;
        }
        boolean isDolby = false;
        Definition defs = videoInfo.getDefinition();
        ArrayList<String> defList = defs == null ? null : defs.getDefinitionNames();
        if (defList == null || defList.isEmpty()) {
            return false;
        }
        for (String def : defList) {
            if ("dolby".equalsIgnoreCase(def)) {
                isDolby = true;
                break;
            }
        }
        // The flag is written asynchronously as soon as a "dolby" definition is found. Because
        // updateMenuTab short-circuits when the 4K logo wins, this method is not called in that
        // case and the one-time flag is not used up.
        if (isDolby) {
            TvBaseHelper.setIntegerForKeyAsync("dolby_player_menu_show_flg", 1);
        }
        return isDolby;
    }

    @Nullable
    private static ArrayList<MenuTab> getMenuTabs(TVMediaPlayerMgr mgr) {
        if (mgr == null) {
            return null;
        }
        final TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
        if (videoInfo == null) {
            return null;
        }
        final VideoCollection collection = videoInfo.getVideoCollection();
        if (collection == null) {
            return null;
        }
        // Tab 7 is offered only when the child function mask set lacks "black_list".
        boolean isChildMaskEnable = !CommonCfgUtils.getChildFunctionMaskSet().contains("black_list");
        final boolean playMenuNeedShowSoundTab = DolbyAudioTrackUtils.isPlayMenuNeedShowSoundTab(mgr);
        Video video = videoInfo.getCurrentVideo();
        boolean isShortVideoWindow = TVMediaPlayerUtils.isRunningThisWindowType("shortVideo");
        final boolean isVariety = TVMediaPlayerUtils.isVariety(collection);
        final boolean showPlaySpeed = AndroidNDKSyncHelper.isSupportPlaySpeed();
        int videoType = TVMediaPlayerUtils.getVideoType(videoInfo);

        ArrayList<MenuTab> tabs = new ArrayList<>();
        // The pre-play case is checked before the video type, so a pre-play video shown with its
        // pre-play info gets only tab 0 and, optionally, tab 12.
        if (video != null && video.isPrePlay && !TextUtils.isEmpty(video.prePlayId) && videoInfo.mPrePlay_ShowPrePlayInfo == 1) {
            TVCommonLog.i(TAG, "updateMenuTab: isPrePlay");
            tabs.add(MenuTab.menuEntry(0));
            if (showPlaySpeed) {
                tabs.add(MenuTab.menuEntry(12));
            }
        } else if (videoType == 0) {
            if (isVariety) {
                // For variety shows, tab 0 carries a custom label. Tab 10 is added only when the
                // variety playlist exists and is non-empty.
                tabs.add(MenuTab.menuEntry(0, "看点"));
                if (videoInfo.mVarietyCoverPlaylist != null && videoInfo.mVarietyCoverPlaylist.getAll().size() > 0) {
                    tabs.add(MenuTab.menuEntry(10));
                }
            } else {
                tabs.add(MenuTab.menuEntry(0));
            }
            if (showPlaySpeed) {
                tabs.add(MenuTab.menuEntry(12));
            }
            tabs.add(MenuTab.menuEntry(1));
            if (playMenuNeedShowSoundTab) {
                tabs.add(MenuTab.menuEntry(13));
            }

            if (video != null && KanTaManager.getInstance().isKanTaMenuShow(video.vid, mgr)) {
                tabs.add(MenuTab.menuEntry(9));
            }
            // The danmaku tab is left out whenever the short-video window is running.
            if (video != null && !isShortVideoWindow && DanmakuSettingManager.getInstance().isDanmakuMenuShow(video.vid, mgr)) {
                tabs.add(MenuTab.menuEntry(8));
            }

            // Children mode appends tabs 3 and 6 after the others, and tab 7 only when the mask
            // allows it.
            if (videoInfo.isChildrenMode()) {
                tabs.add(MenuTab.menuEntry(3));
                tabs.add(MenuTab.menuEntry(6));
                if (isChildMaskEnable) {
                    tabs.add(MenuTab.menuEntry(7));
                }
            }
        } else if (videoType == 1) {
            // This branch builds the same list as videoType 0.
            if (isVariety) {
                tabs.add(MenuTab.menuEntry(0, "看点"));
                if (videoInfo.mVarietyCoverPlaylist != null && videoInfo.mVarietyCoverPlaylist.getAll().size() > 0) {
                    tabs.add(MenuTab.menuEntry(10));
                }
            } else {
                tabs.add(MenuTab.menuEntry(0));
            }
            if (showPlaySpeed) {
                tabs.add(MenuTab.menuEntry(12));
            }
            tabs.add(MenuTab.menuEntry(1));
            if (playMenuNeedShowSoundTab) {
                tabs.add(MenuTab.menuEntry(13));
            }

            if (video != null && KanTaManager.getInstance().isKanTaMenuShow(video.vid, mgr)) {
                tabs.add(MenuTab.menuEntry(9));
            }
            if (video != null && !isShortVideoWindow && DanmakuSettingManager.getInstance().isDanmakuMenuShow(video.vid, mgr)) {
                tabs.add(MenuTab.menuEntry(8));
            }

            if (videoInfo.isChildrenMode()) {
                tabs.add(MenuTab.menuEntry(3));
                tabs.add(MenuTab.menuEntry(6));
                if (isChildMaskEnable) {
                    tabs.add(MenuTab.menuEntry(7));
                }
            }
        } else if (videoType == 3) {
            // Type 3 has no tab 0. Tab 10 still requires a variety show with a non-empty playlist.
            if (isVariety && videoInfo.mVarietyCoverPlaylist != null && videoInfo.mVarietyCoverPlaylist.getAll().size() > 0) {
                tabs.add(MenuTab.menuEntry(10));
            }
            if (showPlaySpeed) {
                tabs.add(MenuTab.menuEntry(12));
            }
            tabs.add(MenuTab.menuEntry(1));
            if (playMenuNeedShowSoundTab) {
                tabs.add(MenuTab.menuEntry(13));
            }

            if (video != null && KanTaManager.getInstance().isKanTaMenuShow(video.vid, mgr)) {
                tabs.add(MenuTab.menuEntry(9));
            }
            if (video != null && !isShortVideoWindow && DanmakuSettingManager.getInstance().isDanmakuMenuShow(video.vid, mgr)) {
                tabs.add(MenuTab.menuEntry(8));
            }

            if (videoInfo.isChildrenMode()) {
                tabs.add(MenuTab.menuEntry(3));

                tabs.add(MenuTab.menuEntry(6));
                if (isChildMaskEnable) {
                    tabs.add(MenuTab.menuEntry(7));
                }
            }
        } else if (videoType == 4) {
            // Type 4 gets exactly tabs 5 and 1. Any unmatched type falls to the last branch with
            // tab 1 alone.
            tabs.add(MenuTab.menuEntry(5));
            tabs.add(MenuTab.menuEntry(1));
        } else {
            tabs.add(MenuTab.menuEntry(1));
        }
        // button_list
        if (ButtonListViewManager.shouldShowButtonList(mgr)) {
            tabs.add(MenuTab.menuEntry(11));
        }

        return tabs;
    }

    /**
     * When focus enters the grid, it goes first to the selected tab's view, so returning focus
     * lands on the current tab. It falls back to the default search when there is no selection,
     * the holder is not laid out, or requestFocus fails.
     */
    private static class MenuGridView extends SafeHGridView {

        private MenuGridView(Context context) {
            super(context);
        }

        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            final int position = getSelectedPosition();
            if (position != BaseGridView.NO_POSITION) {
                final RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null && holder.itemView != null) {
                    if (holder.itemView.requestFocus()) {
                        return true;
                    }
                }
            }
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    /**
     * onMenuSelected receives -1 when the selection is cleared. onKey receives a null view for key
     * events forwarded from the grid.
     */
    public interface MenuCallback extends View.OnKeyListener {

        void onMenuSelected(int id);

        void onMenuClick(int id);
    }
}
