/*
 * Restyles tags for a feeds poster component. The primary tag becomes an icon-led span on the
 * shared tag background, and the compact and mini tags fall back to the inherited round tag. The
 * accent tag uses the alternate accent text color, and the wide tag reuses the inherited secondary
 * tag.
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

public class FeedsPosterTagStyle extends DefaultTagStyle {
    @Override
    public TagSpan getPrimaryTag() {
        Drawable backgroundDrawable = DrawableGetter.getDrawable(ResourceIds.tagBackground);

        // Laid out like the default secondary tag, but with the poster icon.
        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.posterTagIcon)).setLeftIconFocused(null).setLeftIconSize(24, 24).setLeftIconMargin(8)
                .setBackground(backgroundDrawable)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    @Override
    public TagSpan getCompactTag() {
        return getRoundTag();
    }

    @Override
    public TagSpan getAccentTag() {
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
        // getSecondaryTag is not overridden here, so this returns DefaultTagStyle's secondary tag,
        // including its secondary icon.
        return getSecondaryTag();
    }

    @Override
    public TagSpan getMiniTag() {
        return getRoundTag();
    }
}
