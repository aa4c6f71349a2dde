/*
 * Fills and lays out a 1740-wide upgrade banner: a Lottie animation at the left, a title followed
 * by a small promo image, a subtitle below, and a fixed icon box on the right holding centered
 * version text. bindCopyWriting resolves the texts from UpgradePerformer's CopyWritingInfo, with
 * string-resource fallbacks, and requests layout. onLayout then sizes the text elements from their
 * measured widths. startLottie2 and stopLottie2 drive the inherited lottieDrawable, and focus
 * changes recolor only the version text.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.upgrade.CopyWritingInfo;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

public class UpgradeBannerW1740H160Component extends CPLottieComponent {

    /**
     * No field is assigned in this class, so each must hold an object before onInitViews,
     * bindCopyWriting or onLayout dereferences it.
     */
    ImageComponent backgroundImage;
    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable versionText;
    ImageComponent iconBorderImage;
    ImageComponent iconImage;
    protected ImageComponent shadowImage;

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Only the button label reacts to focus, switching between the focused-button color and
        // the normal text color. The null check skips it while it is still unset.
        if (versionText != null) {
            int titleColor = focused ? DrawableGetter.getColor(R.color.color_button_focused) : DrawableGetter.getColor(R.color.color_text_normal);
            versionText.setTextColor(titleColor);
        }
    }

    public void stopLottie2() {
        // stop is called only while the animation is running.
        if (lottieDrawable.isRunning()) {
            lottieDrawable.stop();
        }
    }

    public void bindCopyWriting(String key) {
        // The title gets the same ${app_name} and ${app_version} replacement as the 1600 banner.
        // No image URL is set here, so posterImage keeps the drawable set in onInitViews.
        CopyWritingInfo upgradeBubbleInfo = UpgradePerformer.getInstance().getCopyWritingInfo(key);
        String titleStr = upgradeBubbleInfo == null ? ApplicationConfig.getResources().getString(R.string.upgrade_title) : upgradeBubbleInfo.title;
        titleStr = titleStr.replace("${app_name}", ApplicationConfig.getAppName())
                .replace("${app_version}", upgradeBubbleInfo == null ? "" : upgradeBubbleInfo.version);
        String subtitleStr = upgradeBubbleInfo == null ? ApplicationConfig.getResources().getString(R.string.upgrade_subtitle) : upgradeBubbleInfo.subTitle;
        String versionStr = upgradeBubbleInfo == null ? ApplicationConfig.getResources().getString(R.string.upgrade_version) : upgradeBubbleInfo.buttonText;
        titleText.setTextIfChanged(titleStr);
        subtitleText.setTextIfChanged(subtitleStr);
        versionText.setTextIfChanged(versionStr);
        // Text bounds come from measured widths in onLayout, so layout is requested once all three
        // texts are set.
        requestLayout();
    }

    /**
     * Both calls are needed: auto-start is flagged, so the animation also starts once the view is
     * attached and shown, and playback started.
     */
    public void startLottie2() {
        lottieDrawable.setAutoStart(true);
        lottieDrawable.start();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // lottie
        int left, top, right, bottom;
        // The animation gets a fixed 100 x 100 box at 44,30 and is drawn at scale 0.5.
        lottieDrawable.setVisibleBounds(44, 30, 144, 130);
        lottieDrawable.setScale(0.5f);

        // title 布局
        final int paddingLeft = 192;
        final int paddingTop = 35;
        final int lineGap2 = 10;
        // The title's bounds are exactly its measured first-line size with no cap, so a longer
        // title pushes the promo image further right.
        int drawWidth = AutoDesignUtils.px2designpx(titleText.getFirstLineWidth());
        int drawHeight = AutoDesignUtils.px2designpx(titleText.getLayoutHeight());
        left = paddingLeft;
        top = paddingTop;
        right = left + drawWidth;
        bottom = top + drawHeight;
        titleText.setVisibleBounds(left, top, right, bottom);
        int titleBottom = bottom;

        // 宣传图标
        final int posterLeftMargin = 10;
        final int posterWidth = 40;
        left = right + posterLeftMargin;
        right = left + posterWidth;
        top = 30;
        bottom = 70;
        posterImage.setVisibleBounds(left, top, right, bottom);

        // subtitle 布局
        drawWidth = AutoDesignUtils.px2designpx(subtitleText.getFirstLineWidth());
        drawHeight = AutoDesignUtils.px2designpx(subtitleText.getLayoutHeight());
        left = paddingLeft;
        // The subtitle starts 10 below the title's bottom and shares its left edge of 192.
        top = titleBottom + lineGap2;
        right = left + drawWidth;
        bottom = top + drawHeight;
        subtitleText.setVisibleBounds(left, top, right, bottom);

        // icon
        iconImage.setVisibleBounds(1388, 24, 1704, 136);
        iconBorderImage.setVisibleBounds(1388, 24, 1704, 136);

        // 按钮文字居中
        drawWidth = AutoDesignUtils.px2designpx(versionText.getFirstLineWidth());
        drawHeight = AutoDesignUtils.px2designpx(versionText.getLayoutHeight());
        // The text is centered in a 276 x 72 box at 1408,44, which lies 20 inside the icon rect at
        // its left and top. A 100 x 40 text gives offsets 88 and 16, so it lands at left 1496, top
        // 60.
        int vWidth = 276;
        int vHeight = 72;
        int kw = (vWidth - drawWidth) / 2;
        int kh = (vHeight - drawHeight) / 2;
        left = 1408 + kw;
        right = left + drawWidth;
        top = 44 + kh;
        bottom = top + drawHeight;
        versionText.setVisibleBounds(left, top, right, bottom);
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        addElement(backgroundImage, lottieDrawable, titleText, posterImage, subtitleText,
                iconImage, iconBorderImage, versionText, shadowImage);
        setFocusedElement(iconBorderImage, shadowImage);
        setUnFocusElement(iconImage);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_bj));
        // These background bounds are set once, here and not in onLayout: 20 past the left, top
        // and right edges, down to 180.
        backgroundImage.setVisibleBounds(-20, -20, 1740 + 20, 180);
        lottieDrawable.setRepeatCount(R.raw.upgrade_banner_lottie);
        // Progress is reset to 0 so the animation begins from its first frame.
        lottieDrawable.setProgress(0);
        posterImage.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_placeholder));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_bj_shadow));
        // The shadow extends getBorderLarge past each edge of the 1740 x 160 area.
        shadowImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                DesignUIUtils.getBorderLarge() + 1740, DesignUIUtils.getBorderLarge() + 160);
        iconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_icon_large));
        iconBorderImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_icon_border));
        {
            titleText.setTextSizeDesign(32);
            int color = DrawableGetter.getColor(R.color.color_text_normal);
            titleText.setTextColor(color);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setMaxLines(1);
            titleText.setFakeBold(true);
        }
        {
            subtitleText.setTextSizeDesign(28);
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.color_subtitle_normal));
            // The subtitle always uses marquee here, whereas the 1600 banner switches its ellipsis
            // mode on focus.
            subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleText.setMaxLines(1);
        }
        {
            versionText.setTextSizeDesign(32);
            versionText.setTextColor(DrawableGetter.getColor(R.color.color_text_normal));
            versionText.setMaxLines(1);
        }
    }
}
