/*
 * A variant of the default tag styling. It replaces the primary and accent tags with
 * rounded-rectangle spans drawn from fill colors, and sends the compact, wide and mini tags to the
 * inherited round tag. Every other tag kind comes unchanged from DefaultTagStyle.
 */
package ke;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.widget.TagSpan;

public class AltTagStyle extends DefaultTagStyle {
    @Override
    public TagSpan getPrimaryTag() {
        // Unlike the default primary tag, this one has no side icons. Its background is generated
        // from a fill color instead of being loaded as a drawable.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.filledTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    @Override
    public TagSpan getCompactTag() {
        // getRoundTag is not overridden in this class, so this resolves to DefaultTagStyle's round
        // tag. The wide and mini tags below resolve the same way.
        return getRoundTag();
    }

    @Override
    public TagSpan getAccentTag() {
        // This has the same shape, fill and padding as the default accent tag; only the text color
        // resource differs.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.accentTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.altAccentTagText))
                .build();
    }

    @Override
    public TagSpan getWideTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getMiniTag() {
        return getRoundTag();
    }
}
