/*
 * Builds and drives the horizontal row of buttons in the player's "more" menu: following or a
 * custom button, picture proportion, skipping the title, feedback, and reporting content.
 * refreshEntries reads the current player state from the PlayerService, builds an ordered list of
 * ButtonEntry values, records their keys and binds new-tag presenters, then submits the list to a
 * lazily created ButtonListAdapter. A GridViewListFragment shows that adapter, and its callback
 * sends clicks by entry id to the handlers below. Each handler changes player or follow state and
 * ends by rebuilding the list. Follow events from the shared event bus trigger a rebuild only
 * while the grid view is attached to a window.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.SafeHGridView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import app.config2.PlayerFullScreenConfigs;
import app.config2.PlayerUtils;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.TitlePair;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import ad2.TVMediaPlayerUtils;
import app.util.TimeUtils2;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import vmtx.proportion.ProportionModule;

import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ButtonListViewManager extends ViewManager {
    private final PlayerService playerService;
    private final VersionBasedNewTagManager newTagManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ButtonListAdapter adapter = null;
    /**
     * Created lazily by getGridFragment and then reused, so the adapter and the callbacks are
     * bound only once.
     */
    public GridViewListFragment<ButtonEntry, ButtonListAdapter, BaseGridView> gridFragment = null;
    /**
     * Receives item key events forwarded by onItemKey; it is set through setKeyListener.
     */
    public View.OnKeyListener keyListener2 = null;

    /**
     * Keys of the entries last built, joined with commas, or null when the last build produced no
     * entries.
     */
    private String entryLabels = null;
    /**
     * Told about every item as it is bound, with the entry and its adapter position.
     */
    public ButtonListCallback callback = null;
    /**
     * Bit flags that gate optional entries; the default of -1 has every bit set, so the follow
     * entry (bit 1) is shown unless a caller clears that bit.
     */
    public int functionMask = -1;
    /**
     * Optional server-provided button; it is shown only when it has a non-empty title and a
     * non-null action.
     */
    public PlayerButton customButton;
    /**
     * Holds an id and name pair; both fields are final and set only by the constructor.
     */
    static public class PlaylistRecord {
        final String recordId;
        final String recordName;

        public PlaylistRecord(String recordId, String recordName) {
            this.recordId = recordId;
            this.recordName = recordName;
        }
    }

    public interface ButtonListCallback {
        void onEntryChanged(ButtonEntry entry, int position);
    }

    public ButtonListViewManager(PlayerService playerService, VersionBasedNewTagManager newTagManager) {
        this.playerService = playerService;
        this.newTagManager = newTagManager;
    }

    private final ListFragment.Callback<ButtonEntry> entryCallback = new ListFragment.Callback<ButtonEntry>() {
        // Sends a click by entry id: 0 is follow or the custom button, 1 is skip title, 2 is
        // proportion, 3 is report, 4 is the other-function group; any other id is ignored.
        @Override
        public void onItemClick(View view, ButtonEntry entry, int position) {
            if (view == null) {
                return;
            }
            if (entry == null) {
                return;
            }
            switch (entry.id) {
                case 0: // follow
                    toggleFollow(entry);
                    break;
                case 1: // skip title
                    // A locked skip-title entry comes from hasValidDuration returning false; it
                    // shows a tip and leaves the setting as it is.
                    if (entry.locked) {
                        TipsToastManager.getInstance().showText(
                                ApplicationConfig.getResources().getString(
                                        R.string.skip_title_disabled_tip
                                )
                        );
                        return;
                    }
                    // The toggle runs 500 ms after the click on the main thread rather than inside
                    // the click handler.
                    ThreadPoolUtils.postDelayRunnableOnMainThread(this::refreshAfterDelay, 500);
                    break;
                case 2: // proportion
                    applyProportion(entry, view);
                    break;
                case 3: // report
                    reportDeviation(entry);
                    break;
                case 4: // other function
                    handleOtherFunction(entry);
                    break;
            }
        }

        // Bridges the delayed runnable to the outer onSkipTitleToggled, which flips the stored
        // setting and rebuilds the list.
        private void refreshAfterDelay() {
            onSkipTitleToggled();
        }

        // Forwards item key events to the external listener with a null view; returns false so the
        // grid handles the key when no listener is set.
        @Override
        public boolean onItemKey(ButtonEntry data, int position, KeyEvent event) {
            if (keyListener2 != null) {
                return keyListener2.onKey(null, event.getKeyCode(), event);
            }
            return false;
        }

        @Override
        public void onItemBound(View view, ButtonEntry data, int position) {
            // Retries showing the new-tag badge each time the item is bound, since bindNewTags
            // only attaches the holder when the list is built.
            if (data != null && data.getNewTagHolder() != null && data.getNewTagHolder().getPresenter() != null) {
                data.getNewTagHolder().getPresenter().tryShow();
            }
            if (callback != null) {
                callback.onEntryChanged(data, position);
            }
        }
    };

    /**
     * Ties event-bus registration to the grid view's window attachment, so follow events are
     * received only while the menu view is on screen; the isRegistered checks keep repeated attach
     * or detach calls from registering twice or unregistering when not registered.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!InterfaceTools.getEventBus().isRegistered(eventSubscriber)) {
                InterfaceTools.getEventBus().register(eventSubscriber);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (InterfaceTools.getEventBus().isRegistered(eventSubscriber)) {
                InterfaceTools.getEventBus().unregister(eventSubscriber);
            }
        }
    };
    /**
     * Subscriber registered by attachListener; its handler runs on the main thread because of
     * ThreadMode.MAIN.
     */
    public final Object eventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFollow(FollowManageProxy.FollowEvent event) {
            TVCommonLog.i(
                    "ButtonListViewManager",
                    "onFollow: success = [" + (event == null ? null : event.success) + "]"
            );
            // Rebuilds only on a successful follow change while the view is shown; a null event or
            // a failed change is only logged.
            if (event != null && event.success && isViewShown()) {
                refreshEntries();
            }
        }
    };

    /**
     * Cloud-follow mode gets its own title; otherwise DetailInfoManager decides between the chase
     * title and the reserve title for the current collection id.
     */
    private String getFollowButtonText() {
        if (isCloudFollowMode()) {
            return getResString(
                    R.string.follow_title_cloud
            );
        }
        return getResString(
                DetailInfoManager.getInstance().isCidCanChase(getCurrentCollectionId())
                        ? R.string.follow_title_chase : R.string.follow_title_reserve
        );
    }

    /**
     * Prefers the collection id and falls back to the video's cid; returns an empty string, never
     * null, when the player, the video info or both ids are missing.
     */
    private String getCurrentCollectionId() {
        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr == null) {
            return "";
        }

        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            return "";
        }
        if (videoInfo.getCollection() != null && !TextUtils.isEmpty(videoInfo.getCollection().id)) {
            return videoInfo.getCollection().id;
        }

        Video video = videoInfo.getVideo();
        if (video != null && !TextUtils.isEmpty(video.cid)) {
            return video.cid;
        }

        return "";
    }

    /**
     * Reads the feedback config, with a built-in JSON default, and parses it; returns null when
     * the string is empty or is not valid JSON, so every caller must check for null.
     */
    private static JSONObject loadFeedbackConfig() {
        String config = ConfigManager.getInstance()
                .getConfig("play_feedback_config",
                        "{\"is_show_feedback\":1,\"actionurl\":\"/ktweb/pay/report/helpcenter?bid=31001&amp;cid=&amp;from=&amp;kt_boss_channel=tx_snm&amp;kt_login_support=qq%2Cwx%2Cph&amp;mid=&amp;ott_flag=2&amp;page=helpcenter&amp;pid=&amp;proj=pay_v3&amp;type=0&amp;vid=&amp;viewid=&amp;vipbid=38\",\"hippyConfig\":{\"hippyModule\":\"Helpercenter\",\"hippyEntryPage\":\"Helpercenter\",\"hippyQuery\":\"\",\"hippyTransparent\":false},\"hippyExtra\":\"\"}");
        TVCommonLog.i("ButtonListViewManager", "feedback config:" + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jb = new JSONObject(config);
                return jb;
            } catch (JSONException e) {
                TVCommonLog.e("ButtonListViewManager", "parse JSONException:" + e.getMessage());
            }
        }
        return null;
    }

    private String getResString(int stringRes) {
        return ApplicationConfig.getAppContext().getString(stringRes);
    }

    /**
     * Pauses playback only in an immersive player type and only when the player has started.
     */
    private void pauseIfImmerse() {
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (playerType.isImmerse() && playerService.getPlayerState() != null
                && playerService.getPlayerState().isPlayerStarted()) {
            playerService.getPlayerState().pausePlayback();
        }
    }

    /**
     * Cloud-follow mode covers short or standalone playback, and any collection that
     * DetailInfoManager says can be neither chased nor reserved.
     */
    private boolean isCloudFollowMode() {
        return isSpecialPlayback() || !DetailInfoManager.getInstance().isCidCanChaseOrReserve(getCurrentCollectionId());
    }

    /**
     * A missing player counts as not standalone, so only the short-video check decides in that
     * case.
     */
    private boolean isSpecialPlayback() {
        boolean isShortVideo = PlayerUtils.isCurrentShortVideo();
        boolean isStandalone = playerService.getPlayerState() != null
                && TVMediaPlayerUtils.isStandaloneVideo(playerService.getPlayerState());
        return isShortVideo || isStandalone;
    }

    /**
     * 标题选项是否可用
     */
    private boolean hasValidDuration() {
        // With no player the entry stays usable, while live playback always locks it.
        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr == null) {
            //返回true,认为是可用状态
            return true;
        }
        if (mgr.isLive()) {
            return false;
        }
        Video video = mgr.getVideo();
        if (video == null) {
            return true;
        }
        // The entry is usable when either value parses to a positive time; when both parse to zero
        // or less, the skip-title entry is locked.
        long length = TimeUtils2.parseTime(video.cover);
        long start = TimeUtils2.parseTime(video.name);
        return length > 0 || start > 0;
    }

    /**
     * In cloud-follow mode the check is delegated to TvVideoUtils, by collection for special
     * playback and by the current data source otherwise; in normal mode the local follow records
     * are searched.
     */
    private boolean isFollowed(PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }

        if (isCloudFollowMode()) {
            if (isSpecialPlayback()) {
                //根据当前播放视频所在合集id判断。用于特殊模式
                return TvVideoUtils.isFollowedCollection(videoInfo);
            } else {
                //根据当前数据源判断，cid,vid,用于常规
                return TvVideoUtils.isFollowed(videoInfo);
            }
        } else {
            // A video cid is looked up first; the collection id is used only when there is no data
            // source, and otherwise the lookup falls back to getCid passed in the second argument.
            if (videoInfo.getVideo() != null && !TextUtils.isEmpty(videoInfo.getVideo().cid)) {
                return FollowManager.getVideoFollow(videoInfo.getVideo().cid, "") != null;
            }
            if (videoInfo.getCollection() != null) {
                if (!TextUtils.isEmpty(videoInfo.getCollection().id) && TextUtils.isEmpty(videoInfo.getDataSource())) {
                    return FollowManager.getVideoFollow(videoInfo.getCollection().id, "") != null;
                }
                if (videoInfo.getVideo() != null) {
                    return FollowManager.getVideoFollow("", videoInfo.getCid()) != null;
                }
            }
        }
        return false;
    }

    /**
     * A custom button needs a non-empty title and a non-null action, since toggleFollow reads
     * action.actionId.
     */
    private boolean isValidButton(PlayerButton button) {
        return button != null && !TextUtils.isEmpty(button.title) && button.action != null;
    }

    /**
     * Returns whether the entry was added, so callers can tell if the feedback entry is present.
     */
    private boolean addFeedbackEntryIfEnabled(ArrayList<ButtonEntry> entries, boolean showOnly) {
        if (isFeedbackEnabled()) {
            addOtherFunctionEntry(entries, showOnly);
            return true;
        }
        return false;
    }

    /**
     * The isFollow value is the new state after the click: 1 when the item was not followed
     * before, 0 when it was; vid and cid are sent only when non-empty.
     */
    private void reportFollowClick(String cid, String vid, boolean isShortVideo, boolean isFollowed) {
        Properties properties = new NullableProperties();
        properties.put("event_name", "follow_btn_click");
        if (isFollowed) {
            properties.put("isFollow", 0);
        } else {
            properties.put("isFollow", 1);
        }
        if (!TextUtils.isEmpty(vid)) {
            properties.put("vid", vid);
        }
        if (!TextUtils.isEmpty(cid)) {
            properties.put("cid", cid);
        }
        if (isShortVideo) {
            properties.put("pull_way", "shortvideo_player");
        }
        UniformStatData uniformStatDataMG = StatUtil.getInitedStatData();
        uniformStatDataMG.setElementData("PlayerActivity",
                "module_menu", "menuView",
                "", null, null);
        StatUtil.setUniformStatData(uniformStatDataMG, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
        StatUtil.reportUAStream(uniformStatDataMG);
        StatUtil.reportCustomEvent("follow_btn_click", properties);
    }

    /**
     * Static check of whether the menu should appear for this player; it returns false when the
     * player, the video info or the collection is missing.
     */
    public static boolean shouldShowButtonList(MediaPlayerManager mgr) {
        if (mgr == null) {
            TVCommonLog.w("ButtonListViewManager", "shouldShowButtonList: mgr is NULL");
            return false;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w("ButtonListViewManager", "shouldShowButtonList: videoInfo is NULL");
            return false;
        }
        VideoCollection videoCollection = videoInfo.getCollection();
        if (videoCollection == null) {
            TVCommonLog.w("ButtonListViewManager", "shouldShowButtonList: videoCollection is NULL");
            return false;
        }

        boolean isShortVideo = PlayerUtils.isCurrentShortVideo();

        // Trailer-playable or standalone content in the detail player, or any short video, always
        // shows the menu.
        boolean isPayed = TVMediaPlayerUtils.isTrailerPlayable(mgr) || TVMediaPlayerUtils.isStandaloneVideo(mgr);
        if ((isPayed && TVMediaPlayerUtils.isDetailPlayer(mgr)) || isShortVideo) {
            return true;
        }

        // Any content that is not trailer-only shows the menu; only trailer-only content goes on
        // to the style check below.
        if (!TVMediaPlayerUtils.isTrailerOnly(mgr)) {
            return true;
        }

        // 纯预告仅展示 styleType 0、1、3
        int styleType = TVMediaPlayerUtils.getVideoTypeOf(videoInfo);
        // For example, a trailer-only video of style type 2 gets false, while style type 3 gets
        // true.
        return styleType == 0
                || styleType == 1
                || styleType == 3;
    }

    /**
     * 意见反馈
     */
    private void jumpToFeedbackPage() {
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        JSONObject feedBackConfig = loadFeedbackConfig();
        // Needs both an Activity context and a parsed config; otherwise only an error is logged
        // and nothing opens.
        if (context instanceof Activity && feedBackConfig != null) {
            ActionValueMap actionValueMap = new ActionValueMap();
            // The full URL is the request type, then the video domain, then the config's relative
            // action url; optString gives an empty string for a missing key.
            String actionUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + feedBackConfig.optString("actionurl");
            actionValueMap.put("actionurl", actionUrl);
            actionValueMap.put("evvivoConfig", feedBackConfig.optString("evvivoConfig"));
            actionValueMap.put("evvivoExtra", feedBackConfig.optString("evvivoExtra"));
            Activity activity = (Activity) context;
            H5Helper.startEvvivo(activity, 13, actionValueMap, true);
        } else {
            TVCommonLog.e("ButtonListViewManager", "jump feedback error:: context is not instanceof Activity or feedBackConfig is null");
        }
    }

    /**
     * Adds the follow entry when bit 1 of the function mask is set, then the custom button if it
     * is valid; both use entry id 0 and are told apart by key.
     */
    private void addFollowEntries(PlayerVideoInfo videoInfo, ArrayList<ButtonEntry> entries, boolean isShortVideo) {
        // 添加关注按钮
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (isFunctionEnabled(1)) {
            ButtonEntry entryFollow = new ButtonEntry();
            entryFollow.id = 0;

            // In an immersive short-video player the group title is the short-video follow title
            // instead of the chase, reserve or cloud title.
            if (playerType != null && playerType.isImmerse() && playerType.isShortVideo()) {
                entryFollow.group = ApplicationConfig.getAppContext().getString(R.string.follow_title_short_video);
            } else {
                entryFollow.group = getFollowButtonText();
            }
            entryFollow.showLabel = true;
            // Only the first entry in the row is not indented; the same rule appears in every
            // builder below.
            entryFollow.indented = !entries.isEmpty();
            if (isFollowed(videoInfo)) {
                entryFollow.label = getFollowStatusText(true);
                entryFollow.selected = true;
            } else {
                entryFollow.label = getFollowStatusText(false);
                entryFollow.selected = false;
            }
            entryFollow.ninePatchRes = R.drawable.menu_button_bg;
            // With a custom button present the follow entry gets the chase-title key instead of
            // the follow key, which keeps it apart from the custom key that toggleFollow checks.
            if (this.customButton != null) {
                entryFollow.key = ApplicationConfig.getAppContext()
                        .getString(R.string.follow_title_chase);
            } else {
                entryFollow.key = ApplicationConfig.getAppContext().getString(R.string.follow_key);
            }
            entries.add(entryFollow);
        }

        if (isValidButton(customButton)) {
            ButtonEntry entryExtra = new ButtonEntry();
            entryExtra.id = 0;
            if (playerType != null && playerType.isImmerse() && playerType.isShortVideo()) {
                entryExtra.group = ApplicationConfig.getAppContext().getString(R.string.follow_title_short_video);
            } else {
                entryExtra.group = getFollowButtonText();
            }
            // The custom entry shows its group label only when the follow entry was left out, so
            // the group is labelled once.
            if (!isFunctionEnabled(1)) {
                entryExtra.showLabel = true;
            }
            entryExtra.key = ApplicationConfig.getAppContext().getString(R.string.custom_button_key);
            entryExtra.ninePatchRes = R.drawable.menu_button_bg;
            // The custom button's two logo URLs are carried in the name and description fields.
            entryExtra.name = customButton.logoUrl;
            entryExtra.description = customButton.focusLogoUrl;
            entryExtra.label = customButton.title;
            entryExtra.action = customButton.action;
            entries.add(entryExtra);
        }
    }

    /**
     * Adds the report entry with id 3; its key equals its label.
     */
    private static void addReportEntry(ArrayList<ButtonEntry> entries) {
        // 添加举报按钮
        ButtonEntry entryReport = new ButtonEntry();
        entryReport.id = 3;
        entryReport.group = "不良内容";
        entryReport.label = "举报";
        entryReport.showLabel = true;
        entryReport.indented = !entries.isEmpty();
        entryReport.ninePatchRes = R.drawable.menu_button_bg;
        entryReport.key = entryReport.label;
        entries.add(entryReport);
    }


    /**
     * Adds the feedback entry with id 4 and style 32, the style that handleOtherFunction needs
     * before it opens the feedback page.
     */
    private static void addOtherFunctionEntry(ArrayList<ButtonEntry> entries, boolean showTitle) {
        Context context = ApplicationConfig.getAppContext();
        // 添加意见反馈按钮
        ButtonEntry otherFuncEntry = new ButtonEntry();
        otherFuncEntry.id = 4;
        otherFuncEntry.group = context.getString(R.string.other_function_title);
        otherFuncEntry.label = context.getString(R.string.feedback_title);
        otherFuncEntry.style = 32;
        // showTitle hides the entry's label and turns indentation off; refreshEntries always
        // passes false, so the label shows and the entry is indented unless it comes first.
        otherFuncEntry.showLabel = !showTitle;
        otherFuncEntry.indented = !showTitle && !entries.isEmpty();
        otherFuncEntry.ninePatchRes = R.drawable.menu_button_bg;
        otherFuncEntry.key = otherFuncEntry.label;
        entries.add(otherFuncEntry);
    }

    /**
     * The player argument is not read; the entry depends only on the feedback config.
     */
    private void addFeedbackEntry(MediaPlayerManager mgr, ArrayList<ButtonEntry> entries) {
        addFeedbackEntryIfEnabled(entries, false);
    }


    /**
     * Adds one "original" proportion entry and then one entry for each full-screen mode the config
     * supports, all with id 2 and the same group.
     */
    private static void addProportionEntries(Context context,
                                             MediaPlayerManager mgr, ArrayList<ButtonEntry> entries) {
        String currentSpeedTag;
        // The current mode is read from getPlayerVid and matched against the three tags that
        // applyProportion writes with setSpeedTag, then turned into the display string for that
        // mode.
        String playerVid = mgr.getPlayerVid();
        if (TextUtils.equals(playerVid, "player_menu_proportion_full_screen")) {
            currentSpeedTag = context.getResources().getString(
                    R.string.proportion_full_screen
            );
        } else if (TextUtils.equals(playerVid, "player_menu_proportion_original_full_screen")) {
            currentSpeedTag = context.getResources().getString(
                    R.string.proportion_original_full_screen
            );
        } else if (TextUtils.equals(playerVid, "player_menu_proportion_original")) {
            currentSpeedTag = context.getResources().getString(
                    R.string.proportion_original
            );
        } else {
            currentSpeedTag = "";
        }
        TVCommonLog.i("ButtonListViewManager", "addProportionButton currentProportion = [" + currentSpeedTag + "]");
        // 画面比例
        ButtonEntry entryOriginal = new ButtonEntry();
        entryOriginal.id = 2;
        entryOriginal.group = "画面比例";
        entryOriginal.label = context.getResources()
                .getString(
                        R.string.proportion_original
                );
        entryOriginal.showLabel = true;
        entryOriginal.indented = !entries.isEmpty();
        entryOriginal.selectedIconRes = R.drawable.menu_selected_icon;
        entryOriginal.ninePatchRes = R.drawable.menu_button_bg;
        // An entry is selected when its label matches the current mode's display string; an
        // unknown tag gives "", so none is selected.
        entryOriginal.selected = TextUtils.equals(entryOriginal.label, currentSpeedTag);
        entryOriginal.key = entryOriginal.group + "-" + entryOriginal.label;
        entries.add(entryOriginal);

        // Later entries in the same group leave showLabel and indented at their defaults, so only
        // the first proportion entry shows the group label.
        if (PlayerFullScreenConfigs.getInstance().isFullScreenScaleSupported()) {
            ButtonEntry entryFullscreen = new ButtonEntry();
            entryFullscreen.id = 2;
            entryFullscreen.group = "画面比例";
            entryFullscreen.label = context.getResources()
                    .getString(
                            R.string.proportion_original_full_screen
                    );
            entryFullscreen.selectedIconRes = R.drawable.menu_selected_icon;
            entryFullscreen.ninePatchRes = R.drawable.menu_button_bg;
            entryFullscreen.selected = TextUtils.equals(entryFullscreen.label, currentSpeedTag);
            entryFullscreen.key = entryFullscreen.group + "-" + entryFullscreen.label;
            entries.add(entryFullscreen);
        }

        // The crop mode uses the full_screen strings; with both modes supported the row ends with
        // original, original full screen and full screen.
        if (PlayerFullScreenConfigs.getInstance().isFullScreenCropSupported()) {
            ButtonEntry entryFullScreen = new ButtonEntry();
            entryFullScreen.id = 2;
            entryFullScreen.group = "画面比例";
            entryFullScreen.label = context.getResources()
                    .getString(
                            R.string.proportion_full_screen
                    );
            entryFullScreen.selectedIconRes = R.drawable.menu_selected_icon;
            entryFullScreen.ninePatchRes = R.drawable.menu_button_bg;
            entryFullScreen.selected = TextUtils.equals(entryFullScreen.label, currentSpeedTag);
            entryFullScreen.key = entryFullScreen.group + "-" + entryFullScreen.label;
            entries.add(entryFullScreen);
        }
    }

    /**
     * The entry has three states: locked and off when hasValidDuration is false, otherwise on or
     * off from the stored skip setting.
     */
    private void addTitleSkipEntry(Context context, ArrayList<ButtonEntry> entries) {
        String skipTitles = context.getString(R.string.skip_title_group);
        boolean skipTitleEnabled = TVMediaPlayerUtils.shouldSkipVideoTitle(context);
        ButtonEntry titleEntry = new ButtonEntry();
        // The duration check comes first, so a locked entry always shows off even if skipping is
        // enabled.
        if (!hasValidDuration()) {
            titleEntry.label =
                    context.getString(
                            R.string.skip_title_off);
            titleEntry.selected = false;
            titleEntry.locked = true;
        } else if (skipTitleEnabled) {
            titleEntry.label =
                    context.getString(
                            R.string.skip_title_on);
            titleEntry.selected = true;
            titleEntry.locked = false;
        } else {
            titleEntry.label =
                    context.getString(
                            R.string.skip_title_off);
            titleEntry.selected = false;
            titleEntry.locked = false;
        }
        titleEntry.id = 1;
        titleEntry.group = skipTitles;
        titleEntry.showLabel = true;
        titleEntry.indented = !entries.isEmpty();
        titleEntry.ninePatchRes = R.drawable.menu_button_bg;
        // The key includes the label, so the key changes when the state flips, for example from
        // group-on to group-off.
        titleEntry.key = titleEntry.group + "-" + titleEntry.label;
        entries.add(titleEntry);
    }

    /**
     * Used only when addFollowEntries did not run, so the custom button appears once.
     */
    private void addCustomButtonEntry(ArrayList<ButtonEntry> entries, PlayerButton playerButton) {
        // 添加关注按钮
        ButtonEntry entry = new ButtonEntry();
        entry.showLabel = true;
        entry.indented = !entries.isEmpty();
        entry.id = 0;
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        // Only the exact short_video_immerse type gets the short-video group title here.
        if (playerType == PlayerType.short_video_immerse) {
           entry.group = ApplicationConfig.getAppContext().getString(R.string.follow_title_short_video);
        } else {
            entry.group = getFollowButtonText();
        }
        entry.key = ApplicationConfig.getAppContext().getString(R.string.custom_button_key);
        entry.ninePatchRes = R.drawable.menu_button_bg;
        entry.label = playerButton.title;
        entry.name = playerButton.logoUrl;
        entry.description = playerButton.focusLogoUrl;
        entry.action = playerButton.action;
        entries.add(entry);
    }

    /**
     * Looks up a new-tag presenter by each entry's extra text; entries without a presenter are
     * left as they are.
     */
    private void bindNewTags(ArrayList<ButtonEntry> entries) {
        if (entries == null) {
            return;
        }
        for (ButtonEntry entry : entries) {
            String extraText = entry.getExtraText();
            VersionBasedNewTagPresenter presenter = newTagManager.getPresenter(extraText);
            if (presenter != null) {
                entry.setNewTagHolder(presenter.getHolder());
                presenter.tryShow();
            }
        }
    }

    /**
     * A missing is_show_feedback key counts as 1 (enabled); an unparsable or empty config disables
     * feedback.
     */
    public static boolean isFeedbackEnabled() {
        JSONObject feedBackConfig = loadFeedbackConfig();
        return feedBackConfig != null
                && feedBackConfig.optInt("is_show_feedback", 1) == 1;
    }

    /**
     * For example, with mask -1, -1 & 1 = 1, so function 1 is enabled; with mask 2, 2 & 1 = 0, so
     * it is disabled.
     */
    private boolean isFunctionEnabled(int function) {
        return (functionMask & function) != 0;
    }


    /**
     * The field is assigned before refreshEntries runs, and refreshEntries calls getAdapter again,
     * so this order prevents a second adapter being created.
     */
    private ButtonListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ButtonListAdapter(playerService);
            refreshEntries();
        }

        return adapter;
    }

    private String getFollowStatusText(boolean isFollowed) {
        if (isCloudFollowMode()) {
            if (isFollowed) {
                return getResString(R.string.cloud_followed);
            } else {
                return getResString(R.string.cloud_unfollowed);
            }
        }

        if (isFollowed) {
            return getResString(DetailInfoManager.getInstance().isCidCanChase(getCurrentCollectionId()) ? R.string.chase_followed : R.string.reserve_followed);
        } else {
            return getResString(DetailInfoManager.getInstance().isCidCanChase(getCurrentCollectionId()) ? R.string.chase_unfollowed : R.string.reserve_unfollowed);
        }
    }


    /**
     * Creates the fragment once, with a custom horizontal grid, the item callback and the shared
     * adapter, and returns the same fragment afterwards.
     */
    public GridViewListFragment<ButtonEntry, ButtonListAdapter, BaseGridView> getGridFragment() {
        if (gridFragment == null) {
            (gridFragment = new GridViewListFragment<ButtonEntry, ButtonListAdapter, BaseGridView>() {
                @Override
                protected HorizontalGridView createView(Context context) {
                    HorizontalGridView gridView = new SafeHGridView(context) {
                        @Override
                        protected void onAttachedToWindow() {
                            super.onAttachedToWindow();
                            // Each time the grid is attached, the selection returns to the first
                            // entry.
                            gridFragment.selectAt(0);
                        }

                        // Gives focus to the item at position 0 when it is laid out and focusable;
                        // otherwise it falls back to default focus search.
                        @Override
                        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                            RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(0);
                            if (vh != null && vh.itemView != null && vh.itemView.requestFocus()) {
                                return true;
                            }
                            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
                        }
                    };
                    // Sizes scale with screen height; on a 1080 px screen the grid is about 186 px
                    // high, with about 80 px left padding, 58 px right padding and 16 px spacing.
                    final float screenHeight = AppUtils.getScreenHeight(context);
                    gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.17222223f)));
                    gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    gridView.setPadding((int) (screenHeight * 0.074074075f), 0, (int) (screenHeight * 0.053703703f), 0);
                    gridView.setFocusScrollStrategy(0);
                    gridView.setWindowAlignmentOffsetPercent(80F);
                    gridView.setHorizontalSpacing((int) (screenHeight * 0.014814815f));
                    gridView.setClipChildren(false);
                    gridView.setClipToPadding(false);
                    gridView.setPreserveFocusAfterLayout(true);
                    gridView.setItemAnimator(null);
                    gridView.setItemViewCacheSize(10);
                    gridView.setHasFixedSize(true);
                    gridView.setGravity(Gravity.BOTTOM);
                    return gridView;
                }
            }).setCallback(entryCallback);

            ButtonListAdapter adapter = getAdapter();
            gridFragment.setAdapter(adapter);
        }

        return gridFragment;
    }

    public String getEntryLabels() {
        return entryLabels;
    }

    /**
     * Only style 32 entries act; it sets the player release policy and then opens the feedback
     * page.
     */
    public void handleOtherFunction(ButtonEntry functionEntry) {
        TVCommonLog.i("ButtonListViewManager", "handleOtherFuncEntry: " + functionEntry.label);
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (functionEntry.style == 32) {
            TvVideoUtils.setReleasePlayerPolicy(context);
            jumpToFeedbackPage();//意见反馈
        }
    }

    public void setCallback(ButtonListCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes effect on the next refreshEntries call; it does not rebuild the list itself.
     */
    public void setFunctionMask(int functionMask) {
        this.functionMask = functionMask;
    }

    public void setCustomButton(PlayerButton customButton) {
        this.customButton = customButton;
    }

    /**
     * Rebuilds the row in a fixed order: follow or custom button, proportion, skip title,
     * feedback, then report; it returns early without touching the adapter when the player, the
     * video info or the collection is missing.
     */
    public void refreshEntries() {
        TVCommonLog.isDebug();
        Context context = playerService.getContext();

        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr == null) {
            TVCommonLog.w("ButtonListViewManager", "update: mgr is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w("ButtonListViewManager", "update: videoInfo is NULL");
            return;
        }
        VideoCollection videoCollection = videoInfo.getCollection();
        if (videoCollection == null) {
            TVCommonLog.w("ButtonListViewManager", "update: videoCollection is NULL");
            return;
        }
        // Stays true unless addFollowEntries runs, since that method already adds the custom
        // button.
        boolean customButtonAppended = true;
        int styleType = TVMediaPlayerUtils.getVideoTypeOf(videoInfo);
        boolean isShortVideo = PlayerUtils.isCurrentShortVideo();
        ArrayList<ButtonEntry> entries = new ArrayList<>();
        // The same condition as the first branch of shouldShowButtonList.
        if (((TVMediaPlayerUtils.isTrailerPlayable(mgr) || TVMediaPlayerUtils.isStandaloneVideo(mgr))
                && TVMediaPlayerUtils.isDetailPlayer(mgr)) || isShortVideo) {
            addFollowEntries(videoInfo, entries, isShortVideo);
            customButtonAppended = false;
        }

        if (customButtonAppended && isValidButton(customButton)) {
            addCustomButtonEntry(entries, customButton);
        }

        if (PlayerFullScreenConfigs.getInstance().isAnyFullScreenSupported()) {
            addProportionEntries(context, mgr, entries);
        }

        // Skip title is offered only for style types 0 and 1.
        if (styleType == 0
                || styleType == 1) {
            addTitleSkipEntry(context, entries);
        }

        addFeedbackEntry(mgr, entries);
        // Trailer-only content gets no report entry.
        boolean isTrailerOnly = TVMediaPlayerUtils.isTrailerOnly(mgr);
        if (!isTrailerOnly) {
            addReportEntry(entries);
        }

        String currentEntryLabels;
        // For example, keys "A" and "B" become "A,B"; the last comma is removed, and an empty list
        // gives null instead of "".
        if (entries.size() == 0) {
            currentEntryLabels = null;
        } else {
            StringBuilder labelsBuilder = new StringBuilder();
            for (ButtonEntry entry : entries) {
                labelsBuilder.append(entry.key);
                labelsBuilder.append(',');
            }
            labelsBuilder.deleteCharAt(labelsBuilder.length() - 1);
            currentEntryLabels = labelsBuilder.toString();
        }
        // New tags are bound before the list is submitted, so onItemBound can find each holder.
        bindNewTags(entries);
        entryLabels = currentEntryLabels;
        getAdapter().submitList(entries);
    }

    /**
     * Any event triggers a full rebuild; the event's contents are not read.
     */
    public void onEventRefresh(ChaseCloudEvent event) {
        refreshEntries();
    }

    /**
     * Shows a toast for the four known result titles, then always rebuilds, even for a null or
     * unknown result.
     */
    public void onFollowCloudResult(TitlePair titlePair) {
        if (titlePair != null) {
            if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.follow_cloud_add_success));
            } else if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.follow_cloud_add_fail));
            } else if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.follow_cloud_delete_success));
            } else if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.follow_cloud_delete_fail));
            }
        }
        refreshEntries();
    }

    /**
     * The attach listener handles event-bus registration, so follow events are handled only while
     * this view is attached.
     */
    @Override
    protected View createView() {
        final Context context = playerService.getContext();
        View view = getGridFragment().getOrCreateView(context);
        view.addOnAttachStateChangeListener(attachListener);
        return view;
    }

    /**
     * Stores the listener in keyListener2; onItemKey forwards item key events to it.
     */
    @Override
    public void setKeyListener(View.OnKeyListener listener) {
        this.keyListener2 = listener;
    }

    /**
     * Switches the picture proportion for a clicked entry: it stores the matching speed tag and a
     * saved scale value, then pauses immersive playback and rebuilds.
     */
    public void applyProportion(ButtonEntry entry, View view) {
        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr == null) {
            TVCommonLog.w("ButtonListViewManager", "addProportionButton: PlayerManager is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w("ButtonListViewManager", "addProportionButton: videoInfo is NULL");
            return;
        }
        // When ProportionModule restricts the change, the saved scale is reset to 0 and the
        // current video is reopened; this runs even when the entry is already selected.
        if (ProportionModule.isAdRestricted(entry, playerService.getPlayerDataSource())) {
            DatongReportHelper.putReportParam(view, "type", "have_ad");
            MmkvUtils.setInt("proportion_play_scale", 0);
            // The preloaded flag is set only for the openVideo call and cleared right after.
            videoInfo.setPreloaded(true);
            mgr.openVideo(videoInfo);
            videoInfo.setPreloaded(false);
            refreshEntries();
            return;
        }

        // Clicking the selected mode does nothing.
        if (entry.selected) {
            return;
        }
        String currentSpeedTag = null;
        if (TextUtils.equals(entry.label, ApplicationConfig.getResources().getString(
                R.string.proportion_original
        ))) {
            DatongReportHelper.putReportParam(view, "type", "no_ad");
        }
        Context context = playerService.getContext();
        String label = entry.label;

        // The label is mapped back to its tag; an unknown label leaves everything unchanged.
        if (TextUtils.equals(label, context.getResources().getString(R.string.proportion_original)
        )) {
            currentSpeedTag = "player_menu_proportion_original";
        } else if (TextUtils.equals(label, context.getResources().getString(R.string.proportion_original_full_screen)
        )) {
            currentSpeedTag = "player_menu_proportion_original_full_screen";
        } else if (TextUtils.equals(label,
                context.getResources().getString(R.string.proportion_full_screen)
        )) {
            currentSpeedTag = "player_menu_proportion_full_screen";
        } else {
            return;
        }

        // If the player already has this tag, nothing is stored and the list is not rebuilt.
        if (TextUtils.equals(currentSpeedTag, mgr.getPlayerVid())) {
            return;
        }
        mgr.setSpeedTag(currentSpeedTag);
        // Saved scale values: original is 0, full screen is 1, and original full screen is 2.
        if (TextUtils.equals(currentSpeedTag, "player_menu_proportion_original")) {
            MmkvUtils.setInt("proportion_play_scale", 0);
        } else if (TextUtils.equals(currentSpeedTag, "player_menu_proportion_original_full_screen")) {
            MmkvUtils.setInt("proportion_play_scale", 2);
        } else if (TextUtils.equals(currentSpeedTag, "player_menu_proportion_full_screen")) {
            MmkvUtils.setInt("proportion_play_scale", 1);
        }
        pauseIfImmerse();
        refreshEntries();
    }

    /**
     * Flips the stored skip-title setting, seeks the player to its history position, reports the
     * click and rebuilds the list.
     */
    public void onSkipTitleToggled() {
        Context context = ApplicationConfig.getAppContext();
        boolean isEnabled = TVMediaPlayerUtils.shouldSkipVideoTitle(context);
        // Writes the negation of the value just read, and the write is asynchronous.
        TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", !isEnabled);
        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr != null) {
            mgr.seekToHistory(true);
            pauseIfImmerse();
        }

        Properties p = new NullableProperties();
        if (mgr != null) {
            p.put("cid", mgr.getCoverId());
            p.put("vid", mgr.getPlayerVid());
        }
        p.put("tab_name", "more");
        // tab_val reflects the state before the toggle: "skip" when skipping was on.
        p.put("tab_val", isEnabled ? "skip" : "unskip");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(), null, null, null, null, "event_player_more_skip_clicked");
        StatUtil.setUniformStatData(statData, p, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
        refreshEntries();
    }

    /**
     * Clears the custom button; the entry stays in the list until the next refreshEntries.
     */
    public void clearCustomButton() {
        setCustomButton(null);
    }

    /**
     * Opens the content-report page through startH5Pay and reports the click; any missing video
     * info gives empty ids and a null bundle instead of an error.
     */
    public void reportDeviation(ButtonEntry entryReport) {
        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr == null) {
            TVCommonLog.w("ButtonListViewManager", "doDeviationReport: mgr is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        VideoCollection videoCollection = videoInfo != null ? videoInfo.getCollection() : null;
        boolean isVip = videoInfo != null && videoInfo.isVipContent();
        // The collection id goes into exactly one of two slots: cid for non-VIP content, cid_vip
        // for VIP content.
        String cid = videoCollection != null && !isVip ? videoCollection.id : "";
        String cid_vip = videoCollection != null && isVip ? videoCollection.id : "";
        Video video = videoInfo != null ? videoInfo.getVideo() : null;
        String vid = video != null ? video.vid : "";
        Bundle bundle = videoInfo != null ? videoInfo.getExtras() : null;
        // The menu is hidden first; in an immersive player a menu-show event is posted right
        // after.
        TVMediaPlayerUtils.postEventWithArgs(playerService.getEventBus(), "MENUVIEW_HIDE");
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isImmerse()) {
            TVMediaPlayerUtils.postEventWithArgs(playerService.getEventBus(), "menu_view_show");
        }
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        TvVideoUtils.setReleasePlayerPolicy(context);
        MediaPlayerLifecycleManager.getInstance()
                .startH5Pay(-1, 1, cid, cid_vip, vid, 0, "menu.deviation_report", bundle);

        Properties p = new NullableProperties();
        p.put("event_name", "mediaplayer_playermenu_report_click");
        p.put("vid", vid);
        // The statistics cid is the collection id whether or not the content is VIP.
        p.put("cid", null != videoCollection && null != videoCollection.id ? videoCollection.id : "");
        UniformStatData mg = StatUtil.getInitedStatData();
        mg.setElementData("PlayerActivity",
                "module_menu", "menuView",
                "", null, null);
        StatUtil.setUniformStatData(mg, p, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
        StatUtil.reportUAStream(mg);
        StatUtil.reportCustomEvent("mediaplayer_playermenu_report_click", p);
    }

    /**
     * Handles id 0 clicks: a custom button runs its action, and the follow entry adds or removes
     * the current item, locally or in the cloud depending on the mode.
     */
    public void toggleFollow(ButtonEntry entry) {
        MediaPlayerManager mgr = playerService.getPlayerState();
        if (mgr == null) {
            TVCommonLog.w("ButtonListViewManager", "doFollow: mgr is NULL");
            return;
        }
        // Entries with id 0 are told apart by comparing their key with the custom button key
        // string. A match starts the entry's action instead of following.
        if (TextUtils.equals(
                entry.key, ApplicationConfig.getAppContext().getString(R.string.custom_button_key)
        )) {
            ActionValueMap map = TvVideoUtils.toActionValueMap(entry.action);
            MediaPlayerLifecycleManager.getInstance().startAction(entry.action.actionId, map);
        } else {
            boolean isShortVideo = PlayerUtils.isCurrentShortVideo();
            PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
            final boolean isFollowed = isFollowed(videoInfo);
            VideoInfo data = new VideoInfo();
            // Short videos are followed by vid only; other content uses a cover id and a vid.
            if (isShortVideo && videoInfo != null) {
                Video video = videoInfo.getVideo();
                if (video != null && !TextUtils.isEmpty(video.vid)) {
                    data.v_vid = video.vid;
                }
            } else if (videoInfo != null) {
                // A video cid overrides the collection id, and a non-empty data source clears the
                // cover id.
                if (videoInfo.getCollection() != null && !TextUtils.isEmpty(videoInfo.getCollection().id)) {
                    data.c_cover_id = videoInfo.getCollection().id;
                }

                Video video = videoInfo.getVideo();
                if (video != null) {
                    if (!TextUtils.isEmpty(video.cid)) {
                        data.c_cover_id = video.cid;
                    }
                    if (!TextUtils.isEmpty(video.vid)) {
                        data.v_vid = video.vid;
                    }
                }
                if (!TextUtils.isEmpty(videoInfo.getDataSource())) {
                    data.c_cover_id = "";
                }
            }
            // The current time is turned from milliseconds into whole seconds.
            data.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
            data.follow_video_scene_args = "player_more_function";
            // Online and subscribed flags are set only in normal mode, with online meaning the
            // cover id can be chased.
            if (!isCloudFollowMode()) {
                data.isOnline = DetailInfoManager.getInstance().isCidCanChase(data.c_cover_id);
                data.has_subscribed = true;
            }
            // The state before the click decides the action: a followed item is removed, and an
            // item not followed is added.
            if (isCloudFollowMode()) {
                if (isFollowed) {
                    FollowManager.removeVideoFromLocal(data);
                } else {
                    FollowManager.addTaggedVideo(data);
                }
            } else {
                if (isFollowed) {
                    FollowManager.removeVideoInfo(data);
                } else {
                    FollowManager.addVideoInfo(data);
                }
            }

            // isFollowed still holds the state before the click; the list itself is rebuilt by the
            // follow-event subscriber on success.
            reportFollowClick(data.c_cover_id, data.v_vid, isShortVideo, isFollowed);
            pauseIfImmerse();
        }
    }

    public void release() {
    }
}
