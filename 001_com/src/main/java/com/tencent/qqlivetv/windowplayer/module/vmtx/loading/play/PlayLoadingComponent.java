/*
 * Draws the player's loading screen from child elements of one component: a background image, an
 * optional cover, a looping Lottie animation, and centered title, subtitle and tip lines. Elements
 * are created lazily by init methods, called from onCreate or from the setters and loaders, so
 * some may not exist yet when another method runs. onLayout picks one of three window types from
 * the width and scales the animation and text sizes to it. It stacks the title above the
 * animation, the subtitle and tip below it, and the cover above the title. Images arrive through
 * Glide callbacks that swap drawables and request a redraw.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loading.play;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType;

import app.lottie2.LottieCanvasView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class PlayLoadingComponent extends BaseComponent implements LottieCanvasView.CompositionCallback {
    /**
     * Opaque dark fill used as the background before any image arrives, when loadBackground gets
     * an unusable model or a null result, and as Glide's placeholder while a URL loads.
     */
    private final ColorDrawable placeholderDrawable = new ColorDrawable(0xFF1E1E1E);

    private LottieCanvasView lottieView;
    private ImageComponent bgImage;
    /**
     * Created only when loadCover receives a non-null model, so it stays null until then; onLayout
     * and setCoverDrawable check for that.
     */
    private ImageComponent coverImage;
    /**
     * Title and tip are created in onCreate, but the subtitle only on the first setSubtitleText
     * call, which is why later code null-checks it.
     */
    private MarqueeTextDrawable titleText, subtitleText, tipText;

    @Override
    protected void onMeasure(int width, int height, boolean sizeChanged, ComponentLayout.LayoutSize sizePx) {
        super.onMeasure(width, height, sizeChanged, sizePx);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int totalWidth = getWidth();
        int totalHeight = getHeight();

        if (bgImage != null) {
            bgImage.setVisibleBounds(0, 0, totalWidth, totalHeight);
        }

        // Example: a width of 400 gives FLOAT with scale 0.233, 800 gives SMALL with 0.443, and
        // anything above 852 gives FULL with 1.0; both thresholds are inclusive.
        WindowType windowType;
        float windowScale;

        // window type and scale follow from the component width
        if (totalWidth <= 448) {
            windowType = WindowType.FLOAT;
            windowScale = 0.233f;
        } else if (totalWidth <= 852) {
            windowType = WindowType.SMALL;
            windowScale = 0.443f;
        } else {
            windowType = WindowType.FULL;
            windowScale = 1.0f;
        }

        // These defaults serve FULL: a 1120-wide animation drawn at half scale, with 66 as the
        // title-top fallback.
        int lottieSize = 1120;
        float baseCoverMargin = 66;

        float scale = 0.5f;

        if (windowType == WindowType.FLOAT) {
            // The width shrinks from 1478, and the drawing scale shrinks by the same ratio to
            // 1120. For FLOAT, (int)(1478 * 0.233) = 344 and scale = 344 * 0.5 / 1120 ≈ 0.154;
            // SMALL gives 654 and ≈ 0.292.
            lottieSize = (int) (1478 * windowScale);
            baseCoverMargin = 35;
            scale = (lottieSize) * scale / 1120;
        } else if (windowType == WindowType.SMALL) {
            lottieSize = (int) (1478 * windowScale);
            baseCoverMargin = 47;
            scale = (lottieSize) * scale / 1120;
        }

        // The animation strip is centered both ways. Example for FULL at 1920x1080: height 80,
        // left (1920 - 1120) / 2 = 400, top (1080 - 80) / 2 = 500, bottom 580.
        int lottieHeight = (int) (80 * windowScale);
        int lottieLeft = (totalWidth - lottieSize) / 2;
        int lottieRight = lottieLeft + lottieSize;
        int lottieTop = (totalHeight - lottieHeight) / 2;
        int lottieBottom = lottieTop + lottieHeight;

        lottieView.setVisibleBounds(lottieLeft, lottieTop, lottieRight, lottieBottom);
        lottieView.setScale(scale);

        // Text sizes are set before the widths and heights below are read, so the bounds follow
        // the size for this window type.
        applyWindowTypeSizes(windowType);

        int titleWidth = AutoDesignUtils.px2designpx(titleText.getFirstLineWidth());
        int titleHeight = AutoDesignUtils.px2designpx(titleText.getLayoutHeight());
        // The title ends exactly at the animation top. When its measured height is 0, the fallback
        // margin gives it a band of 35, 47 or 66 instead.
        int titleTop = lottieTop - (titleHeight > 0 ? titleHeight : (int) baseCoverMargin);

        // The width is capped at 77% of the component, so at 1920 the title box is at most (int)
        // 1478.4 = 1478 wide.
        titleWidth = Math.min(titleWidth, (int) (totalWidth * 0.77f));
        int titleLeft = (totalWidth - titleWidth) / 2;
        int titleRight = titleLeft + titleWidth;
        int titleBottom = lottieTop;

        titleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);

        if (subtitleText != null) {
            int subtitleWidth = AutoDesignUtils.px2designpx(subtitleText.getFirstLineWidth());
            int subtitleHeight = AutoDesignUtils.px2designpx(subtitleText.getLayoutHeight());
            // The subtitle starts right under the animation and is centered on its own measured
            // width.
            int subtitleTop = lottieBottom;
            int subtitleLeft = (totalWidth - subtitleWidth) / 2;
            int subtitleRight = subtitleLeft + subtitleWidth;
            int subtitleBottom = lottieBottom + subtitleHeight;

            subtitleText.setVisibleBounds(subtitleLeft, subtitleTop, subtitleRight, subtitleBottom);
        }
        if (tipText != null) {
            int tipTop;
            // The tip follows the subtitle when the subtitle has text. Otherwise it sits a scaled
            // 25 below the animation, e.g. 580 + 25 = 605 in FULL at 1080 high.
            if (subtitleText != null && !TextUtils.isEmpty(subtitleText.getText())) {
                tipTop = subtitleText.getVisibleBottom();
            } else {
                tipTop = lottieBottom + (int) (25 * windowScale);
            }

            int tipWidth = AutoDesignUtils.px2designpx(tipText.getFirstLineWidth());
            int tipHeight = AutoDesignUtils.px2designpx(tipText.getLayoutHeight());
            int tipLeft = (totalWidth - tipWidth) / 2;
            int tipRight = tipLeft + tipWidth;
            int tipBottom = tipTop + tipHeight;

            tipText.setVisibleBounds(tipLeft, tipTop, tipRight, tipBottom);
        }
        if (coverImage != null && coverImage.getDrawable() != null) {
            // The cover's intrinsic size is converted with px2designpx and multiplied by the
            // window scale, so it shrinks in FLOAT and SMALL windows.
            int coverWidth = (int) (AutoDesignUtils.px2designpx(coverImage.getDrawable().getIntrinsicWidth()) * windowScale);
            int coverHeight = (int) (AutoDesignUtils.px2designpx(coverImage.getDrawable().getIntrinsicHeight()) * windowScale);
            if (coverWidth > 0 && coverHeight > 0) {
                int coverLeft = (totalWidth - coverWidth) / 2;
                // Placed a scaled 25 above the title top, clamped to 0 so it cannot start above
                // the component.
                int coverTop = (int) Math.max(titleTop - coverHeight - (25 * windowScale), 0);
                int coverRight = coverLeft + coverWidth;
                int coverBottom = coverTop + coverHeight;

                coverImage.setVisibleBounds(coverLeft, coverTop, coverRight, coverBottom);
            } else {
                // A drawable with no intrinsic size collapses the cover to empty bounds instead of
                // leaving the previous ones.
                coverImage.setVisibleBounds(0, 0, 0, 0);
            }
        }
    }

    public void loadBackground(Object model, View view) {
        if (bgImage == null) return;
        // Any pending request for the background is cancelled first, so a late result from an
        // earlier model cannot replace the new one.
        GlideServiceHelper.getGlideService().cancel(view, bgImage);
        // A Drawable is shown directly and a non-empty string is loaded through Glide; null, an
        // empty string or any other type shows the placeholder.
        if (model instanceof Drawable) {
            setBackgroundDrawable((Drawable) model);
        } else if (model instanceof String && !TextUtils.isEmpty((String) model)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(view)
                    .load(model)
                    .placeholder(placeholderDrawable);
            GlideServiceHelper.getGlideService().into(view, requestBuilder, bgImage,
                    drawable -> setBackgroundDrawable(drawable));
        } else {
            bgImage.setDrawable(placeholderDrawable);
        }
    }

    public void loadCover(Object model, View view) {
        // Any non-null model creates the cover element, even one that is neither a Bitmap nor a
        // String.
        if (model != null) {
            initCover();
        }
        GlideServiceHelper.getGlideService().cancel(view, coverImage);
        if (model instanceof Bitmap) {
            setCoverDrawable(new BitmapDrawable(ApplicationConfig.getResources(), (Bitmap) model));
        } else if (model instanceof String) {
            if (TextUtils.isEmpty((String) model)) {
                // An empty string clears the drawable, after which onLayout stops positioning the
                // cover.
                setCoverDrawable(null);
            } else {
                RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(view)
                        .load(model)
                        .override(650, 300);
                GlideServiceHelper.getGlideService().into(view, requestBuilder, coverImage,
                        drawable -> setCoverDrawable(drawable));
            }
        }
    }

    public void setTipText(String text) {
        initTipText();
        tipText.setTextIfChanged(text);
        requestInvalidate();
    }


    @Override
    public void onLoaded() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBackgroundImage();
        initLottie();
        initTitleText();
        initTipText();
    }

    public void setSubtitleText(String text) {
        initSubtitleText();
        // Equal text returns early, skipping the redraw request.
        if (TextUtils.equals(text, subtitleText.getText())) return;
        subtitleText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void startLoadingAnimation() {
        // Starting only when not already running keeps repeated calls from restarting the loop.
        if (lottieView != null && !lottieView.isRunning()) {
            lottieView.setLooping(true);
            lottieView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lottieView != null) {
            lottieView.stop();
        }
    }

    public void setTitleText(String text) {
        // Created lazily like the subtitle, so the view model may set the title before onCreate.
        initTitleText();
        if (TextUtils.equals(text, titleText.getText())) return;
        titleText.setTextIfChanged(text);
        requestInvalidate();
    }

    public boolean isOpaque() {
        return true;
    }

    private void setCoverDrawable(Drawable drawable) {
        if (coverImage != null) {
            coverImage.setDrawable(drawable);
            requestInvalidate();
        }
    }

    private void initBackgroundImage() {
        if (bgImage == null) {
            bgImage = ImageComponent.obtain();
            addElement(bgImage);
            // Starts with the placeholder, so the background is filled before loadBackground runs.
            bgImage.setDrawable(placeholderDrawable);
            bgImage.setZOrder(0);
        }
    }

    private void initCover() {
        if (coverImage == null) {
            coverImage = ImageComponent.obtain();
            addElement(coverImage);
            // The initial 650x300 bounds match the Glide override size, and onLayout replaces them
            // once a drawable is set.
            coverImage.setVisibleBounds(0, 0, 650, 300);
        }
    }

    private void initLottie() {
        if (lottieView == null) {
            lottieView = LottieCanvasView.obtain2();
            addElement(lottieView);
            lottieView.setUseCache(false);
            lottieView.setCompositionCallback(this);
            // The image assets folder is set only when setDrawableId has produced a
            // LottieDrawable. Progress 0 holds the animation on its first frame until
            // startLoadingAnimation.
            lottieView.setDrawableId(R.raw.loadingAnimation);
            if (lottieView.getLottieDrawable() != null)
                lottieView.getLottieDrawable().setImagesAssetsFolder("lottieAni/");
            lottieView.setProgress(0);
        }
    }

    private void initTipText() {
        if (tipText == null) {
            tipText = MarqueeTextDrawable.obtain();
            addElement(tipText);
            tipText.setTextColor(DrawableGetter.getColor(R.color.loadingHint));
            // Tip and subtitle share the hint color and scroll as a one-line marquee, while the
            // title keeps one line and ends with an ellipsis.
            tipText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tipText.setMaxLines(1);
        }
    }

    private void initSubtitleText() {
        if (subtitleText == null) {
            subtitleText = MarqueeTextDrawable.obtain();
            addElement(subtitleText);
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.loadingHint));
            subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleText.setMaxLines(1);
        }
    }

    private void initTitleText() {
        if (titleText == null) {
            titleText = MarqueeTextDrawable.obtain();
            addElement(titleText);
            titleText.setTextColor(DrawableGetter.getColor(R.color.loadingTitle));
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setMaxLines(1);
        }
    }

    private void setBackgroundDrawable(Drawable drawable) {
        if (bgImage != null) {
            // A null Glide result falls back to the placeholder rather than leaving the background
            // empty.
            if (drawable == null)
                bgImage.setDrawable(placeholderDrawable);
            else
                bgImage.setDrawable(drawable);
        }
    }

    private void applyWindowTypeSizes(WindowType windowType) {
        // FLOAT uses 30 and 24, SMALL 40 and 32, and FULL 56 and 32; the tip always takes the
        // subtitle size.
        int titleSize, subtitleSize;
        if (windowType == WindowType.FLOAT) {
            titleSize = 30;
            subtitleSize = 24;
        } else {
            if (windowType == WindowType.SMALL) {
                titleSize = 40;
                subtitleSize = 32;
            } else {
                titleSize = 56;
                subtitleSize = 32;
            }
        }
        if (titleText != null) {
            titleText.setTextSizeDesign(titleSize);
        }
        if (subtitleText != null) {
            subtitleText.setTextSizeDesign(subtitleSize);
        }
        if (tipText != null) {
            tipText.setTextSizeDesign(subtitleSize);
        }
    }
}
