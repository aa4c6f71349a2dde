/*
 * Implements the player's pause overlay, which shows the title, current and total time, a seek bar
 * scaled to 0–10000, menu and tips text, system time, a full-screen mask, and two countdown cards,
 * one for an incentive ad and one for an hourly offer. setPresenter subscribes to the presenter's
 * LiveData, and the two button ItemInfos and the floating grid are cached as they arrive.
 * showIntroView later inflates the intro stub and builds button view models from that cached data,
 * and reset unbinds them. Confirm and arrow keys on the focused intro view are handled here by
 * running the selected button's Action; other keys and clicks go to the PauseViewKeyListener.
 * updateCountDown decides which countdown card is visible.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.component.CommonCountdownComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.component.IncentiveAdCountDownComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;

import app.keys.KeyEventUtils2;

import app.config2.TitleTextCache;

import java.util.concurrent.TimeUnit;

import app.viewconvert.ViewTypeCodec;

import ad2.TVMediaPlayerUtils;

import ad.incentive.IncentiveAdManager;

import player.widget.monitor.Widget;
import player.widget.monitor.MiniScreenHelper;
import player.widget.monitor.LayerRegistry;

import app.playback.model.PlaybackContext;

import app.session.PlayerEventManager;

import app.alritro.AlriTroManager;

import app.player2.MediaPlayerManager;

import app.brarotra.AlriTroUtils;

/**
 * As a Widget, it reports its shown and attached state through MiniScreenHelper and its moves
 * through LayerRegistry.
 */
public class PauseView extends TVCompatFrameLayout implements WindowModule<PauseView.PauseViewKeyListener>, Widget {
    private static final String TAG = "TVMediaPlayerPauseView";

    private PauseViewPresenter presenter;
    private TextView titleText;
    private TVMarqueeTextView marqueeTitleText;
    private TextView totalTimeText;
    private TextView leftTimeText;
    private TextView menuTipsText;
    private TextView tipsText;
    private HiveView controlContainer;
    private View fullScreenMask;
    private ViewGroup seekBarContainer;
    private ViewStub introViewStub;
    private PosterIntroWithBottomBtnView introView;
    private TVSeekBar seekBar;
    private TextView systemTimeText;
    private HiveView incentiveAdView;
    private IncentiveAdCountDownComponent incentiveAdComponent;
    private HiveView alriTroView;

    private CommonCountdownComponent countdownComponent;

    /**
     * Total length in the same units passed to setCurrentVideoTime; while it stays 0 the seek bar
     * progress is not updated.
     */
    private long duration = 0;

    private PauseViewKeyListener keyListener;
    /**
     * Button data from the presenter's LiveData, cached until showIntroView builds the buttons and
     * read again when a confirm key runs the chosen action.
     */
    private ItemInfo leftItemInfo;
    private ItemInfo rightItemInfo;
    /**
     * Poster and text for the intro view; showIntroView does nothing while this is null.
     */
    private VideoPlayFloatingGrid floatingGrid;

    /**
     * View models bound to the intro view's buttons; set by bindIntroView, released and cleared by
     * reset.
     */
    private ItemViewModel<?> leftButtonPresenter;
    private ItemViewModel<?> rightButtonPresenter;

    /**
     * handleKey receives every key this view does not keep for the intro view; onPauseClick is
     * called on each click of this view.
     */
    public interface PauseViewKeyListener extends KeyEventNotifier {

        void onPauseClick();

        boolean handleKey(KeyEvent event);
    }

    public PauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable and clickable so this view can take focus and key events itself and so that
        // performClick fires.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();

        titleText = findViewById(R.id.pause_title);
        marqueeTitleText = findViewById(R.id.pause_marquee_title);
        totalTimeText = findViewById(R.id.pause_total_time);
        leftTimeText = findViewById(R.id.pause_left_time);
        menuTipsText = findViewById(R.id.pause_menu_tips);
        // Menu tips start from the cached text; adjustMenuTips can restore the same text later.
        menuTipsText.setText(TitleTextCache.getText(context));
        tipsText = findViewById(R.id.pause_tips);
        controlContainer = findViewById(R.id.control_container);
        fullScreenMask = findViewById(R.id.full_screen_mask);
        seekBarContainer = findViewById(R.id.pause_seek_bar_container);
        introViewStub = findViewById(R.id.intro_view_stub);
        // The stub inflates on its first setVisibility(VISIBLE) in showIntroView; this listener is
        // the only place introView is assigned.
        introViewStub.setOnInflateListener(this::onIntroInflated);
        seekBar = findViewById(R.id.pause_seek_bar);
        // A max of 10000 matches the scaling in setCurrentVideoTime; the bar is disabled so it
        // only displays progress.
        seekBar.setMax(10000);
        seekBar.setEnabled(false);

        systemTimeText = findViewById(R.id.pause_system_time);
        incentiveAdView = findViewById(R.id.incentive_ad_view);
        incentiveAdComponent = new IncentiveAdCountDownComponent();
        incentiveAdView.bind(incentiveAdComponent, null);
        // -2 is the wrap-content width; the card stays hidden until updateIncentiveAd decides to
        // show it.
        AutoSizeUtils.setViewSize(incentiveAdView, -2, 64);
        incentiveAdView.setVisibility(GONE);
        alriTroView = findViewById(R.id.hour_card_view);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility change, of this view or an ancestor, is reported so the layer registry
        // can re-evaluate this widget.
        LayerRegistry.getInstance().handleWidgetMoved(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LayerRegistry.getInstance().handleWidgetMoved(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch keeps children from receiving it; a tap on this clickable view
        // ends in performClick and so in onPauseClick.
        return true;
    }

    @Override
    public boolean callOnClick() {
        // The listener is notified before the normal click handling runs.
        if (keyListener != null) {
            keyListener.onPauseClick();
        }
        return super.callOnClick();
    }

    @Override
    public boolean performClick() {
        // Same ordering as callOnClick: listener first, then the framework click handling.
        if (keyListener != null) {
            keyListener.onPauseClick();
        }
        return super.performClick();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Confirm, left and right keys while the intro view has focus never reach keyListener,
        // even when handleIntroKey returns false; super.dispatchKeyEvent is never called, so
        // children get no keys from here.
        if (isIntroKeyEvent(event)) {
            TVCommonLog.i(TAG, "dispatchKeyEvent: dispatchKeyEvent by IntroView");
            return handleIntroKey(event);
        }
        if (keyListener != null) {
            return keyListener.handleKey(event);
        }
        TVCommonLog.w(TAG, "dispatchKeyEvent: mPauseViewKeyListener is NULL");
        return false;
    }

    private boolean isIntroKeyEvent(KeyEvent event) {
        // All three checks must pass: introView is inflated and visible, focus is inside it, and
        // the key is a confirm key or a horizontal arrow.
        if (!isIntroVisible()) {
            return false;
        }
        if (!introView.hasFocus()) {
            return false;
        }
        return KeyEventUtils2.isConfirmKey(event.getKeyCode())
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    private boolean handleIntroKey(KeyEvent event) {
        // Only the release of a confirm key runs an action, so one press-and-release triggers it
        // once; presses and arrow keys return false.
        if (introView != null && introView.hasFocus() && KeyEventUtils2.isConfirmKey(event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                boolean leftButtonFocused = introView.isLeftButtonFocused();
                // Picks the data matching the focused button. If leftItemInfo or rightItemInfo has
                // not arrived yet, the key is not consumed.
                ItemInfo selectedButton = leftButtonFocused ? leftItemInfo : rightItemInfo;
                return selectedButton != null && performAction(selectedButton.action);
            }
        }
        return false;
    }

    private boolean performAction(Action action) {
        if (action == null) {
            return false;
        }
        // An impression for the focused button is reported before the action runs, including when
        // the action is a resume.
        HiveView focusedButton = introView.getFocusedButton();
        DatongReportHelper.reportImpression(focusedButton, DatongReportHelper.getViewParamsOrNull("dt_imp", focusedButton));
        // Action id 99 is handled here by resuming playback, and its result decides whether the
        // key is consumed; every other action goes to the lifecycle manager and counts as
        // consumed.
        if (action.actionId == 99) {
            return presenter.getMediaPlayerMgr().resumePlay();
        }
        MediaPlayerLifecycleManager.getInstance().startAction(resolveAction(action));
        return true;
    }

    /**
     * Returns its argument unchanged.
     */
    private Action resolveAction(Action action) {
        return action;
    }

    private void setTitleMarquee(boolean isMarquee) {
        // Only one of the two title views is visible at a time, and the marquee runs only on the
        // marquee view while it is shown.
        titleText.setVisibility(isMarquee ? INVISIBLE : VISIBLE);
        marqueeTitleText.setMarquee(isMarquee);
        marqueeTitleText.setVisibility(isMarquee ? VISIBLE : INVISIBLE);
    }

    private ItemViewModel<?> initButtonView(ItemInfo itemInfo, HiveView parent, boolean addVtime2Report) {
        // Returns null and creates no view model when item or view data is missing, when the
        // button view is null, or when presenter is not a PauseViewPresenter.
        if (itemInfo == null || itemInfo.view == null) {
            TVCommonLog.w(TAG, "initButtonView : button data is empty");
            return null;
        }
        if (parent == null) {
            TVCommonLog.w(TAG, "initButtonView : button view is not inflated");
            return null;
        }

        PauseViewPresenter presenter = CommonUtils2.castIfInstance(this.presenter, PauseViewPresenter.class);
        if (presenter == null) {
            TVCommonLog.w(TAG, "initButtonView : unsupported presenter");
            return null;
        }

        // The item's view type and sub type select which view model the factory builds.
        int modelId = ViewTypeCodec.encodeWithParams(
                0, itemInfo.view.viewType, itemInfo.view.subViewType);
        ItemViewModel itemViewModel =
                TVViewModelFactory.createViewModel(parent, modelId);

        // The model is attached and bound to the presenter's lifecycle owner before item data is
        // pushed; the vid is written into the report data first, so the data given to
        // updateItemInfo already carries it.
        itemViewModel.attachView(parent);
        itemViewModel.bind(presenter.getTVLifecycleOwner());
        if (addVtime2Report) {
            addVidToReport(itemInfo.dtReportInfo);
        }
        itemViewModel.updateItemInfo(itemInfo);
        return itemViewModel;
    }

    private void onIntroInflated(ViewStub view, View inflatedView) {
        this.introView = (PosterIntroWithBottomBtnView) inflatedView;
    }

    public void addVidToReport(DTReportInfo dtReportInfo) {
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            // Overwrites any existing vid entry with the current player's vid.
            dtReportInfo.reportData.put("vid", presenter.getMediaPlayerMgr().getPlayerVid());
        }
    }

    public boolean isIntroVisible() {
        // False until the stub has been inflated.
        return introView != null && introView.getVisibility() == VISIBLE;
    }

    public void hideControls() {
        if (controlContainer != null) {
            controlContainer.setVisibility(INVISIBLE);
        }
    }

    public void showControls() {
        if (controlContainer != null) {
            controlContainer.setVisibility(VISIBLE);
        }
        // Showing controls always hides the seek bar, tips, menu tips and system time.
        setSeekBarAndTipsVisible(false);
    }

    @Override
    public boolean isShowing() {
        return MiniScreenHelper.isViewShown(this);
    }

    @Override
    public boolean isWindowAttached() {
        return MiniScreenHelper.isWindowVisible(this);
    }

    public boolean isPauseTipsEnabled() {
        return MiniScreenHelper.isAlwaysVisible(this);
    }

    public void setCurrentVideoTime(long currentVideoTime) {
        if (leftTimeText != null) {
            leftTimeText.setText(TVMediaPlayerUtils.formatHms(currentVideoTime));

        } else {
            TVCommonLog.w(TAG, "setCurrentVideoTime : mLeftTimeText is NULL");
        }
        // While duration is 0 or negative, only the time text changes.
        if (duration > 0) {
            // 接口提供的进度区间：[0, 10000]，因此，需要对真实的播放进度值进行缩放
            double progress = ((double) currentVideoTime) / duration * 10000.0;
            setProgress((int) progress);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (totalTimeText != null) {
            totalTimeText.setText(TVMediaPlayerUtils.formatHms(duration));
        } else {
            TVCommonLog.w(TAG, "setDuration : mTotalTimeText is NULL");
        }
    }

    public void setFullScreenMaskVisible(boolean visible) {
        if (fullScreenMask != null) {
            fullScreenMask.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        // A presenter of any other type leaves presenter null and registers no observers, which
        // also makes initButtonView and unbindButton do nothing.
        this.presenter = CommonUtils2.castIfInstance(presenter, PauseViewPresenter.class);
        if (this.presenter == null) {
            return;
        }
        // The presenter is the lifecycle owner of these observers; values are only cached here and
        // are read when showIntroView or a confirm key needs them.
        this.presenter.getFirstInfoLiveData().observe(this.presenter, this::setLeftItemInfo);
        this.presenter.getSecondInfoLiveData().observe(this.presenter, this::setRightItemInfo);
        this.presenter.getFloatingGridLiveData().observe(this.presenter, this::setFloatingGrid);
    }

    private void setLeftItemInfo(ItemInfo itemInfo) {
        this.leftItemInfo = itemInfo;
    }

    private void setRightItemInfo(ItemInfo rightItemInfo) {
        this.rightItemInfo = rightItemInfo;
    }

    private void setFloatingGrid(VideoPlayFloatingGrid floatingGrid) {
        this.floatingGrid = floatingGrid;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public void setSeekBarAndTipsVisible(boolean visible) {
        if (seekBarContainer != null) {
            seekBarContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        if (tipsText != null) {
            tipsText.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        if (menuTipsText != null) {
            menuTipsText.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        if (systemTimeText != null) {
            systemTimeText.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public boolean setTipsHtml(String tipsText) {
        if (this.tipsText != null) {
            this.tipsText.setText(Html.fromHtml(tipsText));
        }
        // Returns whether the given text is non-empty, whether or not the tips view exists.
        return !TextUtils.isEmpty(tipsText);
    }

    private void unbindButton(ItemViewModel<?> presenter, HiveView parent) {
        // The parameter presenter is the button's view model, while this.presenter supplies the
        // lifecycle owner it is unbound from; nothing happens if either is null.
        if (presenter == null || this.presenter == null) {
            return;
        }
        presenter.unbind(this.presenter.getTVLifecycleOwner());

        if (parent != null) {
            parent.removeView(presenter.getItemView());
        }
    }

    /**
     * 重置播放器控制层的UI。
     */
    public void reset() {
        setTitleMarquee(false);
        setFullScreenMaskVisible(false);
        // The drawable argument is ignored because reset is true; the default background is loaded
        // inside setSeekBarBackground.
        setSeekBarBackground(DrawableGetter.getDrawable(R.drawable.seek_bar_background), true);
        setMenuTipsString("");
        if (introView != null) {
            // Hidden rather than removed, so a later showIntroView makes the same view visible
            // again through the stub and binds new button models.
            introView.setVisibility(INVISIBLE);

            // Both models are unbound and their item views removed before the references are
            // cleared, so the next bindIntroView starts from empty buttons.
            unbindButton(leftButtonPresenter, introView.getLeftButtonView());
            unbindButton(rightButtonPresenter, introView.getRightButtonView());
            leftButtonPresenter = null;
            rightButtonPresenter = null;
        }
    }

    public void showIntroView() {
        if (introViewStub == null) {
            TVCommonLog.w(TAG, "showIntroView : view is not inflated");
            return;
        }
        // Both the stub and the floating grid are required, and the marquee title is switched on
        // only after both checks pass.
        if (floatingGrid == null) {
            TVCommonLog.w(TAG, "showIntroView : floating data is not ready");
            return;
        }
        setTitleMarquee(true);
        // The first call inflates the stub and fires onIntroInflated, assigning introView before
        // bindIntroView reads it; later calls set the visibility of the already inflated view.
        introViewStub.setVisibility(VISIBLE);

        bindIntroView();
    }

    private void bindIntroView() {
        if (introView == null) {
            TVCommonLog.w(TAG, "showIntroView : intro view is not inflated");
            return;
        }

        // Only the right button adds the vid to its report data; a button whose data is missing
        // gets a null model and stays empty.
        leftButtonPresenter = initButtonView(leftItemInfo, introView.getLeftButtonView(), false);
        rightButtonPresenter = initButtonView(rightItemInfo, introView.getRightButtonView(), true);

        PosterIntroWithBottomBtnView view = this.introView;
        final VideoPlayFloatingGrid data = floatingGrid;

        view.loadPosterImage(data.poster);
        view.setTitle(data.mainTitle);
        view.setSubTitle(data.secondTitle);
        view.setIntro(data.desc);
        // Focus starts on the left button, so the first confirm key runs leftItemInfo's action.
        view.requestLeftButtonFocus();
    }

    private void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        } else {
            TVCommonLog.w(TAG, "setProgress: mTVSeekBar is NULL");
        }
    }

    public void setSystemTime(String systemTime) {
        if (systemTimeText != null) {
            systemTimeText.setText(systemTime);
        } else {
            TVCommonLog.w(TAG, "setSystemTime: mSystemTime is NULL");
        }
    }

    public void onCountDownTick(long millisUntilFinished) {
        // Called on each tick with skipAdImage true, so the ad icon is not reloaded and no
        // exposure is reported on every tick; millisUntilFinished is not used.
        updateCountDown(true);
    }

    public void updateCountDown(boolean skipAdImage) {
        // The ad is evaluated first because its result decides whether the hourly card may be
        // shown.
        boolean showAd = updateIncentiveAd(skipAdImage);
        boolean showAlriTro = updateAlriTro(showAd);
        TVCommonLog.i(TAG, "updateCountDown:showIncentiveAd " + showAd + ",showAlriTro " + showAlriTro);
    }

    private boolean updateIncentiveAd(boolean skipAdImage) {
        long remainTime = IncentiveAdManager.getInstance().getRemainTime();
        // Less than one second remaining hides the card, e.g. 800 ms hides it while 1500 ms shows
        // it. isVipUser returns false when there is no dispatcher, and otherwise the player data's
        // isPortrait value.
        if (isVipUser() || remainTime < TimeUnit.SECONDS.toMillis(1)) {
            incentiveAdView.setVisibility(GONE);
            return false;
        }
        setIncentiveAdComponentText(remainTime);
        if (!skipAdImage) {
            String adIconUrl = IncentiveAdManager.getInstance().getIconUrl(false);
            // Loads the icon at 40 by 40 into the component's left icon view, then reports an
            // exposure for the card.
            BaseRequestOptions<?> options = GlideServiceHelper.getGlideService().with(incentiveAdView).load(adIconUrl).override(40, 40);
            GlideServiceHelper.getGlideService().into(incentiveAdView, (RequestBuilder<Drawable>) options,
                    incentiveAdComponent.getLeftIconView(), incentiveAdComponent::setLeftIcon);
            IncentiveAdManager.reportExposure(incentiveAdView);
        }
        return true;
    }

    private boolean updateAlriTro(boolean incentiveAdShown) {
        if (incentiveAdShown) {//激励广告优先展示
            alriTroView.setVisibility(GONE);
            return false;
        }
        //1.是否开权益
        //2.是否有提示文本
        boolean alriTroUseVipRight = isHourlyVipUsable();
        String strategyCid = AlriTroManager.getInstance().getStrategyCid();
        if (!alriTroUseVipRight || TextUtils.isEmpty(strategyCid)) {
            alriTroView.setVisibility(GONE);
            return false;
        }
        long remainTimeMs = AlriTroManager.getInstance().getRemainingTime();
        CharSequence tipText = AlriTroUtils.fillCountdown(strategyCid, remainTimeMs);
        if (TextUtils.isEmpty(tipText)) {
            alriTroView.setVisibility(GONE);
            return false;
        }
        ensureCountdownComponent();
        alriTroView.setVisibility(VISIBLE);
        countdownComponent.setCountdownText(tipText);
        return true;
    }

    private void ensureCountdownComponent() {
        // Created once; the view is rebound and resized to wrap content only when it is not
        // already showing this component, so repeated ticks do not rebind.
        if (countdownComponent == null) {
            countdownComponent = new CommonCountdownComponent();
        }
        BaseComponent component = alriTroView.getComponent();
        if (component != countdownComponent) {
            alriTroView.bind(countdownComponent, null);
            AutoSizeUtils.setViewSize(alriTroView, -2, -2);
        }
    }

    private boolean isVipUser() {
        return PlayerEventManager.getInstance().getDispatcher() == null
                ? false : PlayerEventManager.getInstance().getDispatcher().getPlayerData().isPortrait();
    }

    private boolean isHourlyVipUsable() {
        // Returns true only when preauth data has hourly_vip with is_use_hourly_vip set, no
        // preauth request is in flight, and the manager is counting down.
        PlaybackContext playbackContext = PlayerEventManager.getInstance().getDispatcher().getPlayerData();
        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (preAuthData != null && preAuthData.hourly_vip != null) {
            if (!preAuthData.hourly_vip.is_use_hourly_vip) {
                return false;
            }
            if (playbackContext.isRequestingPreAuth()) {
                return false;
            }
            AlriTroManager alriTroManager = AlriTroManager.getInstance();
            return alriTroManager.isCountingDown();
        }
        return false;
    }

    private void setIncentiveAdComponentText(long remainTimeMs) {
        incentiveAdView.setVisibility(VISIBLE);
        // Remaining milliseconds are cut to whole seconds, e.g. 1500 ms formats as 1 second; the
        // final text is the manager's title followed by the formatted tail.
        String time = TVMediaPlayerUtils.formatSeconds(true, remainTimeMs / TimeUnit.SECONDS.toMillis(1));
        String countdownTail = getContext().getString(R.string.incentive_ad_countdown_format, time);
        String countdownStr =
                IncentiveAdManager.getInstance().getTitle(false) + countdownTail;
        incentiveAdComponent.setCountdownText(countdownStr);
    }

    public void setMenuTips(CharSequence tipsString) {
        setMenuTipsText(tipsString);
    }

    public void setMenuTipsString(String tipsString) {
        setMenuTipsText(tipsString);
    }

    private void setMenuTipsText(CharSequence tipsString) {
        // Null becomes empty text; both public setters end here and cap the view at 50 ems.
        if (tipsString == null) {
            tipsString = "";
        }
        if (menuTipsText != null) {
            menuTipsText.setMaxEms(50);
            menuTipsText.setText(tipsString);
        } else {
            TVCommonLog.w(TAG, "adjustMenuTipsText : mMenuTipsText is NULL");
        }

    }

    /**
     * When isHeadVip is true the tips text is cleared; otherwise the cached default text is
     * restored.
     */
    public void adjustMenuTips(boolean hasContent, boolean isHeadVip) {
        Context context = getContext();
        if (menuTipsText != null) {
            menuTipsText.setMaxEms(50);
            if (isHeadVip) {
                menuTipsText.setText("");
            } else {
                menuTipsText.setText(TitleTextCache.getText(context));
            }
        } else {
            TVCommonLog.w(TAG, "adjustMenuTipsText : mMenuTipsText is NULL");
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            TVCommonLog.isDebug();
            // Text is replaced only when it changes, and the view is kept selected, which a
            // TextView needs for marquee scrolling; the marquee title always receives the same
            // text.
            if (!TextUtils.equals(titleText.getText(), title)) {
                titleText.setText(title);
            }
            if (!titleText.isSelected()) {
                titleText.setSelected(true);
            }
        } else {
            TVCommonLog.w(TAG, "setTitle: mTitleText is NULL");
        }
        setMarqueeTitle(title);
    }

    private void setMarqueeTitle(String title) {
        if (marqueeTitleText != null) {
            TVCommonLog.isDebug();
            marqueeTitleText.setText(title);
        } else {
            TVCommonLog.w(TAG, "setMarqueeTitle: mMarqueeTitleText is NULL");
        }
    }

    public void setSeekBarStyle(MediaPlayerManager mediaPlayerMgr) {
        if (seekBar != null) {
            // Styling is delegated to SeekBarDecorator using the given media player manager.
            SeekBarDecorator.decorate(mediaPlayerMgr, seekBar);
        } else {
            TVCommonLog.isDebug();
        }
    }

    public void setSeekBarBackground(Drawable seekBarBackground, boolean reset) {
        if (seekBarContainer == null) {
            return;
        }
        // With reset true, the passed drawable is ignored and the default background is used.
        if (reset) {
            seekBarContainer.setBackground(DrawableGetter.getDrawable(R.drawable.seek_bar_background));
        } else {
            seekBarContainer.setBackground(seekBarBackground);
        }
    }

    @Override
    public void setModuleListener(PauseViewKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        //NOP
    }


}
