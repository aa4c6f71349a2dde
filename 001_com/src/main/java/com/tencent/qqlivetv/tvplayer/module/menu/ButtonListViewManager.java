/*
 * Builds and drives the horizontal row of action buttons in the player menu: follow, skip setting,
 * picture proportion and content report. update() reads the current player manager and video info,
 * assembles ButtonEntry items in a fixed group order and hands them to a lazily created adapter,
 * and caches a comma-joined tab value for the show report. Clicks come back through the fragment
 * callback and are routed by groupId to a handler; the follow, skip and proportion handlers call
 * update() again so labels and selection follow the new state. shouldShowButtonList applies the
 * same conditions as update() to predict whether any button would appear.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PlayerService;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.SafeHGridView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Serves its row to the menu through getView(); the fragment, adapter and key listener are created
 * or set lazily, so each may be null until first needed.
 */
public class ButtonListViewManager implements IViewManager {
    private static final String TAG = "ButtonListViewManager";

    @NonNull
    private final PlayerService mPlayerService;

    @Nullable
    private ButtonListAdapter mAdapter = null;

    @Nullable
    private GridViewListFragment<ButtonEntry, ButtonListAdapter, BaseGridView> mFragment = null;

    @Nullable
    private View.OnKeyListener mOnKeyListener = null;

    /**
     * Comma-joined tabValue of every entry from the last completed update(), or null when that
     * update produced no entries; onReportElementShow sends it as tab_val.
     */
    @Nullable
    private String mReportTabValue = null;

    /**
     * Bridges fragment events back to this manager: clicks go to the group handlers, key events to
     * the listener registered through setOnKeyListener.
     */
    private final ListFragment.Callback<ButtonEntry> mCallback = new ListFragment
            .Callback<ButtonEntry>() {
        @Override
        public void onItemClicked(@Nullable ButtonEntry entry, int position) {
            dispatchItemClick(entry, position);
        }

        @Override
        public boolean onItemKeyEvent(@Nullable ButtonEntry entry, int position,
                                      KeyEvent event) {
            return dispatchItemKeyEvent(entry, position, event);
        }

        public void dispatchItemClick(@Nullable ButtonEntry entry, int position) {
            // A null entry ends the click with no action.
            if (entry == null) {
                return;
            }
            // groupId was assigned by the matching add*Button method, so each case reaches the
            // handler for the group that created the entry; an unknown id matches no case and does
            // nothing.
            switch (entry.groupId) {
                case GROUP_FOLLOW:
                    doFollow(entry);
                    break;
                case GROUP_SKIP:
                    changeSkip(entry);
                    break;
                case GROUP_PROPORTION:
                    changeProportion(entry);
                    break;
                case GROUP_DEVIATION_REPORT:
                    doDeviationReport(entry);
                    break;
            }
        }

        public boolean dispatchItemKeyEvent(@Nullable ButtonEntry entry, int position,
                                            KeyEvent event) {
            // With no registered listener every key event is reported as unhandled; the listener
            // is called with a null View, so it must not depend on its view argument.
            return mOnKeyListener != null &&
                    mOnKeyListener.onKey(null, event.getKeyCode(), event);
        }
    };

    public ButtonListViewManager(@NonNull PlayerService playerService) {
        mPlayerService = playerService;
    }

    @NonNull
    public GridViewListFragment<ButtonEntry, ButtonListAdapter, BaseGridView> getFragment() {
        // Created once and reused; the callback and adapter are attached only on first creation,
        // and getAdapter() here may trigger the first update().
        if (mFragment == null) {
            mFragment = new GridViewListFragment<ButtonEntry, ButtonListAdapter, BaseGridView>() {
                @Override
                @NonNull
                protected BaseGridView onCreateView(@NonNull Context context) {
                    return createListView(context);
                }

                @NonNull
                protected HorizontalGridView createListView(@NonNull Context context) {
                    SafeHGridView listView = new SafeHGridView(context) {
                        @Override
                        protected void onAttachedToWindow() {
                            super.onAttachedToWindow();
                            // Every attach resets selection to the first item and sends the show
                            // report; mFragment is already assigned here because this view is only
                            // built through that fragment.
                            mFragment.selectWithListPosition(0);
                            onReportElementShow();
                        }

                        @Override
                        public boolean onRequestFocusInDescendants(int direction,
                                                                   Rect previouslyFocusedRect) {
                            // Focus entering the row prefers the first button whenever its holder
                            // is laid out; otherwise the default descendant focus search runs.
                            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(0);
                            if (holder != null &&
                                    holder.itemView != null &&
                                    holder.itemView.requestFocus()) {
                                return true;
                            }
                            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
                        }
                    };

                    // Sizes scale with screen height; at 1080 px the row is 160 px tall
                    // (0.14814815 × 1080 after the int cast), the start padding is 80 px and the
                    // item spacing 16 px.
                    int screenHeight = AppUtils.getScreenHeight(context);
                    listView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (0.14814815f * screenHeight)));
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    listView.setPadding((int) (0.074074075f * screenHeight),
                            0,
                            (int) (0.053703703f * screenHeight),
                            0);
                    listView.setFocusScrollStrategy(1);
                    listView.setHorizontalSpacing((int) (0.014814815f * screenHeight));

                    // Children and the padding area are not clipped, so items may draw beyond the
                    // row bounds; with no item animator, data set by update() shows without change
                    // animations.
                    listView.setClipChildren(false);
                    listView.setClipToPadding(false);
                    listView.setPreserveFocusAfterLayout(true);
                    listView.setItemAnimator(null);
                    listView.setItemViewCacheSize(10);
                    listView.setHasFixedSize(true);
                    listView.setGravity(Gravity.BOTTOM);

                    return listView;
                }
            };
            mFragment.setCallback(mCallback);
            mFragment.setAdapter(getAdapter());
        }
        return mFragment;
    }

    @NonNull
    @Override
    public View getView() {
        return getFragment().getOrCreateView(mPlayerService.getContext());
    }

    private ButtonListAdapter getAdapter() {
        // mAdapter is assigned before update() runs because update() ends with
        // getAdapter().setData(...); in the reverse order that call would find no adapter and
        // recurse without end.
        if (mAdapter == null) {
            mAdapter = new ButtonListAdapter();
            update();
        }
        return mAdapter;
    }

    public void update() {
        TVCommonLog.d(TAG, "update() called");

        Context context = mPlayerService.getContext();
        TVMediaPlayerMgr mgr = mPlayerService.getPlayerManager();
        // Each of the three null checks returns early and leaves the adapter data and
        // mReportTabValue from the previous update unchanged.
        if (mgr == null) {
            TVCommonLog.w(TAG, "update: mgr is NULL");
            return;
        }

        TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "update: videoInfo is NULL");
            return;
        }

        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(TAG, "update: videoCollection is NULL");
            return;
        }


        int videoType = TVMediaPlayerUtils.getVideoType(videoInfo);
        boolean isShortVideo = TVMediaPlayerUtils.isRunningThisWindowType("shortVideo");
        // Entries are appended in group order follow, proportion, skip, report; the add methods
        // use data.isEmpty() to give every group but the first a start padding, so this order
        // decides which group has none.
        ArrayList<ButtonEntry> data = new ArrayList<>();

        // follow
        if (TVMediaPlayerUtils.isPlayingCover(mgr) ||
                TVMediaPlayerUtils.isPlayingSingleVideo(mgr)) {
            // Follow is offered only for cover or single-video playback in the main playing scene
            // and outside the shortVideo window type.
            if (TVMediaPlayerUtils.isInMainPlayingScene(mgr) && !isShortVideo) {
                addFollowButton(videoInfo, data);
            }
        }

        // skip
        // proportion
        switch (videoType) {
            // Types 0 and 1 get proportion then skip buttons, type 3 only proportion; any other
            // type adds neither.
            case 0:
            case 1:
                addProportionButton(context, mgr, data);
                addSkipButton(context, data);
                break;
            case 3:
                addProportionButton(context, mgr, data);
                break;
        }

        // deviation report
        if (!TVMediaPlayerUtils.isPlayingLive(mgr)) {
            // The report button is added for anything that is not live playback.
            addDeviationReportButton(data);
        }

        String tabValue;
        // Example: tab values "A" and "B-C" build "A,B-C," and dropping the last character gives
        // "A,B-C"; an empty list stores null, so the show report omits tab_val.
        if (data.size() == 0) {
            tabValue = null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (ButtonEntry entry : data) {
                builder.append(entry.tabValue).append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
            tabValue = builder.toString();
        }
        mReportTabValue = tabValue;

        getAdapter().setData(data);
    }


    /**
     * Replaces the listener used by dispatchItemKeyEvent; passing null makes every item key event
     * unhandled.
     */
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    //#region doActions
    private void changeSkip(@NonNull ButtonEntry entry) {
        // A click on the option that is already selected writes nothing and skips the refresh.
        if (entry.selected) {
            return;
        }


        // The two skip entries differ only in label, so the label literal set in addSkipButton
        // tells them apart: its first entry stores true and the other stores false.
        if (TextUtils.equals(entry.label, "跳过")) {
            TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", true);
        } else {
            TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", false);
        }

        // Rebuilds the whole list so the selected flags are recomputed from the stored skip
        // setting.
        update();   // update selection
    }

    private void changeProportion(@NonNull ButtonEntry entry) {
        if (entry.selected) {
            return;
        }

        TVMediaPlayerMgr mgr = mPlayerService.getPlayerManager();
        if (mgr == null) {
            TVCommonLog.w(TAG, "addProportionButton: PlayerManager is NULL");
            return;
        }

        String newProportion;
        Context context = mPlayerService.getContext();
        String label = entry.label;
        // The label holds localized text, so it is mapped back to a resource name by comparing it
        // with both localized strings; a label matching neither returns with no change.
        if (TextUtils.equals(
                label,
                context.getResources().getString(
                        ResHelper.getStringResIDByName(context, "player_menu_proportion_original")))) {
            newProportion = "player_menu_proportion_original";
        } else if (TextUtils.equals(
                label,
                context.getResources().getString(
                        ResHelper.getStringResIDByName(context, "player_menu_proportion_full_screen")))) {
            newProportion = "player_menu_proportion_full_screen";
        } else {
            return;
        }

        // getProportion() holds a resource name (addProportionButton resolves it as one), so
        // comparing names skips re-applying the proportion that is already active.
        if (TextUtils.equals(newProportion, mgr.getProportion())) {
            return;
        }

        // The player gets the new proportion before the preference is stored and the stats are
        // sent.
        mgr.setXYaxis(newProportion);

        // The stored flag is true for original and false for full screen; only the full-screen
        // choice is reported, with cid and vid added when they are non-empty.
        if (TextUtils.equals(newProportion, "player_menu_proportion_original")) {
            TvBaseHelper.setBoolForKeyAsync("proportion_video_title_key", true);
        } else if (TextUtils.equals(newProportion, "player_menu_proportion_full_screen")) {
            TvBaseHelper.setBoolForKeyAsync("proportion_video_title_key", false);

            Properties params = new Properties();
            TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
            if (videoInfo != null) {
                VideoCollection videoCollection = videoInfo.getVideoCollection();
                Video video = videoInfo.getCurrentVideo();
                if (videoCollection != null && video != null) {
                    String column_id = videoInfo.getVideoCollection().id;
                    String vid = videoInfo.getCurrentVideo().vid;
                    if (!TextUtils.isEmpty(column_id)) {
                        params.put("cid", column_id);
                    }
                    if (!TextUtils.isEmpty(vid)) {
                        params.put("vid", vid);
                    }
                }
            }

            UniformStatData mUniformStatData = StatUtil.getInitedStatData();
            mUniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                    UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(), null,
                    "event_player_fullscreen_item_clicked", null, null);
            StatUtil.setUniformStatData(mUniformStatData, params,
                    PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(mUniformStatData);
        }

        update();   // update selection
    }

    private void doFollow(@NonNull ButtonEntry entry) {
        TVMediaPlayerMgr mgr = mPlayerService.getPlayerManager();
        if (mgr == null) {
            TVCommonLog.w(TAG, "doFollow: mgr is NULL");
            return;
        }

        TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
        // Follow state is read before toggling: a click on a followed video removes it, and any
        // other click adds it.
        boolean isVideoFollowed = TvVideoUtils.isVideoFollowed(videoInfo);
        VideoInfo info = new VideoInfo();
        if (videoInfo != null) {
            // Cover id precedence: the collection id first, replaced by the current video's cid
            // when non-empty, then blanked when a stars id is present; e.g. collection "x", video
            // cid "y" and no stars id give "y".
            if (videoInfo.getVideoCollection() != null &&
                    !TextUtils.isEmpty(videoInfo.getVideoCollection().id)) {
                info.c_cover_id = videoInfo.getVideoCollection().id;
            }

            if (videoInfo.getCurrentVideo() != null) {
                if (!TextUtils.isEmpty(videoInfo.getCurrentVideo().cid)) {
                    info.c_cover_id = videoInfo.getCurrentVideo().cid;
                }

                if (!TextUtils.isEmpty(videoInfo.getCurrentVideo().vid)) {
                    info.v_vid = videoInfo.getCurrentVideo().vid;
                }
            }

            if (!TextUtils.isEmpty(videoInfo.getStarsId())) {
                info.c_cover_id = "";
            }
        }


        // The click is reported before the follow list changes, and vid and cid are included only
        // when non-empty.
        Properties params = new Properties();
        params.put("event_name", "follow_btn_click");
        if (!TextUtils.isEmpty(info.v_vid)) {
            params.put("vid", info.v_vid);
        }
        if (!TextUtils.isEmpty(info.c_cover_id)) {
            params.put("cid", info.c_cover_id);
        }

        UniformStatData mUniformStatData = StatUtil.getInitedStatData();
        String pageName = "PlayerActivity";
        mUniformStatData.setElementData(pageName, "module_menu",
                "menuView",
                "", null, null);
        StatUtil.setUniformStatData(mUniformStatData, params,
                PathRecorder.getInstance().getRecentPathsJson(), "click", pageName);
        StatUtil.reportUAStream(mUniformStatData);
        StatUtil.reportCustomEvent("follow_btn_click", params);

        if (isVideoFollowed) {
            FollowManager.removeVideoInfo(info);
        } else {
            FollowManager.addVideoInfo(info);
        }

        // Rebuilds so the follow entry's label and selected flag show the new state.
        update();   // update selection
    }

    private void doDeviationReport(@NonNull ButtonEntry entry) {
        TVMediaPlayerMgr mgr = mPlayerService.getPlayerManager();
        if (mgr == null) {
            TVCommonLog.w(TAG, "doDeviationReport: mgr is NULL");
            return;
        }

        TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
        VideoCollection videoCollection = videoInfo != null ?
                videoInfo.getVideoCollection() : null;

        // The collection id goes to exactly one of vodCid or liveCid according to isLive, and the
        // other is ""; missing video info counts as not live.
        boolean isLive = videoInfo != null && videoInfo.isLive();
        final String vodCid = videoCollection != null && !isLive ? videoCollection.id : "";
        final String liveCid = videoCollection != null && isLive ? videoCollection.id : "";
        final Video currentVideo = videoInfo != null ? videoInfo.getCurrentVideo() : null;
        final String vid = currentVideo != null ? currentVideo.vid : "";
        Bundle extra = videoInfo != null ? videoInfo.getExtras() : null;


        // hide the menu and pause playback before opening the report page
        TVMediaPlayerUtils.notifStateChange(mPlayerService.getEventBus(), "MENUVIEW_HIDE");
        mgr.pause(false, true);

        // The report page is started only after the menu hide event has been sent and playback
        // paused; it receives the vod and live cids, the vid, the report source tag and the video
        // extras.
        MediaPlayerContextManager.getInstance().startPay(-1, 1,
                vodCid, liveCid, vid, 0, "menu.deviation_report", extra);

        // stat
        Properties params = new Properties();
        // Unlike the page arguments, the reported cid is the collection id whether or not the
        // video is live, or "" when there is none; no update() follows because this handler
        // changes no button state.
        params.put("event_name", "mediaplayer_playermenu_report_click");
        params.put("vid", vid);
        params.put("cid", videoCollection != null && videoCollection.id != null ?
                videoCollection.id : "");

        UniformStatData mUniformStatData = StatUtil.getInitedStatData();
        String pageName = "PlayerActivity";
        mUniformStatData.setElementData(pageName, "module_menu",
                "menuView",
                "", null, null);

        StatUtil.setUniformStatData(mUniformStatData, params, PathRecorder.getInstance().getRecentPathsJson(),
                "click", pageName);
        StatUtil.reportUAStream(mUniformStatData);
        StatUtil.reportCustomEvent("mediaplayer_playermenu_report_click", params);
    }
    //#endregion

    //#region Add Buttons
    private static final int GROUP_FOLLOW = 0;
    /**
     * These ids are stored in ButtonEntry.groupId and matched in dispatchItemClick; each add
     * method below uses one of them for all its entries.
     */
    private static final int GROUP_SKIP = 1;
    private static final int GROUP_PROPORTION = 2;
    private static final int GROUP_DEVIATION_REPORT = 3;

    /**
     * One entry whose label and selected flag come from the current follow state, while its
     * tabValue is the same literal in both states, so the reported tab value does not change with
     * follow state.
     */
    private static void addFollowButton(TVMediaPlayerVideoInfo videoInfo,
                                        @NonNull ArrayList<ButtonEntry> data) {
        ButtonEntry entry = new ButtonEntry();
        entry.groupId = GROUP_FOLLOW;
        entry.group = "关注影片";
        entry.showGroupTitle = true;
        // True unless this is the first entry in the list.
        entry.hasStartPadding = !data.isEmpty();
        entry.iconSelected = R.drawable.common_selector_icon_star_solid;
        entry.iconNormal = R.drawable.common_selector_icon_star_holo;

        boolean isFollowed = TvVideoUtils.isVideoFollowed(videoInfo);
        if (isFollowed) {
            entry.label = "已关注";
            entry.selected = true;
        } else {
            entry.label = "关注";
            entry.selected = false;
        }

        entry.background = R.drawable.common_selector_view_bg;
        entry.tabValue = "关注";
        data.add(entry);
    }

    /**
     * Two entries whose selected flags are opposites taken from the system skip setting, so
     * exactly one is selected; only the first carries the group title and start padding, and each
     * tabValue is group, a hyphen, then label.
     */
    private static void addSkipButton(@NonNull Context context,
                                      @NonNull ArrayList<ButtonEntry> data) {
        boolean isSkipped = TVMediaPlayerUtils.getSystemSkipSetting(context);

        ButtonEntry entry = new ButtonEntry();
        entry.groupId = GROUP_SKIP;
        entry.group = "片头片尾";
        entry.label = "跳过";
        entry.showGroupTitle = true;
        entry.hasStartPadding = !data.isEmpty();
        entry.iconSelected = R.drawable.sel_player_definition_select;
        entry.background = R.drawable.common_selector_view_bg;
        entry.selected = isSkipped;
        entry.tabValue = entry.group + '-' + entry.label;
        data.add(entry);

        entry = new ButtonEntry();
        entry.groupId = GROUP_SKIP;
        entry.group = "片头片尾";
        entry.label = "不跳过";
        entry.iconSelected = R.drawable.sel_player_definition_select;
        entry.background = R.drawable.common_selector_view_bg;
        entry.selected = !isSkipped;
        entry.tabValue = entry.group + '-' + entry.label;
        data.add(entry);
    }

    /**
     * currentProportion is the localized text of the player's current proportion name; an entry is
     * selected only when its localized label equals that text, so a current name whose text
     * matches neither label selects neither entry.
     */
    private static void addProportionButton(@NonNull Context context,
                                            @NonNull TVMediaPlayerMgr mgr,
                                            @NonNull ArrayList<ButtonEntry> data) {
        String currentProportion = context.getResources().getString(
                ResHelper.getStringResIDByName(context, mgr.getProportion()));
        TVCommonLog.i(TAG, "addProportionButton currentProportion = ["
                + currentProportion + ']');

        ButtonEntry entry = new ButtonEntry();
        entry.groupId = GROUP_PROPORTION;
        entry.group = "画面比例";
        entry.label = context.getResources().getString(
                ResHelper.getStringResIDByName(context,
                        "player_menu_proportion_original"));
        entry.showGroupTitle = true;
        entry.hasStartPadding = !data.isEmpty();
        entry.iconSelected = R.drawable.sel_player_definition_select;
        entry.background = R.drawable.common_selector_view_bg;
        entry.selected = TextUtils.equals(entry.label, currentProportion);
        entry.tabValue = entry.group + '-' + entry.label;
        data.add(entry);


        entry = new ButtonEntry();
        entry.groupId = GROUP_PROPORTION;
        entry.group = "画面比例";
        entry.label = context.getResources().getString(
                ResHelper.getStringResIDByName(context,
                        "player_menu_proportion_full_screen"));
        entry.iconSelected = R.drawable.sel_player_definition_select;
        entry.background = R.drawable.common_selector_view_bg;
        entry.selected = TextUtils.equals(entry.label, currentProportion);
        entry.tabValue = entry.group + '-' + entry.label;
        data.add(entry);
    }

    /**
     * One entry with no icons and no selected flag set here; its tabValue is the bare label rather
     * than group plus label.
     */
    private static void addDeviationReportButton(@NonNull ArrayList<ButtonEntry> data) {
        ButtonEntry entry = new ButtonEntry();
        entry.groupId = GROUP_DEVIATION_REPORT;
        entry.group = "不良内容";
        entry.label = "举报";
        entry.showGroupTitle = true;
        entry.hasStartPadding = !data.isEmpty();
        entry.background = R.drawable.common_selector_view_bg;
        entry.tabValue = entry.label;
        data.add(entry);
    }
    //#endregion

    public void onReportElementShow() {
        TVCommonLog.d(TAG, "onReportElementShow() called");

        if (getFragment().getView() == null) {
            return;
        }

        if (!getFragment().getView().isShown()) {
            return;
        }

        Properties params = new Properties();
        params.put("tab_name", "more");
        if (mReportTabValue != null) {
            params.put("tab_val", mReportTabValue);
        }

        UniformStatData mUniformStatData = StatUtil.getInitedStatData();
        String pageName = "PlayerActivity";
        mUniformStatData.setElementData(pageName, "module_menu",
                "menuView",
                "",
                null, null, "event_player_menu_definition_show");
        StatUtil.setUniformStatData(mUniformStatData, params,
                PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(mUniformStatData);
        StatUtil.reportCustomEvent("event_player_menu_definition_show", params);
    }

    /**
     * Mirrors update(): the same three null checks, then true whenever update() would add at least
     * one entry, whether follow under its scene conditions, the report for any non-live playback,
     * or proportion for video type 0, 1 or 3; a non-live video alone is enough.
     */
    public static boolean shouldShowButtonList(@Nullable TVMediaPlayerMgr mgr) {
        if (mgr == null) {
            TVCommonLog.w(TAG, "shouldShowButtonList: mgr is NULL");
            return false;
        }

        TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "shouldShowButtonList: videoInfo is NULL");
            return false;
        }

        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(TAG, "shouldShowButtonList: videoCollection is NULL");
            return false;
        }

        boolean isShortVideo = TVMediaPlayerUtils.isRunningThisWindowType("shortVideo");
        int videoType = TVMediaPlayerUtils.getVideoType(videoInfo);

        return ((TVMediaPlayerUtils.isPlayingCover(mgr) ||
                TVMediaPlayerUtils.isPlayingSingleVideo(mgr)) &&
                TVMediaPlayerUtils.isInMainPlayingScene(mgr) && !isShortVideo) ||
                !TVMediaPlayerUtils.isPlayingLive(mgr) ||
                videoType == 0 ||
                videoType == 1 ||
                videoType == 3;
    }
}
