/*
 * Shows the Dolby loading overlay and its two Lottie animations, then a closing "play" animation
 * once loading is done. startLoading makes the layout visible and loads a generic center animation
 * plus a type-specific surrounding animation from assets. Each load is asynchronous, so each
 * callback first checks that the layout is still visible. startPlayAnimation swaps both for a
 * one-shot center animation whose end sends "switchDolbyDefEnd" to the module listener.
 * stopLoading hides everything and detaches that end listener.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class DolbyLoadingView extends PercentFrameLayout implements WindowModule<ModuleListener> {
    private final static String TAG = "DolbyLoadingView";

    private final static String dolbyVision = "dolbyVision";
    private final static String dolbyAudio = "dolbyAudio";

    /**
     * Surrounding animation: loops for as long as loading is shown.
     */
    private LottieAnimationView aroundAnimView;
    /**
     * Center animation: plays once, either as the generic loading animation or as the final play
     * animation.
     */
    private LottieAnimationView centerAnimView;
    private View loadingLayout;
    private Context context;

    private AbstractModulePresenter presenter;

    private ModuleListener moduleListener;

    /**
     * Attached to the center view only by playCenterAnimation, so only the final play animation
     * reports its end. A loading animation ending does not fire this.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "### PlayAnimation onAnimationEnd");
            }
            // With no listener set, the end of the animation is logged at debug level only and
            // nothing is notified.
            if (moduleListener != null) {
                TVCommonLog.i(TAG, "### PlayAnimation onAnimationEnd notify dolby switch end.");
                moduleListener.notifyEventBus("switchDolbyDefEnd");
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public DolbyLoadingView(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVCommonLog.i(TAG, "### dispatchKeyEvent getKeyCode:" + event.getKeyCode());
        // Every key except BACK is consumed here and never reaches children or the normal
        // dispatch. BACK alone goes through the normal path.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        TVCommonLog.i(TAG, "### onFocusChanged gainFocus:" + gainFocus + " direction:" + direction);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The two Lottie views are null-checked before use elsewhere, but loadingLayout is used
        // without a check, so the layout must contain dolby_loading_layout.
        loadingLayout = findViewById(R.id.dolby_loading_layout);
        centerAnimView = (LottieAnimationView)findViewById(R.id.dolby_loading_lottie_center);
        aroundAnimView = (LottieAnimationView)findViewById(R.id.dolby_loading_lottie_around);
    }

    private void playCenterLoading(String animPath) {
        // An empty path skips loading entirely. This is how an unknown Dolby type leaves an
        // animation unshown.
        if (!TextUtils.isEmpty(animPath) && centerAnimView != null) {
            LottieComposition.Factory.fromAssetFileName(context, animPath,
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            // The asset loads asynchronously. If stopLoading ran in the meantime
                            // the layout is INVISIBLE, and the late composition is dropped rather
                            // than shown over a stopped overlay.
                            if (loadingLayout.getVisibility() != VISIBLE) {
                                return;
                            }
                            centerAnimView.setVisibility(VISIBLE);
                            centerAnimView.setComposition(composition);
                            // Plays once from the start and stops on its last frame; no end
                            // listener is added here.
                            centerAnimView.loop(false);
                            centerAnimView.setProgress(0f);
                            centerAnimView.playAnimation();
                        }
                    });
        }
    }

    private void playAroundLoading(String animPath) {
        if (!TextUtils.isEmpty(animPath) && aroundAnimView != null) {
            LottieComposition.Factory.fromAssetFileName(context, animPath,
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            // Same guard as the center loader: a composition that arrives after
                            // stopLoading is ignored.
                            if (loadingLayout.getVisibility() != VISIBLE) {
                                return;
                            }
                            aroundAnimView.setVisibility(VISIBLE);
                            aroundAnimView.setComposition(composition);
                            aroundAnimView.setProgress(0f);
                            // Loops until hideAroundAnim or stopLoading cancels it.
                            aroundAnimView.loop(true);
                            aroundAnimView.playAnimation();
                        }
                    });
        }
    }

    /**
     * Hides and cancels but leaves animationListener attached, unlike releaseCenterAnim.
     */
    private void hideCenterAnim() {
        if (null == centerAnimView) {
            return;
        }
        centerAnimView.setVisibility(INVISIBLE);
        if (centerAnimView.isAnimating()) {
            centerAnimView.cancelAnimation();
        }
    }

    private void hideAroundAnim() {
        if (null == aroundAnimView) {
            return;
        }
        aroundAnimView.setVisibility(INVISIBLE);
        if (aroundAnimView.isAnimating()) {
            aroundAnimView.cancelAnimation();
        }
    }

    private void releaseCenterAnim() {
        if (null != centerAnimView) {
            centerAnimView.setVisibility(INVISIBLE);
            // Undoes the addAnimatorListener in playCenterAnimation, so a cancelled or later
            // animation cannot send "switchDolbyDefEnd".
            centerAnimView.removeAnimatorListener(animationListener);
            if (centerAnimView.isAnimating()) {
                centerAnimView.cancelAnimation();
            }
        }
    }

    /**
     * Used only for the final play animation. The listener is attached after playAnimation starts,
     * and its onAnimationEnd drives the end-of-switch event.
     */
    private void playCenterAnimation(LottieComposition composition) {
        if (centerAnimView != null) {
            centerAnimView.setVisibility(VISIBLE);
            centerAnimView.setComposition(composition);
            centerAnimView.loop(false);
            centerAnimView.setProgress(0f);
            centerAnimView.playAnimation();
            centerAnimView.addAnimatorListener(animationListener);
        }
    }

    public void startPlayAnimation() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "### stopLoadingAndStartPlayAnimation");
        }
        // No visibility guard here, unlike the loading callbacks. Once the composition loads, both
        // loading animations are hidden and the one-shot play animation replaces them.
        LottieComposition.Factory.fromAssetFileName(context,
                "lottieAni/dolby_ani_play_center.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        TVCommonLog.i(TAG, "### PlayAnimation onCompositionLoaded");
                        hideAroundAnim();
                        hideCenterAnim();
                        playCenterAnimation(composition);
                    }
                });
    }

    /**
     * Case-insensitive: "dolbyVision" or "DOLBYVISION" map to the vision asset, "dolbyAudio" to
     * the audio asset. Any other value, including null, gives "", which playAroundLoading ignores.
     */
    private String getLoadingAnimPath(String dolbyType){
        String animPath = "";
        if(dolbyVision.equalsIgnoreCase(dolbyType)){
            animPath = "lottieAni/dolby_ani_loading_center_vision.json";
        }else if(dolbyAudio.equalsIgnoreCase(dolbyType)){
            animPath = "lottieAni/dolby_ani_loading_center_audio.json";
        }
        return animPath;
    }

    public void startLoading(String dolbyType) {
        TVCommonLog.i(TAG, "### startLoadingAnimation dolbyType =" + dolbyType);
        // Must come before the two load calls, because their callbacks drop the composition unless
        // this layout is VISIBLE.
        loadingLayout.setVisibility(VISIBLE);

        // Cancels any animation still running from an earlier call before the new compositions
        // arrive.
        hideCenterAnim();
        playCenterLoading("lottieAni/dolby_ani_loading_center.json");

        hideAroundAnim();
        // The Dolby-type-specific asset goes to the looping surrounding view, and the generic
        // asset goes to the center.
        playAroundLoading(getLoadingAnimPath(dolbyType));
    }

    public void stopLoading() {
        TVCommonLog.i(TAG, "### stopLoadingAnimation");
        // Setting INVISIBLE first also makes any composition still loading discard itself on
        // arrival.
        loadingLayout.setVisibility(INVISIBLE);
        // Detaches the end listener before cancelling, so a cancelled play animation does not
        // report the switch as finished.
        releaseCenterAnim();
        hideCenterAnim();
        hideAroundAnim();
    }

    public void resumeAnimation() {
        // Only views still VISIBLE and not running are resumed. A view hidden by hide or stop
        // stays stopped.
        if (aroundAnimView != null && aroundAnimView.getVisibility() == VISIBLE) {
            boolean isRunning = aroundAnimView.isAnimating();
            TVCommonLog.i(TAG, "### resumeAnimation LoadingViewAround isAnimating:" + isRunning);
            if (!isRunning) {
                aroundAnimView.resumeAnimation();
            }
        }

        if (centerAnimView != null && centerAnimView.getVisibility() == VISIBLE) {
            boolean isRunning = centerAnimView.isAnimating();
            TVCommonLog.i(TAG, "### resumeAnimation LoadingViewCenter isAnimating:" + isRunning);
            if (!isRunning){
                centerAnimView.resumeAnimation();
            }
        }

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    /**
     * Needed for the end-of-play event; with null, the play animation still runs but notifies
     * nobody.
     */
    @Override
    public void setModuleListener(ModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }
}
