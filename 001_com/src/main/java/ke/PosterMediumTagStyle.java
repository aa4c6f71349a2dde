/*
 * A poster style variant that changes only the compact tag, which gets an 18x18 left icon on a
 * rounded rectangle in the poster compact color. The primary tag comes from PosterTagStyle and
 * everything else from DefaultTagStyle. TagStyleFactory returns it for channel 1 with dimension
 * 115.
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

public class PosterMediumTagStyle extends PosterTagStyle {
    @Override
    public TagSpan getCompactTag() {
        // The fill uses the poster-specific compact color, but the text color comes from the
        // shared round-tag resource.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.posterCompactTagBackground));

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.compactTagIcon)).setLeftIconFocused(null).setLeftIconSize(18, 18).setLeftIconMargin(0)
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.roundTagText))
                .build();
    }
}
