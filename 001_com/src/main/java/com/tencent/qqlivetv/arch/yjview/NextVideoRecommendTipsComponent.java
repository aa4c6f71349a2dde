/*
 * Draws a fixed-size tip card for the next video: a solid background, a title with a subtitle
 * after it, a poster on the left and, to its right, a play icon with episode text, a duration line
 * and an extra line. onMeasure reports 554x252 design pixels and lays out in three steps, each
 * reading bounds set by the step before, so titles, then cover, then episode info must keep that
 * order. Text setters do nothing before the component is created, and the poster and play icon are
 * handed out through getters for callers to fill.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import app.ui.TypedTagHelper;

/**
 * NextVideoRecommendTipsComponent（下一个视频推荐提示Component）
 *
 * 【组件结构】
 * - 顶部：标题 + 副标题
 * - 左下：海报图
 * - 海报右侧：播放图标 + 集数文本、时长文本、附加文本
 *
 * 外部通过getter获取播放图标和海报图，通过set方法注入标题、副标题、集数文本、时长文本。
 */
public class NextVideoRecommendTipsComponent extends BaseComponent {

    /**
     * 背景（纯色）
     */
    ImageComponent background;
    /**
     * 标题
     */
    MarqueeTextDrawable titleText;
    /**
     * 副标题，位于标题右侧
     */
    MarqueeTextDrawable subtitleText;
    /**
     * 海报图
     */
    ImageComponent coverImage;
    /**
     * 播放图标，位于海报图右侧
     */
    ImageComponent playIcon;
    /**
     * 集数，位于播放图标右侧
     */
    MarqueeTextDrawable episodeText;
    /**
     * 时长，位于播放图标下方
     */
    MarqueeTextDrawable durationText;
    /**
     * 附加文本，位于时长下方
     */
    MarqueeTextDrawable extraText;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize desSize) {
        super.onMeasure(widthSpec, heightSpec, changed, desSize);
        // 使用设计图像素
        final int width = 554;
        final int height = 252;
        // The size is fixed whatever the measure specs.
        desSize.setSize(width, height);

        // 背景
        background.setVisibleBounds(0, 0, width, height);

        // 标题相关布局
        layoutTitles(width, height);
        // 封面布局
        layoutCover(width, height);

        // 内容信息布局
        layoutEpisodeInfo(width, height);
    }

    private void layoutTitles(int width, int height) {
        // The title starts at the same left margin as the cover image.
        int left = 24;
        // The title keeps its natural size, top-left at 24,24.
        titleText.setVisibleBounds(left, 24, left + titleText.getWidthDesign(), 24 + titleText.getHeightDesign());

        // Reads the title bounds set just above, so the subtitle begins 15 after the title's right
        // edge.
        int subLeft = titleText.getVisibleRight() + 15;
        // The subtitle's bottom is its top plus its own height.
        subtitleText.setVisibleBounds(subLeft, 24, subLeft + subtitleText.getWidthDesign(), 24 + subtitleText.getHeightDesign());
    }

    /**
     * The poster occupies 114x160, from 24,68 to 138,228.
     */
    private void layoutCover(int width, int height) {
        // 左侧海报图片
        coverImage.setVisibleBounds(24, 68, 138, 228);
    }

    private void layoutEpisodeInfo(int width, int height) {
        // 海报图右侧的文案区域
        int left = coverImage.getVisibleRight() + 24;
        // The info column starts at 138 + 24 = 162; the 32x32 icon spans 162 to 194 and 80 to 112.
        playIcon.setVisibleBounds(left, 80, left + 32, 80 + 32);

        // Centres the episode text on the icon row; a 40-high text gets a top of 80 + (-8 / 2) =
        // 76.
        int episodeTop = 80 + (32 - episodeText.getHeightDesign()) / 2;
        // The text starts 8 after the icon, at 202.
        episodeText.setVisibleBounds(playIcon.getVisibleRight() + 8, episodeTop,
                playIcon.getVisibleRight() + 8 + episodeText.getWidthDesign(), episodeTop + episodeText.getHeightDesign());


        // The duration starts 16 below the icon's bottom, at 128.
        int durationTop = playIcon.getVisibleBottom() + 16;
        durationText.setVisibleBounds(left, durationTop, left + durationText.getWidthDesign(), durationTop + durationText.getHeightDesign());

        int extraTop = durationText.getVisibleBottom() + 24;
        // Height comes from the text's real-pixel layout height converted to design pixels, not
        // from getHeightDesign.
        int height1 = AutoDesignUtils.px2designpx(extraText.getLayoutHeight());
        extraText.setVisibleBounds(left, extraTop, left + extraText.getWidthDesign(), extraTop + height1);
    }

    public ImageComponent getPlayIcon() {
        return playIcon;
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    /**
     * 设置视频标题
     */
    public void setTitle(CharSequence title) {
        // Before onCreate the text is dropped, not kept for later.
        if (!isCreated()) {
            return;
        }
        titleText.setTextIfChanged(title);
        invalidate();
    }

    /**
     * 设置副标题
     */
    public void setSubtitle(CharSequence subtitle) {
        if (!isCreated()) {
            return;
        }
        subtitleText.setTextIfChanged(subtitle);
        invalidate();
    }

    public void setEpisodeText(CharSequence text) {
        if (!isCreated()) {
            return;
        }
        episodeText.setTextIfChanged(text);
        invalidate();
    }

    public void setDurationText(CharSequence text) {
        if (!isCreated()) {
            return;
        }
        durationText.setTextIfChanged(text);
        invalidate();
    }

    @Override
    public void onCreate() {
        addElement(background, titleText, subtitleText, coverImage, playIcon, episodeText,
                durationText, extraText);

        // 标题：26号
        titleText.setTextSizeDesign(26.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsTitle));
        // 副标题：26号
        subtitleText.setTextSizeDesign(26.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsText));

        // 集数文字：32号
        episodeText.setTextSizeDesign(32.0F);
        episodeText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        // 集数文字最大宽度、单行、超出省略
        episodeText.setMaxWidthDesign(328);
        // Single line, ellipsized once it passes 328 design pixels.
        episodeText.setMaxLines(1);
        episodeText.setEllipsize(TextUtils.TruncateAt.END);


        // 时长：26号
        durationText.setTextSizeDesign(26.0F);
        durationText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsText));
        // 时长最大宽度、单行、超出省略
        durationText.setMaxWidthDesign(368);
        durationText.setMaxLines(1);
        durationText.setEllipsize(TextUtils.TruncateAt.END);

        // 附加文本
        extraText.setTextSizeDesign(26.0F);
        extraText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsText));
        // The extra line is built once from a string resource and no setter here changes it.
        extraText.setTextIfChanged(TypedTagHelper.createPlaceholderText(
                ApplicationConfig.getAppContext().getString(R.string.EXTRA_INFO), 32, false));

        // The solid background colour is wrapped in a ColorDrawable.
        background.setDrawable(new ColorDrawable(DrawableGetter.getColor(ResourceIds.tipsBackground)));
    }
}
