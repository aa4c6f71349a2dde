/*
 * The tag styling TagStyleFactory returns for PayPlayerCardComponent. The primary tag keeps the
 * default pair of 20x32 side icons but sets all padding to zero and fills its rounded rectangle
 * with a literal 0x0. The secondary and wide tags share one filled rounded-rectangle span, and all
 * other kinds come from DefaultTagStyle.
 */
package ke;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.widget.TagSpan;

public class PayPlayerCardTagStyle extends DefaultTagStyle {

    @Override
    public TagSpan getPrimaryTag() {
        // The fill argument is the literal 0x0, not a color looked up through DrawableGetter.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, 0x0);

        // All four padding values are zero, compared with 16, 16, 24, 16 in the default primary
        // tag.
        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(com.lanvenex.video.util.DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.primaryTagLeftIcon)).setLeftIconFocused(null).setLeftIconSize(20, 32).setLeftIconMargin(0)
                .setRightIcon(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.primaryTagRightIcon)).setRightIconSize(20, 32).setRightIconMargin(0)
                .setBackground(backgroundDrawable)
                .setPadding(0, 0, 0, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }

    @Override
    public TagSpan getSecondaryTag() {
        // Delegates to the getWideTag override in this class, so the secondary and wide tags
        // always share one definition.
        return getWideTag();
    }

    @Override
    public TagSpan getWideTag() {
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(ResourceIds.filledTagBackground));
        return new TagSpan.TagSpanBuilder()
                .setBackground(backgroundDrawable)
                .setPadding(8, 0, 8, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }
}
