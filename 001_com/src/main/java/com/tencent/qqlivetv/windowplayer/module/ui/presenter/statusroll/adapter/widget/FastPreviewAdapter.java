/*
 * Drives the thumbnail preview strip shown while the user scrubs through a video: it fills a
 * PreviewListAdapter with preview images, moves a tentative play position as thumbnails gain
 * focus, and seeks the player when a thumbnail is clicked or when the strip closes while scrubbing
 * is active. startSpeedControl opens the strip and sets speedControlActive. Focus changes in
 * AdapterCallback update the player's video info and the time display through VodContentAdapter
 * without seeking, and the back key restores the start position saved by recordStartPosition.
 * Highlight text for the current position comes from rich media footages, and an ad image, when
 * one is available, takes the highlight line's place. A smart plot guide is inflated lazily from a
 * ViewStub and is shown and hidden through SmartPlotViewModel.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget;

import app.keys.KeyEventUtils2;
import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.databinding.SmartPlotGuideBinding;
import com.lanvenex.video.data.jce.VideoRichMedia.Footage;
import com.lanvenex.video.data.jce.VideoRichMedia.Highlights;
import com.lanvenex.video.data.jce.VideoRichMedia.VideoRichMedia;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import ad2.PlayerStatReporter;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewCallback;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewInfo;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewListAdapter;
import com.tencent.qqlivetv.tvplayer.model.previewimage.PreviewImageUtils;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.ItemFocusListener;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.VodContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot.ISeekingHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot.SmartPlotUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot.SmartPlotViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FastPreviewAdapter extends AbsContentAdapter implements ISeekingHandler {
    private static final String TAG = "SRL-FastPreviewAdapter";
    /**
     * Log tag used only for the debug line in onDisappear.
     */
    private static final String TAG_SPEED_RUNNABLE = "POSITION_RUNNABLE_SWITCH";

    private final Context context;
    private final StatusRollView statusRollView;
    private final PreviewListAdapter previewAdapter;
    private final VodContentAdapter vodContentAdapter;
    /**
     * Not final: setPlayerManager can replace it, and most methods check it for null before use.
     */
    private MediaPlayerManager playerManager;

    /**
     * Written by setPreviewEnabled and reset and returned by isPreviewEnabled; no other method in
     * this class reads it.
     */
    public boolean previewEnabled = false;
    /**
     * True from the moment previewSeekProgress2 opens the strip until a click, DOWN, MENU, back
     * key-up, onDisappear or reset clears it; getHighlightText returns null while it is false.
     */
    private boolean speedControlActive = false;
    /**
     * -1 means no start position is recorded; recordStartPosition writes it only in that state, so
     * the first recording wins until the value is cleared.
     */
    private int startPosition = -1;
    /**
     * Last position passed to updatePosition2, narrowed to int; -1 before any update and after
     * reset.
     */
    private int currentPosition = -1;

    private View statusRollPreview;
    private BoundAnimHorizontalGridView previewListView;
    private View focusShadow;
    private ImageView forwardIcon;
    private ImageView backwardIcon;
    private TextView previewTime;
    private TextView highlightText;
    private ImageView adImage;
    private ImageView adIcon;
    /**
     * Lazily filled by getPreviewInfo and cleared by reset.
     */
    private PreviewInfo previewInfo = null;
    private ViewStub smartPlotGuideStub;
    private SmartPlotGuideBinding smartPlotGuide;
    private SmartPlotViewModel smartPlotViewModel;
    /**
     * Mirrors the view model's visible flag onto the guide stub and ignores every other
     * observable; making a ViewStub VISIBLE inflates it on first use, which triggers
     * onSmartPlotGuideInflated.
     */
    private final Observable.OnPropertyChangedCallback adListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (smartPlotViewModel != null && observable == smartPlotViewModel.visible) {
                if (smartPlotGuideStub != null) {
                    if (smartPlotViewModel.visible.get())
                        smartPlotGuideStub.setVisibility(View.VISIBLE);
                    else
                        smartPlotGuideStub.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * statusRollView is taken from vodContentAdapter, so both adapters drive the same roll view;
     * the preview adapter is created empty here and only gets data in ensurePreviewData.
     */
    public FastPreviewAdapter(Context context, MediaPlayerManager playerManager,
                              VodContentAdapter vodContentAdapter) {
        this.context = context;
        this.vodContentAdapter = vodContentAdapter;
        statusRollView = vodContentAdapter.getStatusRollView();
        this.playerManager = playerManager;
        previewAdapter = new PreviewListAdapter();
        previewAdapter.setCallback(new AdapterCallback());
    }

    private void hideSmartPlotGuide() {
        if (smartPlotViewModel != null)
            smartPlotViewModel.hideGuide();
    }

    @Override
    public View createView(ViewGroup root) {
        statusRollPreview = root.findViewById(R.id.status_roll_preview);
        previewListView = (BoundAnimHorizontalGridView) root.findViewById(R.id.preview_list_view);
        focusShadow = root.findViewById(R.id.focus_shadow);
        forwardIcon = (ImageView) root.findViewById(R.id.forward_icon);
        backwardIcon = (ImageView) root.findViewById(R.id.backward_icon);
        previewTime = (TextView) root.findViewById(R.id.preview_time);
        highlightText = (TextView) root.findViewById(R.id.tv_video_highlight);
        adImage = (ImageView) root.findViewById(R.id.ad_pic);
        adIcon = (ImageView) root.findViewById(R.id.video_prepare_loading_logo_image_ad_icon);
        smartPlotGuideStub = (ViewStub) root.findViewById(R.id.smart_plot_guide_stub);

        // Once the stub inflates, its layout is bound to the current view model.
        smartPlotGuideStub.setOnInflateListener((stub, inflated) -> onSmartPlotGuideInflated(stub, inflated));

        previewListView.addBoundView(focusShadow);
        previewListView.addBoundView(backwardIcon);
        previewListView.addBoundView(forwardIcon);
        previewListView.addBoundView(previewTime);
        previewListView.setWindowAlignment(0);

        return null;
    }

    private void onSmartPlotGuideInflated(ViewStub stub, View inflated) {
        smartPlotGuide = SmartPlotGuideBinding.bind(inflated);
        smartPlotGuide.setViewModel(smartPlotViewModel);
    }

    /**
     * When scrubbing is not active, no seek is made and only the UI reset below runs.
     */
    @Override
    public void onDisappear() {

        // Closing during an active speed control commits the seek. The last previewed position is
        // clamped by StatusRollHelper.clampPosition before seekTo, so a stale or out-of-range
        // preview position is never passed to the player.
        if (speedControlActive) {
            TVCommonLog.i(TAG, "onDisappearIml isPreviewVisible disappearIml，mPosition=" + currentPosition);
            TipsToastManager.getInstance().cancel();
            // The event carries the player's play position read before the seek, or -1 when there
            // is no manager.
            long position = playerManager != null ? playerManager.getPlayPosition() : -1L;
            statusRollView.notifyEventBus("speedCControlComplete", position);
            if (playerManager != null) {
                currentPosition = (int) StatusRollHelper.clampPosition(currentPosition, playerManager);
                TVCommonLog.i(TAG, "onDisappearIml after guard，mPosition=" + currentPosition);
                playerManager.prepareSeek();
                playerManager.seekTo((long) currentPosition);
            }
            // Clearing the start lets recordStartPosition capture a fresh one the next time the
            // strip opens.
            startPosition = -1;
            speedControlActive = false;
        }
        // This UI reset runs on every disappearance, whether or not a seek was committed.
        statusRollPreview.setVisibility(View.GONE);
        statusRollView.setShowMenuTab(true);
        forwardIcon.setVisibility(View.INVISIBLE);
        backwardIcon.setVisibility(View.INVISIBLE);
        statusRollPreview.clearFocus();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG_SPEED_RUNNABLE, "onDisappearIml ");
        }
        if (smartPlotViewModel != null)
            smartPlotViewModel.hideGuide();
        // Cancels the 5000 ms guide hide that may have been posted in previewSeekProgress2, since
        // the guide has just been hidden.
        ThreadPoolUtils.removeRunnableOnMainThread(hidePreviewRunnable);
        statusRollView.notifyEventBus("position_runnable_switch", true);
    }

    @Override
    public void onAppear(boolean fromSmartPlot) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onAppearIml() called");
        }
        forwardIcon.setVisibility(View.INVISIBLE);
        backwardIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * A null argument is logged and ignored, so the previous manager stays in place.
     */
    public void setPlayerManager(MediaPlayerManager playerManager) {
        if (playerManager == null) {
            TVCommonLog.e(TAG, "initPreviewImage mgr is NULL");
            return;
        }

        this.playerManager = playerManager;
    }

    /**
     * False without a manager or preview info; otherwise PreviewImageUtils decides. getPreviewInfo
     * caches its result, so later calls reuse it.
     */
    public boolean needPreviewImage() {
        if (playerManager == null) {
            return false;
        }

        PreviewInfo previewInfo = getPreviewInfo();
        if (previewInfo == null) {
            return false;
        }

        boolean needPreviewImage = PreviewImageUtils.isNeedPreviewImage(playerManager, previewInfo);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "getIsNeedPreviewImg() returned: " + needPreviewImage);
        }
        return needPreviewImage;
    }

    /**
     * The ad image is refreshed on every call, but the strip is set up only when scrubbing is not
     * yet active, so repeated calls while scrubbing keep the current selection and focus.
     */
    private void previewSeekProgress2(boolean showDownloadControlBubble) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "previewSeekProgress() called");
        }
        updateAdImage();
        if (!speedControlActive) {
            statusRollView.setShowMenuTab(false);
            statusRollPreview.setVisibility(View.VISIBLE);
            statusRollPreview.requestFocus();
            ensurePreviewData();
            bindPreviewAdapter();
            int selectedPosition = 0;
            if (playerManager != null) {
                long position = playerManager.getPlayerHelper().getPosition();
                // Maps the player helper's position to the index of the matching thumbnail, which
                // becomes the selected item.
                selectedPosition = previewAdapter.getIndexForPosition((int) position);
            }
            previewListView.setSelectedPosition(selectedPosition);
            if (smartPlotViewModel != null) {
                // tryShowGuide returning true means the guide is now showing, so a hide is
                // scheduled 5000 ms later through hidePreviewRunnable.
                if (smartPlotViewModel.tryShowGuide())
                    ThreadPoolUtils.postDelayRunnableOnMainThread(hidePreviewRunnable, 5000L);
            }
            // Set before updateHighlight because getHighlightText returns null while the flag is
            // false; currentPosition here is the last updatePosition2 value, or -1 if none has
            // come yet.
            speedControlActive = true;
            updateHighlight(currentPosition);
            statusRollView.notifyEventBus("previewbarOpen");
        }
    }

    /**
     * 初始化预览缩略图的数据
     */
    private void ensurePreviewData() {
        // Fills the adapter only while it is empty, and only with preview info, a non-empty cid
        // and a positive duration; if any is missing, the adapter stays empty and the next opening
        // tries again.
        if (previewAdapter.getItemCount() == 0) {
            PlaybackContext mediaData = playerManager == null ? null : playerManager.getPlayerData();
            String cid = mediaData == null ? null : mediaData.getCid();
            int duration = mediaData == null ? 0 : (int) mediaData.getDuration();
            PreviewInfo previewInfo = getPreviewInfo();
            if (previewInfo != null && !TextUtils.isEmpty(cid) && duration > 0) {
                previewAdapter.setData(previewInfo, cid, duration);
            }
        }
    }

    /**
     * 为预览列表绑定 Adapter
     */
    private void bindPreviewAdapter() {
        // Binds the adapter once; later openings reuse the same binding.
        if (previewListView.getAdapter() == null) {
            previewListView.setAdapter(previewAdapter);
        }
    }

    /**
     * Stays null while there is no manager; a null result from PreviewImageUtils is not cached, so
     * the next call asks again.
     */
    private PreviewInfo getPreviewInfo() {
        if (previewInfo == null && playerManager != null) {
            previewInfo = PreviewImageUtils.getPreviewInfo(playerManager);
        }

        return previewInfo;
    }

    public boolean isSpeedControlActive() {
        return speedControlActive;
    }

    public void requestFocusIfVisible() {
        if (statusRollPreview.getVisibility() == View.VISIBLE) statusRollPreview.requestFocus();
    }

    /**
     * Announces speedControlStart on the event bus before the strip is opened.
     */
    public void startSpeedControl(boolean showDownloadControlBubble, boolean videoPrepared) {
        statusRollView.notifyEventBus("speedControlStart");
        previewSeekProgress2(showDownloadControlBubble);
    }

    /**
     * Stores the position, shows it as formatted time and refreshes the highlight; this stored
     * value is what onDisappear later seeks to.
     */
    public void updatePosition2(long position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "updatePosition() called with: currentPosition = [" + position + "]");
        }

        currentPosition = (int) position;

        previewTime.setText(PlayerUtils.formatTime(position));

        updateHighlight(position);
    }

    /**
     * The TextView is changed only when the text differs, so positions inside the same footage
     * leave the view untouched.
     */
    private void updateHighlight(long position) {
        String highlight = getHighlightText(position);
        if (!TextUtils.equals(highlight, highlightText.getText())) {
            highlightText.setText(highlight);
            highlightText.setSelected(true);
        }
    }

    /**
     * Looks up rich media by the player helper's vid and returns the description of the first
     * footage whose range, inclusive at both ends, holds the position. Footage times are in
     * seconds and are turned into milliseconds: startTime 30 and endTime 45 give 30000 to 45000,
     * so position 45000 matches and 45001 does not.
     */
    private String getHighlightText(long position) {
        if (!speedControlActive)
            return null;

        if (playerManager == null)
            return null;

        String cid = playerManager.getPlayerHelper().getVid();

        VideoRichMedia richMedia = DetailInfoManager.getInstance().getVideoRichMediaInfo(cid);
        if (richMedia == null)
            return null;

        Highlights highlights = richMedia.highlights;
        if (highlights == null)
            return null;

        ArrayList<Footage> footageArrayList = highlights.footages;
        if (footageArrayList == null || footageArrayList.isEmpty())
            return null;

        for (Footage footage: footageArrayList) {

            long start = TimeUnit.SECONDS.toMillis(footage.startTime);
            long end = TimeUnit.SECONDS.toMillis(footage.endTime);
            if (start <= position && position <= end)
                return footage.description;
        }

        return null;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void onSeekStateChanged(boolean seeking) {
        // do nothing
    }

    /**
     * Example: calls at 60000 and then 90000 keep 60000 until a click, DOWN, MENU, back key-up,
     * onDisappear or reset sets the value back to -1.
     */
    public void recordStartPosition(MediaPlayerManager manager) {
        if (startPosition == -1 && manager != null) {
            startPosition = (int) manager.getPlayPosition();
        }
    }

    /**
     * Clears the adapter data and the cached preview info so the next opening fetches fresh data;
     * views and the player manager are left alone.
     */
    public void reset() {
        previewAdapter.clear();
        previewInfo = null;
        previewEnabled = false;
        speedControlActive = false;
        startPosition = -1;
        currentPosition = -1;
    }

    /**
     * With an ad bitmap, the ad image and, if requested, its icon replace the highlight text; the
     * early return keeps the fallback below from undoing that. Without one, both ad views are
     * hidden and the highlight is shown.
     */
    private void updateAdImage() {
        WidgetAd widgetAd = TVMediaPlayerAdController.getInstance().getAd(11);
        if (widgetAd != null) {
            Bitmap adImageBitmap = widgetAd.getAdImageResource();
            if (adImageBitmap != null) {
                adImage.setVisibility(View.VISIBLE);
                adImage.setImageBitmap(adImageBitmap);
                if (widgetAd.needShowAdIcon()) {
                    adIcon.setVisibility(View.VISIBLE);
                } else {
                    adIcon.setVisibility(View.INVISIBLE);
                }
                highlightText.setVisibility(View.INVISIBLE);
                return;
            }
        }
        adImage.setVisibility(View.INVISIBLE);
        adIcon.setVisibility(View.INVISIBLE);
        highlightText.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the smart plot guide; posted in previewSeekProgress2 and removed in onDisappear.
     */
    private final Runnable hidePreviewRunnable = () -> {
        hideSmartPlotGuide();
    };

    /**
     * Receives the key, click and focus events of the preview items through
     * PreviewListAdapter.setCallback.
     */
    private final class AdapterCallback implements PreviewCallback {

        /**
         * Created on first use by getFocusHandler and reused for every item.
         */
        private ItemFocusListener focusHandler = null;

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {

            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onKey: event = [" + event + "]");
            }

            // While smartSeeking is set, every key is consumed and nothing else happens.
            if (smartSeeking) {
                TVCommonLog.d(TAG, "onKey: smart seeking, ignore key events");
                return true;
            }

            boolean result = false;

            boolean showSeekForwardIcon = false;

            boolean showSeekBackwardIcon = false;

            boolean keyRight = KeyEventUtils2.isFastForwardKey(keyCode);
            boolean keyLeft = KeyEventUtils2.isRewindKey(keyCode);
            // UP is always consumed: it closes the roll view when scrubbing is active and, once
            // preview data is ready, hands the event to the smart plot model after setting its end
            // position.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if(speedControlActive) statusRollView.disappear(true, true);
                if (smartPlotViewModel != null && previewAdapter.isDataReady()) {
                    smartPlotViewModel.getModel().setEndPosition(SmartPlotUtils.getEndPositionMillis(playerManager));
                    smartPlotViewModel.onKeyEvent(event);
                }
                return true;
            } else if (keyRight || keyLeft) {
                // Only ACTION_DOWN is handled. Plain D-pad arrows leave result false so the grid
                // handles them. Other fast-forward or rewind keys move focus to the neighbouring
                // item by hand and count as handled only when that neighbour lies inside
                // previewListView and has or takes focus.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 长按才显示滚动条
                    if (event.getRepeatCount() > 0) {
                        showSeekForwardIcon = keyRight;
                        showSeekBackwardIcon = keyLeft;
                    }
                    if (keyRight && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        View nextView = view.focusSearch(View.FOCUS_RIGHT);
                        if (ViewUtils.isMyChild(previewListView, nextView)
                            && (nextView.hasFocus() || nextView.requestFocus())) {
                            result = true;
                        }
                    } else if (keyLeft && keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        View nextView = view.focusSearch(View.FOCUS_LEFT);
                        if (ViewUtils.isMyChild(previewListView, nextView)
                            && (nextView.hasFocus() || nextView.requestFocus())) {
                            result = true;
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                speedControlActive = false;
                startPosition = -1;
                statusRollView.disappear(false, true);
                statusRollView.notifyKeyEvent(event);
                statusRollView.notifyEventBus("statusbarToMenu");
                statusRollView.notifyEventBus("position_runnable_switch", true);
                result = true;
            } else if (KeyEventUtils2.isBackKey(keyCode)) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    speedControlActive = false;
                    statusRollPreview.clearFocus();
                    playerManager.getVideoInfo().setPlayPosition(startPosition);
                    statusRollView.notifyEventBus("position_runnable_switch", true);
                    vodContentAdapter.updateTimeDisplay(false, startPosition, true, true);
                    startPosition = -1;
                    statusRollView.disappear(false, true);
                    result = true;
                }
            }

            // An arrow is shown only while its direction key is held; any other key hides both.
            if (showSeekForwardIcon) {
                forwardIcon.setVisibility(View.VISIBLE);
            } else {
                forwardIcon.setVisibility(View.INVISIBLE);
            }
            if (showSeekBackwardIcon) {
                backwardIcon.setVisibility(View.VISIBLE);
            } else {
                backwardIcon.setVisibility(View.INVISIBLE);
            }

            // 如果有倍速C
            if (speedControlActive) {
                // Reached by every key except UP and keys swallowed during smart seeking. DOWN,
                // MENU and back key-up have already cleared the flag, so only arrows, back
                // key-down and other keys get here while scrubbing.
                statusRollView.disappear(true, true);
            }

            return result;
        }

        @Override
        public void onClick(View v) {
            // An id of -1 means the clicked view is not a preview item, and the click is ignored.
            EventCollector.getInstance().onViewClicked(v);
            int id = (int) previewListView.getChildItemId(v);
            if (id == -1L) return;

            int position = previewAdapter.getItemPosition(id);
            if (playerManager != null) {
                PlaybackContext mediaData = playerManager.getPlayerData();
                // The thumbnail's content position is turned into the player's play position (ads
                // included) by the player data. A click seeks immediately and ends speed control.
                long newPosition = mediaData.toPlaybackPosition((long) position);
                // The position is recorded and reported before seekTo, so the report's
                // current_position is read from the player data before the seek is issued.
                PreviewImageUtils.recordSeekPosition(playerManager, newPosition);
                reportSeek(playerManager, newPosition);

                playerManager.prepareSeek();
                playerManager.seekTo(newPosition);
                statusRollView.notifyEventBus("speedCControlComplete", newPosition);
            }
            // Runs even without a manager; the flags are cleared before disappear so onDisappear
            // does not seek a second time.
            speedControlActive = false;
            startPosition = -1;
            statusRollView.disappear(false, true);
        }

        private ItemFocusListener getFocusHandler() {
            if (focusHandler == null) {
                focusHandler = new FocusScaleAnimation(false);
            }
            return focusHandler;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            getFocusHandler().onItemFocused(view, hasFocus);

            if (hasFocus) {

                if (smartSeekPending)
                    scheduleSmartSeek();
                else {
                    int id = (int) previewListView.getChildItemId(view);
                    onPreviewPositionSelected(id);

                    if (smartPlotViewModel != null) {
                        smartPlotViewModel.onPositionUpdate(getCurrentPosition());
                    }
                }
            }
        }
    }

    /**
     * Turns the focused item's id into a content position through the adapter; -1 means no item
     * and is ignored.
     */
    private void onPreviewPositionSelected(final int id) {
        if (id == -1L) return;

        int position = previewAdapter.getItemPosition(id);
        seekToPosition(position);
    }

    /**
     * Does not seek: it converts the content position to a play position and writes it into the
     * video info and the time display. The player only seeks in onClick or onDisappear.
     */
    private void seekToPosition(int position) {
        MediaPlayerManager manager = playerManager;
        if (manager == null)
            return;

        PlaybackContext mediaData = manager.getPlayerData();
        long newPosition = mediaData.toPlaybackPosition((long) position);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onFocusChange: position = " + newPosition);
        }
        PlayerVideoInfo videoInfo = manager.getVideoInfo();
        if (videoInfo != null) videoInfo.setPlayPosition(newPosition);
        vodContentAdapter.updateTimeDisplay(false, newPosition, false, true);
    }

    /**
     * Builds a two-entry map with the position from player data and the target, and reports it as
     * event_player_seek with the action click.
     */
    private static void reportSeek(MediaPlayerManager manager, long targetPosition) {
        ArrayMap<String, String> reportMap = new ArrayMap<>();
        reportMap.put("current_position", String.valueOf(manager.getPlayerData().getPosition()));
        reportMap.put("target_position", String.valueOf(targetPosition));

        PlayerStatReporter.reportDefaultEvent("", "event_player_seek", reportMap, "click", manager.getVideoInfo());
    }

    /**
     * While true, onKey consumes every key; scheduleSmartSeek sets it false.
     */
    private boolean smartSeeking;

    /**
     * Shows the success toast, then arms the smart plot target; passed as the callback of
     * disappearDelayed in scheduleSmartSeek.
     */
    private void onSmartSeekSuccess() {
        showSeekToast(R.string.smart_plot_seeking_success);
        if (smartPlotViewModel != null)
            smartPlotViewModel.armTarget();
    }

    private void showSeekToast(int stringId) {
        // The text comes from the resource id, together with 360 design pixels converted by
        // AutoDesignUtils.
        TipsToastManager.getInstance().show(context.getText(stringId), AutoDesignUtils.designpx2px(360.0F));
    }

    /**
     * Both flags are cleared first so a later focus gain does not schedule again. The roll view is
     * then asked to disappear with a 500 ms delay, with onSmartSeekSuccess as the callback.
     */
    private void scheduleSmartSeek() {
        smartSeekPending = false;
        smartSeeking = false;
        statusRollView.disappearDelayed(true, true, () -> onSmartSeekSuccess(), 500L);
    }

    /**
     * 0 when there is no manager; otherwise the player helper's position, as used for smart plot
     * updates.
     */
    public long getCurrentPosition() {
        return playerManager == null ? 0L : playerManager.getPlayerHelper().getPosition();
    }

    /**
     * Checked on every item focus gain; scheduleSmartSeek clears it.
     */
    private boolean smartSeekPending;
}
