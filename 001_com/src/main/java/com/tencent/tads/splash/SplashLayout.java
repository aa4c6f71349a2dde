/*
 * Builds the view trees for a splash ad inside a new FrameLayout. getImageLayout builds one
 * holding only the cover image, and createAdLayout builds one with a video view under the cover
 * image. Both set rootLayout first and then call createAdInfoUI, which adds the caller's bottom
 * logo and a hidden info row. layoutSkipButton also adds to rootLayout, so it must run after one
 * of those two builders. The getters return whatever the latest build left in the fields, and
 * return null for views that have not been built yet.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.AdVideoViewWrapper;
import com.tencent.tads.view.SplashImageView;

import jq.ColorParser;

public final class SplashLayout {
    private Context context;
    private AdVideoViewWrapper adView;
    private ImageView welcomeImageView;
    private View bottomLogo;
    /**
    * 读秒条
    */
    private StrokeTextView infoText, tagText;
    /**
     * Horizontal row holding tagText and then infoText; it stays GONE until showInfoLayout is
     * called.
     */
    private LinearLayout infoLayout;
    // 跳过按钮
    private View skipView;
    // skipView和logoView的布局参数
    private FrameLayout.LayoutParams skipParams, bottomLogoParams;
    // 根布局
    private FrameLayout rootLayout;

    public SplashLayout(Context parentContext, View bottomLogo,
                        FrameLayout.LayoutParams bottomLogoParams,
                        View skipView, FrameLayout.LayoutParams skipParams) {
        context = parentContext;
        this.bottomLogo = bottomLogo;
        this.bottomLogoParams = bottomLogoParams;
        this.skipView = skipView;
        this.skipParams = skipParams;
    }

    /**
     * 创建开屏图片视图
     */
    private ImageView createWelcomeImageView() {
        return new SplashImageView(context);
    }

    private void createAdInfoUI() {
        // The static flag is read at build time, so changing it later does not add or remove the
        // listener on a logo already laid out.
        boolean needLogoCover = SplashManager.needLogoCover;
        AdLogger.debug("SplashLayout", "createAdInforUI, mBottomLogo: " + bottomLogo + ", needLogoCover: " + needLogoCover);

        // if there is a bottom ad logo, add it to the root layout
        if (bottomLogo != null) {
            // the click listener is only attached when the logo needs a cover
            if (needLogoCover) {
                bottomLogo.setOnClickListener(new LogoClickListener(this));
            }

            // generate layout param
            if (bottomLogoParams == null) {
                // Used when the caller passed no params: full width, wrapped height, pinned to the
                // bottom. The field keeps these defaults for later builds.
                bottomLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomLogoParams.gravity = Gravity.BOTTOM;
            }

            TadUtil.safeRemoveChildView(bottomLogo); // 可能已有父布局，需要safe移除
            rootLayout.addView(bottomLogo, bottomLogoParams);
            // The logo joins the tree hidden, and this class never makes it visible; callers reach
            // it through getBottomLogo.
            bottomLogo.setVisibility(View.GONE);
        }
        // create AD Info layout
        infoLayout = new LinearLayout(context);
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setVisibility(View.GONE); // 先隐藏
        // set info text position
        infoLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 10dp is converted to pixels and used on all four sides, so the row sits 10dp in from the
        // top-left corner.
        int margin = AdCoreUtils.dip2px(10);
        infoLayoutParams.setMargins(margin, margin, margin, margin);

        tagText = new StrokeTextView(context);
        tagText.setTextSize(10);
        tagText.setTextColor(Color.WHITE);
        tagText.setVisibility(View.GONE);
        tagText.setPadding(0,0,AdCoreUtils.dip2px(2),0);
        infoLayout.addView(tagText);

        infoText = new StrokeTextView(context);
        infoText.setTextSize(10);
        // ARGB colour with alpha 0x7f, so the countdown text is white at about half opacity, while
        // tagText is opaque white.
        infoText.setTextColor(ColorParser.parseColor("#7fffffff"));
        infoText.setVisibility(View.GONE);
        infoLayout.addView(infoText);
        // Added after the image (and after the video in createAdLayout), so the row draws on top
        // of them in the FrameLayout.
        rootLayout.addView(infoLayout, infoLayoutParams);
    }

    /**
     * 获取开屏组件
     */
    public AdVideoViewWrapper getTadView() {
        return adView;
    }

    /**
     * 获取封面组件
     */
    public ImageView getWelcomeImageView() {
        return welcomeImageView;
    }

    /**
     * 获取bottomlogo
     */
    public View getBottomLogo() {
        return bottomLogo;
    }

    /**
     * 获取读秒组件
     */
    public StrokeTextView getInfoText() {
        return infoText;
    }

    public StrokeTextView getTagText() {
        return tagText;
    }

    /**
     * 获取跳过按钮
     */
    public View getSkipView() {
        return skipView;
    }

    /**
     * 创建图片布局，包括图片、广告标识
     */
    public FrameLayout getImageLayout() {
        // Each call replaces rootLayout and welcomeImageView, so views from an earlier build are
        // no longer reachable through this object.
        rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER_HORIZONTAL;
        welcomeImageView = createWelcomeImageView();
        AdLogger.debug("SplashLayout", "getImageLayout, mWelcomeImgView.visibility: "
                + (welcomeImageView == null ? "null" : welcomeImageView.getVisibility()));
        welcomeImageView.setVisibility(View.VISIBLE);
        rootLayout.addView(welcomeImageView, layout);
        // Must come after rootLayout is assigned, because createAdInfoUI adds its views to
        // rootLayout.
        createAdInfoUI();
        return this.rootLayout;
    }

    /**
     * 隐藏开屏图片
     */
    public void hideWelcomeImage() {
        if (welcomeImageView != null) {
            welcomeImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 创建预广告图层
     */
    public FrameLayout createAdLayout() {
        rootLayout = new FrameLayout(context);
        // The wrapper is created from the application context, not from the context passed to the
        // constructor.
        adView = AdVideoViewWrapper.create(context.getApplicationContext());

        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added first so it is the lowest layer; the cover image added next hides it until
        // hideWelcomeImage sets the image to GONE.
        rootLayout.addView(adView.getView(), videoLayoutParams);

        // 后添加的ImageView位于视频视图之上
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        welcomeImageView = createWelcomeImageView();
        rootLayout.addView(welcomeImageView, imageParams);
        createAdInfoUI();
        return rootLayout;
    }

    /**
     * Does nothing before a builder has run. It shows only the row, and tagText and infoText stay
     * GONE until callers make them visible.
     */
    public void showInfoLayout() {
        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加开屏跳过按钮
     *
     * @param marginBottom 文字跳过按钮的底部边距
     * @param skipText     跳过按钮文字，为空时使用默认文字
     */
    public void layoutSkipButton(int marginBottom, String skipText) {

        // A caller-supplied button is used only when both the view and its params were given. A
        // view passed without params is replaced by one of the generated buttons below.
        if (skipView != null && skipParams != null) {
            // 使用外部传入的跳过按钮
            TadUtil.safeRemoveChildView(skipView); // 可能已有父布局，需要safe移除
        } else if (marginBottom > 0 && AppTadConfig.getInstance().getTestMode()) {
            AdLogger.debug("SplashLayout", "layoutSkip isUseOrderSkip = true, bottomMargin: " + marginBottom);
            skipParams = new FrameLayout.LayoutParams(AdCoreUtils.dip2px(60), AdCoreUtils.dip2px(36));
            int margin = AdCoreUtils.dip2px(10);
            // The bottom margin adds the raw marginBottom to 10dp. For example, marginBottom 50
            // with dip2px(10) = 30 at 3x density gives 80.
            skipParams.setMargins(margin, margin, margin, marginBottom + margin);
            skipParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // Overrides the 10dp right margin that setMargins just set.
            skipParams.rightMargin = AdCoreUtils.dip2px(13);
            TextView markBtnView = new TextView(context);
            // Null, empty or whitespace-only text falls back to the default label.
            markBtnView.setText(skipText != null && skipText.trim().length() > 0 ? skipText : "跳过");
            markBtnView.setTextSize(14);
            markBtnView.setTextColor(Color.WHITE);
            markBtnView.setGravity(Gravity.CENTER);
            // 半透明黑色背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ColorParser.parseColor("#72000000"));
            gradientDrawable.setCornerRadius(AdCoreUtils.dip2px(4));
            // The stroke width of 3 is in pixels, not dp.
            gradientDrawable.setStroke(3, ColorParser.parseColor("#99ffffff"));
            markBtnView.setBackgroundDrawable(gradientDrawable);
            skipView = markBtnView;
        } else { // 默认的图片跳过按钮
            LinearLayout btnContainer = new LinearLayout(context);
            btnContainer.setBackgroundColor(Color.TRANSPARENT);
            skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            skipParams.gravity = Gravity.TOP | Gravity.RIGHT;
            skipParams.topMargin = AdCoreUtils.dip2px(3);
            skipParams.rightMargin = AdCoreUtils.dip2px(3);
            int padding = AdCoreUtils.dip2px(10);
            btnContainer.setPadding(padding, padding, padding, padding);
            // The icon is 71x21dp, and the container's 10dp padding makes the clickable area
            // larger than the icon on every side.
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(AdCoreUtils.dip2px(71), AdCoreUtils.dip2px(21));
            ImageView skipIcon = new ImageView(context);
            Drawable skipDrawable = AdCoreUtils.drawableFromAssets("splash/images/ad_skip.png", 1.0F);
            AdLogger.debug("SplashLayout", "layoutSkip isUseOrderSkip = false, skipDrawable: " + skipDrawable);
            skipIcon.setBackgroundDrawable(skipDrawable);
            btnContainer.addView(skipIcon, btnParams);
            // Only this image button starts hidden; the text button and a caller-supplied view
            // keep their current visibility.
            btnContainer.setVisibility(View.GONE); // 先隐藏
            skipView = btnContainer;
        }
        // rootLayout must already exist, so this call needs getImageLayout or createAdLayout to
        // have run first.
        rootLayout.addView(skipView, skipParams);
    }
}
