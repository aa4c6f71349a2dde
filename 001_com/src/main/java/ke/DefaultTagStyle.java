/*
 * The base implementation of TagStyle, which every other style here extends directly or through
 * PosterTagStyle. Each getter creates a fresh TagSpanBuilder and sets a background, which is
 * either a drawable resource or a rounded rectangle filled with a resource color. It also sets
 * optional left or right icons with fixed sizes and margins, padding, and text colors. Subclasses
 * override only the kinds they restyle and inherit the rest. Nothing is cached, so every call asks
 * DrawableGetter for its resources again.
 */
package ke;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.widget.TagSpan;

public class DefaultTagStyle implements TagStyle {
    /**
     * 一级标签
     */
    @Override
    public TagSpan getPrimaryTag() {
        // The primary tag places its text between a left and a right icon, both 20x32 with zero
        // margin, on a drawable background.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(R.drawable.primaryTagBackground);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.primaryTagLeftIcon)).setLeftIconFocused(null).setLeftIconSize(20, 32).setLeftIconMargin(0)
                .setRightIcon(DrawableGetter.getDrawable(R.drawable.primaryTagRightIcon)).setRightIconSize(20, 32).setRightIconMargin(0)
                .setBackground(backgroundDrawable)
                .setPadding(16, 16, 24, 16)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    /**
     * 二级标签
     */
    @Override
    public TagSpan getSecondaryTag() {
        // No padding is set here, so the builder's own default padding applies. The icon and
        // outline tags below also leave padding unset.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(ResourceIds.tagBackground);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.secondaryTagIcon)).setLeftIconFocused(null).setLeftIconSize(24, 24).setLeftIconMargin(8)
                .setBackground(backgroundDrawable)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    /**
     * 带图标的二级标签
     */
    @Override
    public TagSpan getIconTag() {
        // Built like the secondary tag; only the left icon drawable differs.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(ResourceIds.tagBackground);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.iconTagIcon)).setLeftIconFocused(null).setLeftIconSize(24, 24).setLeftIconMargin(8)
                .setBackground(backgroundDrawable)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    /**
     * 紧凑型标签
     */
    @Override
    public TagSpan getCompactTag() {
        // The compact and mini tags are the only tags in this class that set a separate focused
        // text color.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(R.drawable.compactTagBackground);

        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(16, 15, 24, 15)
                .setTextColor(DrawableGetter.getColor(ResourceIds.compactTagText))
                .setFocusedTextColor(DrawableGetter.getColor(ResourceIds.tagHighlight))
                .build();
    }


    /**
     * 圆角标签
     */
    @Override
    public TagSpan getRoundTag() {
        // The background is generated, not loaded: a rounded rectangle with all corners rounded,
        // built from DesignConstants.borderWidth and the round-tag color. Any getter that
        // delegates to getRoundTag gets this span unless a subclass overrides it.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.roundTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.roundTagText))
                .build();

    }

    /**
     * 描边标签
     */
    @Override
    public TagSpan getOutlineTag() {
        // Same layout as the secondary tag, with a different left icon.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(ResourceIds.tagBackground);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.outlineTagIcon)).setLeftIconFocused(null).setLeftIconSize(24, 24).setLeftIconMargin(8)
                .setBackground(backgroundDrawable)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    /**
     * 重点标签
     */
    @Override
    public TagSpan getAccentTag() {
        // Same geometry and padding as the round tag; only the fill and text color resources
        // differ.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.accentTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagHighlight))
                .build();
    }

    /**
     * 比普通的一级标签稍微宽一些的标签
     */
    @Override
    public TagSpan getWideTag() {
        // Reuses the primary tag's background but has no right icon. It uses a wider 34x32 left
        // icon with a margin of 12 and takes the compact tag's text color.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(R.drawable.primaryTagBackground);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.wideTagIcon)).setLeftIconFocused(null).setLeftIconSize(34, 32).setLeftIconMargin(12)
                .setBackground(backgroundDrawable)
                .setPadding(16, 15, 19, 15)
                .setTextColor(DrawableGetter.getColor(ResourceIds.compactTagText))
                .build();
    }

    @Override
    public TagSpan getFallbackTag() {
        // The call goes through the instance, so in a subclass that overrides getRoundTag the
        // fallback follows that override. For example, in DarkRoundTagStyle this returns the dark
        // round tag.
        return getRoundTag();
    }

    /**
     * 迷你标签
     */
    @Override
    public TagSpan getMiniTag() {
        // Built from exactly the same values as getCompactTag but kept as separate code, so
        // changing one does not change the other.
        Drawable backgroundDrawable = DrawableGetter.getDrawable(R.drawable.compactTagBackground);

        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(16, 15, 24, 15)
                .setTextColor(DrawableGetter.getColor(ResourceIds.compactTagText))
                .setFocusedTextColor(DrawableGetter.getColor(ResourceIds.tagHighlight))
                .build();
    }
}
