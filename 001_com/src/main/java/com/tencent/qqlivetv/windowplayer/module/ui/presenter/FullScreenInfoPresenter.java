/*
 * Drives the full-screen video info layer. It takes item data from the player model, turns the
 * VideoPlayFloatingInfoView payload into LiveData values that FullScreenInfoView observes, and
 * decides when the layer is shown, collapsed or hidden. Data and show requests can arrive in
 * either order: a request that finds no data arms showDataReady, and the next non-null
 * onFullScreenData consumes it and shows the layer. Key handling, player events and widget
 * suppression all feed showLayerInternal, updateShowState and hideView, which share
 * layerCollapsed, the flags bitset and the auto-hide runnable.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.graphics.BlendModeCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingInfoView;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.FullScreenInfoView;

import annotation.EnterTrack;

import app.keys.KeyEventUtils2;

import app.detail2.ListUtils;

import app.batch.LineUtils;

import app.player4.PlayerVideoInfo;

import app.pagecheck.PageContentUtils;

import style.parse.StyleInfoParser;

import ui.span.DrawableTextBuilder;

import androidx.core.graphics.BlendModeColorFilterCompat;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import player.callback.ItemInfoListener;
import player.callback.PlayRestrictionListener;

/**
 * 视频全屏详情页展示
 */
@EnterTrack(enterTime = EnterTime.enter, quickResponse = true)
public class FullScreenInfoPresenter extends BasePresenter<FullScreenInfoView> {
    private static final String TAG = "FullScreenInfoPresenter";

    /**
     * Every LiveData below is written here with setValue, which LiveData requires on the main
     * thread, and is read by the view through the getters near the end of the class.
     */
    private final MutableLiveData<CharSequence> titleData = new MutableLiveData<>();
    private final MutableLiveData<Pic> styleData = new MutableLiveData<>();
    private final MutableLiveData<List<ItemInfo>> tagButtonsData = new MutableLiveData<>();
    private final MutableLiveData<String[]> updateAndStarData = new MutableLiveData<>();
    private final MutableLiveData<String> playPicData = new MutableLiveData<>();
    private final MutableLiveData<CharSequence> curDalmeTraData = new MutableLiveData<>();
    private final MutableLiveData<CharSequence> rightTipsData = new MutableLiveData<>();
    private final MutableLiveData<Drawable> iconData = new MutableLiveData<>();
    private final MutableLiveData<CharSequence> enterDalmeTraData = new MutableLiveData<>();
    private final MutableLiveData<LogoTextViewInfo> logoButtonData = new MutableLiveData<>();
    private final MutableLiveData<BitSet> flagsData = new MutableLiveData<>();

    /**
     * Bits are indexed by the FLAG_ constants, and flagsData always publishes this same instance,
     * so observers see later changes to it. setFlag does not publish: bits set in bindData reach
     * observers on the next flagsData.setValue call, from updateShowState, setExtraFlag or
     * clearData.
     */
    private final BitSet flags = new BitSet();

    /**
     * scheduleAutoHide posts this runnable. When it fires it collapses the layer rather than
     * removing it.
     */
    private final Runnable autoHideRunnable = () -> onAutoHideTimeout();
    private final MutableLiveData<DTReportInfo> reportInfoData = new MutableLiveData<>();

    /**
     * suppressLayer sets this when it hides a visible layer, so that tryResumeLayer can bring the
     * layer back once the conflict ends.
     */
    private final AtomicBoolean suppressed = new AtomicBoolean(false);


    /**
     * Holds the payload from the last successful bind. showLayerInternal refuses to show while it
     * is null.
     */
    private VideoPlayFloatingInfoView floatingInfoView;
    /**
     * Holds the last item passed to bindData. It is compared by reference to skip rebinding
     * unchanged data.
     */
    private ItemInfo currentItemInfo;
    /**
     * Holds the latest item from the player model. applyShowState binds it on every show request.
     */
    private ItemInfo pendingItemInfo = null;
    /**
     * True while the layer is collapsed. The back key expands a collapsed layer, and onPlayedHide
     * removes only a collapsed one.
     */
    private boolean layerCollapsed;
    private ItemInfo selectButtonInfo;
    /**
     * While this is false, forced shows fail and non-forced shows start collapsed.
     */
    private boolean entered;

    /**
     * These are bit positions in flags, read by the view through getFlags.
     */
    private static final int FLAG_VISIBILITY = 0;
    private static final int FLAG_TAG_BUTTONS = 1;
    private static final int FLAG_UPDATE_AND_STAR_VISIBLE = 2;
    private static final int FLAG_SELECT_BUTTON_VISIBLE = 3;
    private static final int FLAG_EXTRA = 4;

    // 满足显示全屏详情页的数据状态
    private final AtomicBoolean showDataReady = new AtomicBoolean(false);

    /**
     * Registers for item data and play restrictions at construction, so data can arrive before the
     * view exists.
     */
    public FullScreenInfoPresenter(PlayerType playerType, ModuleStub outlet) {
        super(playerType, outlet);
        getPlayerHelper().observeModel(ItemInfoListener.class, this::onFullScreenData);
        getPlayerHelper().observeModel(PlayRestrictionListener.class, this::onPlayRestriction);
    }

    /**
     * Resets every bound value, the flag bits and any pending auto-hide. It does not touch
     * currentItemInfo or pendingItemInfo; callers reset those where needed.
     */
    private void clearData() {
        titleData.setValue(null);
        styleData.setValue(null);
        tagButtonsData.setValue(null);
        updateAndStarData.setValue(null);
        playPicData.setValue(null);
        curDalmeTraData.setValue(null);
        rightTipsData.setValue(null);
        iconData.setValue(null);
        enterDalmeTraData.setValue(null);
        selectButtonInfo = null;
        logoButtonData.setValue(null);
        floatingInfoView = null;
        flags.clear();
        flagsData.setValue(flags);
        ThreadPoolUtils.removeRunnableOnMainThread(autoHideRunnable);
    }

    /**
     * Returns true at most once per armed request, because the compare-and-set both checks
     * showDataReady and disarms it. A null item leaves the request armed.
     */
    private boolean consumeShowDataReady(ItemInfo itemInfo) {
        return itemInfo != null && showDataReady.compareAndSet(true, false);
    }

    /**
     * The value is read on each schedule, with 8000 passed as the default. A value of 0 or less
     * makes scheduleAutoHide post nothing, so the layer never collapses on its own.
     */
    private int getTimeoutConfig() {
        return ConfigManager.getInstance()
                .getConfigWithFlag("video_play_layer_config", "timeout", 8000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isShowing = isShowing();
        if (mIsFull && isShowing) {
            final int action = event.getAction();
            final int keyCode = event.getKeyCode();
            TVCommonLog.i(TAG, "dispatchKeyEvent event.getKeyCode() = " + keyCode + " action =  " + action);
            if (handleMenuKey(action, keyCode)) {
                return true;
            }
            if (handleKeyEvent(action, keyCode, event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        TVCommonLog.i(TAG, "dispatchKeyEvent mIsFull: " + mIsFull + " isShowing =  " + isShowing);
        return false;
    }

    private boolean handleKeyEvent(int action, int keyCode, KeyEvent event) {
        // Releasing the menu key swaps the layer for the menu.
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            TVCommonLog.i(TAG, "dispatchKeyEvent: hide layer and show menu ");
            hideView();
            notifyEventBus("show_menu_view");
            return true;
        }

        // Confirm acts only when the layer itself has focus. With an active player the layer is
        // collapsed, which leaves the view in place because updateShowState hides it only when the
        // player is inactive, and the key is still passed to the player.
        if (action == KeyEvent.ACTION_UP && KeyEventUtils2.isConfirmKey(keyCode)) {
            if (mView != null && mView.isFocused()) {
                if (!mMediaPlayerMgr.isPlayerActive()) {
                    hideView();
                } else {
                    updateShowState(true);
                    mMediaPlayerMgr.handleKeyEvent(event);
                }
                return true;
            }
        }

        // The player sees the back key first. Only an unhandled release over an active player with
        // a collapsed layer expands it; anything else falls through to the base class.
        if (KeyEventUtils2.isBackKey(keyCode)) {
            if (mMediaPlayerMgr.handleKeyEvent(event)) {
                return true;
            }
            if (mMediaPlayerMgr.isPlayerActive() && action == KeyEvent.ACTION_UP && layerCollapsed) {
                return showLayer();
            }
        }

        // Fast-forward and rewind are consumed in every case. With no active player the layer is
        // hidden and the key is re-sent through notifyKeyEvent; otherwise a seek the player
        // accepts collapses the layer.
        if (KeyEventUtils2.isFastForwardKey(keyCode) || KeyEventUtils2.isRewindKey(keyCode)) {
            if (!mMediaPlayerMgr.isPlayerActive()) {
                hideView();
                notifyKeyEvent(event);
            } else if (mMediaPlayerMgr.handleKeyEvent(event)) {
                updateShowState(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Releasing down swaps the layer for the menu. This check runs before handleKeyEvent.
     */
    private boolean handleMenuKey(int action, int keyCode) {
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            hideView();
            notifyEventBus("show_menu_view");
            return true;
        }
        return false;
    }

    /**
     * Action id 269 is handled locally by replacing the layer with the menu. Any other id is
     * started on the top activity with the action's parameter map. A missing button or action only
     * logs a warning.
     */
    public void onSelectButtonClick() {
        if (selectButtonInfo != null && selectButtonInfo.action != null) {
            if (selectButtonInfo.action.actionId == 269) {
                TVCommonLog.i(TAG, "onSelectButtonClick call menu");
                hideView();
                notifyEventBus("show_menu_view");
                return;
            }
            TVCommonLog.i(TAG, "common select btn action " + selectButtonInfo.action.actionId);
            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(),
                    selectButtonInfo.action.actionId, TvVideoUtils.toActionValueMap(selectButtonInfo.action));
        } else {
            TVCommonLog.w(TAG, "select button action is null");
        }
    }

    /**
     * Fires after the configured timeout and collapses the layer. The view stays on screen only if
     * the player is active.
     */
    private void onAutoHideTimeout() {
        updateShowState(true);
    }

    /**
     * On the played event only a collapsed layer is removed; an expanded one remains until its
     * timer collapses it.
     */
    private void onPlayedHide() {
        if (layerCollapsed) {
            hideView();
        }
    }

    /**
     * Ad playback triggers a non-forced show, so an already collapsed layer stays collapsed.
     */
    private void onAdPlay() {
        if (mMediaPlayerMgr.isPlayerActive()) {
            showLayerInternal(false);
        }
    }

    /**
     * 视频列表更新时，重新bind下数据
     */
    private void onVideosUpdate() {
        // Because currentItemInfo is passed back in, bindData sees the same reference and
        // refreshes only the two play-tip texts. If currentItemInfo is null, all data is cleared
        // instead.
        bindData(currentItemInfo, false);
    }

    private void onSuppressChanged(boolean suppress) {
        if (suppress) {
            tryResumeLayer();
        } else {
            suppressLayer();
        }
    }

    private void setFlag(int index, boolean value) {
        flags.set(index, value);
    }

    private boolean showLayer() {
        return showLayerInternal(true);
    }

    /**
     * Both forced and non-forced shows need bound data and no suspending widget. A forced show
     * also needs entered, and it expands the layer with a fresh timer. A non-forced show collapses
     * the layer before entered; after entered it keeps the current state and only restarts the
     * timer of an expanded layer. For example, an ad starting while the layer is collapsed leaves
     * it collapsed.
     */
    private boolean showLayerInternal(boolean forceShow) {
        if (floatingInfoView == null) {
            TVCommonLog.e(TAG, "cannot show without data");
            return false;
        }

        if (suppressor().isSuspended()) {
            TVCommonLog.i(TAG, "start: widget conflict ");
            return false;
        }

        if (forceShow) {
            if (!entered) {
                return false;
            }
            updateShowState(false);
        } else {
            if (!entered) {
                updateShowState(true);
            } else if (!layerCollapsed) {
                scheduleAutoHide();
            }
        }

        createView();
        mView.setVisibility(android.view.View.VISIBLE);
        reassignFocus();
        notifyEventBus("fullscreen_info_layer_shown");
        return true;
    }

    /**
     * While the layer is collapsed (hide == true) the back key expands it again. The visibility
     * flag is the inverse of hide.
     */
    private void updateShowState(boolean hide) {
        layerCollapsed = hide;
        iconData.setValue(DrawableGetter.getDrawable(hide
                ? R.drawable.fullscreen_info_icon_collapsed : R.drawable.fullscreen_info_icon_expanded));
        setFlag(FLAG_VISIBILITY, !hide);
        flagsData.setValue(flags);
        // Collapsing cancels the timer and, when no player is active, hides the view outright.
        // Expanding restarts the timer.
        if (hide) {
            ThreadPoolUtils.removeRunnableOnMainThread(autoHideRunnable);
            if (!mMediaPlayerMgr.isPlayerActive()) {
                hideView();
            }
        } else {
            scheduleAutoHide();
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Entering a session sets entered, so forced shows are accepted from here on.
        entered = true;
    }

    @Override
    public void onExit() {
        // Pending data, bound data and the suppression mark are all reset before hiding, so the
        // next session starts from empty state.
        super.onExit();
        pendingItemInfo = null;
        currentItemInfo = null;
        suppressed.set(false);
        clearData();
        hideView();
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.fullscreen_info_layer);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("show_fullscreen_info_layer").onEvent(this::onShowRequest);
        listenTo("hide_fullscreen_info_layer").onEvent(this::hideView);
        listenTo("error", "errorBeforPlay", "no_copyright_show").onEvent(this::hideView);
        listenTo("openPlay").onEvent(this::onOpenPlay);
        listenTo("played").onEvent(this::onPlayedHide);
        listenTo("adPlay").onEvent(this::onAdPlay);
        listenTo("videosUpdate").onEvent(this::onVideosUpdate);
        // While any of these widgets is active the suppressor reports suspended and
        // showLayerInternal refuses to show. The visibility listener routes changes to
        // onSuppressChanged.
        suppressor().suspend(WidgetType.widget_pay_panel, WidgetType.widget_menu,
                WidgetType.widget_short_next_video_tips, WidgetType.widget_surround_ad,
                WidgetType.widget_check_ticket_panel, WidgetType.widget_half_screen,
                WidgetType.widget_no_copy_right_layer);
        suppressor().setVisibilityListener(this::onSuppressChanged);
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only while the layer is showing. It returns true if the view already had
        // focus or obtains it.
        if (isShowing() && mView != null) {
            if (mView.hasFocus() || mView.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored while the layer is showing. Otherwise currentItemInfo is nulled so bindData cannot
     * take its same-data early return, which would skip the show; then the request is applied.
     */
    private void onShowRequest() {
        if (!isShowing()) {
            currentItemInfo = null;
            clearData();
            applyShowState(true);
        }
    }

    private void onOpenPlay() {
        // Each openPlay is treated as a show request for the pending data.
        applyShowState(true);
    }

    private void applyShowState(boolean showLayer) {
        // With no data yet, a show request arms showDataReady for onFullScreenData to consume; a
        // false request changes nothing. With data, it is bound, and a non-show request then
        // collapses the layer.
        ItemInfo itemInfo = pendingItemInfo;
        if (itemInfo == null) {
            showDataReady.compareAndSet(false, showLayer);
        } else {
            bindData(itemInfo, showLayer);
            if (!showLayer) {
                updateShowState(true);
            }
        }
    }

    private void onFullScreenData(ItemInfo itemInfo) {
        // The layer is shown if an armed request is consumed or the layer is already visible, so
        // updates keep a visible layer visible. Otherwise the data is bound and the layer
        // collapsed.
        pendingItemInfo = itemInfo;
        boolean isDataConsume = consumeShowDataReady(itemInfo);
        final boolean needShowLayer = isDataConsume || isShowing();
        TVCommonLog.i(TAG, "setFullScreenData: " + itemInfo + ", needShowLayer: " + needShowLayer + "，"
                + " consumeShowDataReady： " + isDataConsume);
        applyShowState(needShowLayer);
    }

    private void bindData(ItemInfo itemInfo, boolean showLayer) {
        // Null items and payloads of other types clear everything. The two play-tip texts join
        // server prefixes with the current video's names, so they are refreshed on every call. The
        // rest is skipped when the same item reference returns, and that early return also skips
        // showing.
        final boolean same = itemInfo == currentItemInfo;
        currentItemInfo = itemInfo;
        if (itemInfo == null) {
            TVCommonLog.e(TAG, "error extracting item info");
            clearData();
            return;
        }
        View view = itemInfo.view;
        if (view != null && view.mData instanceof VideoPlayFloatingInfoView) {
            VideoPlayFloatingInfoView viewInfo = (VideoPlayFloatingInfoView) view.mData;
            floatingInfoView = viewInfo;
            PlayerVideoInfo ui = getVideoInfo();
            if (ui == null) {
                TVCommonLog.e(TAG, "videoInfo is null");
                curDalmeTraData.setValue(null);
                enterDalmeTraData.setValue(null);
            } else {
                curDalmeTraData.setValue(viewInfo.cur_play_tips + ui.getDisplayName());
                enterDalmeTraData.setValue(viewInfo.enter_play_tips + ui.getDisplayTitle());
            }
            if (same) {
                TVCommonLog.i(TAG, "onDataUpdate same data");
                return;
            }
            titleData.setValue(viewInfo.title);
            styleData.setValue(StyleInfoParser.getPic(viewInfo.style_info, 0, "title"));
            playPicData.setValue(viewInfo.cur_play_pic);
            // The white SRC_ATOP colour filter tints drawables in the right-tip text white while
            // keeping their alpha.
            rightTipsData.setValue(DrawableTextBuilder.build(viewInfo.right_tips_text, 34, 5, true,
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xffffffff, BlendModeCompat.SRC_ATOP)));
            setFlag(FLAG_UPDATE_AND_STAR_VISIBLE,
                    !TextUtils.isEmpty(viewInfo.update_info) || !TextUtils.isEmpty(viewInfo.star_info));
            updateAndStarData.setValue(new String[]{viewInfo.update_info, viewInfo.star_info});

            // 标签的入参
            List<ItemInfo> viewInfos = new ArrayList<>(viewInfo.tag_button_list);

            // The copied list is extended with tags split from sub_title on the | character. The
            // flag is true only when the server's button list was non-empty.
            if (!viewInfos.isEmpty()) {
                LineUtils.splitTagsInto(viewInfo.sub_title, true, "|", viewInfos);
            } else {
                LineUtils.splitTagsInto(viewInfo.sub_title, false, "|", viewInfos);
            }

            // The tag bit is computed after the merge.
            setFlag(FLAG_TAG_BUTTONS, !ListUtils.isEmpty(viewInfos));
            tagButtonsData.setValue(viewInfos);
            ItemInfo selectButton = viewInfo.select_button;
            // The select button is used only when its view data is a LogoTextViewInfo. Otherwise
            // its state and bit are cleared, so onSelectButtonClick only logs.
            if (selectButton != null && selectButton.view != null
                    && selectButton.view.mData instanceof LogoTextViewInfo) {
                selectButtonInfo = selectButton;
                logoButtonData.setValue((LogoTextViewInfo) selectButton.view.mData);
                setFlag(FLAG_SELECT_BUTTON_VISIBLE, true);
            } else {
                selectButtonInfo = null;
                logoButtonData.setValue(null);
                setFlag(FLAG_SELECT_BUTTON_VISIBLE, false);
            }
            if (showLayer) {
                showLayer();
            }
        } else {
            TVCommonLog.e(TAG, "unknown view info");
            clearData();
        }
    }

    @Override
    public void hideView() {
        super.hideView();
        // A hide also disarms any pending show request and the timer, so data arriving later is
        // bound collapsed instead of reopening the layer.
        showDataReady.set(false);
        ThreadPoolUtils.removeRunnableOnMainThread(autoHideRunnable);
        notifyEventBus("fullscreen_info_layer_hidden");
    }

    private void scheduleAutoHide() {
        // Any earlier timer is replaced, so at most one auto-hide is queued.
        ThreadPoolUtils.removeRunnableOnMainThread(autoHideRunnable);
        int timeout = getTimeoutConfig();
        if (timeout > 0) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(autoHideRunnable, timeout);
        }
    }

    private void suppressLayer() {
        // Only a visible layer is marked as suppressed.
        if (isShowing()) {
            suppressed.set(true);
            TVCommonLog.i(TAG, "suppressLayer: ");
            hideView();
        }
    }

    private void tryResumeLayer() {
        // A layer hidden by suppression returns expanded through a forced show; otherwise an
        // active player gets a non-forced show. The compare-and-set clears the suppression mark
        // even when entered is false.
        if (suppressed.compareAndSet(true, false) && entered) {
            TVCommonLog.i(TAG, "tryResumeLayer: resume show layer");
            showLayer();
        } else if (mMediaPlayerMgr.isPlayerActive()) {
            showLayerInternal(false);
        }
    }

    public LiveData<Drawable> getIcon() {
        return iconData;
    }

    public LiveData<CharSequence> getEnterDalmeTra() {
        return enterDalmeTraData;
    }

    public LiveData<CharSequence> getRightTips() {
        return rightTipsData;
    }

    public LiveData<String> getPlayPic() {
        return playPicData;
    }

    public LiveData<CharSequence> getCurDalmeTra() {
        return curDalmeTraData;
    }

    public LiveData<DTReportInfo> getReportInfo() {
        return reportInfoData;
    }

    public LiveData<LogoTextViewInfo> getLogoButton() {
        return logoButtonData;
    }

    public LiveData<List<ItemInfo>> getTagButtons() {
        return tagButtonsData;
    }

    public LiveData<Pic> getStyle() {
        return styleData;
    }

    public LiveData<CharSequence> getTitle() {
        return titleData;
    }

    public LiveData<String[]> getUpdateAndStar() {
        return updateAndStarData;
    }

    public LiveData<BitSet> getFlags() {
        return flagsData;
    }

    public void onPlayRestriction(PlayRestriction playRestriction) {
        // Any restriction that PageContentUtils reports hides the layer.
        if (PageContentUtils.isPlayRestricted(playRestriction)) {
            hideView();
        }
    }

    public void setExtraFlag(boolean flag) {
        // Unlike setFlag, this publishes the bits immediately.
        flags.set(FLAG_EXTRA, flag);
        flagsData.setValue(flags);
    }

    public boolean showLayerIfHidden() {
        // Returns false when the layer is already showing. Otherwise it returns the result of a
        // forced show, which fails without data, before onEnter or while a widget suspends the
        // layer.
        if (isShowing()) {
            return false;
        }
        return showLayer();
    }
}
