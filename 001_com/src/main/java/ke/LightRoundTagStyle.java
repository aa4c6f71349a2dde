/*
 * The light counterpart of DarkRoundTagStyle, which TagStyleFactory chooses for the same channel-1
 * dimensions when its flag is true. The primary and secondary tags share a light fill with bold
 * text, and the compact tag adds a 15x18 left icon to the light round colors. The icon, outline,
 * accent, wide, fallback and mini tags all delegate to the overridden getRoundTag, so changing it
 * restyles all six.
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

public class LightRoundTagStyle extends DefaultTagStyle {

    @Override
    public TagSpan getPrimaryTag() {
        // This primary tag, and the secondary tag that reuses it, are the only spans in these
        // styles that turn on bold text.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.lightTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.lightTagText))
                .enableBold()
                .build();
    }

    @Override
    public TagSpan getSecondaryTag() {
        return getPrimaryTag();
    }

    @Override
    public TagSpan getIconTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getCompactTag() {
        // Differs from the dark variant's compact tag only in its 15x18 icon size and its light
        // color resources.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.lightRoundTagBackground));

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.compactTagIcon)).setLeftIconFocused(null).setLeftIconSize(15, 18).setLeftIconMargin(0)
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.lightRoundTagText))
                .build();
    }

    @Override
    public TagSpan getRoundTag() {
        // These light round-tag colors replace the default round-tag colors for every getter below
        // that delegates to this method.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.lightRoundTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.lightRoundTagText))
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
