/*
 * Drives the player's loading overlay: a full-frame view that shows a background picture, a logo
 * or ad image, a title and a download-speed tip while a video loads, and hides again when loading
 * ends. startLoading shows the view, starts the looping loading animation and starts a refresh
 * cycle. That cycle runs RefreshTask on the player thread every 2000 ms and posts a TextUpdater to
 * the main thread to change the tip text. endLoading reverses all of this. A separate HDR
 * switching sequence plays two animations in turn and closes the view when the second one ends.
 * Ad-logo state is kept in view tags and re-checked whenever the view's shown state changes.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.util.SpanUtils;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * Window size is tracked in isFull, isSmall and isFloat; when more than one is set, applyTextSizes
 * gives full the highest priority and small the next.
 */
public class LoadingView extends PercentRelativeLayout implements ModuleView<ModuleListener> {
    private static final String TAG = "TVMediaPlayerLoadingView";
    private LottieAnimationView defLoadingAnim;
    private LottieAnimationView defPreviewAnim;
    /**
     * True only while the loading animation is running after startLoading started it;
     * stopLoadingAnim and endLoading check it so they cancel only a run that was started there.
     */
    private boolean animPlaying = false;
    private boolean isFull = false;
    private boolean isSmall = false;
    /**
     * Set by setMenuReady; the menu tips are shown only when this is true, the window is full and
     * no Dolby logo is showing.
     */
    private boolean menuReady = false;
    private boolean isVip = false;
    private boolean isDolby = false;
    /**
     * True from showDefLoading until the HDR sequence ends or is hidden; endLoading(true) keeps
     * the overlay up while this is set.
     */
    private boolean isDefLoading = false;
    /**
     * Asks the looping HDR animation to stop at the end of its current loop instead of cutting it
     * mid-loop; DefAnimListener reads it on each repeat.
     */
    private boolean endPending = false;
    private ImageView dolbyImage;
    private TextView hdrText;
    private DefAnimListener defAnimListener;
    private VipAnimListener vipAnimListener;
    private View dolbyGroup;
    private View normalGroup;
    private View defLoadingGroup;
    private ImageView logoView;
    private View backgroundView;
    private LottieAnimationView loadingAnim;
    private TextView titleText;
    private TextView subtitleText;
    private TextView tipText;
    private TextView menuTips;
    private ImageView adImage;
    private ImageView adIcon;
    /**
     * Text sizes in pixels, converted once from design pixels; updateLayoutSize compares the
     * title's current size against these values to decide whether a re-layout is needed.
     */
    private final int fullTitleSize = AutoDesignUtils.designpx2px(56);
    private final int fullTextSize = AutoDesignUtils.designpx2px(32);
    private final int smallTitleSize = AutoDesignUtils.designpx2px(40);
    private final int smallTextSize = AutoDesignUtils.designpx2px(32);
    private MediaPlayerManager mediaPlayerMgr;
    private TVCustomTarget<Drawable> backgroundRequest;
    private Presenter presenter;
    private TextUpdater textUpdate;
    private RefreshTask refresh;
    private LoadingCallback loadingCallback;
    /**
     * Created lazily by getMainHandler on the main looper; TextUpdater runs through it because
     * RefreshTask runs on the player thread.
     */
    private Handler mainHandler;
    private TVCustomTarget<Drawable> logoRequest;
    private String currentlogoUrl;
    private Context context;
    private final int floatTitleSize = AutoDesignUtils.designpx2px(30);
    private final int floatTextSize = AutoDesignUtils.designpx2px(24);
    private boolean isFloat;

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
        setWindowType(windowType);
    }

    /**
     * 加载状态变化回调
     */
    public void setLoadingCallback(LoadingCallback callback) {
        // The callback gets true at the end of startLoading and false in endLoading; reset sets it
        // back to null.
        loadingCallback = callback;
    }

    public interface LoadingCallback {
        void onLoadingChanged(boolean isLoading);
    }

    /**
     * Chooses which menu tip text setVideoMode shows.
     */
    public enum VideoMode {
        VOD, LIVE, CHILD, SHORT
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TVCommonLog.i("TVMediaPlayerLoadingView", "LoadingView");
        // Strings and animation files are loaded through the application context that initContext
        // sets, not through the context given here.
        currentlogoUrl = null;
        initContext();
        // Both runnables exist from the start so that cancelRefresh and startRefresh always have a
        // task to work on.
        refresh = new RefreshTask();
        textUpdate = new TextUpdater("");
    }

    /**
     * Only the views of the normal loading screen are bound here; the HDR views are looked up on
     * first use in showDefLoading.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(R.id.background_color);
        loadingAnim = findViewById(R.id.video_player_loading_anim);
        titleText = findViewById(R.id.mediaplayer_view_loading_title);
        menuTips = findViewById(R.id.loadingview_menu_tips);
        tipText = findViewById(R.id.mediaplayer_view_loading_content);
        subtitleText = findViewById(R.id.mediaplayer_view_loading_subtitle);
        logoView = findViewById(R.id.player_back_logo);
        adImage = findViewById(R.id.view_ad_image);
        adIcon = findViewById(R.id.view_ad_icon);
        normalGroup = findViewById(R.id.white_logo_group);
        dolbyGroup = findViewById(R.id.dolby_logo_group);
        dolbyImage = findViewById(R.id.dolby_image_title);
    }

    /**
     * View-tag keys. The attached and shown flags let updateVisibilityState react only to changes,
     * and the ad-logo tag records that an ad image is already on screen.
     */
    private static final int KEY_IS_ATTACHED = 2131230943;
    private static final int KEY_IS_SHOWN = 2131230944;
    private static final int KEY_IS_AD_LOGO = 2131230942;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TVCommonLog.i(TAG,
                "onSizeChanged w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
        // Only isFull is updated here; isSmall and isFloat keep the values set by setWindowType.
        isFull = ad2.TVMediaPlayerUtils.isFullScreenSize(context, w, h);
    }

    public void setFloating(boolean isFloating) {
        TVCommonLog.i(TAG, "isFloating=" + isFloating);
        // In a floating window all four text views are hidden. Otherwise all four are made visible
        // again, menu tips included, whether or not the menu is ready.
        if (isFloating) {
            titleText.setVisibility(GONE);
            subtitleText.setVisibility(GONE);
            tipText.setVisibility(GONE);
            menuTips.setVisibility(GONE);
        } else {
            if (titleText.getVisibility() != VISIBLE) {
                titleText.setVisibility(VISIBLE);
            }
            if (subtitleText.getVisibility() != VISIBLE) {
                subtitleText.setVisibility(VISIBLE);
            }
            if (tipText.getVisibility() != VISIBLE) {
                tipText.setVisibility(VISIBLE);
            }
            if (menuTips.getVisibility() != VISIBLE) {
                menuTips.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        TVCommonLog.i(TAG, "onDetachedFromWindow");
        // Hidden before detaching so that the view does not come back shown at the next attach.
        setVisibility(INVISIBLE);
        super.onDetachedFromWindow();
        // With the attached tag set to false, updateVisibilityState sees the view as not shown and
        // clears the ad-logo tag.
        setTag(KEY_IS_ATTACHED, false);
        updateVisibilityState();
    }

    @Override
    protected void onAttachedToWindow() {
        TVCommonLog.i(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        setTag(KEY_IS_ATTACHED, true);
        updateVisibilityState();
    }

    /**
     * Works on changes only. It checks whether the view is both attached and shown, compares that
     * with the last stored result, and calls updateAdLogo only when the result changes. When no
     * result is stored yet (null), it also counts as a change. For example, on the first attach
     * while visible the stored value is null, so updateAdLogo(true) runs once, and later calls
     * that are still shown do nothing.
     */
    private void updateVisibilityState() {
        Object wasShownObj = getTag(KEY_IS_SHOWN);
        Boolean wasShown = wasShownObj instanceof Boolean ? (Boolean) wasShownObj : null;
        Object isAttachedObj = getTag(KEY_IS_ATTACHED);
        // A missing or non-Boolean tag counts as detached.
        boolean isAttached = isAttachedObj instanceof Boolean ? (Boolean) isAttachedObj : false;
        boolean isShown = isAttached && isShown();
        if (isShown) {
            if (wasShown == null || !wasShown) {
                updateAdLogo(true);//初始化adlogo显示
            }
            setTag(KEY_IS_SHOWN, true);
        } else {
            if (wasShown == null || wasShown) {
                updateAdLogo(false);//初始化去广告
            }
            setTag(KEY_IS_SHOWN, false);
        }
    }

    /**
     * view显示状态变化时处理广告布图显示
     */
    private void updateAdLogo(boolean show) {
        // When shown, the logo is requested again from the last URL only if no ad image is marked
        // and the ad image view is on screen. When hidden, clearing the tag makes the next
        // updateLogo ask for a fresh ad.
        if (show) {
            if (getTag(KEY_IS_AD_LOGO) == null && adImage != null && adImage.isShown()) {
                updateLogo(currentlogoUrl);
            }
        } else {
            setTag(KEY_IS_AD_LOGO, null);
        }
    }

    public void setPlayerManager(MediaPlayerManager mgr) {
        this.mediaPlayerMgr = mgr;
        // Restarts the refresh cycle at once so the speed text is built with the new manager.
        cancelRefresh();
        startRefresh(0);
    }

    private void initContext() {
        context = QQLiveApplication.getAppContext();
    }

    /**
     * Drops the callback as well, so a later start or end of loading notifies nobody until
     * setLoadingCallback is called again.
     */
    public void reset() {
        clearContent();
        hideDefLoading();
        loadingCallback = null;
        if (menuTips != null) {
            menuTips.setVisibility(GONE);
        }

    }

    public void clearContent() {
        cancelRefresh();
        stopLoadingAnim();
        if (backgroundView != null) {
            // The drawable is removed first so the black color is what shows.
            backgroundView.setBackgroundDrawable(null);
            backgroundView.setBackgroundColor(Color.BLACK);
        }
        if (logoView != null) {
            logoView.setImageDrawable(null);
        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Zero posts the task to the player thread at once; any other value delays it by that many
     * milliseconds. The task then posts itself again every 2000 ms while running stays true.
     */
    public void startRefresh(long time) {
        if (refresh != null) {
            refresh.running = true;
            if (0 == time) {
                TVMediaPlayerThread.getInstance().getThreadHandler().post(refresh);
            } else {
                TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(refresh, time);
            }
        }
    }

    void stopLoadingAnim() {
        if (loadingAnim != null && animPlaying) {
            animPlaying = false;
            loadingAnim.cancelAnimation();
        }
    }

    /**
     * The old task is stopped and unposted, then replaced with a new one whose running flag starts
     * as true. Any run of the old task that is already under way therefore stops its own cycle,
     * and the next startRefresh posts the new task. Pending tip-text updates on the main thread
     * are removed too.
     */
    private void cancelRefresh() {
        if (refresh != null) {
            refresh.running = false;
            TVMediaPlayerThread.getInstance().getThreadHandler().removeCallbacks(refresh);
            refresh = new RefreshTask();
        }
        if (textUpdate != null) {
            getMainHandler().removeCallbacks(textUpdate);
        }
    }

    /**
     * Sets the title and then runs the full startLoading path, including the callback.
     */
    public void showTitle(String title) {
        if (titleText == null) {
            TVCommonLog.e(TAG, "showAndUpdateTitle mTitleText is null");
            return;
        }
        TVCommonLog.i(TAG, "showAndUpdateTitle mTitleText:" + title);

        setTitle(title);

        startLoading();
    }

    public void setTitle(String title) {
        if (titleText == null) {
            TVCommonLog.e(TAG, "setTitle mTitleText is null");
            return;
        }
        TVCommonLog.i(TAG, "setTitle:" + title + " old title:" + titleText.getText());
        // While the Dolby logo is showing, the title is always a fixed string resource and the
        // given title is ignored.
        if (isDolby) {
            titleText.setText(2131492997);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleText.setText("");
        } else {
            // Setting the same text again is skipped to avoid an extra layout pass.
            if (!TextUtils.equals(titleText.getText(), title)) {
                titleText.setText(title);
            } else {
                TVCommonLog.i(TAG, "this title is set,do't any thing");
            }
        }
    }

    public void hideDefLoading() {
        // A null group means showDefLoading never ran, so there is nothing to hide.
        if (defLoadingGroup == null) {
            return;
        }
        isDefLoading = false;
        endPending = false;

        // The normal background comes back because showDefLoading hid it.
        if (backgroundView != null) {
            backgroundView.setVisibility(VISIBLE);
        }
        if (defLoadingGroup != null) {
            defLoadingGroup.setVisibility(GONE);
        }
        if (defLoadingAnim != null) {
            if (defLoadingAnim.isAnimating()) {
                defLoadingAnim.pauseAnimation();
            }
            defLoadingAnim.setVisibility(INVISIBLE);
        }
        if (defPreviewAnim != null) {
            if (defPreviewAnim.isAnimating()) {
                defPreviewAnim.pauseAnimation();
            }
            defPreviewAnim.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets the end flag only while the HDR loop is active. The loop then cancels itself at its
     * next repeat, and the cancel starts the closing animation.
     */
    public void deferDefLoadingEnd() {
        if (isDefLoading || (defLoadingAnim != null && defLoadingAnim.isAnimating())) {
            endPending = true;
        }
    }

    /**
     * Listens to the non-looping closing animation. Its end closes the whole overlay and clears
     * both HDR flags, which ends the HDR sequence.
     */
    private class VipAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim played onAnimationStart");
            if (hdrText != null) {
                hdrText.setText("VIP尊享HDR臻彩视界");
                hdrText.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim played onAnimationEnd");
            if (defLoadingGroup != null) {
                defLoadingGroup.setVisibility(GONE);
                defLoadingGroup.setBackgroundColor(Color.BLACK);
                defPreviewAnim.setVisibility(INVISIBLE);
            }
            // The view gives up focus before it hides, because startLoading may have requested
            // focus for full screen.
            clearFocus();
            setVisibility(INVISIBLE);
            if (backgroundView != null) {
                backgroundView.setVisibility(VISIBLE);
            }
            isDefLoading = false;
            endPending = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim played onAnimationCancel");
        }

        /**
         * The caption is hidden when the animation repeats; it is shown again by onAnimationStart.
         */
        @Override
        public void onAnimationRepeat(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim played onAnimationRepeat");
            if (hdrText != null) {
                hdrText.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Second step of the HDR sequence. It swaps the looping animation for the one-shot closing
     * animation, and VipAnimListener then hides the overlay when that animation ends.
     */
    private void showVipAnim() {
        setVisibility(VISIBLE);
        if (backgroundView != null) {
            backgroundView.setVisibility(GONE);
        }
        if (defLoadingGroup != null) {
            defLoadingGroup.setVisibility(VISIBLE);
        }
        if (defLoadingAnim != null) {
            defLoadingAnim.setVisibility(INVISIBLE);
        }
        if (defPreviewAnim != null) {
            defPreviewAnim.setVisibility(VISIBLE);
            // The listener is added only once, since the same animation view is reused for every
            // sequence.
            if (vipAnimListener == null) {
                vipAnimListener = new VipAnimListener();
                defPreviewAnim.addAnimatorListener(vipAnimListener);
            }

            defPreviewAnim.playAnimation();
        }
    }

    /**
     * Listens to the looping HDR animation. At each repeat it checks whether an end was requested,
     * and cancelling the loop hands over to showVipAnim.
     */
    private class DefAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim loading onAnimationStart");
            if (hdrText != null) {
                hdrText.setText("正在切换HDR臻彩视界");
                hdrText.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim loading onAnimationEnd");
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim loading onAnimationCancel");
            // The request has been met, so the flag is cleared before the closing animation
            // starts.
            endPending = false;
            showVipAnim();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            TVCommonLog.i(TAG, "defloadingAnim loading onAnimationRepeat " + " need cancel ="
                    + (isDefLoading && endPending));
            if (hdrText != null) {
                hdrText.setVisibility(INVISIBLE);
            }
            // The loop is cut only at a loop boundary and only while the sequence is still active.
            // For example, if deferDefLoadingEnd runs halfway through the second loop, the cancel
            // happens when the third loop would begin.
            if (isDefLoading && endPending) {
                endPending = false;
                animator.cancel();
            }
        }
    }

    /**
     * First step of the HDR sequence. The title argument is not used.
     */
    public void showDefLoading(String title) {
        TVCommonLog.i(TAG, "defpreview    showDefLoading   ~~~~");
        isDefLoading = true;

        setVisibility(VISIBLE);
        if (backgroundView != null) {
            // The normal background is hidden so that the HDR group is what shows.
            backgroundView.setVisibility(INVISIBLE);
        }
        if (defLoadingGroup == null) {
            defLoadingGroup = findViewById(R.id.def_loading_view);
            hdrText = (TextView) findViewById(R.id.hdr_loading_text);
        }
        if (defLoadingGroup != null) {
            defLoadingGroup.setVisibility(VISIBLE);
        }
        // Both HDR animation views are set up on first use and reused after that. The loading one
        // loops until it is cancelled, and the closing one plays once.
        if (defLoadingAnim == null) {
            defLoadingAnim = (LottieAnimationView) findViewById(R.id.vip_ending_lottie);
            defLoadingAnim.setImageAssetsFolder("lottieAni/");
            defLoadingAnim.setAnimation(2131427330);
            defLoadingAnim.setVisibility(VISIBLE);
            defLoadingAnim.loop(true);
        }
        defLoadingAnim.setVisibility(VISIBLE);
        // Only one listener is added, so repeated calls do not fire the callbacks twice.
        if (defAnimListener == null) {
            defAnimListener = new DefAnimListener();
            defLoadingAnim.addAnimatorListener(defAnimListener);
        }
        defLoadingAnim.playAnimation();

        if (defPreviewAnim == null) {
            defPreviewAnim = (LottieAnimationView) findViewById(R.id.vip_preview_lottie);
            defPreviewAnim.setImageAssetsFolder("lottieAni/");
            defPreviewAnim.setAnimation(2131427331);
            defPreviewAnim.loop(false);
        }
        // The closing animation is kept ready but hidden until showVipAnim plays it.
        defPreviewAnim.setVisibility(INVISIBLE);
    }

    public void setWindowType(WindowPlayerConstants.WindowType type) {
        // An unknown type leaves the current size flags as they are.
        if (type == WindowPlayerConstants.WindowType.UNKONW) {
            return;
        }
        isFull = type == WindowPlayerConstants.WindowType.FULL;
        isSmall = type == WindowPlayerConstants.WindowType.SMALL;
        isFloat = type == WindowPlayerConstants.WindowType.FLOAT;
        // The HDR sequence is shown only in full screen, so any other window type stops it.
        if(!isFull){
            hideDefLoading();
        }
        updateLayoutSize();
    }

    public boolean getIsFull() {
        return isFull;
    }

    /**
     * 开始loading，显示view并开启定时刷新
     */
    public void startLoading() {
        TVCommonLog.i(TAG, "startLoading");
        // A short-video player loads without the overlay unless it is full screen. The view is
        // hidden and the method returns before the callback, so the callback is not told that
        // loading started.
        if (TextUtils.equals(getPresenter().getPlayerType(), "shortVideo") && !getIsFull()) {
            TVCommonLog.i(TAG, "PLAYER_TYPE_SHORT_VIDEO startLoading ignore!");
            if(getVisibility() == View.VISIBLE){
                setVisibility(View.INVISIBLE);
            }
            return;
        }

        // The refresh cycle restarts and focus is requested only when the view goes from hidden to
        // shown. A call while the view is already visible only updates the sizes and the
        // animation.
        if (getVisibility() != View.VISIBLE) {
            updateLayoutSize();
            TVCommonLog.i(TAG, "show loading view");
            if (isFull) {
                // Focus is requested only in full screen.
                requestFocus();
            }
            setVisibility(View.VISIBLE);
            cancelRefresh();
            startRefresh(0);

            // The animPlaying check stops playAnimation from restarting a run that is already
            // going.
            if (loadingAnim != null && !animPlaying) {
                animPlaying = true;
                loadingAnim.playAnimation();
            }
        } else {
            updateLayoutSize();

            if (loadingAnim != null && !animPlaying) {
                animPlaying = true;
                loadingAnim.playAnimation();
            }
            TVCommonLog.i(TAG, "loading view is show");
        }

        if (loadingCallback != null) {
            loadingCallback.onLoadingChanged(true);
        }

        // Each call picks the logo group again: the Dolby group with its image, or the normal
        // group.
        if (isDolby) {
            dolbyImage.setImageDrawable(DrawableGetter.getDrawable(2131165509));
            dolbyGroup.setVisibility(VISIBLE);
            normalGroup.setVisibility(GONE);
        } else {
            dolbyImage.setImageDrawable(null);
            dolbyGroup.setVisibility(GONE);
            normalGroup.setVisibility(VISIBLE);
        }

    }

    /**
     * 避免不必要的view更新，造成卡顿
     */
    public void updateLayoutSize() {
        // The title size decides which branch runs. For example, in a full window with a title
        // already at fullTitleSize, nothing is resized, and only the menu-tip rule below can still
        // cause a layout pass.
        if (titleText == null) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "sizeChangedUpdateView" + " mIsFull=" + isFull + " mMenuTips.getVisibility():" + menuTips.getVisibility());
        }

        //根据播放器状态改变title字体大小
        int currentTitleSize = (int) titleText.getTextSize();
        // The order of checks follows the flag priority, and each branch resizes only when the
        // title is not yet at the target size for its window.
        if (isFull && currentTitleSize != fullTitleSize) {
            applyTextSizes();
            requestLayout();
        } else if (isSmall && currentTitleSize != smallTitleSize) {
            applyTextSizes();
            requestLayout();
        } else if (isFloat && currentTitleSize != floatTitleSize) {
            applyTextSizes();
            requestLayout();
        } else {
            TVCommonLog.i(TAG, "titleSize state no need change");
        }

        //根据播放器状态显示菜单提示文字
        if (isFull && menuTips.getVisibility() != View.VISIBLE && menuReady && !isDolby) {
            // Showing the menu tips changes the layout, so the sizes are applied again before the
            // re-layout.
            menuTips.setVisibility(View.VISIBLE);
            applyTextSizes();
            requestLayout();
        } else if (!isFull && menuTips.getVisibility() == View.VISIBLE) {
            menuTips.setVisibility(View.GONE);
            applyTextSizes();
            requestLayout();
        } else {
            TVCommonLog.i(TAG, "mMenuTips state no need change");
        }
    }

    /**
     * Sizes are set in raw pixels. When no window flag is set, the float sizes apply. The title is
     * made single-line, ellipsized at the end and limited to 18 ems. Because of that, a multi-line
     * title set by setTitleMultiline lasts only until the next call here.
     */
    private void applyTextSizes() {
        final int titleSize;
        final int subtitleSize;
        if (isFull) {
            titleSize = fullTitleSize;
            subtitleSize = fullTextSize;
        } else if (isSmall) {
            titleSize = smallTitleSize;
            subtitleSize = smallTextSize;
        } else {
            titleSize = floatTitleSize;
            subtitleSize = floatTextSize;
        }
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleText.setMaxEms(18);
        titleText.setSingleLine();
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        TVCommonLog.i(TAG, "visibility:" + visibility + " " + LoadingView.this);
        super.onVisibilityChanged(changedView, visibility);
        // Every change in visibility, including a change on an ancestor, goes through the ad-logo
        // check.
        updateVisibilityState();
    }

    /**
     * 结束loading，隐藏view，停止定时刷新
     */
    public void endLoading(boolean isShowDefLoading) {
        // With true, the overlay stays up while the HDR sequence is active, and that sequence then
        // closes the view itself. With false, the HDR sequence is closed along with the overlay.
        TVCommonLog.i(TAG, "defpreview  endLoading  isShowDefLoading = " + isShowDefLoading);
        if (isShowDefLoading && isDefLoading) {
            return;
        }
        // Steps that end loading: hide the HDR views, give up focus, hide, stop the refresh cycle,
        // stop the animation, and then tell the callback.
        hideDefLoading();
        clearFocus();
        setVisibility(View.INVISIBLE);
        cancelRefresh();
        if (loadingAnim != null && animPlaying) {
            animPlaying = false;
            loadingAnim.cancelAnimation();
        }//remove  animation

        if (loadingCallback != null) {
            loadingCallback.onLoadingChanged(false);
        }
        // The Dolby flag lasts for one loading session, so it must be set again before the next
        // startLoading.
        isDolby = false;
    }

    /**
     * Always closes the HDR sequence as well.
     */
    public void stopLoading() {
        endLoading(false);
    }

    public void setVideoMode(VideoMode type) {
        if (menuTips == null) {
            return;
        }
        // VOD, LIVE and CHILD use HTML string resources. SHORT builds a highlighted span from one
        // string and two colors.
        switch (type) {
            case VOD:
                menuTips.setText(Html.fromHtml(context.getString(2131493387)));
                break;
            case LIVE:
                menuTips.setText(Html.fromHtml(context.getString(2131493120)));
                break;
            case CHILD:
                menuTips.setText(Html.fromHtml(context.getString(2131492931)));
                break;
            case SHORT: {
                SpannableStringBuilder stringBuilder = SpanUtils.buildHighlightText(getResources().getString(2131493267),
                        ContextCompat.getColor(getContext(), 2131034332),
                        ContextCompat.getColor(getContext(), 2131034300));
                menuTips.setText(stringBuilder);
            }
            break;
            default:
                menuTips.setText(Html.fromHtml(context.getString(2131493387)));
                break;
        }
    }

    /**
     * A pay status of 0 or 8 counts as not paid, and any other value counts as paid. For example,
     * 3 picks the paid loading animation and the paid default background. After the images are
     * requested, the sizes are applied and startLoading runs.
     */
    public void setLoadingPics(String backgroundUrl, String logoUrl, int payStatus) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "setLoadingPics() called with: backgroundUrl = [" + backgroundUrl + "], logoUrl = ["
                    + logoUrl + "], payStatus = [" + payStatus + "]");
        }
        // The value is used only to choose which images to show.
        boolean isPay = payStatus != 8 && payStatus != 0;
        setIsVip(isPay);
        // The background is requested before the logo, and each request cancels the one before it
        // of its own kind.
        updateBackground(backgroundUrl);
        updateLogo(logoUrl);
        //实时更新字体大小，不需要等到startloading时再更新
        if (mediaPlayerMgr != null) {
            // Both branches apply the same sizes; they differ only in what is logged.
            TVCommonLog.i(TAG, "mMediaPlayerMgr != null" + " and mMediaPlayerMgr.mIsFull() = " + mediaPlayerMgr.isFullScreen());
            applyTextSizes();
            requestLayout();
        } else {
            TVCommonLog.i(TAG, "mMediaPlayerMgr == null" + " and mIsFull = " + isFull);
            applyTextSizes();
            requestLayout();
        }
        startLoading();
    }

    /**
     * 更新背景图片
     *
     * @param url 背景图地址
     */
    private void updateBackground(String url) {
        // The previous image request is recycled first, so a slow earlier load cannot overwrite
        // the new background.
        TvGlide.recycleTargetRequest(backgroundRequest);
        backgroundRequest = null;
        // On the device level that updateLogo's log calls low, no image is loaded and the
        // background stays plain black.
        if (2 == AndroidNDKSyncHelper.getDevLevel()) {
            backgroundView.setBackgroundColor(Color.BLACK);
            return;
        }
        // A path from the native helper, when present, takes the place of the given URL.
        String backgroundLocalUrl = AndroidNDKSyncHelper.getPlayerLoadingBackground();
        if (!TextUtils.isEmpty(backgroundLocalUrl)) {
            url = backgroundLocalUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "updateBackground: url = [" + url + "]");
            }
            backgroundRequest = TvGlide.setDrawableToTarget(backgroundView, TvGlide.getViewRequestManager(backgroundView).load(url).placeholder
                            (2131034148).error(2131034148),
                    this::applyBackground);
        } else {
            // With no URL, the default background comes from config, and the key depends on the
            // paid status set just before in setLoadingPics.
            String defaultUrl;
            if (isVip) {
                //vip默认图
                defaultUrl = ConfigHelper.getInstance().getConfig("player_background_vip");
            } else {
                //非vip默认图
                defaultUrl = ConfigHelper.getInstance().getConfig("player_background");
            }
            // The placeholder and error color show while this image loads and if it fails.
            backgroundRequest = TvGlide.setDrawableToTarget(backgroundView, TvGlide.getViewRequestManager(backgroundView).load(defaultUrl)
                            .placeholder(2131034148)
                            .error(2131034148),
                    this::applyFallbackBackground);
        }
    }

    //背景图显示
    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(backgroundView, drawable);
    }

    //默认背景图显示
    private void applyFallbackBackground(Drawable drawable) {
        ViewCompat.setBackground(backgroundView, drawable);
    }



    /**
     * Chooses the picture inside the logo area in this order: low device level shows nothing, then
     * the Dolby group, then an ad image, then the logo URL, and with no URL the whole normal group
     * is hidden.
     */
    private void updateLogo(String url) {
        // The URL is saved first so that updateAdLogo can run this method again later with the
        // same URL.
        currentlogoUrl = url;
        // The old logo load is recycled so that it cannot land after the new choice.
        TvGlide.recycleTargetRequest(logoRequest);
        logoRequest = null;
        if (2 == AndroidNDKSyncHelper.getDevLevel()) {
            TVCommonLog.i(TAG, "updateLogo: " + "AndroidNDKSyncHelper.getDevLevel() == CapabilityValue" +
                    ".DEV_LEVEL_LOW");

            hideView(normalGroup);
            hideView(dolbyGroup);
            return;
        }
        // The Dolby group replaces the normal group, and the ad and logo steps are skipped.
        if (isDolby) {
            showView(dolbyGroup);
            hideView(normalGroup);
            return;
        } else {
            hideView(dolbyGroup);
            showView(normalGroup);
        }
        //ad logo
        if (adIcon != null && adImage != null) {
            // The ad tag means an ad image was already set. In that case the image on screen is
            // reused and no new ad is fetched.
            boolean needShowAd = false;
            WidgetAd widgetAd = null;
            // Without an ad controller the tag is cleared, so a new ad is fetched below.
            if (TVMediaPlayerAdController.hasAdController()) {
                needShowAd = getTag(KEY_IS_AD_LOGO) != null;
            } else {
                //隐藏广告时清空KEY_IS_AD_LOGO
                setTag(KEY_IS_AD_LOGO, null);
            }
            // A new ad is asked for only when none is on screen already.
            if (!needShowAd) {
                widgetAd = TVMediaPlayerAdController.getInstance().getAd(10);
            }
            if (needShowAd || widgetAd != null) {
                TVCommonLog.i(TAG, "updateLogo: " + "show ad logo");
                // Only a newly fetched ad changes the image and the icon; otherwise the current ad
                // image stays as it is.
                if (widgetAd != null) {
                    adImage.setImageBitmap(widgetAd.getAdImageResource());
                    if (widgetAd.needShowAdIcon()) {
                        showView(adIcon);
                    } else {
                        hideView(adIcon);
                    }
                    //拉取到广告时，set tag
                    setTag(KEY_IS_AD_LOGO, true);
                }
                // Shown ads hide the ordinary logo, and the method stops here.
                showView(adImage);
                hideView(logoView);
                return;
            }
        }
        //logo
        String logoLocalUrl = AndroidNDKSyncHelper.getPlayerLoadingLogo();
        // A local logo path from the native helper takes the place of the URL.
        if (!TextUtils.isEmpty(logoLocalUrl)) {
            url = logoLocalUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "updateLogo: " + "url =  " + url);
            }
            hideView(adImage);
            clearImage(adImage);
            hideView(adIcon);
            showView(logoView);
            logoView.setImageDrawable(null);
            // The old image is cleared first so that a stale logo is not seen while the new one
            // loads.
            logoRequest = TvGlide.setDrawableToTarget(logoView, TvGlide.getViewRequestManager(logoView).load(url).override(Integer.MIN_VALUE),
                    logoView::setImageDrawable);
        } else {
            // No URL means nothing to show, so the normal group is hidden as well.
            hideView(adImage);
            clearImage(adImage);
            hideView(adIcon);
            hideView(logoView);
            hideView(normalGroup);
        }
    }

    /**
     * Hides with GONE so the view takes no layout space; a null view is ignored.
     */
    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Removes the ad image's drawable once it is hidden; a null view is ignored.
     */
    private static void clearImage(ImageView image) {
        if (image != null) {
            image.setImageDrawable(null);
        }
    }

    /**
     * The loading animation is replaced only while animPlaying is false, so a running loading
     * animation is not swapped midway.
     */
    private void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (!animPlaying) {
            // The paid and unpaid animations are two different raw resources.
            int id = this.isVip ? 2131427335 : 2131427334;
            LottieComposition.Factory.fromRawFile(context, id, this::onCompositionLoaded);
        }
    }

    /**
     * Runs when the animation file has been parsed. It plays the new composition once from the
     * start. The animPlaying flag is not changed here, so it still tracks only runs started by
     * startLoading.
     */
    private void onCompositionLoaded(LottieComposition lottieComposition) {
        loadingAnim.setImageAssetsFolder("lottieAni/");
        loadingAnim.setVisibility(View.VISIBLE);
        loadingAnim.setComposition(lottieComposition);
        loadingAnim.loop(false);
        loadingAnim.setProgress(0f);
        loadingAnim.playAnimation();
    }

    /**
     * 隐藏菜单提示
     */
    public void hideMenuTips() {
        // The ready flag is cleared too, so updateLayoutSize will not show the tips again until
        // setMenuReady(true) is called.
        menuReady = false;
        if (menuTips != null) {
            menuTips.setVisibility(View.GONE);
        }
    }

    /**
     * 设置菜单按钮已显示
     */
    public void setMenuReady(boolean ready) {
        // This only shows the tips. Passing false clears the flag but leaves visible tips on
        // screen until updateLayoutSize or hideMenuTips hides them.
        menuReady = ready;
        if (menuReady && menuTips.getVisibility() != View.VISIBLE && isFull && !isDolby) {
            menuTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only true changes the views at once. With false, the flag is cleared and the groups switch
     * back at the next startLoading or updateLogo.
     */
    public void setIsShowDolbyLogo(boolean isShow) {
        isDolby = isShow;
        // Menu tips are hidden while the Dolby logo shows, and updateLayoutSize and setMenuReady
        // keep them hidden.
        if (isDolby) {
            dolbyImage.setImageDrawable(DrawableGetter.getDrawable(2131165509));
            dolbyGroup.setVisibility(VISIBLE);
            normalGroup.setVisibility(GONE);
            menuTips.setVisibility(GONE);
        }
    }

    /**
     * True allows up to three lines, and false keeps a single line; a later applyTextSizes puts
     * the title back to one line.
     */
    public void setTitleMultiline(boolean ellpise) {
        if (titleText != null) {
            titleText.setSingleLine(!ellpise);
            titleText.setMaxLines(ellpise ? 3 : 1);
        }
    }

    /**
     * Carries one fixed tip text to the main thread; RefreshTask makes a new instance on each run.
     */
    class TextUpdater implements Runnable {
        public String text = "";

        /**
         * 构造函数
         *
         * @param str 内容
         */
        TextUpdater(String str) {
            this.text = str;
        }

        @Override
        public void run() {
            // Nothing is written until a player manager has been set through setPlayerManager.
            if (mediaPlayerMgr != null && tipText != null) {
                tipText.setText(this.text);
            }
        }
    }


    /**
     * LoadingView刷新显示任务
     */
    class RefreshTask implements Runnable {
        /**
         * Written on the main thread by startRefresh and cancelRefresh and read on the player
         * thread, so it is volatile.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            // Without a player manager no speed text is posted, but the cycle still posts itself
            // again while running is true.
            if (mediaPlayerMgr != null) {
                textUpdate = new TextUpdater(ad2.TVMediaPlayerUtils
                        .getDownloadSpeedText((app.player2.MediaPlayerManager) null)); // no download rate on this player: device traffic stats
                // Only the newest updater is kept in the field, and that is the one cancelRefresh
                // removes from the main handler.
                getMainHandler().post(textUpdate);
            }
            if (this.running) {
                // Re-posts "this": cancelRefresh replaces the field with a new task, so a run of
                // a cancelled task does not start a second cycle beside the new one. The "running"
                // flag is checked only after the speed text has been posted, so a cancel that lands
                // mid-run still lets one last text update through.
                TVMediaPlayerThread.getInstance().getThreadHandler().postDelayed(this, 2000L);
            } else {
                TVCommonLog.i(TAG, "NetWorkRunnable stopped");
            }
        }
    }
}
