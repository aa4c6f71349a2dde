/*
 * Turns a PicInfo into a bold picture span sized from the picture's own width and height, each
 * converted from design pixels. The span has rounded backgrounds and only a top padding. The
 * public constructor uses a 4.5-design-px top margin, and subclasses choose their own through the
 * protected constructor.
 */
package tag.factory;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.tencent.qqlivetv.widget.TagSpan;
import com.tencent.qqlivetv.widget.TagSpan.TagSpanBuilder;

public class RoundPicViewFactory implements PicViewFactory {

    /** 顶部间距 */
    private final int topMargin;
    private static final int cornerRadius = AutoDesignUtils.designpx2px(6f);
    private static final int defaultTopMargin = AutoDesignUtils.designpx2px(4.5f);
    private static final int zeroOffset = AutoDesignUtils.designpx2px(0f);
    private static final int imageBackgroundRadius = AutoDesignUtils.designpx2px(4f);

    public RoundPicViewFactory() {
        this(defaultTopMargin);
    }

    protected RoundPicViewFactory(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public TagSpan createPicView(PicInfo pic) {
        // Both drawables use color 0, so they round the shape without painting any fill.
        Drawable picRoundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, imageBackgroundRadius, 0);
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, cornerRadius, 0);
        // For example, a PicInfo 60 wide and 30 high becomes designpx2px(60) by designpx2px(30).
        int width = AutoDesignUtils.designpx2px(pic.width);
        int height = AutoDesignUtils.designpx2px(pic.height);
        return new TagSpanBuilder()
                .setPicBackground(picRoundDrawable)
                .setPicUrl(pic.picUrl)
                .setPicSize(width, height)
                .setRadius(zeroOffset)
                .setBackgroundDrawable(backgroundDrawable)
                .setPadding(0, topMargin, 0, 0)
                .setBold(true)
                .build();
    }
}
