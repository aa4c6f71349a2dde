/*
 * Gives almost every tag kind one dark rounded-rectangle look. The primary and secondary tags
 * share a dark fill, and the compact tag adds an 18x18 left icon to the round-tag colors. The
 * icon, outline, accent, wide, fallback and mini tags all delegate to the overridden getRoundTag,
 * so editing that one method restyles all six. TagStyleFactory picks this style for certain
 * channel-1 dimensions when its flag is false.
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

public class DarkRoundTagStyle extends DefaultTagStyle {

    @Override
    public TagSpan getPrimaryTag() {
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.darkTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.darkTagText))
                .build();
    }

    @Override
    public TagSpan getSecondaryTag() {
        // The secondary tag is built exactly like the primary tag, so any edit to getPrimaryTag
        // applies to both.
        return getPrimaryTag();
    }

    @Override
    public TagSpan getIconTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getCompactTag() {
        // Uses the same fill and text colors as getRoundTag below. The only additions are a left
        // icon with no margin and a null focused icon.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.roundTagBackground));

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.compactTagIcon)).setLeftIconFocused(null).setLeftIconSize(18, 18).setLeftIconMargin(0)
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.roundTagText))
                .build();
    }

    @Override
    public TagSpan getRoundTag() {
        // Overrides the inherited round tag with the same values. The delegating getters in this
        // class therefore depend on this definition, not on the one in DefaultTagStyle.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.roundTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.roundTagText))
                .build();
    }

    @Override
    public TagSpan getOutlineTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getAccentTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getWideTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getFallbackTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getMiniTag() {
        return getRoundTag();
    }
}
