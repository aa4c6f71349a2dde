/*
 * Drives the parent-settings menu panel: a row of single-session watch-time limits and a button,
 * inflated from a stub, that adds the current collection to a blacklist. A time-limit click runs
 * through the adapter callback into reportTimeLimitClick and requestTimeLimitChange. That shows
 * ChargeManager's dialog, and only its onSuccess reaches applyTimeLimit, which updates ChildClock
 * and notifies the player's event dispatcher. A blacklist click may first pass through the VIP
 * page and its H5 back callback. It then registers this object on the event bus and calls
 * BlackListManager, and the resulting BlacklistEvent refreshes the button, may schedule an exit
 * from playback, and unregisters. generateQrCode builds a QR bitmap for ChildClock's URL and hands
 * it to qrHandler for display.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.databinding.MenuParentSettingsBinding;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.event.BlacklistEvent;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import app.player2.MediaPlayerManager;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.model.user.ChargeManager;
import com.tencent.qqlivetv.model.vip.VipManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.business.ChildClock;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;

import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import com.tencent.qqlivetv.infmgr.inf.IEventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentSettingsViewManager extends ViewManager {
    private static final String TAG = "ParentSettingsViewManager";
    /**
     * Stored once as a static field so that the delayed post in onBlackListUpdateEvent and the
     * removal in addToBlacklistNow act on the same Runnable instance, across all instances of this
     * class.
     */
    private static final Runnable exitRunnable = ParentSettingsViewManager::exitCurrentPlayer;
    private final PlayerService playerService;
    private String userId;
    private MenuParentSettingsBinding binding;

    /**
     * Sent as the position value in the blacklist click statistic.
     */
    private int selectedIndex = -1;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds this object.
     * Message 1001 carries the bitmap in obj; a null bitmap is logged and still set, which clears
     * the image.
     */
    @SuppressLint("HandlerLeak")
    private final Handler qrHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1001) {
                Bitmap qrBitmap = (Bitmap) msg.obj;
                if (qrBitmap == null) {
                    TVCommonLog.e(TAG, "MSG_UPDATE_QR:bitmap=null");
                }
                binding.qrCodeImage.setImageBitmap(qrBitmap);
            }
        }
    };

    private final Runnable qrRunnable = () -> generateQrCode();

    private TextView buttonText;
    private ImageView buttonIcon;
    private ViewGroup buttonLayout;
    /**
     * Set by updateBlacklistButton to mirror whether the current collection has a blacklist
     * record.
     */
    private boolean blacklisted = false;
    private SingleTimeLimitAdapter timeLimitAdapter;

    public ParentSettingsViewManager(PlayerService playerService, String userId) {
        this.playerService = playerService;
        this.userId = userId;
    }

    /**
     * Does anything only when the current context is an Activity: it dismisses the charge dialog
     * and restores the small window. A player activity then ends through videoFinish, and a detail
     * activity returns RESULT_OK with its own intent and finishes. Any other activity gets only
     * the first two steps.
     */
    private static void exitCurrentPlayer() {
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (context instanceof Activity) {
            ChargeManager.getInstance().dismiss();
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            if (context instanceof TVPlayerActivity) {
                ((TVPlayerActivity) context).videoFinish();
            } else if (context instanceof DetailBaseActivity) {
                TVActivity ownerActivity = (TVActivity) context;
                ownerActivity.setResult(Activity.RESULT_OK, ownerActivity.getIntent());
                ownerActivity.finish();
            }
        }
    }

    private void generateQrCode() {
        // The bitmap is a 220 design-px square, scaled to the screen through designpx2px; the URL
        // gets &page=mediaplayer appended.
        int qrSize = AutoDesignUtils.designpx2px(220.0f);
        Bitmap qrBitmap = QRCodeUtils.createImage(qrSize, qrSize, AutoDesignUtils.designpx2px(1.0f),
                ChildClock.getQrUrl() + "&page=mediaplayer");
        // The what value 1001 must match the check in qrHandler.dispatchMessage, or the bitmap is
        // never shown.
        qrHandler.sendMessage(qrHandler.obtainMessage(1001, qrBitmap));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackListUpdateEvent(BlacklistEvent event) {
        // Only the two cloud-add results are handled; any other type returns early, so the button
        // stays as it is and the subscription stays active.
        if (TextUtils.equals(event.getType(), "BLACK_LIST_CLOUD_ADD_SUCCESS")) {
            TipsToastManager.getInstance().showToast(playerService.getContext().getString(R.string.toast_blacklist_added));
            // The exit runs 4.5 s later on the main thread; a new addToBlacklistNow before then
            // cancels it.
            ThreadPoolUtils.postDelayRunnableOnMainThread(exitRunnable, 4500);
        } else if (TextUtils.equals(event.getType(), "BLACK_LIST_CLOUD_ADD_FAIL")) {

            TipsToastManager.getInstance().showToast(
                    playerService.getContext().getString(R.string.toast_blacklist_addition_failed));
        } else {
            TVCommonLog.d(TAG, "onBlacklistEvent: not my event");
            return;
        }

        // Unregistering after a handled result is what lets onBlacklistClick accept the next
        // click, since it treats an active registration as a request still in flight.
        updateBlacklistButton();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    public void release() {
        IEventBus eventBus = InterfaceTools.getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        // Drops queued QR messages so a bitmap generated earlier is not delivered after release.
        qrHandler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createView() {
        return inflateLayout();
    }

    @SuppressLint("InflateParams")
    protected AutoConstraintLayout inflateLayout() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(playerService.getContext()),
                R.layout.menu_layout_parent_settings, null, false);
        // With no item animator, selection changes are redrawn without animation.
        binding.timeLimitList.setItemAnimator(null);
        binding.timeLimitList.setHorizontalSpacing(AutoDesignUtils.designpx2px(16f));

        SingleTimeLimitAdapter adapter = getTimeLimitAdapter();
        binding.timeLimitList.setAdapter(adapter);

        // The blacklist views exist only once the stub inflates; until then updateBlacklistButton
        // finds them null and does nothing.
        binding.blacklistStub.setOnInflateListener(this::onStubInflated); // blacklist layout


        return (AutoConstraintLayout) binding.getRoot();
    }

    private void onStubInflated(ViewStub stub, View view) {
        bindViews(view);
    }

    private int getSelectedTimeLimitPosition() {
        // Passing null skips building labels and only computes the current position.
        return fillTimeLimitOptions(null);
    }

    /**
     * Positions 0 and 1 are the two leading options, and position p >= 2 maps to timeOptions[p -
     * 2]. With timeOptions [20, 30, 45] and singleChildClockTime 30, the loop finds i = 1 and
     * returns 3. With no match and the playing video recorded as a child video, the result is -1 +
     * 2 = 1. Any other miss gives -2 + 2 = 0. If a value appears twice, the last match wins.
     */
    private int fillTimeLimitOptions(ArrayList<String> menuItems) {
        int selectedIndex = -2;  // index in arraylist when position = 0

        for (int i = 0; i < ChildClock.timeOptions.size(); i++) {
            if (menuItems != null) {
                menuItems.add(playerService.getContext().getString(R.string.single_time_limit_minutes,
                        ChildClock.timeOptions.get(i)));
            }

            if (ChildClock.timeOptions.get(i).equals(ChildClock.singleChildClockTime)) {
                selectedIndex = i;
            }
        }

        MediaPlayerManager playerManager = playerService.getPlayerState();
        if (selectedIndex == -2 && playerManager != null && playerManager.getVideoInfo() != null
                && ChildClock.isChildVideo(playerManager.getVideoInfo().getVideoId())) {
            selectedIndex = -1; // position = 1
        }
        return selectedIndex + 2; // the two leading options come before the minute options
    }

    private void highlightTimeLimit(int position) {
        // Before the view exists this does nothing, so the adapter's selection is not touched
        // either.
        if (binding != null) {
            getTimeLimitAdapter().setSelectedPosition(position);
            binding.timeLimitList.setSelectedPosition(position);
        }
    }

    /**
     * Built lazily once and shared by inflateLayout and highlightTimeLimit, so both always act on
     * the same adapter.
     */
    private SingleTimeLimitAdapter getTimeLimitAdapter() {
        if (timeLimitAdapter == null) {
            timeLimitAdapter = new SingleTimeLimitAdapter(playerService.getPlayerModel(), userId);

            timeLimitAdapter.setCallback(new DefaultAdapter.Callback() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClicked(view);
                    super.onClick(view);
                    if (binding == null) {
                        TVCommonLog.e(TAG, "view is not created? wtf");
                        return;
                    }
                    // A detached view yields -1 here; applyTimeLimit rejects negative positions,
                    // and minutesForPosition then reports it as -1 minutes.
                    int position = binding.timeLimitList.getChildAdapterPosition(view);
                    reportTimeLimitClick(position);
                    requestTimeLimitChange(position);
                    // Runs after every click, whether or not requestTimeLimitChange goes on to
                    // change anything.
                    exitImmerseMode();
                }
            });
        }
        return timeLimitAdapter;
    }

    private int minutesForPosition(int position) {
        // Positions 0 and 1 report themselves, so 0 gives 0 and 1 gives 1; with [20, 30, 45],
        // position 3 gives timeOptions[1] = 30.
        return position <= 1 ? position : ChildClock.timeOptions.get(position - 2);
    }

    private void reportTimeLimitClick(int position) {
        int minutes = minutesForPosition(position);
        // The minutes are worked out on the calling thread, and only building and sending the
        // statistic is posted to the operator handler.
        OperatorHandlerInstance.getInstance().post(() -> reportTimeLimitClickStat(minutes));
    }

    private static void reportTimeLimitClickStat(int minutes) {
        NullableProperties menuProperties = new NullableProperties();
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("mediaplayer_page", "menu", "", "",
                minutes + "", "", "player_menu_child_watch_time_limit_click");
        StatUtil.setUniformStatData(statData, menuProperties, PathRecorder.getInstance().getRecentPathsJson(),
                "click", "");
        StatUtil.reportUAStream(statData);
    }

    private void reportTimeLimitSetSuccess(int position) {
        int minutes = minutesForPosition(position);
        OperatorHandlerInstance.getInstance().post(() -> reportTimeLimitSetSuccessStat(minutes));
    }

    private static void reportTimeLimitSetSuccessStat(int minutes) {
        NullableProperties menuProperties = new NullableProperties();
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("mediaplayer_page", "menu", "", "", minutes + "",
                "", "player_menu_child_watch_time_limit_set_success");
        StatUtil.setUniformStatData(statData, menuProperties, PathRecorder.getInstance().getRecentPathsJson(), "click",
                "");
        StatUtil.reportUAStream(statData);
    }

    private void exitImmerseMode() {
        if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType().isImmerse() &&
                playerService.getPlayerState() != null && playerService.getPlayerState().isFullScreen()) {
            WindowPlayerManager.getInstance().exitFullScreen();
        }
    }

    /**
     * Valid positions run from 0 to timeOptions.size() + 1. Position 0 keeps minutes at 0.
     * Position 1 also sends 0, but it needs at least 2 minutes left in the video and records the
     * video id. Higher positions take minutes from the table. When position 1 fails, the highlight
     * goes back to lastPosition and no events are sent.
     */
    private void applyTimeLimit(int position, String videoId, int lastPosition) {
        EventBus2 eventDispatcher = playerService.getEventBus();
        if (position < 0 || position > ChildClock.timeOptions.size() + 1 || eventDispatcher == null) {
            return;
        }

        Integer minutes = 0;
        if (position == 1) {
            if (getMinutesUntilVideoEnd() < 2) {
                TipsToastManager.getInstance().show(
                        playerService.getContext().getString(R.string.err_watch_time_limit_less_than_2_min));
                highlightTimeLimit(lastPosition);
                return;
            }

            if (!TextUtils.isEmpty(videoId)) {
                ChildClock.addChildVideoId(videoId);
            }
        } else if (position > 1) {
            minutes = ChildClock.timeOptions.get(position - 2);
        }

        // Any choice other than 1 clears the recorded child video ids, so fillTimeLimitOptions
        // stops reporting position 1 for those videos.
        if (position != 1) {
            ChildClock.clearChildVideoIds();
        }

        highlightTimeLimit(position);
        reportTimeLimitSetSuccess(position);
        // CHILD_CLOCK_CHOOSED carries the minutes, which are 0 for both leading positions, and is
        // always followed by CHILD_CLOCK_TIME_TIPS.
        PlayerUtils.notifyEvent(eventDispatcher, "CHILD_CLOCK_CHOOSED", minutes);
        PlayerUtils.notifyEvent(eventDispatcher, "CHILD_CLOCK_TIME_TIPS");
    }

    private void requestTimeLimitChange(int position) {
        // lastPosition is captured before the dialog so that a failed position-1 check can restore
        // the previous highlight; choosing the current position changes nothing.
        final int lastPosition = getSelectedTimeLimitPosition();
        if (lastPosition == position) {
            return;
        }

        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        // With a non-Activity context no dialog is shown, so the limit is never applied.
        if (context instanceof Activity) {
            ChargeManager.getInstance().setCallback(new ChargeManager.Callback() {
                @Override
                public void onSuccess() {
                    // The video id is read when the dialog succeeds, not when the item was
                    // clicked.
                    MediaPlayerManager playerManager = playerService.getPlayerState();
                    String videoId = (playerManager != null && playerManager.getVideoInfo() != null) ?
                            playerManager.getVideoInfo().getVideoId() : null;
                    applyTimeLimit(position, videoId, lastPosition);
                }

                @Override
                public void onFail() { /* do nothing */ }

                @Override
                public void onCancel() { /* do nothing */ }
            });
            ChargeManager.getInstance().show(5, (Activity) context);
        }
    }

    /**
     * The play position is divided by 1000 and subtracted from totalTime, so both are treated as
     * seconds. For example, totalTime "1800" at 1,650,000 ms leaves 150 s, which gives 2 minutes.
     * If shouldSkipVideoTitle is true and tailTime is "60", 90 s remain and the result is 1, which
     * rejects position 1. Integer division truncates. An unparsable totalTime leaves 0 and skips
     * the tail step.
     */
    private long getMinutesUntilVideoEnd() {
        MediaPlayerManager playerMgr = playerService.getPlayerState();
        long remainingTime = 0;
        if (playerMgr != null && playerMgr.getVideoInfo() != null
                && playerMgr.getVideoInfo().getCurrentVideo() != null) {
            boolean isTrailer = TVMediaPlayerUtils.shouldSkipVideoTitle(playerService.getContext());
            long currentTimeMs = playerMgr.getPlayPosition() / 1000L;

            try {
                remainingTime = Long.parseLong(playerMgr.getVideoInfo().getCurrentVideo().totalTime)
                        - currentTimeMs;
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "getTimeUntilEndOfVideoNow Long.valueOf totaltime wrong : " + ex.getMessage());
                isTrailer = false;
            }

            if (isTrailer) {
                // The cast assumes the current video object is a Video.
                Video video = (Video) playerMgr.getVideoInfo().getCurrentVideo();
                String second = video.tailTime;
                if (!TextUtils.isEmpty(second)) {
                    try {
                        remainingTime -= Long.parseLong(video.tailTime);
                    } catch (NumberFormatException ex) {
                        TVCommonLog.e(TAG, "getTimeUntilEndOfVideoNow Long.valueOf tailTime wrong : " + ex.getMessage());
                    }
                }
            }
        }
        return remainingTime / 60L;
    }

    private void bindViews(View view) {
        buttonLayout = view.findViewById(R.id.player_menu_button_layout);
        buttonText = view.findViewById(R.id.player_menu_button_text);
        buttonIcon = view.findViewById(R.id.player_menu_button_icon);
        // The click listener goes on the inflated root, not on the inner button views.
        view.setOnClickListener(this::onBlacklistClick);
        updateBlacklistButton();
    }

    private void onBlacklistClick(View view) {
        // Event-bus registration acts as the "add in progress" flag: it is set in
        // addToBlacklistNow and cleared when the result event arrives.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            TVCommonLog.d(TAG, "onBlacklistClick: still waiting for blacklist update");
            // do nothing, wait for the previous event to be processed
        } else {
            MediaPlayerManager playerManager = playerService.getPlayerState();
            if (playerManager == null) {
                TVCommonLog.e(TAG, "onBlacklistClick: playerManager is null");
            } else {
                VideoCollection collection = playerManager.getVideoCollection();
                if (collection == null) {
                    // something is wrong but don't bother reporting...
                    TVCommonLog.e(TAG, "onBlacklistClick: collection is null");
                } else if (BlackListManager.getRecordById(collection.id) == null) {
                    VideoInfo blackListVideo = new VideoInfo();
                    blackListVideo.c_cover_id = playerManager.getCoverId();
                    blackListVideo.v_vid = playerManager.getPlayerVid();
                    reportBlacklistClickAsync(blackListVideo);
                    addToBlacklist(blackListVideo);
                } else { // already blacklisted
                    TVCommonLog.d(TAG, "onBlacklistClick: already blacklisted");
                }
            }
        }

        EventCollector.getInstance().onViewClicked(view);
    }

    private void reportBlacklistClickAsync(VideoInfo blackListVideo) {
        OperatorHandlerInstance.getInstance().post(() -> reportBlacklistStat(blackListVideo));
    }

    private void reportBlacklistStat(VideoInfo blackListVideo) {
        Properties properties = new NullableProperties();
        properties.put("tab_name", "blacklist");
        properties.put("tab_val", "not_addin,addin");
        // cid and vid are added only when non-empty, so the statistic never carries blank ids.
        if (!TextUtils.isEmpty(blackListVideo.c_cover_id)) {
            properties.put("cid", blackListVideo.c_cover_id);
        }

        if (!TextUtils.isEmpty(blackListVideo.v_vid)) {
            properties.put("vid", blackListVideo.v_vid);
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerActivity", "module_vod_view", "blacklist", null,
                String.valueOf(selectedIndex), null, "player_menu_blacklist_clicked");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);

        // The same properties go out twice, once in the UA stream and once as a custom event.
        StatUtil.reportCustomEvent("player_menu_blacklist_clicked", properties);
    }

    private void addToBlacklist(VideoInfo blackListVideo) {
        // Without VIP the add is deferred: a back callback is registered and the VIP page opens,
        // and handleResult decides later whether to add.
        if (VipManager.needsVip()) {
            TipsToastManager.getInstance().showToast(playerService.getContext().getString(R.string.need_auth_to_blacklist));
            H5Helper.addOnH5backCallback(new OnBlacklistH5BackListener(blackListVideo));
            VipManager.openVipPage();
        } else {
            addToBlacklistNow(blackListVideo);
        }
    }

    private class OnBlacklistH5BackListener implements H5Helper.OnH5backListener {
        private final VideoInfo info;

        private OnBlacklistH5BackListener(VideoInfo info) {
            this.info = info;
        }

        @Override
        public boolean handleResult(int requestCode, int resultCode, Intent data) {
            // Only these three request codes trigger a new VIP check, yet true is returned for
            // every code.
            if (requestCode == 1236
                    || requestCode == 1235
                    || requestCode == 1237) {
                if (VipManager.needsVip()) {
                    TVCommonLog.i(TAG, "still not a vip now");
                    TipsToastManager.getInstance().showToast(
                            playerService.getContext().getString(R.string.need_svip_to_blacklist));
                } else {
                    TVCommonLog.i(TAG, "is vip now");
                    addToBlacklistNow(info);
                }
            }

            return true;
        }
    }

    /**
     * Registering before addRecord makes sure the resulting BlacklistEvent is received. Removing
     * exitRunnable cancels an exit scheduled by an earlier successful add.
     */
    private void addToBlacklistNow(VideoInfo blackListVideo) {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        ThreadPoolUtils.removeRunnableOnMainThread(exitRunnable);
        BlackListManager.addRecord(blackListVideo);
    }

    private void updateBlacklistButton() {
        if (buttonText == null || buttonIcon == null || binding == null) {
            TVCommonLog.d(TAG, "updateBlacklistButton: view is not created, ignore this call");
        } else {
            MediaPlayerManager playerManager = playerService.getPlayerState();
            VideoCollection collection = playerManager == null ? null : playerManager.getVideoCollection();
            String collectionId;
            if (collection == null) {
                collectionId = null;
            } else {
                collectionId = collection.id;
            }
            // An empty or missing collection id is shown as not blacklisted.
            if (!TextUtils.isEmpty(collectionId) && BlackListManager.getRecordById(collectionId) != null) {
                buttonText.setText(R.string.already_blacklisted);
                buttonIcon.setImageResource(R.drawable.ic_already_blacklisted);
                blacklisted = true;
            } else {
                buttonText.setText(R.string.operation_add_blacklist);
                buttonIcon.setImageResource(R.drawable.ic_add_blacklist);
                blacklisted = false;
            }
            buttonIcon.setVisibility(View.VISIBLE);
            // The VIP icon is loaded through Glide when one exists; otherwise it is cleared so a
            // stale icon does not stay.
            if (VipManager.hasVipIcon()) {
                GlideServiceHelper.getGlideService().with(binding.vipIcon)
                        .load(VipManager.getVipIconUrl())
                        .into(binding.vipIcon);
            } else {
                binding.vipIcon.setImageDrawable(null);
            }

            ReportHelper.traverseExposure();
        }
    }
}
