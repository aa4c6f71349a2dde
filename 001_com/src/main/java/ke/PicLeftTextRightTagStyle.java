/*
 * Overrides only the primary tag, which is used for the picture-left, text-right component. It
 * builds the same definition as the PayPlayerCard primary tag, and every other kind is inherited
 * from DefaultTagStyle.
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

public class PicLeftTextRightTagStyle extends DefaultTagStyle {

    @Override
    public TagSpan getPrimaryTag() {
        // A rounded rectangle with a literal 0x0 fill. Combined with the zero padding below, only
        // the two 20x32 icons with zero margin sit around the text.
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL,
                DesignUIUtils.DesignConstants.borderWidth, 0x0);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.primaryTagLeftIcon)).setLeftIconFocused(null).setLeftIconSize(20, 32).setLeftIconMargin(0)
                .setRightIcon(DrawableGetter.getDrawable(R.drawable.primaryTagRightIcon)).setRightIconSize(20, 32).setRightIconMargin(0)
                .setBackground(backgroundDrawable)
                .setPadding(0, 0, 0, 0)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }
}
