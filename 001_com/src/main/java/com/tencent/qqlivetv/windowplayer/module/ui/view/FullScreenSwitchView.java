/*
 * Runs the full-screen switch transition: two posters slide one screen height with an accelerating
 * curve, then a Lottie loading animation plays with speed and tip texts. When the view is
 * inflated, it loads the animation on an IO thread through a weak reference and hands it back on
 * the main thread. slide starts a transition and is refused while one is running. When the slide
 * ends, the presenter's onSlideFinished is called, but only while the view is still visible.
 * showLoading reveals the loading view, and the animation plays only once the view is visible, no
 * slide is running and the composition has loaded.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class FullScreenSwitchView extends TVCompatConstraintLayout implements WindowModule {
    /**
     * The short tail played after the slide, which delays the end callback by 50 ms.
     */
    private static final long fadeDurationMs = TimeUnit.MILLISECONDS.toMillis(50L);
    /**
     * Duration of each poster's slide: 450 ms.
     */
    private static final long slideDurationMs = TimeUnit.MILLISECONDS.toMillis(450L);
    private final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    private TVCompatImageView topPoster = null;
    private TVCompatImageView bottomPoster = null;
    private TVCompatTextView speedText = null;
    private TVCompatTextView tipText = null;
    private LottieAnimationView loadingView = null;
    private SwitchPresenter switchPresenter = null;
    /**
     * Holds the running slide set; the end listener clears it, and isSliding reads it.
     */
    public Animator slideAnimator = null;
    /**
     * Written by the IO loader once the raw resource is parsed; null until then, which defers
     * playback.
     */
    private LottieComposition lottieComposition = null;
    /**
     * Runs when the slide set ends, clearing slideAnimator before notifying, so isSliding is
     * already false when the presenter reacts.
     */
    private final AnimatorListenerAdapter slideEndListener = new AnimatorListenerAdapter(){

        @Override
        public void onAnimationEnd(Animator animator) {
            FullScreenSwitchView.this.slideAnimator = null;
            FullScreenSwitchView.this.notifySlideFinished();
        }
    };

    public FullScreenSwitchView(Context context) {
        super(context);
    }

    public FullScreenSwitchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FullScreenSwitchView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Uses INVISIBLE, not GONE, so the loading, speed and tip views keep their layout space.
     * Cancelling the Lottie animation stops playback started earlier.
     */
    private void hideViews() {
        View view = this.loadingView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            this.loadingView.cancelAnimation();
        }
        if ((view = this.speedText) != null) {
            view.setVisibility(View.INVISIBLE);
        }
        if ((view = this.tipText) != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main thread after loading; if the view has already been collected, nothing
     * happens.
     */
    private static void onCompositionLoaded(WeakReference<FullScreenSwitchView> weakReference) {
        FullScreenSwitchView fullScreenSwitchView = weakReference.get();
        if (fullScreenSwitchView == null) {
            return;
        }
        fullScreenSwitchView.playLottieAnimation();
    }

    private static void loadCompositionAsync(WeakReference<FullScreenSwitchView> weakReference) {
        ThreadPoolUtils.execIo(() -> loadLottieComposition(weakReference));
    }

    /**
     * Runs on an IO thread. A failed parse or a collected view ends the load quietly, and the
     * composition is stored before playback is posted to the main thread.
     */
    private static void loadLottieComposition(WeakReference<FullScreenSwitchView> weakReference) {
        Resources resources = ApplicationConfig.getAppContext().getResources();
        LottieComposition lottieComposition = LottieComposition.Factory.fromInputStreamSync(resources.openRawResource(R.raw.switch_loading_anim));
        if (lottieComposition == null) {
            return;
        }
        FullScreenSwitchView fullScreenSwitchView = weakReference.get();
        if (fullScreenSwitchView == null) {
            return;
        }
        fullScreenSwitchView.lottieComposition = lottieComposition;
        ThreadPoolUtils.postRunnableOnMainThread(() -> onCompositionLoaded(weakReference));
    }

    /**
     * Each guard returns without effect: no composition, this view not visible, no loading view,
     * or the loading view not visible. So the texts appear only together with a playing animation.
     */
    private void playLottieAnimation() {
        LottieComposition lottieComposition = this.lottieComposition;
        if (lottieComposition == null) {
            return;
        }
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        LottieAnimationView lottieAnimationView = this.loadingView;
        if (lottieAnimationView == null) {
            return;
        }
        if (lottieAnimationView.getVisibility() != View.VISIBLE) {
            return;
        }
        lottieAnimationView.setComposition(lottieComposition);
        lottieAnimationView.playAnimation();
        TextView textView = this.speedText;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        textView = this.tipText;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a screen height of 1080 and slideUp true, distance is -1080: the top poster moves from
     * 0 to -1080 and the bottom poster from 1080 to 0.
     */
    private void slideByScreenHeight(boolean slideUp) {
        int distance = AppUtils.getScreenHeight();
        distance = slideUp ? -distance : distance;
        this.startSlideAnimation(distance);
    }

    private void startSlideAnimation(int distance) {
        TVCompatImageView outgoingPoster = this.topPoster;
        TVCompatImageView incomingPoster = this.bottomPoster;
        // If either poster view is missing, no animation runs and the finish is reported at once.
        if (outgoingPoster != null && incomingPoster != null) {
            Animator animator = this.slideAnimator;
            if (animator != null) {
                animator.cancel();
            }
            ObjectAnimator outgoingAnimator = ObjectAnimator.ofFloat(outgoingPoster, View.TRANSLATION_Y, new float[]{0.0f, distance});
            long duration = slideDurationMs;
            outgoingAnimator = outgoingAnimator.setDuration(duration);
            ObjectAnimator incomingAnimator = ObjectAnimator.ofFloat(incomingPoster, View.TRANSLATION_Y, new float[]{-distance, 0.0f}).setDuration(duration);
            ValueAnimator pauseAnimator = ValueAnimator.ofInt(0, 1).setDuration(fadeDurationMs);
            AnimatorSet animatorSet = new AnimatorSet();
            // Both posters move together, and the 50 ms value animation follows, so the set, and
            // isSliding, lasts about 500 ms.
            animatorSet.play(outgoingAnimator).with(incomingAnimator).before(pauseAnimator);
            animatorSet.setInterpolator(this.interpolator);
            animatorSet.addListener(this.slideEndListener);
            this.slideAnimator = animatorSet;
            animatorSet.start();
            return;
        }
        this.notifySlideFinished();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        SwitchPresenter switchPresenter = this.switchPresenter;
        // The switch presenter gets the key first; normal dispatch runs only when it is absent or
        // returns false.
        boolean handled = switchPresenter != null && switchPresenter.onKeyEvent(keyEvent);
        if (!handled) return super.dispatchKeyEvent(keyEvent);
        return true;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        // The presenter is held only as a SwitchPresenter, so this always returns null.
        return null;
    }

    public void hide() {
        // Does nothing when the view is not visible, so repeated calls are harmless and log once.
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        TVCommonLog.i("FullScreenSwitchView", "hide: ");
        this.hideViews();
        this.setVisibility(View.INVISIBLE);
    }

    public boolean isSliding() {
        Animator animator = this.slideAnimator;
        // True only while the set is running, including its 50 ms tail.
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.topPoster = (TVCompatImageView)this.findViewById(R.id.top_poster);
        this.bottomPoster = (TVCompatImageView)this.findViewById(R.id.bottom_poster);
        this.loadingView = (LottieAnimationView)this.findViewById(R.id.loading_view);
        this.speedText = (TVCompatTextView)this.findViewById(R.id.speed_text);
        this.tipText = (TVCompatTextView)this.findViewById(R.id.tip_text);
        FullScreenSwitchView fullScreenSwitchView = this;
        // The weak reference lets the view be collected while the IO load is still running.
        FullScreenSwitchView.loadCompositionAsync(new WeakReference<FullScreenSwitchView>(fullScreenSwitchView));
    }

    /**
     * Skipped when the view was hidden during the slide or no presenter is set.
     */
    public void notifySlideFinished() {
        SwitchPresenter switchPresenter;
        boolean bl2 = this.getVisibility() == View.VISIBLE;
        if (!bl2) return;
        bl2 = (switchPresenter = this.switchPresenter) != null;
        if (!bl2) return;
        switchPresenter.onSlideFinished();
    }

    @Override
    public void setModuleListener(EventNotifier eventNotifier) {
    }

    public void setNetworkSpeed(String speed) {
        TVCompatTextView tVCompatTextView = this.speedText;
        if (tVCompatTextView == null) return;
        tVCompatTextView.setText(speed);
    }

    /**
     * Both posters get the same drawable, so the slide shows one image moving through the screen.
     */
    public void setPoster(Drawable poster) {
        TVCompatImageView tVCompatImageView = this.topPoster;
        if (tVCompatImageView != null) {
            tVCompatImageView.setImageDrawable(poster);
        }
        if ((tVCompatImageView = this.bottomPoster) == null) return;
        tVCompatImageView.setImageDrawable(poster);
    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        this.switchPresenter = CommonUtils2.castIfInstance(modulePresenter, SwitchPresenter.class);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    /**
     * Returns false if this view is hidden, there is no loading view, or a slide is running; in
     * that last case the loading view is already made visible. Returns true even before the
     * composition loads, since the loader starts playback itself when it finishes.
     */
    public boolean showLoading() {
        if (this.getVisibility() != View.VISIBLE) {
            return false;
        }
        ImageView imageView = this.loadingView;
        if (imageView == null) {
            return false;
        }
        imageView.setVisibility(View.VISIBLE);
        boolean sliding = this.isSliding();
        TVCommonLog.i("FullScreenSwitchView", "showLoading: sliding -> " + sliding);
        if (sliding) {
            return false;
        }
        LottieComposition lottieComposition = this.lottieComposition;
        if (lottieComposition == null) return true;
        this.playLottieAnimation();
        return true;
    }

    /**
     * Returns false without changes while a slide runs. Otherwise the view becomes visible,
     * loading views are hidden, and the posters slide down when slideUp is false.
     */
    public boolean slide(boolean slideUp) {
        boolean sliding = this.isSliding();
        TVCommonLog.i("FullScreenSwitchView", "slide: sliding -> " + sliding);
        if (sliding) {
            return false;
        }
        this.setVisibility(View.VISIBLE);
        this.hideViews();
        this.slideByScreenHeight(slideUp);
        return true;
    }

    /**
     * Gets keys before normal dispatch and hears when a slide has finished.
     */
    public static interface SwitchPresenter
    extends KeyEventNotifier {
        public boolean onKeyEvent(KeyEvent keyEvent);

        public void onSlideFinished();
    }

}
