/*
 * Fills and lays out an upgrade banner: a network poster on the left, a title and subtitle in the
 * middle, and an icon box on the right with centered version text. bindCopyWriting looks up
 * CopyWritingInfo by key, falls back to string resources when the lookup returns null, sets texts
 * and image URLs, then requests layout. onLayout places every element from the current size and
 * the texts' measured sizes. Both network images report state changes here, which triggers another
 * layout so the poster width can follow the loaded image.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.upgrade.CopyWritingInfo;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import app.score.NetworkImageNode;

public class UpgradeBannerW1600H120Component extends CPLottieComponent implements NetworkImageNode.StateListener {

    /**
     * No field is assigned in this class, so each must already hold an object before onInitViews,
     * bindCopyWriting or onLayout dereferences it.
     */
    ImageComponent backgroundImage;
    ImageComponent decorImage;
    NetworkImageNode posterView;
    NetworkImageNode posterBadgeView;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable versionText;
    ImageComponent iconBackground;
    ImageComponent iconImage;
    protected ImageComponent shadowImage;

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Only the title and subtitle react to focus. The title swaps between its focused and
        // normal colors, and the subtitle also swaps between marquee scrolling and end ellipsis.
        // The null checks skip a field that is still unset.
        if (titleText != null) {
            int titleColor = DrawableGetter.getColor(focused ? R.color.color_title_focused : R.color.color_text_normal);
            titleText.setTextColor(titleColor);
        }
        if (subtitleText != null) {
            subtitleText.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            int subTitleColor = DrawableGetter.getColor(focused ? R.color.color_subtitle_focused : R.color.color_subtitle_normal);
            subtitleText.setTextColor(subTitleColor);
        }
    }

    protected Drawable getIconDrawable() {
        return DrawableGetter.getDrawable(R.drawable.poster_badge_icon);
    }

    protected String getTitleText(CopyWritingInfo upgradeBubbleInfo) {
        // With no info the upgrade_title resource is used. Either way ${app_name} becomes the app
        // name and ${app_version} becomes the info's version, or an empty string when there is no
        // info.
        return (upgradeBubbleInfo == null ? ApplicationConfig.getResources().getString(R.string.upgrade_title) : upgradeBubbleInfo.title)
                .replace("${app_name}", ApplicationConfig.getAppName())
                .replace("${app_version}", upgradeBubbleInfo == null ? "" : upgradeBubbleInfo.version);
    }

    protected String getSubtitleText(CopyWritingInfo upgradeBubbleInfo) {
        // Unlike the title, the subtitle gets no placeholder replacement.
        return upgradeBubbleInfo == null ? ApplicationConfig.getResources().getString(R.string.upgrade_subtitle) : upgradeBubbleInfo.subTitle;
    }

    public void bindCopyWriting(String key) {
        CopyWritingInfo upgradeBubbleInfo = UpgradePerformer.getInstance().getCopyWritingInfo(key);
        String titleStr = getTitleText(upgradeBubbleInfo);
        String subtitleStr = getSubtitleText(upgradeBubbleInfo);
        // The button label is the info's buttonText, or the upgrade_version resource when the
        // lookup found nothing.
        String versionStr = upgradeBubbleInfo == null ? ApplicationConfig.getResources().getString(R.string.upgrade_version) : upgradeBubbleInfo.buttonText;
        titleText.setTextIfChanged(titleStr);
        subtitleText.setTextIfChanged(subtitleStr);
        versionText.setTextIfChanged(versionStr);
        // The poster takes picUrl and the badge takes focusPicUrl; both URLs are null when no info
        // exists.
        posterView.setImageUrl(upgradeBubbleInfo != null ? upgradeBubbleInfo.picUrl : null);
        posterBadgeView.setImageUrl(upgradeBubbleInfo != null ? upgradeBubbleInfo.focusPicUrl : null);
        // New text changes the measured sizes that onLayout uses to size and center elements, so
        // layout is requested after all setters.
        requestLayout();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int top, right, bottom, left;
        int width = getWidth();
        int height = getHeight();
        int bottomCornerSize = 20;

        // The background and shadow spill 20 past every edge; for a 1600 x 120 component they span
        // -20,-20 to 1620,140.
        left = 0 - bottomCornerSize;
        top = 0 - bottomCornerSize;
        right = width + bottomCornerSize;
        bottom = height + bottomCornerSize;
        backgroundImage.setVisibleBounds(left, top, right, bottom);
        shadowImage.setVisibleBounds(left, top, right, bottom);

        // posterView 保持图片宽高比，宽度不超过左侧区域
        final int posterAreaWidth = 140;
        final int posterHeight = 58;
        // The height is fixed at 58 and the width keeps the image's aspect ratio, capped at the
        // 140-wide left area. A 200 x 100 image gives 200*58/100 = 116, centered as left 12, right
        // 128; a 400 x 100 image gives 232 and is clamped to 140. A zero image height falls back
        // to the raw width, which avoids division by zero.
        int imageHeight = posterView.getImageHeight();
        int posterWidth = Math.min(posterAreaWidth,
                imageHeight > 0 ? posterView.getImageWidth() * posterHeight / imageHeight : posterView.getImageWidth());
        // 居中
        left = (posterAreaWidth - posterWidth) / 2;
        right = posterWidth + left;
        // The poster is centered vertically; with a height of 120 it spans 31 to 89.
        top = (height - posterHeight) / 2;
        bottom = (height + posterHeight) / 2;
        posterView.setVisibleBounds(left, top, right, bottom);
        // The badge copies the poster's rect, so it has to run after posterView's bounds are set.
        posterBadgeView.setVisibleRect(posterView.getVisibleRect());

        // icon 布局
        final int rightMargin = 50;
        int vWidth = 220;
        int vHeight = 70;
        // The 220 x 70 box sits 50 in from the right edge; a width of 1600 puts it at 1330 to
        // 1550, centered vertically. The icon and its background share this rect.
        int iconLeft = width - rightMargin - vWidth;
        int iconTop = (height - vHeight) / 2;
        iconImage.setVisibleBounds(iconLeft, iconTop, iconLeft + vWidth, iconTop + vHeight);
        iconBackground.setVisibleBounds(iconLeft, iconTop, iconLeft + vWidth, iconTop + vHeight);
        // 按钮文字居中
        int drawWidth = AutoDesignUtils.px2designpx(versionText.getFirstLineWidth());
        int drawHeight = AutoDesignUtils.px2designpx(versionText.getLayoutHeight());
        int kw = (vWidth - drawWidth) / 2;
        int kh = (vHeight - drawHeight) / 2;
        left = kw + iconLeft;
        top = iconTop + kh;
        right = drawWidth + left;
        bottom = drawHeight + top;
        versionText.setVisibleBounds(left, top, right, bottom);

        // title 布局
        int textWidth = iconLeft - posterAreaWidth - 50;
        left = posterAreaWidth;
        right = left + textWidth;

        titleText.setMaxWidthDesign(textWidth);
        subtitleText.setMaxWidthDesign(textWidth);
        final int paddingTop = 27;
        final int lineGap2 = 10;
        // The title starts 27 from the top, and the subtitle starts 10 below the title's bottom;
        // each is as tall as its own design height.
        top = paddingTop;
        bottom = top + titleText.getHeightDesign();
        titleText.setVisibleBounds(left, top, right, bottom);
        top = bottom + lineGap2;
        bottom = top + subtitleText.getHeightDesign();
        subtitleText.setVisibleBounds(left, top, right, bottom);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        // Both network images call this through the listener set in onInitViews. The relayout
        // recomputes the poster width from the image's current size.
        requestLayout();
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        addElement(backgroundImage, shadowImage, posterView, posterBadgeView,
                titleText, subtitleText, iconImage, iconBackground, versionText);
        // The focused and unfocused lists split pairs that share one spot in onLayout:
        // iconBackground and iconImage use the same rect, and posterBadgeView copies posterView's
        // rect.
        setFocusedElement(iconBackground, shadowImage, posterBadgeView);
        setUnFocusElement(iconImage, posterView);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_bj));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_focus));
        // Both network images start from the same getIconDrawable result, which a subclass can
        // override.
        posterView.setDrawable(getIconDrawable());
        posterBadgeView.setDrawable(getIconDrawable());
        iconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_icon));
        iconBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.banner_icon_bj));
        {
            titleText.setTextSizeDesign(28);
            int color = DrawableGetter.getColor(R.color.color_text_normal);
            titleText.setTextColor(color);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setMaxLines(1);
            titleText.setFakeBold(true);
        }
        {
            subtitleText.setTextSizeDesign(24);
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.color_subtitle_normal));
            subtitleText.setEllipsize(TextUtils.TruncateAt.END);
            subtitleText.setLoopCount(-1);
            subtitleText.setMaxLines(1);
        }
        {
            versionText.setTextSizeDesign(32);
            versionText.setTextColor(DrawableGetter.getColor(R.color.color_text_normal));
            versionText.setFakeBold(true);
            versionText.setMaxLines(1);
        }
        // Registering this component routes state changes from both images to onStateChanged.
        posterView.setListener(this);
        posterBadgeView.setListener(this);
    }
}
