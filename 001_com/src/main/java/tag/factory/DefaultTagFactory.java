/*
 * Builds text tag spans on a rounded, colored background with an optional icon, and detects
 * vertical-bar separator items. createTagView picks its side padding from a display width in which
 * characters from the CJK-related blocks count 2 and all others count 1. It also dims bar text to
 * alpha 153 and, when tagPic is set, adds a rounded icon background. isSeparatorItem checks the
 * view type and subtype, decodes TagViewInfo from the view bytes when mData is not one, and then
 * checks the first text tag for a single half-width or full-width bar.
 */
package tag.factory;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.cardstyle.CssColorHelper;
import app.detail2.ListUtils;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.TagViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TagSpan;
import com.tencent.qqlivetv.widget.TagSpan.TagSpanBuilder;
import db.convertor.SafeJceCommonConvertor;
import app.colors.ColorUtils;

/**
 * 默认文字标签，可带图标
 */
public class DefaultTagFactory implements TagViewFactory {

    private static final int tagCornerRadius = AutoDesignUtils.designpx2px(6f);  // tag背景圆角
    private static final int tagPicBackgroundRadius = AutoDesignUtils.designpx2px(4.5f); // tag顶部边距
    private static final int tagImageCorner = AutoDesignUtils.designpx2px(8f); // tag图片圆角
    private static final int tagImageSize = AutoDesignUtils.designpx2px(20f); // tag图片尺寸
    private static final int tagPicRadius = AutoDesignUtils.designpx2px(4f); // tag图片背景圆角
    private static final int tagPaddingLong = AutoDesignUtils.designpx2px(8f); // 普通tag边距
    private static final int tagPaddingShort = AutoDesignUtils.designpx2px(12f); // 较短tag边距

    /**
     * Sums 2 per CJK-block character and 1 per other character. For example, "AB中" gives 1+1+2 =
     * 4, and null or empty text gives 0.
     */
    private static int measureTagWidth(String tagText) {
        if (TextUtils.isEmpty(tagText))
            return 0;
        int width = 0;
        final int length = tagText.length();
        for (int i=0; i<length; ++i) {
            char ch = tagText.charAt(i);
            if (isCjkChar(ch))
                width += 2;
            else
                width += 1;
        }
        return width;
    }

    /**
     * Ideographs, CJK symbols and punctuation, halfwidth and fullwidth forms, and general
     * punctuation all count as double width.
     */
    private static boolean isCjkChar(char ch) {
        final Character.UnicodeBlock ucb = Character.UnicodeBlock.of(ch);
        return ucb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ucb == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ucb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ucb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ucb == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ucb == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ucb == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isSeparatorItem(ItemInfo item) {
        if (item == null) return false;
        View view = item.view;
        if (view == null) return false;
        // Only view type 29 with subtype 2 is examined further; every other view is not a
        // separator.
        if (view.viewType != 29) return false;
        if (view.subViewType != 2) return false;

        // Already-decoded data is used first. Otherwise the bytes are decoded, and whatever the
        // converter returns, null included, goes to hasSeparatorTag, which answers false for null.
        TagViewInfo tagViewInfo = TvVideoUtils.castIfInstance(view.mData, TagViewInfo.class);
        if (tagViewInfo == null) {
            SafeJceCommonConvertor<TagViewInfo> converter = new SafeJceCommonConvertor<>(TagViewInfo.class);
            tagViewInfo = converter.fromBytes(item.view.viewData);
        }
        return hasSeparatorTag(tagViewInfo);
    }

    /**
     * Requires tag view type 2 and looks only at the first text tag; later tags are never checked.
     */
    private static boolean hasSeparatorTag(TagViewInfo viewData) {
        if (viewData == null) return false;
        if (viewData.tagViewType != 2) return false;
        TypedTags tags = viewData.tags;
        if (tags == null) return false;
        if (ListUtils.isEmpty(tags.typeTextTags)) return false;
        TypedTag tag = tags.typeTextTags.get(0);
        return isSeparatorTag(tag);
    }

    // 判断是否为竖线分隔标签
    private static boolean isSeparatorTag(TypedTag tag) {
        // Needs style 2 and text equal to exactly one bar character, so a bar with spaces around
        // it does not count.
        if (tag == null)
            return false;
        if (tag.style != 2)
            return false;
        // U+007C
        if (TextUtils.equals("|", tag.svrTagText))
            return true;
        // U+FF5C 	全角竖线
        if (TextUtils.equals("｜", tag.svrTagText))
            return true;
        return false;
    }

    @Override
    public TagSpan createTagView(TypedTag svrTag) {
        int backgroundColor = CssColorHelper.parseColorOrZero(svrTag.backgroundColor);
        Drawable backgroundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, tagCornerRadius, backgroundColor);
        // For example, one CJK character gives width 2 and takes tagPaddingShort, while "VIP"
        // gives 3 and takes tagPaddingLong.
        int tagPaddingLeft = measureTagWidth(svrTag.svrTagText) > 2 ? tagPaddingLong : tagPaddingShort; // 文字宽度超过2时左右边距为8，否则为12
        int textColor = CssColorHelper.parseColorOrDefault(svrTag.textColor, 0xFFFFFFFF);

        // Bars are dimmed here whatever the tag's style, unlike isSeparatorTag, which also
        // requires style 2.
        if (TextUtils.equals("|", svrTag.svrTagText) || TextUtils.equals("｜", svrTag.svrTagText)) {
            // 透明度 60%
            textColor = ColorUtils.withAlpha(textColor, 153);
        }
        // The icon background uses the text color at alpha 153. Both branches share the same
        // padding, with tagPicBackgroundRadius used as the top padding.
        if (!TextUtils.isEmpty(svrTag.tagPic)) {
            int picRoundColor = ColorUtils.withAlpha(textColor, 153);
            Drawable picRoundDrawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, tagPicRadius, picRoundColor);
            return new TagSpanBuilder()
                    .setPicBackground(picRoundDrawable)
                    .setPicUrl(svrTag.tagPic)
                    .setPicSize(tagImageSize, tagImageSize)
                    .setRadius(tagImageCorner)
                    .setBackgroundDrawable(backgroundDrawable)
                    .setPadding(tagPaddingLeft, tagPicBackgroundRadius, tagPaddingLeft, 0)
                    .setTextColor(textColor)
                    .build();
        } else {
            return new TagSpanBuilder()
                    .setBackgroundDrawable(backgroundDrawable)
                    .setPadding(tagPaddingLeft, tagPicBackgroundRadius, tagPaddingLeft, 0)
                    .setTextColor(textColor)
                    .build();
        }
    }

}
