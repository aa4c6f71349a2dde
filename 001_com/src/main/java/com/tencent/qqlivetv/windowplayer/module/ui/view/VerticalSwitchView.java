/*
 * Covers the player with a poster slide and a Lottie loading overlay while one vertical video
 * switches to the next. slideIn hides loading, shows the view, sets poster backgrounds and slides
 * the front poster out while the back poster slides in. When the animator set ends, the shared
 * listener clears the animator and asks the SwitchLoadingPresenter to retry loading. setPresenter
 * derives the layout type from the presenter's orientation, and setVerticalType applies it once
 * the posters have been found after inflation.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SwitchLoadingPresenter;

import java.util.concurrent.TimeUnit;

public class VerticalSwitchView extends TVCompatConstraintLayout implements WindowModule {
    /**
     * Both values are plain milliseconds. With the 50 ms trailing step, onAnimationEnd fires about
     * 500 ms after the slide starts.
     */
    private static final long ANIMATION_DURATION = TimeUnit.MILLISECONDS.toMillis(450);
    private static final long FADE_DURATION = TimeUnit.MILLISECONDS.toMillis(50);

    private TVCompatImageView posterFrontView; // 当前视频
    private TVCompatImageView posterBackView; // 下个视频
    private TVCompatConstraintLayout loadingContainer;
    private LottieAnimationView lottieView;
    private SwitchLoadingPresenter presenter;
    /**
     * Set true when a slide starts and cleared in onAnimationEnd. It is public, so callers may
     * read it directly or through isAnimating.
     */
    public boolean animating = false;
    public Animator animator = null;

    /**
     * Card placeholder used for the back poster image and for poster backgrounds whenever no
     * remote image applies.
     */
    private final Drawable placeholderDrawable;
    private final AccelerateInterpolator interpolator = new AccelerateInterpolator();

    private TVCompatTextView titleText;

    /**
     * Stays -1 until a type is set, so the first setPresenter always applies one. A value of 1
     * gives 608-design-px posters, and 0 gives full width.
     */
    private int verticalType = -1;

    /**
     * One listener is shared by every slide. Android calls onAnimationEnd after cancel() as well,
     * so cancelling a running slide in startSlideAnimation triggers a retry before the new slide
     * starts.
     */
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animator = null;
            notifyAnimationDone();
            animating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
        }
    };

    public VerticalSwitchView(Context context) {
        super(context);
        placeholderDrawable = DrawableGetter.getDrawable(R.drawable.bg_default_card);
    }

    public VerticalSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderDrawable = DrawableGetter.getDrawable(R.drawable.bg_default_card);
    }

    public VerticalSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        placeholderDrawable = DrawableGetter.getDrawable(R.drawable.bg_default_card);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        posterFrontView = findViewById(R.id.iv_poster_front);
        posterBackView = findViewById(R.id.iv_poster_back);
        loadingContainer = findViewById(R.id.cl_loading_container);
        titleText = findViewById(R.id.tv_poster_text);
        lottieView = findViewById(R.id.lottie_loading);
        // Lottie image assets are read from this assets folder. The composition is passed to
        // setLottieComposition when DrawableGetter delivers it.
        lottieView.setImageAssetsFolder("lottieAni/");
        loadingContainer.setBackgroundResource(ResourceIds.bg_cup_loading);
        DrawableGetter.getComposition(R.raw.LOTTIE_LOADING, this::setLottieComposition);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = (SwitchLoadingPresenter) presenter;
        // Landscape maps to 1 and anything else to 0, and the layout is reapplied only when the
        // type changes.
        int targetType = this.presenter.isLandscape() ? 1 : 0;
        if (verticalType != targetType) {
            setVerticalType(targetType);
        }
    }

    @Override
    public SwitchLoadingPresenter getPresenter() {
        return presenter;
    }

    /**
     * Before the posters are found, it only records the type and returns. The widths are then
     * applied only by a later call made after inflation.
     */
    public void setVerticalType(int type) {
        if (posterFrontView == null || posterBackView == null) {
            this.verticalType = type;
            TVCommonLog.i("VerticalSwitchView", "setVerticalType failed, view not init");
            return;
        }
        this.verticalType = type;

        ConstraintLayout.LayoutParams frolp =
                (ConstraintLayout.LayoutParams) posterFrontView.getLayoutParams();
        ConstraintLayout.LayoutParams belp =
                (ConstraintLayout.LayoutParams) posterBackView.getLayoutParams();
        if (frolp == null || belp == null) {
            TVCommonLog.e("VerticalSwitchView", "setVerticalType failed, layout params null");
            return;
        }
        // Type 1 gives both posters a fixed width of 608 design px, and any other type makes them
        // match the parent.
        if (verticalType == 1) {
            frolp.width = AutoDesignUtils.designpx2px(608);
            belp.width = AutoDesignUtils.designpx2px(608);
        } else {
            frolp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            belp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        posterFrontView.setLayoutParams(frolp);
        posterBackView.setLayoutParams(belp);

        // For type 1, the loading background is requested ahead of time at 608×1080, the size used
        // by the type 1 posters.
        if (verticalType == 1) {
            final Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
            GlideServiceHelper.getGlideService().with(context)
                    .load("https://cdn.example/material/assets/202508131638471460_low_short_video_loading_bg.png")
                    .preload(608, 1080);
        }
    }

    // 动画完成后的回调
    public void notifyAnimationDone() {
        // Called from the listener's end callback and directly when the posters are missing, so
        // the presenter is asked to retry in both cases.
        if (presenter != null) {
            presenter.retryLoading();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getPosterHeight() {
        return posterFrontView != null ? posterFrontView.getHeight() : 0;
    }

    public int getPosterWidth() {
        return posterFrontView != null ? posterFrontView.getWidth() : 0;
    }

    /**
     * True only when both this view and the loading container are visible.
     */
    public boolean isLoadingVisible() {
        return getVisibility() == View.VISIBLE
                && loadingContainer != null
                && loadingContainer.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        // Loading is shown only while the switch view itself is visible, and the Lottie animation
        // restarts from progress 0.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            lottieView.setProgress(0f);
            lottieView.playAnimation();
        }
    }

    private void hideLoading() {
        if (loadingContainer != null) {
            // INVISIBLE keeps the container's layout space, so showing it again causes no relayout
            // of the posters.
            loadingContainer.setVisibility(View.INVISIBLE);
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }
        }
    }

    public void hide() {
        this.setVisibility(View.GONE);
        hideLoading();
    }

    // 显示切换页并加载封面
    public void loadPoster() {
        // Type 1 loads the remote background into the back poster, and other types just show the
        // placeholder. Any pending load on the back poster is cancelled first.
        String url = verticalType == 1
                ? "https://cdn.example/material/assets/202508131638471460_low_short_video_loading_bg.png"
                : null;
        this.setVisibility(View.VISIBLE);
        if (posterBackView != null) {
            GlideServiceHelper.getGlideService().cancel(posterBackView);
            if (TextUtils.isEmpty(url)) {
                posterBackView.setImageDrawable(placeholderDrawable);
            } else {
                GlideServiceHelper.getGlideService()
                        .into(posterBackView, url,
                                drawable -> setPosterImage(drawable));
            }
        }

    }

    public void setTitle(String text) {
        if (titleText != null && !TextUtils.isEmpty(text)) {
            titleText.setText(text);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void setLottieComposition(LottieComposition composition) {
        lottieView.setComposition(composition);
    }

    /**
     * A late image is dropped if the view was hidden before the load finished.
     */
    private void setPosterImage(Drawable drawable) {
        if (getVisibility() == View.VISIBLE) {
            posterBackView.setImageDrawable(drawable);
        }
    }

    /**
     * A null drawable puts the placeholder on both posters instead.
     */
    private void setPosterBackground(Drawable drawable) {
        if (posterFrontView != null && posterBackView != null) {
            if (drawable != null) {
                posterFrontView.setBackgroundDrawable(drawable);
                posterBackView.setBackgroundDrawable(drawable);
            } else {
                posterFrontView.setBackgroundDrawable(placeholderDrawable);
                posterBackView.setBackgroundDrawable(placeholderDrawable);
            }
        }

    }


    /**
     * Type 1 loads the background into the loading container, and the callback copies the drawable
     * onto both posters' backgrounds. Other types set the placeholder directly. Nothing happens
     * before the container has been found.
     */
    private void loadBackground() {

        if (loadingContainer == null) {
            return;
        }

        String url = null;

        if (verticalType == 1) {
            url = "https://cdn.example/material/assets/202508131638471460_low_short_video_loading_bg.png";
            GlideServiceHelper.getGlideService()
                    .into(loadingContainer, url,
                            drawable -> setPosterBackground(drawable));
        } else {
            if (posterFrontView != null && posterBackView != null) {
                posterFrontView.setBackgroundDrawable(placeholderDrawable);
                posterBackView.setBackgroundDrawable(placeholderDrawable);
            }
        }
    }

    // translation Y: 负数向上闪 正数向下闪
    private void startSlideAnimation(int translation) {
        // With no posters there is nothing to animate, so the presenter is told at once.
        if (posterFrontView == null || posterBackView == null) {
            notifyAnimationDone();
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        long duration = ANIMATION_DURATION;

        // The front poster moves from 0 to translation while the back poster moves from
        // -translation to 0, so the back poster enters from the opposite side. Example:
        // translation -1080 moves the front up by 1080 px and brings the back up from +1080 to 0.
        ObjectAnimator a1 =
                ObjectAnimator.ofFloat(
                                posterFrontView,
                                View.TRANSLATION_Y,
                                0,
                                translation)
                        .setDuration(duration);
        ObjectAnimator a2 =
                ObjectAnimator.ofFloat(
                                posterBackView,
                                View.TRANSLATION_Y,
                                -translation
                                , 0)
                        .setDuration(duration);
        AnimatorSet set = new AnimatorSet();
        set.play(a1)
                .with(a2)
                .before(ValueAnimator.ofInt(0, 1).setDuration(FADE_DURATION));
        set.setInterpolator(interpolator);
        set.addListener(animatorListener);
        animator = set;
        animator.start();
        // Set directly as well as in onAnimationStart, so the flag does not depend on when the
        // start callback runs.
        animating = true;
    }

    /**
     * When inf is true the slide goes upward with a negative translation, and when false it goes
     * downward. If the poster has not been laid out, the screen height is used instead. Example:
     * height 0 on a 1080-pixel-tall screen gives -1080 when inf is true.
     */
    public void slideIn(boolean inf) {
        hideLoading();
        this.setVisibility(View.VISIBLE);
        loadBackground();
        int height = posterFrontView.getHeight();
        if (height <= 0) {
            height = AppUtils.getScreenHeight(getContext());
        }
        if (inf) {
            startSlideAnimation(-height);
        } else {
            startSlideAnimation(height);
        }
    }
}
