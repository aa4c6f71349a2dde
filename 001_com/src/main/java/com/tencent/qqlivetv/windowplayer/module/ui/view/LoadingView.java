package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailVideoActivity;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import ad2.TVMediaPlayerUtils;
import app.config2.HandlerHolder;
import app.config2.PlayerUtils;
import app.config2.TitleTextCache;
import app.player2.DetailPageEvents;
import app.player2.MediaPlayerManager;
import jq.ColorParser;
import app.colors.ColorUtils;

/**
 * Plugs into the window-player module system: it keeps the presenter it is given and receives
 * window-type changes through setWindowType2.
 */
public class LoadingView extends PercentRelativeLayout implements WindowModule<EventNotifier> {
    private static final String TAG = "LoadingView";

    /**
     * Last TitleUpdater handed to the main handler. It starts as an empty-title instance so
     * stopNetworkPoll always has a non-null runnable to remove.
     */
    private TitleUpdater titleUpdater;

    private final Context context;
    private AbstractModulePresenter presenter;
    private MediaPlayerConstants.WindowType windowType = MediaPlayerConstants.WindowType.UNKNOWN;

    /**
     * Concrete child views of the normal layout, looked up in onFinishInflate; they are only used
     * through the role fields once switchPlayerLayout picks this layout.
     */
    private View picsContainer;
    private ImageView logoImage;
    private ImageView picsImage;
    private ImageView tipIcon;

    /**
     * Concrete child views of the immersive layout, all looked up inside immerseContainer in
     * onFinishInflate.
     */
    private PercentRelativeLayout immerseContainer;
    private TextView immerseTitle;
    private TextView immerseDesc;
    private TextView immerseTip;
    private LottieAnimationView immerseAnim;
    private ImageView immerseImage;
    private View immerseLoadingPics;
    private ImageView immerseBadge;
    private ImageView immerseTipIcon;

    private View normalContainer;
    private LottieAnimationView normalLoadingAnim;
    private TextView normalTitle;
    private TextView normalDesc;
    private TextView normalTip;

    /**
     * Role fields. switchPlayerLayout reassigns them to one of the two child sets, so they are
     * null until onFinishInflate runs.
     */
    public TextView tipsView;
    private TextView menuTipsView;
    private TextView titleView;
    private View backgroundView;
    private View loadingPicsView;
    private LottieAnimationView loadingAnim;
    private ImageView backgroundImage;
    private ImageView picsImageView;
    private ImageView tipIconView;


    private DefLoadingListener defLoadingListener;
    private PrePlayListener prePlayListener;

    /**
     * True between startLoadingAnim and cancelLoadingAnim. It keeps playAnimation from being
     * called twice per show, and setIsVip only loads a new composition while it is false.
     */
    private boolean loadingAnimStarted = false;

    /**
     * isFull is written by both setWindowType and onSizeChanged; isSmall and isFloat are written
     * only by setWindowType.
     */
    private boolean isFull = false;
    private boolean isSmall = false;
    private boolean isFloat = false;
    private boolean isImmerse = false;

    private boolean menuReady = false;
    /**
     * Pixel text sizes converted from design pixels once, when the class loads, and compared
     * against the title's current size in updateTitleLayout.
     */
    private static final int FULL_TITLE_SIZE;
    private static final int FULL_TIPS_SIZE;
    private static final int SMALL_TITLE_SIZE;
    private static final int SMALL_TIPS_SIZE;
    private static final int FLOAT_TITLE_SIZE;
    private static final int FLOAT_TIPS_SIZE;

    /**
     * Player whose download-speed text the poll task reads. While it is null, the poll posts
     * nothing and TitleUpdater leaves tipsView unchanged.
     */
    public MediaPlayerManager currentData;
    private boolean isVip = false;

    /**
     * Created lazily by getMainHandler. DefLoadingListener only posts its replay once this exists.
     */
    public Handler mainHandler = null;
    /**
     * isDefLoading is set by showDefLoading and cleared by resetDefLoading or by the end of the
     * pre-play animation. isPrePlaying marks that the def-loading loop should give way to
     * pre-play.
     */
    public boolean isDefLoading = false;
    public boolean isPrePlaying = false;

    /**
     * Composition resource ids, with -1 meaning "none". startLoading and showDefLoading reset
     * both. While prePlayRes is not -1, endLoadingAt and resetDefLoading leave the views visible.
     */
    public int defLoadingRes = -1;
    public int prePlayRes = -1;

    /**
     * Def-loading and pre-play views, looked up lazily in showDefLoading and showPrePlay rather
     * than at inflation.
     */
    public TextView defLoadingTip;
    public View defLoadingView;
    public LottieAnimationView defLoadingAnim;
    public LottieAnimationView prePlayAnim;

    static {
        FULL_TITLE_SIZE = AutoDesignUtils.designpx2px(56.0F);
        FULL_TIPS_SIZE = AutoDesignUtils.designpx2px(32.0F);
        SMALL_TITLE_SIZE = AutoDesignUtils.designpx2px(40.0F);
        SMALL_TIPS_SIZE = AutoDesignUtils.designpx2px(32.0F);
        FLOAT_TITLE_SIZE = AutoDesignUtils.designpx2px(30.0F);
        FLOAT_TIPS_SIZE = AutoDesignUtils.designpx2px(24.0F);
    }

    /**
     * Told true by every startLoading call that gets past the short-video check, and false when
     * endLoadingAt actually ends loading.
     */
    public interface LoadingCallback {
        void onLoadingChanged(boolean isShowing);
    }

    /**
     * setModeText chooses the description text from this mode. Only LIVE and SHORT have their own
     * strings, and the immersive layout ignores the mode entirely.
     */
    public enum VideoMode {
        VOD, LIVE, CHILD, SHORT, IMMERSE;
    }

    private LoadingCallback loadingCallback;

    /**
     * Child views do not exist yet here. The poll task starts with running true, which only
     * matters to setPlayerInfo's skip check before the first stopNetworkPoll.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TVCommonLog.i(TAG, "LoadingView");
        this.context = context;
        networkPollTask = new NetworkPollTask();
        titleUpdater = new TitleUpdater("");
    }

    /**
     * The notifier is ignored; this view sends no module events.
     */
    @Override
    public void setModuleListener(EventNotifier eventNotifier) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter abstractModulePresenter) {
        this.presenter = abstractModulePresenter;
    }

    /**
     * Sets the title before starting, so updateTitleLayout inside startLoading sizes the new text.
     */
    public void setTitleAndStart(String title) {
        setTitle(title);
        startLoading();
    }

    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * Skips setText when the text is unchanged, so repeated calls with the same title do not
     * relayout. Before inflation it only logs an error.
     */
    public void setTitle(String title) {
        if (titleView == null) {
            TVCommonLog.e(TAG, "setTitle: view is null");
            return;
        }
        if (!TextUtils.equals(titleView.getText(), title)) {
            TVCommonLog.i(TAG, "setTitle: title = [" + title + "]");
            titleView.setText(title);
        }
    }

    /**
     * Besides stopping everything, it drops the callback, so a later endLoading notifies no one
     * until setLoadingCallback is called again.
     */
    public void resetLoading() {
        resetViews();
        resetDefLoading();
        loadingCallback = null;
        hideView(menuTipsView);
    }

    /**
     * Stops the poll and the animation and replaces the background with a solid dark colour.
     * Visibility is left as it is.
     */
    public void resetViews() {
        stopNetworkPoll();
        cancelLoadingAnim();
        if (backgroundView != null) {
            backgroundView.setBackgroundDrawable(null);
            backgroundView.setBackgroundColor(0xFF1E1E1E);
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
        }
    }

    /**
     * Multi-line allows up to 3 lines. Note that updateTextSizes forces single-line again whenever
     * it runs.
     */
    public void setTitleMultiLine(boolean enableMultiLine) {
        if (titleView != null) {
            titleView.setSingleLine(!enableMultiLine);
            titleView.setMaxLines(enableMultiLine ? 3 : 1);
        }
    }


    /**
     * Ends loading even while def-loading is active, because showDef is false.
     */
    public boolean endLoading() {
        return endLoadingAt(false);
    }

    /**
     * Replaced with a fresh, non-running instance on every stopNetworkPoll, so a run already in
     * progress on the background thread sees running false and does not repost itself.
     */
    public NetworkPollTask networkPollTask;

    /**
     * 获取当前是不是处于预播放状态
     */
    public boolean isPrePlaying() {
        return isPrePlaying;
    }

    /**
     * 获取当前是不是处于是否加载状态
     */
    public boolean isDefLoading() {
        return isDefLoading;
    }

    /**
     * Returns false and changes nothing when showDef is true during def-loading, or when the view
     * is not visible. Example: endLoadingAt(true) after showDefLoading("uhd") returns false and
     * the overlay stays. Otherwise it resets def-loading, hides the view, stops the poll and
     * animation, notifies the callback and returns true.
     */
    public boolean endLoadingAt(boolean showDef) {
        TVCommonLog.i(TAG, "endLoading: isShowDefLoading = [" + showDef + "]");
        if (showDef && isDefLoading) {
            return false;
        }
        if (getVisibility() != VISIBLE) {
            return false;
        }
        resetDefLoading();
        clearFocus();
        // A pending pre-play resource keeps the view visible so its animation can still show.
        if (prePlayRes == -1)
            setVisibility(View.INVISIBLE);
        stopNetworkPoll();
        cancelLoadingAnim();
        if (loadingCallback != null) {
            loadingCallback.onLoadingChanged(false);
        }
        return true;
    }

    /**
     * 重置加载
     */
    public void resetDefLoading() {
        // Does nothing until showDefLoading has found the overlay view. It also hides the current
        // background and pictures through hideLoadingViews.
        if (defLoadingView == null) {
            return;
        }
        isDefLoading = false;
        isPrePlaying = false;
        hideLoadingViews();
        if (prePlayRes == -1 && defLoadingView != null && defLoadingView.getVisibility() == VISIBLE) {
            defLoadingView.setVisibility(View.INVISIBLE);
        }
        if (defLoadingAnim != null) {
            if (defLoadingAnim.isAnimating()) {
                defLoadingAnim.cancelAnimation();
            }
            defLoadingAnim.setVisibility(INVISIBLE);
        }
        if (prePlayAnim != null) {
            if (prePlayAnim.isAnimating()) {
                prePlayAnim.cancelAnimation();
            }
            prePlayAnim.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置预播放show命令
     */
    public void setPrePlayShowing() {
        // Only takes effect while def-loading is active or its animation is running. The
        // def-loading repeat listener then sees both flags and cancels the loop to switch to
        // pre-play.
        if (!isDefLoading && (defLoadingAnim == null || !defLoadingAnim.isAnimating())) {
            return;
        }
        isPrePlaying = true;
    }

    /**
     * Passing false does not hide tips that are already shown; hideMenuTips does that.
     */
    public void setMenuReady(boolean menuReady) {
        this.menuReady = menuReady;
        if (menuReady) {
            if (isFull) {
                showView(menuTipsView);
            }
        }
    }

    public void hideMenuTips() {
        menuReady = false;
        hideView(menuTipsView);
    }

    /**
     * In the immersive layout the mode is ignored and immerseDesc always gets the immersive
     * string. In the normal layout LIVE uses HTML text, SHORT uses a spannable built by
     * ColorParser from the short-video string and two theme colours, and every other mode uses
     * TitleTextCache's text.
     */
    public void setModeText(VideoMode mode) {
        if(isImmerse){
            if(immerseDesc != null){
                immerseDesc.setText(Html.fromHtml(context.getString(R.string.immerse_loading_desc)));
            }
            return;
        }
        if (normalDesc == null) {
            return;
        }
        switch (mode) {
            case LIVE:
                normalDesc.setText(Html.fromHtml(context.getString(R.string.live_loading_desc)));
                break;

            case SHORT:
                String resolveLoading = getResources().getString(R.string.short_video_loading_desc);
                SpannableStringBuilder builder = ColorParser.buildSpannable(resolveLoading,
                        ColorUtils.resolveColor(getContext(), ResourceIds.short_video_loading_highlight), ColorUtils.resolveColor(getContext(), ResourceIds.short_video_loading_text));
                normalDesc.setText(builder);
                break;

            default:
                normalDesc.setText(TitleTextCache.getText(context));
                break;
        }
    }

    /**
     * 展示加载默认布件
     */
    public void showDefaultViews() {
        showView(backgroundView);
        showView(loadingPicsView);
    }

    /**
     * Clears both resource ids first. If a short video is current, the view is not full size and
     * the top activity is not the detail page, it hides itself and returns without notifying the
     * callback. A hidden view is sized, focused when full, shown, has its poll restarted at once
     * and its animation started. An already visible view is only resized and has the animation
     * started, which does nothing if it is already running.
     */
    public void startLoading() {
        TVCommonLog.i(TAG, "startLoading");
        defLoadingRes = -1;
        prePlayRes = -1;
        if (PlayerUtils.isCurrentShortVideo() && !isFull) {
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity instanceof DetailVideoActivity) {
                TVCommonLog.i(TAG, "startLoading: running on video detail");
            } else {
                TVCommonLog.i(TAG, "PLAYER_TYPE_SHORT_VIDEO startLoading ignore!");
                if (getVisibility() == VISIBLE) {
                    setVisibility(INVISIBLE);
                }
                return;
            }
        }
        if (getVisibility() != VISIBLE) {
            updateTitleLayout();
            TVCommonLog.i(TAG, "show loading view");
            if (isFull) {
                requestFocus();
            }
            setVisibility(View.VISIBLE);
            // Stopping before posting keeps a single poll chain, because stopNetworkPoll also
            // removes any pending run.
            stopNetworkPoll();
            postNetworkPoll(0L);
            startLoadingAnim();
        } else {
            updateTitleLayout();
            startLoadingAnim();
            TVCommonLog.i(TAG, "loading view is show");
        }
        if (loadingCallback != null) {
            loadingCallback.onLoadingChanged(true);
        }
        showView(loadingPicsView);
    }

    /**
     * Plays once, with no loop. It is reached only from showPrePlay after prePlayAnim has been
     * looked up.
     */
    private void playPrePlay(LottieComposition composition) {
        if (composition == null) {
            return;
        }
        prePlayAnim.setVisibility(VISIBLE);
        if (prePlayAnim.isAnimating()) {
            prePlayAnim.cancelAnimation();
        }
        prePlayAnim.setComposition(composition);
        prePlayAnim.loop(false);
        prePlayAnim.setProgress(0f);
        prePlayAnim.playAnimation();
    }

    /**
     * Loops until DefLoadingListener cancels it on a repeat once pre-play is requested.
     */
    private void playDefLoading(LottieComposition composition) {
        if (composition == null){
            return;
        }
        // If def-loading was ended before the composition arrived, nothing is shown or played.
        if (!isDefLoading()) {
            return;
        }
        defLoadingAnim.setVisibility(VISIBLE);
        if(defLoadingAnim.isAnimating()){
            defLoadingAnim.cancelAnimation();
        }
        defLoadingAnim.setComposition(composition);
        defLoadingAnim.loop(true);
        defLoadingAnim.setProgress(0f);
        defLoadingAnim.playAnimation();
    }

    /**
     * Uses INVISIBLE, which keeps layout space, and only writes when the view is currently
     * visible.
     */
    private static void hideView(View view) {
        if (view == null) return;
        if (view.getVisibility() == VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the view becomes visible, the loading pictures are hidden if the tip icon is showing
     * and the hidden-pics tag is unset. When it becomes invisible, that tag is cleared.
     */
    private void onUserVisibilityChanged(boolean shown) {
        TVCommonLog.i(TAG, "onUserCanSeeMe: " + shown);
        if (shown) {
            Object tag = getTag(R.id.tag_loading_pics_hidden);
            if (tag == null && tipIconView != null && tipIconView.isShown()) {
                hideLoadingPics();
            }
        } else {
            setTag(R.id.tag_loading_pics_hidden, null);
        }
    }

    public void showDefLoading(String res) {
        // Any non-empty definition starts def-loading; an empty value just clears the resource ids.
        if (!TextUtils.isEmpty(res)) {
            defLoadingRes = -1;
            prePlayRes = -1;
            TVCommonLog.i(TAG, "showDefLoading: def = " + res);
            isDefLoading = true;
            // The whole view is made visible, but its normal background and pictures are hidden,
            // so only the def-loading overlay appears.
            hideView(tipIconView);
            setVisibility(VISIBLE);
            hideLoadingViews();
            if (defLoadingView == null) {
                defLoadingView = findViewById(R.id.def_loading_layout);
                defLoadingTip = (TextView) findViewById(R.id.def_loading_tip);
            }
            if (defLoadingView != null) {
                defLoadingView.setVisibility(VISIBLE);
                // Only "hdr", "hdr_fhd" and "uhd" get the themed def-loading colour. Any other
                // value, "suhd" for example, gets the dark default.
                if (TextUtils.equals(res, "hdr")
                        || TextUtils.equals(res, "hdr_fhd")
                        || TextUtils.equals(res, "uhd")) {
                    defLoadingView.setBackgroundColor(DrawableGetter.getColor(ResourceIds.def_loading_background));
                } else {
                    defLoadingView.setBackgroundColor(0xFF1E1E1E);
                }
            }
            if(defLoadingAnim == null){
                defLoadingAnim = (LottieAnimationView) findViewById(R.id.def_loading_anim);
            }
            loadDefLoading(defLoadingRes, res);
        } else {
            defLoadingRes = -1;
            prePlayRes = -1;
            TVCommonLog.i(TAG, "showDefLoading: def is empty " + res);
        }
    }

    /**
     * The listener is created and attached once. Later calls only swap its definition string, so
     * repeated def-loads do not stack listeners on the same animation. The composition callback
     * plays through playDefLoading, which checks isDefLoading again.
     */
    private void loadDefLoading(int res, String def) {
        defLoadingAnim.setImageAssetsFolder("lottieAni/");

        if(defLoadingListener == null){
            defLoadingListener = new DefLoadingListener(def);
            defLoadingAnim.addAnimatorListener(defLoadingListener);
        }
        else {
            defLoadingListener.setRes(def);

        }
        DrawableGetter.getComposition(res, composition -> playDefLoading(composition));

    }

    /**
     * Requires backgroundView to be set, which is the case after onFinishInflate.
     */
    private void setDefaultBackground() {
        backgroundView.setBackgroundColor(0xFF1E1E1E);
    }

    /**
     * Only writes visibility when it changes; null is ignored.
     */
    private static void showView(View view) {
        if (view == null) return;
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingPics() {
        hideView(loadingPicsView);
    }

    /**
     * isVip is true for any version except 8 and 0; for example, 8 selects the normal animation.
     * The background is then reset, the pictures hidden, and startLoading runs.
     */
    public void setLoadingPics(int version) {
        TVCommonLog.isDebug();
        setIsVip(version != 8 && version != 0);
        setDefaultBackground();
        hideLoadingPics();
        startLoading();
    }

    /**
     * Skips loading a composition while the loading animation runs. The immersive layout always
     * uses its own animation whatever isVip is.
     */
    private void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (!loadingAnimStarted) {
            int res;
            if (isImmerse) {
                res = R.raw.immerse_loading;
            } else {
                res = isVip ? R.raw.vip_loading : R.raw.normal_loading;
            }
            DrawableGetter.getComposition(res, composition -> setLoadingAnim(composition));
        }
    }

    /**
     * Starts playback directly when the composition arrives, without touching loadingAnimStarted.
     */
    private void setLoadingAnim(LottieComposition composition) {
        if (composition == null) {
            return;
        }
        if (loadingAnim != null) {
            loadingAnim.setImageAssetsFolder("lottieAni/");
            loadingAnim.setVisibility(VISIBLE);
            loadingAnim.setComposition(composition);
            loadingAnim.loop(true);
            loadingAnim.setProgress(0f);
            loadingAnim.playAnimation();
        }
    }


    /**
     * Runs on every updateVisibilityState, so the role fields follow the current player type. In
     * the immersive branch it hides whatever background was aliased before reassigning. The normal
     * branch hides the immersive container and always makes the normal container visible.
     */
    private void switchPlayerLayout() {
        final PlayerType currentPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        isImmerse = currentPlayerType != null && currentPlayerType.isImmerse();
        if (isImmerse) {
            hideView(backgroundView);
            showView(immerseContainer);

            backgroundView = immerseContainer;
            titleView = immerseTitle;
            menuTipsView = immerseDesc;
            tipsView = immerseTip;
            loadingAnim = immerseAnim;
            loadingPicsView = immerseLoadingPics;

            backgroundImage = immerseImage;
            picsImageView = immerseBadge;
            tipIconView = immerseTipIcon;

        } else {
            hideView(immerseContainer);
            showView(normalContainer);

            backgroundView = normalContainer;
            titleView = normalTitle;
            menuTipsView = normalDesc;
            tipsView = normalTip;
            loadingAnim = normalLoadingAnim;
            loadingPicsView = picsContainer;

            backgroundImage = logoImage;
            picsImageView = picsImage;
            tipIconView = tipIcon;
        }
    }

    /**
     * The attached tag is what updateVisibilityState reads to decide whether the user can see the
     * view.
     */
    @Override
    protected void onAttachedToWindow() {
        TVCommonLog.i(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        setTag(R.id.tag_attached_to_window, true);
        updateVisibilityState();

        DetailPageEvents.watchLoadingViewDraw(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        TVCommonLog.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        setTag(R.id.tag_attached_to_window, false);
        updateVisibilityState();
    }

    /**
     * The layout must contain immerse_loading_container, because its children are looked up
     * through it. switchPlayerLayout then fills the role fields for the first time.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        normalContainer = findViewById(R.id.loading_container);
        normalLoadingAnim = (LottieAnimationView) findViewById(R.id.loading_anim);
        normalTitle = (TextView) findViewById(R.id.loading_title);
        normalDesc = (TextView) findViewById(R.id.loading_desc);
        normalTip = (TextView) findViewById(R.id.loading_tip);
        logoImage = (ImageView) findViewById(R.id.loading_background);
        tipIcon = (ImageView) findViewById(R.id.loading_tip_icon);
        picsImage = (ImageView) findViewById(R.id.loading_pics_image);
        picsContainer = findViewById(R.id.loading_pics);

        PercentRelativeLayout immerseContainerView = immerseContainer = (PercentRelativeLayout) findViewById(R.id.immerse_loading_container);
        immerseAnim = (LottieAnimationView) immerseContainerView.findViewById(R.id.immerse_loading_anim);
        immerseTitle = (TextView) immerseContainerView.findViewById(R.id.immerse_loading_title);
        immerseDesc = (TextView) immerseContainerView.findViewById(R.id.immerse_loading_desc);
        immerseTip = (TextView) immerseContainerView.findViewById(R.id.immerse_loading_tip);
        immerseImage = (ImageView) immerseContainerView.findViewById(R.id.immerse_loading_background);
        immerseTipIcon = (ImageView) immerseContainerView.findViewById(R.id.immerse_loading_tip_icon);
        immerseBadge = (ImageView) immerseContainerView.findViewById(R.id.immerse_loading_pics_image);
        immerseLoadingPics = immerseContainerView.findViewById(R.id.immerse_loading_pics);
        switchPlayerLayout();
    }

    /**
     * Recomputes isFull from the real size, which can override what setWindowType set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TVCommonLog.i(TAG, "onSizeChanged w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
        isFull = TVMediaPlayerUtils.isFullScreenSize(context, w, h);
    }

    /**
     * Called for this view and for ancestors whose visibility changes; either can change whether
     * the view is shown.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (changedView == this) {
            TVCommonLog.i(TAG, "onVisibilityChanged: visibility = [" + changedView.getVisibility() + "]");
        }
        super.onVisibilityChanged(changedView, visibility);
        updateVisibilityState();
    }

    /**
     * 展示预加载布局
     */
    public void showPrePlay(String mode) {
        defLoadingView.setBackgroundColor(DrawableGetter.getColor(ResourceIds.pre_play_background));
        this.isPrePlaying = true;
        TVCommonLog.isDebug();
        setVisibility(VISIBLE);
        hideView(backgroundView);
        hideView(loadingPicsView);
        showView(defLoadingView);
        if (defLoadingAnim != null) {
            defLoadingAnim.setVisibility(INVISIBLE);
        }
        if(prePlayAnim == null){
            prePlayAnim = (LottieAnimationView)findViewById(R.id.pre_play_anim);
        }

        if (prePlayListener == null) {
            prePlayListener = new PrePlayListener(mode);
            prePlayAnim.addAnimatorListener(prePlayListener);
        } else {
            prePlayListener.setMode(mode);
        }
        prePlayAnim.setImageAssetsFolder("lottieAni/");

        // Plays only when a pre-play resource has been set; with -1 the overlay stays up without
        // an animation.
        if(prePlayRes != -1) {
            DrawableGetter.getComposition(prePlayRes, composition -> playPrePlay(composition));
        }
    }

    /**
     * Unlike hideView, this writes INVISIBLE without checking the current state.
     */
    private void hideLoadingViews() {
        if (backgroundView != null) {
            backgroundView.setVisibility(INVISIBLE);
        }
        if (loadingPicsView != null) {
            loadingPicsView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Text sizes are rewritten only when the title's size differs from the target for the active
     * flag. Example: full screen with the title at the small size gives a mismatch, so sizes
     * update and layout is requested. Menu tips become visible in full screen once the menu is
     * ready, and GONE outside full screen. menuTipsView is aliased alongside titleView, so it is
     * non-null here.
     */
    public void updateTitleLayout() {
        if (titleView == null) {
            return;
        }
        TVCommonLog.isDebug();
        int size = (int) titleView.getTextSize();
        if (isFull && size != FULL_TITLE_SIZE) {
            updateTextSizes();
            requestLayout();
        } else if (isSmall && size != SMALL_TITLE_SIZE) {
            updateTextSizes();
            requestLayout();
        } else if (isFloat && size != FLOAT_TITLE_SIZE) {
            updateTextSizes();
            requestLayout();
        } else {
            TVCommonLog.i(TAG, "titleSize state no need change");
        }

        if (isFull && menuTipsView.getVisibility() != VISIBLE && menuReady) {
            menuTipsView.setVisibility(VISIBLE);
            updateTextSizes();
            requestLayout();
        } else if (!isFull && menuTipsView.getVisibility() == VISIBLE) {
            menuTipsView.setVisibility(GONE);
            updateTextSizes();
            requestLayout();
        } else {
            TVCommonLog.i(TAG, "mMenuTips state no need change");
        }


    }

    /**
     * Visibility to the user means attached and isShown. onUserVisibilityChanged fires only on a
     * change; the first call, with no tag yet, fires in either direction.
     */
    private void updateVisibilityState() {
        final Object oldValue = getTag(R.id.tag_user_can_see);
        Boolean old = null;
        if (oldValue instanceof Boolean) {
            old = (Boolean) oldValue;
        }
        final Object attachedValue = getTag(R.id.tag_attached_to_window);
        boolean attached = attachedValue instanceof Boolean ? (Boolean) attachedValue : false;
        switchPlayerLayout();
        if (attached && isShown()) {
            if (old == null || !old) {
                onUserVisibilityChanged(true);
            }
            setTag(R.id.tag_user_can_see, true);
        } else {
            if (old == null || old) {
                onUserVisibilityChanged(false);
            }
            setTag(R.id.tag_user_can_see, false);
        }
    }


    /**
     * When neither full nor small, float sizes are used, including when no window type has been
     * set. This also forces a single-line, end-ellipsized title of at most 18 ems.
     */
    private void updateTextSizes() {
        int titleSize;
        int tipsSize;
        if (isFull) {
            titleSize = FULL_TITLE_SIZE;
            tipsSize = FULL_TIPS_SIZE;

        } else if (isSmall) {
            titleSize = SMALL_TITLE_SIZE;
            tipsSize = SMALL_TIPS_SIZE;
        } else {
            titleSize = FLOAT_TITLE_SIZE;
            tipsSize = FLOAT_TIPS_SIZE;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setMaxEms(18);
        titleView.setSingleLine();
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsSize);
    }

    /**
     * Cancels only an animation started by startLoadingAnim, and clears the flag so the next start
     * can play again.
     */
    void cancelLoadingAnim() {
        if (!loadingAnimStarted || loadingAnim == null) {
            return;
        }
        loadingAnimStarted = false;
        loadingAnim.cancelAnimation();
    }

    /**
     * Makes the background and pictures visible before playing, since def-loading or pre-play may
     * have hidden them.
     */
    private void startLoadingAnim() {
        if (loadingAnimStarted || loadingAnim == null) {
            return;
        }

        showView(backgroundView);
        showView(loadingPicsView);

        loadingAnimStarted = true;
        loadingAnim.playAnimation();
    }


    /**
     * Old tasks that are already running see running false and stop reposting. The new instance
     * stays non-running until postNetworkPoll, so setPlayerInfo restarts the poll. Any pending
     * title update on the main thread is dropped too.
     */
    public void stopNetworkPoll() {
        if (networkPollTask != null) {
            networkPollTask.running = false;
            HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(networkPollTask);
            networkPollTask = new NetworkPollTask();
            networkPollTask.running = false;
        }
        if (titleUpdater != null) {
            // The poll task keeps its last posted TitleUpdater in this field, so it is removed here.
            getMainHandler().removeCallbacks(titleUpdater);
        }
    }

    /**
     * Marks the task running so it reposts itself every 2 seconds. Callers in this class call
     * stopNetworkPoll first so only one chain runs.
     */
    public void postNetworkPoll(long delay) {
        if (networkPollTask != null) {
            networkPollTask.running = true;
            if (0L == delay) {
                HandlerHolder.getInstance().getBackgroundHandler().post(networkPollTask);
            } else {
                HandlerHolder.getInstance().getBackgroundHandler().postDelayed(networkPollTask, delay);
            }
        }
    }


    /**
     * Skips restarting when the same player is set and the poll is running; otherwise the poll
     * restarts at once for the new player.
     */
    public void setPlayerInfo(MediaPlayerManager vid) {
        if (currentData == vid && networkPollTask.running) {
            return;
        }
        currentData = vid;
        stopNetworkPoll();
        postNetworkPoll(0L);
    }

    // Refreshes the tips text from the current player data every two seconds while running
    class NetworkPollTask implements Runnable {

        /**
         * Written on the main thread and read on the background handler's thread, hence volatile.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            if (currentData != null) {
                // The speed text is computed on the background thread and handed to the main
                // thread, where the view may be touched.
                titleUpdater = new TitleUpdater(TVMediaPlayerUtils.getDownloadSpeedText(currentData));
                getMainHandler().post(titleUpdater);
            }
            if (running) {
                HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, 2000L);
            } else {
                TVCommonLog.i(TAG, "NetWorkRunnable stopped");
            }
        }

    }

    /**
     * Despite its name, it writes the tips line, and it does nothing if the player data was
     * cleared before it ran.
     */
    class TitleUpdater implements Runnable {

        public final String title;

        TitleUpdater(String title) {
            this.title = title;
        }

        @Override
        public void run() {
            if (currentData != null && tipsView != null) {
                tipsView.setText(title);
            }
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        setWindowType(windowType);
    }

    /**
     * UNKNOWN is ignored and keeps the previous flags. Otherwise exactly one of the three flags
     * becomes true, and sizes and menu tips are updated.
     */
    public void setWindowType(MediaPlayerConstants.WindowType windowType) {
        if (windowType == MediaPlayerConstants.WindowType.UNKNOWN || this.windowType == windowType) {
            return;
        }
        isFull = (windowType == MediaPlayerConstants.WindowType.FULL);
        isSmall = (windowType == MediaPlayerConstants.WindowType.SMALL);
        isFloat = (windowType == MediaPlayerConstants.WindowType.FLOAT);
        updateTitleLayout();

    }

    public boolean getIsFull() {
        return isFull;
    }

    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * mode is the definition string passed to showPrePlay. The end of this animation tears down
     * the whole loading view.
     */
    private class PrePlayListener implements Animator.AnimatorListener {
        String mode;

        PrePlayListener(String mode) {
            this.mode = mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            TVCommonLog.i(TAG, "defPrePlay played onAnimationStart");
            // Shows the "suhd" pre-play tip; other modes leave the tip as it was.
            isPrePlaying = true;
            if (defLoadingTip != null) {
                if (TextUtils.equals(mode, "suhd")) {
                    defLoadingTip.setText(R.string.pre_play_suhd_tip);
                    defLoadingTip.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TVCommonLog.i(TAG, "defPrePlay played onAnimationEnd");
            // Clears both flags, hides the overlay and restores its def-loading colour, hides the
            // whole view, then makes the default background and pictures visible again for the
            // next show, and stops the poll.
            isDefLoading = false;
            isPrePlaying = false;
            if (defLoadingView != null) {
                defLoadingView.setVisibility(GONE);
                defLoadingView.setBackgroundColor(DrawableGetter.getColor(ResourceIds.def_loading_background));
                prePlayAnim.setVisibility(INVISIBLE);
            }
            clearFocus();
            setVisibility(View.INVISIBLE);
            showDefaultViews();
            stopNetworkPoll();

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            TVCommonLog.i(TAG, "defPrePlay played onAnimationCancel");
            // Clearing prePlayRes lets endLoadingAt and resetDefLoading hide the view again.
            prePlayRes = -1;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            TVCommonLog.i(TAG, "defPrePlay played onAnimationRepeat");
            if (defLoadingTip != null) {
                defLoadingTip.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * res is the definition string. It picks the tip text on start, and on cancel it becomes
     * showPrePlay's mode.
     */
    private class DefLoadingListener implements Animator.AnimatorListener {
        private String res;

        DefLoadingListener(String res) {
            this.res = res;
        }

        private void replayDefLoading() {
            showPrePlay(res);
        }

        public void setRes(String res) {
            this.res = res;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Only "suhd" and "uhd" get a tip; any other definition leaves the tip unchanged.
            TVCommonLog.i(TAG, "defloadingAnim loading onAnimationStart");
            if (defLoadingTip != null) {
                if (TextUtils.equals(res, "suhd")) {
                    defLoadingTip.setText(R.string.def_loading_suhd_tip);
                    defLoadingTip.setVisibility(VISIBLE);
                } else if (TextUtils.equals(res, "uhd")) {
                    defLoadingTip.setText(R.string.def_loading_uhd_tip);
                    defLoadingTip.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TVCommonLog.i(TAG, "defloadingAnim loading onAnimationEnd");

            // Runs only if the animation stops without a cancel, because a looping animation does
            // not reach its end by itself.
            defLoadingAnim.setVisibility(INVISIBLE);
            defLoadingRes = -1;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            TVCommonLog.i(TAG, "defLoadingAnim loading onAnimationCancel");
            isPrePlaying = false;
            defLoadingAnim.setVisibility(INVISIBLE);
            defLoadingTip.setVisibility(INVISIBLE);
            // The replay is posted instead of run inline so showPrePlay does not start a new
            // animation from inside the cancel callback; if mainHandler was never created, or
            // def-loading was ended (resetDefLoading), no replay happens.
            if (mainHandler != null && isDefLoading) {
                mainHandler.post(() -> replayDefLoading());
            }
            defLoadingRes = -1;
        }

        /**
         * Runs at each loop boundary. Example: showDefLoading("uhd"), then setPrePlayShowing, then
         * at the next repeat both flags are true, so isPrePlaying is cleared and the loop is
         * cancelled; onAnimationCancel then posts showPrePlay("uhd").
         */
        @Override
        public void onAnimationRepeat(Animator animation) {
            TVCommonLog.i(TAG, "defLoadingAnim loading onAnimationRepeat  need cancel =" + (isDefLoading && isPrePlaying) );
            if (defLoadingTip != null) {
                defLoadingTip.setVisibility(INVISIBLE);
            }
            if(isDefLoading && isPrePlaying){
                isPrePlaying = false;
                animation.cancel();
            }
        }
    }
}
