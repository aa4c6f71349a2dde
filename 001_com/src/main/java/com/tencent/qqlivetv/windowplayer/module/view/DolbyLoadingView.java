/*
 * Shows a loading overlay while a mode switch runs, using two Lottie views inside loadingView: a
 * looping 'around' animation chosen by type and a one-shot center animation. startLoadingAnimation
 * shows the overlay and loads both assets asynchronously. The load callbacks start playback only
 * if the overlay is still visible, so stopLoadingAnimation stops pending starts just by hiding it.
 * startPlayAnimation then plays a one-shot center animation whose end is sent to moduleListener as
 * the 'switchDolbyDefEnd' event. The view fields are set in onFinishInflate, and the public
 * methods dereference loadingView, so they must run after inflation.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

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
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class DolbyLoadingView extends PercentFrameLayout implements ModuleView<ModuleListener> {
    private static final String TAG = "DolbyLoadingView";
    private static final String DOLBY_PLAY_ANIM_CENTER = "lottieAni/dolby_ani_play_center.json";
    private static final String DOLBY_LOADING_ANIM_CENTER = "lottieAni/dolby_ani_loading_center.json";
    private static final String DOLBY_LOADING_ANIM_AROUND_VISION = "lottieAni/dolby_ani_loading_center_vision.json";
    private static final String DOLBY_LOADING_ANIM_AROUND_AUDIO = "lottieAni/dolby_ani_loading_center_audio.json";

    /**
     * Kept from the constructor and used as the Context for every Lottie asset load in this view.
     */
    private Context  context;
    private Presenter presenter;
    // 加载中view
    private View                loadingView;
    /**
     * Looping animation behind the center one; its asset depends on the type passed to
     * startLoadingAnimation, and it stays hidden for unknown types.
     */
    private LottieAnimationView aroundAnimationView;
    /**
     * Shared by two animations: the center dot animation during loading and the one-shot play
     * animation started by startPlayAnimation.
     */
    private LottieAnimationView centerAnimationView;

    /**
     * Receives the end-of-play event; while it is null the play animation finishes without
     * notifying anyone.
     */
    private ModuleListener moduleListener;

    public DolbyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Attached to centerAnimationView only by playCenterAnimation and removed only by
     * resetCenterAnimation, so the loading animations never add it themselves.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "### PlayAnimation onAnimationEnd");
            }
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

    /**
     * Hides before cancelling; unlike resetCenterAnimation it leaves animatorListener attached.
     */
    private void hideCenterAnimation() {
        if (centerAnimationView == null) {
            return;
        }
        centerAnimationView.setVisibility(INVISIBLE);
        if (centerAnimationView.isAnimating()) {
            centerAnimationView.cancelAnimation();
        }
    }

    private void hideAroundAnimation() {
        if (aroundAnimationView == null) {
            return;
        }
        aroundAnimationView.setVisibility(INVISIBLE);
        if (aroundAnimationView.isAnimating()) {
            aroundAnimationView.cancelAnimation();
        }
    }

    private void resetCenterAnimation() {
        if (centerAnimationView != null) {
            centerAnimationView.setVisibility(INVISIBLE);
            centerAnimationView.removeAnimatorListener(animatorListener);
            if (centerAnimationView.isAnimating()) {
                centerAnimationView.cancelAnimation();
            }
        }
    }

    private void loadCenterAnimation(String aniPath) {
        if (TextUtils.isEmpty(aniPath) || centerAnimationView == null) {
            return;
        }
        // Runs when the asset finishes loading, so it may arrive after stopLoadingAnimation; it
        // does nothing once the loading view has been hidden.
        OnCompositionLoadedListener loadLottieFile = new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                // Same guard as the around callback, tied to the overlay's visibility rather than
                // the center view's own.
                if (loadingView.getVisibility() != VISIBLE) {
                    return;
                }
                centerAnimationView.setVisibility(VISIBLE);
                centerAnimationView.setComposition(composition);
                centerAnimationView.loop(false);
                centerAnimationView.setProgress(0.0f);
                centerAnimationView.playAnimation();
            }
        };

        LottieComposition.Factory.fromAssetFileName(context, aniPath, loadLottieFile);
    }

    private void loadAroundAnimation(String aniPath) {
        if (TextUtils.isEmpty(aniPath) || aroundAnimationView == null) {
            return;
        }

        OnCompositionLoadedListener loadLottieFile = new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                // A load that completes after the overlay was hidden, for example by
                // stopLoadingAnimation, leaves the around view invisible and unplayed.
                if (loadingView.getVisibility() != VISIBLE) {
                    return;
                }
                aroundAnimationView.setVisibility(VISIBLE);
                aroundAnimationView.setComposition(composition);
                aroundAnimationView.setProgress(0.0f);
                // Loops for as long as loading lasts; the center animations play a single pass.
                aroundAnimationView.loop(true);
                aroundAnimationView.playAnimation();
            }
        };

        LottieComposition.Factory.fromAssetFileName(context, aniPath, loadLottieFile);
    }

    private void playCenterAnimation(LottieComposition composition) {
        if (centerAnimationView != null) {
            centerAnimationView.setVisibility(VISIBLE);
            centerAnimationView.setComposition(composition);
            centerAnimationView.loop(false);
            centerAnimationView.setProgress(0.0f);
            centerAnimationView.playAnimation();
            // Added after playback starts; when the single pass completes, onAnimationEnd posts
            // the end event.
            centerAnimationView.addAnimatorListener(animatorListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVCommonLog.i(TAG, "### dispatchKeyEvent getKeyCode:" + event.getKeyCode());
        // Consumes every key except BACK, on both down and up, so remote input stops here while
        // the overlay is in the focus chain; BACK goes through normal dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        TVCommonLog.i(TAG, "### onFocusChanged gainFocus:" + gainFocus + " direction:" + direction);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = (View) findViewById(R.id.dolby_loading_layout);
        centerAnimationView = (LottieAnimationView) findViewById(R.id.dolby_center_animation_view);
        aroundAnimationView = (LottieAnimationView) findViewById(R.id.dolby_around_animation_view);
    }

    /**
     * 表示切换杜比视听完成 取消loading动画 播放点亮动画 不自动消失 动画播放完后发送消息.
     */
    public void startPlayAnimation() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "### stopLoadingAndStartPlayAnimation");
        }

        // Unlike the loading callbacks, this one does not check loadingView visibility before
        // playing.
        OnCompositionLoadedListener loadLottieFile = new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                TVCommonLog.i(TAG, "### PlayAnimation onCompositionLoaded");
                // Stops the looping and loading animations before the play composition replaces
                // the center one.
                hideAroundAnimation();
                hideCenterAnimation();
                playCenterAnimation(composition);
            }
        };

        // 加载lottie配置文件
        LottieComposition.Factory.fromAssetFileName(context, DOLBY_PLAY_ANIM_CENTER, loadLottieFile);
    }

    /**
     * Matches case-insensitively, so 'DOLBYVISION' also gives the vision asset; any other value,
     * including null, gives an empty path that loadAroundAnimation ignores.
     */
    private String getLoadingAnimationPath(String aniType) {
        if ("dolbyVision".equalsIgnoreCase(aniType)) {
            return DOLBY_LOADING_ANIM_AROUND_VISION;
        } else if ("dolbyAudio".equalsIgnoreCase(aniType)) {
            return DOLBY_LOADING_ANIM_AROUND_AUDIO;
        } else {
            return "";
        }
    }

    /**
     * 显示加载杜比loading动画
     *
     * @param aniType "dolbyVision":杜比视界; "dolbyAudio":杜比音频
     */
    public void startLoadingAnimation(String aniType) {

        TVCommonLog.i(TAG, "### startLoadingAnimation dolbyType =" + aniType);

        // 显示loading界面
        loadingView.setVisibility(VISIBLE);

        // 加载 播放中间的点动画
        hideCenterAnimation();
        // The center view stays hidden until the asset finishes loading and the callback makes it
        // visible.
        loadCenterAnimation(DOLBY_LOADING_ANIM_CENTER);

        // For an unknown type this hide is the final state, because the empty path makes
        // loadAroundAnimation return and only the center animation shows.
        hideAroundAnimation();
        // 加载杜比动画
        String loadAniPath = getLoadingAnimationPath(aniType);
        loadAroundAnimation(loadAniPath);
    }

    /**
     * 停止此时loading动画显示以后的动画效果.
     */
    public void stopLoadingAnimation() {
        TVCommonLog.i(TAG, "### stopLoadingAnimation");

        // 隐藏loading界面
        loadingView.setVisibility(INVISIBLE);

        // Drops the end listener before any cancel; hiding alone would leave it attached.
        resetCenterAnimation();
        hideCenterAnimation();
        hideAroundAnimation();
    }

    /**
     * 恢复处于可见状态但已暂停的杜比动画.
     */
    public void resumeAnimation() {
        // Only visible views are resumed, so animations stopped by the hide methods stay stopped;
        // the isAnimating check avoids touching one that is already running.
        if (aroundAnimationView != null && aroundAnimationView.getVisibility() == VISIBLE) {
            boolean isAnim = aroundAnimationView.isAnimating();
            TVCommonLog.i(TAG, "### resumeAnimation LoadingViewAround isAnimating:" + isAnim);
            if (!isAnim) {
                aroundAnimationView.resumeAnimation();
            }
        }

        if (centerAnimationView != null && centerAnimationView.getVisibility() == VISIBLE) {
            boolean isAnim = centerAnimationView.isAnimating();
            TVCommonLog.i(TAG, "### resumeAnimation LoadingViewCenter isAnimating:" + isAnim);
            if (!isAnim) {
                centerAnimationView.resumeAnimation();
            }
        }
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    /**
     * 设置 Presenter
     * @param presenter 控制器
     */
    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取 Presenter
     * @return Presenter
     */
    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Separate from setPresenter; without this call the play animation's end is never reported.
     */
    public void setModuleListener(ModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }
}
