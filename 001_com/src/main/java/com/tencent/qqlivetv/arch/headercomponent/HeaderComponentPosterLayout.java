/*
 * Shows a full-screen poster image fetched by URL, with gradient masks drawn over it, and
 * cross-fades from one poster to the next. Two ImageViews take turns: showPoster swaps which one
 * is current, clears it and starts a Glide load sized to the real display. The loaded image comes
 * back to setFadeInDrawable, which fades it in. The start of that fade-in starts the fade-out of
 * the other view when pendingFadeOut is set. hidePoster fades the current view out; when the whole
 * layout is to go, the fade-out's end calls hideLayout, which resets all state and makes the view
 * invisible.
 */
package com.tencent.qqlivetv.arch.headercomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Priority;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class HeaderComponentPosterLayout extends AutoFrameLayout {
    /**
     * Static, so it is shared by every instance: only the first fade-in in launcher mode, across
     * all instances, runs with zero duration.
     */
    private static boolean firstShow = true;
    /**
     * A repeat call with this same URL skips the reload; hideLayout clears it so the next call
     * loads again.
     */
    private String currentUrl;
    /**
     * Whether a poster is meant to be on screen; an image that arrives while this is false is
     * parked in pendingDrawable instead of shown.
     */
    private boolean isPosterShowing;
    private ImageView posterA;
    private ImageView posterB;
    private ImageView currentPoster;
    /**
     * Holds the poster that was current before the last swap, so it can fade out while the new one
     * fades in.
     */
    public ImageView hidingPoster;
    /**
     * A loaded image kept until startFadeIn or startFadeOut puts it on the current poster.
     */
    private Drawable pendingDrawable;
    /**
     * True only when a new URL replaced one that was showing, so the old poster must fade out.
     */
    public boolean pendingFadeOut;
    private AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    /**
     * When true, the end of a fade-out tears down the whole layout through hideLayout.
     */
    public boolean needHidePoster;

    private RelativeLayout maskLayout;

    public HeaderComponentPosterLayout(Context context) {
        super(context);
        initLayout();
    }

    public HeaderComponentPosterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public HeaderComponentPosterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        TVCommonLog.i("HeaderComponentPosterLayout", "init");
        initAnimations();
        // Posters are added before the mask layer, so the frame layout draws the gradients on top
        // of them.
        initPosterViews();
        initMaskLayers();
    }

    /**
     * 初始化显示/隐藏海报动画
     */
    protected void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(400);
        // Fill-after keeps the final alpha, so a faded-out poster stays transparent instead of
        // springing back.
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Tying the old poster's fade-out to the start of the new one's fade-in makes the
                // two run together as a cross-fade.
                if (!pendingFadeOut) {
                    return;
                }
                if (hidingPoster != null) {
                    hidingPoster.startAnimation(fadeOutAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(400);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!needHidePoster) {
                    return;
                }
                hideLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 初始化海报View，两个View交替切换
     */
    protected void initPosterViews() {
        ConstraintLayout.LayoutParams li = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        posterA = new ImageView(getContext());
        posterA.setLayoutParams(li);
        addView(posterA);

        ConstraintLayout.LayoutParams li1 = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        posterB = new ImageView(getContext());
        posterB.setLayoutParams(li1);
        // posterB is added after posterA, so it is drawn above it whenever both hold an image.
        addView(posterB);
    }

    /**
     * 初始化渐变遮罩层
     */
    protected void initMaskLayers() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout autoRelativeLayout = new RelativeLayout(getContext());
        autoRelativeLayout.setLayoutParams(layoutParams);

        // Launcher mode gets its own colour set for the bottom mask; both masks cover the whole
        // area from top to bottom.
        if (TvBaseHelper.isLauncher()) {
            /**
             * 底部渐变蒙层
             */
            addGradientLayer(autoRelativeLayout, new int[]{LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT}, 0, -1, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1090519040, Integer.MIN_VALUE, 855638016, 855638016, 855638016, 855638016, -1090519040, -16777216});
        } else {
            /**
             * 底部渐变蒙层
             */
            addGradientLayer(autoRelativeLayout, new int[]{LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT}, 0, -1, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1728053248, -1728053248, 1291845632, 1291845632, 1291845632, 1291845632, -1090519040, -16777216});
        }
        /**
         * 左侧渐变蒙层
         */

        addGradientLayer(autoRelativeLayout, new int[]{AutoDesignUtils.designpx2px(700f), LayoutParams.MATCH_PARENT}, 0, -1, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-1728053248, 0});

        addView(autoRelativeLayout);
    }

    /**
     * 添加渐变背景
     */
    private void addGradientLayer(RelativeLayout rl, int[] wh, int topMargin, int position, GradientDrawable.Orientation orientation, int[] colors) {
        // Empty or missing colours add no layer; wh must hold a width and a height.
        if (rl == null || rl.getContext() == null || colors == null || colors.length <= 0) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wh[0], wh[1]);
        layoutParams.setMargins(0, topMargin, 0, 0);
        // A negative position adds no rule; every call here passes -1.
        if (position >= 0) {
            layoutParams.addRule(position);
        }
        ImageView grandientIv = new ImageView(rl.getContext());
        grandientIv.setLayoutParams(layoutParams);
        grandientIv.setImageDrawable(new GradientDrawable(orientation, colors));
        rl.addView(grandientIv);
    }

    /**
     * 更换当前poster，并以淡入动画入场
     */
    private void setFadeInDrawable(Drawable drawable) {
        // currentPoster is null after hideLayout, so a load that finishes after a hide is dropped
        // here.
        if (currentPoster == null || drawable == null) {
            return;
        }
        if (!isPosterShowing) {
            // 海报未显示, 暂存待显示时使用
            pendingDrawable = drawable;
            return;
        }
        pendingDrawable = null;
        // Any running fade-in is stopped first so the new image starts its fade from zero alpha.
        fadeInAnimation.cancel();
        currentPoster.clearAnimation();
        currentPoster.setImageDrawable(drawable);
        // Example: the first image in launcher mode appears at once and firstShow turns false, so
        // every later image fades over 400 ms.
        if (firstShow && TvBaseHelper.isLauncher()) {
            // 首次显示时, 且为launcher模式, 直接显示
            fadeInAnimation.setDuration(0);
            firstShow = false;
        } else {
            fadeInAnimation.setDuration(400);
        }
        currentPoster.startAnimation(fadeInAnimation);
    }

    /**
     * 显示海报
     */
    public void showPoster(String url) {
        TVCommonLog.i("HeaderComponentPosterLayout", "show poster url=" + url);
        // An empty URL is ignored; it does not hide the current poster.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        needHidePoster = false;
        // Same URL: nothing is reloaded; if the poster was hidden it fades back in with the image
        // it already has, or with the parked one.
        if (TextUtils.equals(currentUrl, url)) {
            pendingFadeOut = false;
            if (!isPosterShowing) {
                isPosterShowing = true;
                startFadeIn();
            }
            return;
        }
        // A cross-fade is only needed when something is on screen to fade out.
        pendingFadeOut = isPosterShowing;
        if (isPosterShowing) {
            fadeInAnimation.cancel();
            fadeOutAnimation.cancel();
            posterA.clearAnimation();
            posterB.clearAnimation();
            if (currentPoster == posterA) {
                currentPoster = posterB;
                hidingPoster = posterA;
            } else {
                currentPoster = posterA;
                hidingPoster = posterB;
            }
            // The new current poster is blanked so the older image it held does not show before
            // the new load arrives.
            currentPoster.setImageDrawable(null);
        } else if (currentPoster == null) {
            currentPoster = posterA;
            hidingPoster = posterB;
        }
        isPosterShowing = true;
        currentUrl = url;
        // The image is decoded at the full real display size, centre-cropped to fill it.
        int[] size = getRealDisplaySize();
        // The load finishes later and calls back into setFadeInDrawable; by then the poster state
        // may have changed.
        GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this)
                .asDrawable().centerCrop().priority(Priority.IMMEDIATE).override(size[0], size[1]).load(url),
                this::setFadeInDrawable);
    }

    /**
     * 隐藏海报
     */
    public void hidePoster(boolean isNeedHidePosterLayout) {
        TVCommonLog.i("HeaderComponentPosterLayout", "hide isNeedHidePosterLayout =" + isNeedHidePosterLayout);
        // Nothing happens while the layout is not visible, e.g. after hideLayout.
        if (getVisibility() != VISIBLE) {
            return;
        }
        needHidePoster = isNeedHidePosterLayout;
        // The outgoing poster is cleared at once, cutting short any cross-fade in progress.
        if (hidingPoster != null) {
            hidingPoster.clearAnimation();
            hidingPoster.setImageDrawable(null);
        }

        // For a full hide, a showing poster fades out first and the fade-out's end calls
        // hideLayout; otherwise the layout is hidden at once.
        if (isNeedHidePosterLayout) {
            if (isPosterShowing) {
                isPosterShowing = false;
                startFadeOut();
            } else {
                hideLayout();
            }

            return;
        }
        if (!isPosterShowing) {
            TVCommonLog.i("HeaderComponentPosterLayout", "hide poster return, because poster is not show");
            return;
        }
        isPosterShowing = false;
        startFadeOut();
    }

    public void hideLayout() {
        TVCommonLog.i("HeaderComponentPosterLayout", "hideLayout");
        pendingFadeOut = false;
        currentUrl = null;
        // Both references are set to null, so the next showPoster starts over with posterA as
        // current.
        if (currentPoster != null) {
            currentPoster.setImageDrawable(null);
            currentPoster = null;
        }
        if (hidingPoster != null) {
            hidingPoster.setImageDrawable(null);
            hidingPoster = null;
        }
        pendingDrawable = null;
        posterA.setImageDrawable(null);
        posterB.setImageDrawable(null);
        // INVISIBLE rather than GONE keeps the view's space in its parent.
        setVisibility(INVISIBLE);
        removeMaskLayout();
    }

    private void startFadeIn() {
        if (currentPoster == null) {
            return;
        }
        // An image that loaded while hidden is applied before the fade-in.
        if (pendingDrawable != null) {
            currentPoster.setImageDrawable(pendingDrawable);
            pendingDrawable = null;
        }
        currentPoster.startAnimation(fadeInAnimation);
    }

    private void startFadeOut() {
        // A fade-out already running on this poster is not restarted.
        if (currentPoster == null || currentPoster.getAnimation() == fadeOutAnimation) {
            return;
        }
        // An image that arrived while hidden is put in place so the fade-out starts from it and
        // not from an empty view.
        if (pendingDrawable != null) {
            currentPoster.setImageDrawable(pendingDrawable);
            pendingDrawable = null;
        }
        currentPoster.startAnimation(fadeOutAnimation);
    }

    /**
     * 获取设备分辨率
     */
    private int[] getRealDisplaySize() {
        // Real metrics include the system bars; without a WindowManager the app's screen size is
        // used instead.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            TVCommonLog.i("HeaderComponentPosterLayout", "DisplaySize ScreenWidth=" + AppUtils.getScreenWidth() + ", ScreenHeight=" + AppUtils.getScreenHeight());
            return new int[]{AppUtils.getScreenWidth(), AppUtils.getScreenHeight()};
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            TVCommonLog.i("HeaderComponentPosterLayout", "DisplaySize widthPixel=" + displayMetrics.widthPixels + ", heightPixel=" + displayMetrics.heightPixels);
            return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        }
    }

    private void removeMaskLayout() {
        if (maskLayout != null) {
            removeView(maskLayout);
            maskLayout = null;
        }
    }

}
