/*
 * Builds text spans on a fully transparent ColorDrawable with no padding, with the text color
 * defaulting to opaque white 0xFFFFFFFF. When tagPic is set it adds a 32-design-px square icon on
 * a rounded background of the text color at alpha 153 and passes tagGap to setRadius. Otherwise it
 * calls clearPic on the builder, so a tag without tagPic is built with no picture.
 */
package tag.factory;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.cardstyle.CssColorHelper;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.tencent.qqlivetv.widget.TagSpan;
import com.tencent.qqlivetv.widget.TagSpan.TagSpanBuilder;
import app.colors.ColorUtils;

/**
 * 评分等信息
 */
public class RennoRiaTagFactory implements TagViewFactory {

    /**
     * Passed to setRadius in createTagView rather than used as spacing.
     */
    public static final int tagGap = AutoDesignUtils.designpx2px(8f);
    public static final int tagImageSize = AutoDesignUtils.designpx2px(32f);
    public static final int tagImageRadius = AutoDesignUtils.designpx2px(4f);


    @Override
    public TagSpan createTagView(TypedTag svrTag) {
        TagSpanBuilder builder = new TagSpanBuilder();
        int textColor = CssColorHelper.parseColorOrDefault(svrTag.textColor, 0xFFFFFFFF);
        builder.setTextColor(textColor);
        // 背景透明
        builder.setBackgroundDrawable(new ColorDrawable(0));
        if (!TextUtils.isEmpty(svrTag.tagPic)) {
            int picRoundColor = ColorUtils.withAlpha(textColor, 153);
            Drawable picRoundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, tagImageRadius, picRoundColor);

            builder.setPicBackground(picRoundDrawable)
                    .setPicUrl(svrTag.tagPic)
                    .setPicSize(tagImageSize, tagImageSize)
                    .setRadius(tagGap);
        } else {
            builder.clearPic();
        }
        return builder.build();
    }
}
