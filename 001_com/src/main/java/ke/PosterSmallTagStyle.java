/*
 * Behaves the same as PosterMediumTagStyle: it extends PosterTagStyle and overrides only the
 * compact tag, with the same icon, colors and padding. TagStyleFactory returns it for channel 1
 * with dimension 116, so the two classes can be changed independently.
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

public class PosterSmallTagStyle extends PosterTagStyle {

    /**
     * 紧凑型标签
     */
    @Override
    public TagSpan getCompactTag() {
        // The fill uses the poster compact color, while the text uses the round-tag color. The
        // icon is 18x18 with no margin.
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
