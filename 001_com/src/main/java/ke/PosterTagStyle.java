/*
 * Replaces only the primary tag, using a 24x24 poster icon with a margin of 8 on the shared tag
 * background. No padding is set, so the builder's default applies. PosterMediumTagStyle and
 * PosterSmallTagStyle inherit this primary tag unchanged.
 */
package ke;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.widget.TagSpan;

public class PosterTagStyle extends DefaultTagStyle {

    @Override
    public TagSpan getPrimaryTag() {
        Drawable backgroundDrawable = DrawableGetter.getDrawable(ResourceIds.tagBackground);

        return new TagSpan.TagSpanBuilder()
                .setLeftIcon(DrawableGetter.getDrawable(R.drawable.posterTagIcon)).setLeftIconFocused(null).setLeftIconSize(24, 24).setLeftIconMargin(8)
                .setBackground(backgroundDrawable)
                .setTextColor(DrawableGetter.getColor(ResourceIds.tagText))
                .build();
    }
}
