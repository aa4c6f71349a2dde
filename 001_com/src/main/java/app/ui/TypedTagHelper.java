/*
 * Turns server tag data (TypedTag lists) into TagSpan styling and wraps each tag's text in a
 * spannable so views can draw tags as chips with backgrounds, icons and remote pictures. The map
 * builders key each span by the tag's display text in a LinkedHashMap, keeping server order, and
 * the toCharSequences methods then turn a map into one spannable per entry. The loading methods
 * also start image loads on each span through a host view model and a SpanBinder, and report the
 * finished list through SpanCallback. A second path replaces inline "$#name#$" icon placeholders
 * and "{{...}}" image markers in a string with icon or picture spans. The has* checks tell callers
 * whether a poster or card carries any tags at all.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.widget.TagSpan;

import app.cardstyle.CssColorHelper;
import app.score.ScoreTextCanvas;
import ke.TagStyle;
import ke.TagStyleFactory;
import app.ui.text.MarqueeTextDrawable;
import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypedTagHelper {

    /**
     * Compiled on the first placeholderMatcher call and reused by every later call.
     */
    private static Pattern placeholderPattern = null;

    /**
     * True only when the container exists and its typeTextTags list has at least one element; the
     * elements themselves are not checked for null.
     */
    public static boolean hasTypeTextTags(TypedTags tags) { // 卡片或海报是否有富标签，有能接收的item返回true，否则false
        return tags != null && tags.typeTextTags != null && !tags.typeTextTags.isEmpty();
    }

    // 匹配 $#图标名#$ 形式的图标占位符
    public static Matcher placeholderMatcher(String text) {
        // The pattern matches "$#", one or more word characters, then "#$", so the name between
        // the markers is always at least one character long.
        if (placeholderPattern == null) {
            placeholderPattern = Pattern.compile("\\$#\\w+#\\$");
        }

        return placeholderPattern.matcher(text);
    }

    /**
     * 给文本打上富标签
     */
    public static LinkedHashMap<String, TagSpan> buildTagMap(List<TypedTag> list) {
        // Only style 4 tags get a span here; other styles are skipped. A null or empty list gives
        // an empty map, not null. Tags with the same svrTagText overwrite the earlier span but
        // keep the first tag's position in the map.
        LinkedHashMap<String, TagSpan> spanMap = new LinkedHashMap<>();
        if (list != null && !list.isEmpty()) {
            for (TypedTag item : list) {
                if (item == null) {
                    continue;
                }

                if (item.style == 4) {
                    // typedTagType picks a fixed local look: 1 and the default case are flat
                    // rounded chips filled with a color, 2 and 3 use a shared background drawable
                    // with left (and for 2, right) icons, and 5 and 6 share one outlined look.
                    switch (item.typedTagType) {
                        case 1:
                            Drawable drawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth,
                                    DrawableGetter.getColor(R.color.tag_type1_background));
                            TagSpan tagSpan = new TagSpan.TagSpanBuilder()
                                    .setBackground(drawable)
                                    .setPadding(8, 0, 8, 0)
                                    .setTextColor(DrawableGetter.getColor(R.color.tag_type1_text))
                                    .build();
                            spanMap.put(item.svrTagText, tagSpan);
                            break;
                        case 2:
                            drawable = DrawableGetter.getDrawable(R.drawable.tag_background);
                            tagSpan = new TagSpan.TagSpanBuilder()
                                    .setIcon(DrawableGetter.getDrawable(R.drawable.tag_left_icon_type_2))
                                    .setPicUrl(null)
                                    .setPicSize(20, 32)
                                    .setTextSpacing(0)
                                    .setRightIcon(DrawableGetter.getDrawable(R.drawable.tag_right_icon_type_2))
                                    .setRightIconSize(20, 32)
                                    .setRightTextSpacing(0)
                                    .setBackground(drawable)
                                    .setPadding(16, 16, 24, 16)
                                    .setTextColor(DrawableGetter.getColor(R.color.tag_type2_text))
                                    .build();
                            spanMap.put(item.svrTagText, tagSpan);
                            break;
                        case 3:
                            drawable = DrawableGetter.getDrawable(R.drawable.tag_background);
                            tagSpan = new TagSpan.TagSpanBuilder()
                                    .setIcon(DrawableGetter.getDrawable(R.drawable.tag_left_icon_type_3))
                                    .setPicUrl(null)
                                    .setPicSize(34, 32)
                                    .setTextSpacing(12)
                                    .setBackground(drawable)
                                    .setPadding(16, 15, 19, 15)
                                    .setTextColor(DrawableGetter.getColor(R.color.tag_type3_text))
                                    .build();
                            spanMap.put(item.svrTagText, tagSpan);
                            break;
                        case 5:
                        case 6:
                            drawable = DrawableGetter.getDrawable(R.drawable.round_icon_background);
                            tagSpan = new TagSpan.TagSpanBuilder()
                                    .setBackground(drawable)
                                    .setPadding(16, 15, 24, 15)
                                    .setTextColor(DrawableGetter.getColor(R.color.tag_type3_text))
                                    .setStrokeColor(DrawableGetter.getColor(R.color.tag_type1_text))
                                    .build();
                            spanMap.put(item.svrTagText, tagSpan);
                            break;
                        default: // 默认tag样式
                            drawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth,
                                    DrawableGetter.getColor(R.color.tag_default_background));
                            tagSpan = new TagSpan.TagSpanBuilder()
                                    .setBackground(drawable)
                                    .setPadding(8, 0, 8, 0)
                                    .setTextColor(DrawableGetter.getColor(R.color.tag_default_text))
                                    .build();
                            spanMap.put(item.svrTagText, tagSpan);
                            break;
                    }
                }
            }
        }

        return spanMap;
    }

    public static LinkedHashMap<String, TagSpan> buildTagMapWithProvider(List<TypedTag> list, TagStyle                 mProvider) {
        // With no provider this falls back to the built-in styles of buildTagMap. With a provider,
        // the list must be non-null because it is iterated without a check.
        if (mProvider == null) {
            return buildTagMap(list);
        }

        LinkedHashMap<String, TagSpan> spanMap = new LinkedHashMap<>();
        for (TypedTag item : list) {
            if (item == null) {
                continue;
            }

            if (item.style == 4) {
                // Tags whose type the factory resolves to null are left out, so the map can hold
                // fewer entries than there are style 4 tags.
                TagSpan tagSpan = TagStyleFactory.getTagByIndex(mProvider, item.typedTagType);
                if (tagSpan != null) {
                    spanMap.put(item.svrTagText, tagSpan);
                }
            }
        }
        return spanMap;
    }

    public static void appendTagSpans(SpannableStringBuilder spannable, int size, boolean isFocus) {
        // Uses a padding of 2 design pixels on each side of the icon background.
        applyPlaceholderSpans(spannable, size, isFocus, 2);
    }

    public static void applyPlaceholderSpans(SpannableStringBuilder spannable, int size, boolean isFocus, int padding) {
        // An empty builder is left unchanged. Reassigning the parameter does not reach the caller.
        if (TextUtils.isEmpty(spannable)) {
            spannable = new SpannableStringBuilder("");
            return;
        }

        String text = spannable.toString();
        // All sizes go through designpx2px, so the callers pass design-pixel values and the spans
        // use screen pixels.
        int iconSize = AutoDesignUtils.designpx2px(size);
        Matcher matcher = placeholderMatcher(text);
        // Every placeholder span shares this single transparent rounded-rectangle drawable. A
        // color of 0 is fully transparent.
        Drawable background = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(6.0F), 0);
        int scaledPadding = AutoDesignUtils.designpx2px(padding);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Strips the two-character markers at each end. For example, in "Press $#ok#$" the
            // match runs from 6 to 12, and the key is "ok".
            String key = text.substring(start + 2, end - 2);
            Drawable drawable = getIconByName(key, isFocus);
            if (drawable == null) {
                // The loop stops at the first unrecognized name, so that placeholder and any later
                // ones stay as plain text, even if the later names are known.
                break;
            }
            TagSpan span = new TagSpan.TagSpanBuilder()
                    .setIcon(drawable)
                    .setSize(iconSize, iconSize)
                    .setIconSpacing(0)
                    .setBackground(background)
                    .setBackgroundPadding(scaledPadding, 0, scaledPadding, 0)
                    .setSingleLine(true)
                    .setTextColor(isFocus ? ColorUtils.getHighlightColor() : ColorUtils.getBackgroundColor())
                    .build();
            // The span replaces the whole "$#name#$" range, so the marker characters are not drawn
            // as text.
            spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public static LinkedHashMap<String, TagSpan> buildTagMapDefault(List<TypedTag> list) {
        // Builds the unfocused, default-background version, with picture icons kept.
        return buildStyle2TagMap(list, false, null, false);
    }

    public static LinkedHashMap<String, TagSpan> buildTagMapForMode(List<TypedTag> list, boolean isFocus) {
        return buildStyle2TagMap(list, isFocus, null, false);
    }

    public static LinkedHashMap<String, TagSpan> buildStyle2TagMap(List<TypedTag> list, boolean isFocus, Drawable focusBg, boolean hidePic) {
        // Unlike buildTagMap, this returns null both for an empty input and when no style 2 tag
        // has text, so callers must check for null rather than for an empty map.
        if (list == null || list.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, TagSpan> spanMap = new LinkedHashMap<>();
        for (TypedTag item : list) {
            if (item != null && item.style == 2) {
                String text = item.svrTagText;
                if (!TextUtils.isEmpty(text)) {
                    // The last argument hides the icon background when the tag has no tagPic.
                    // Without it an empty tinted box would be drawn where the picture belongs.
                    TagSpan span = createTagSpan(item, isFocus, focusBg, hidePic, TextUtils.isEmpty(item.tagPic));
                    spanMap.put(text, span);
                }
            }
        }
        return spanMap.isEmpty() ? null : spanMap;
    }

    public static List<CharSequence> buildSpannedTexts(TvViewModel<?> host, List<TagEntry> entries, TagSpan.SpanBinder listener) {
        // Unlike the map-based methods, entries keep duplicates and their list order. Each span
        // covers its whole text.
        List<CharSequence> spannableTexts = new ArrayList<>(entries.size());
        for (TypedTagHelper.TagEntry entry : entries) {
            SpannableStringBuilder sb = new SpannableStringBuilder(entry.getText());
            TagSpan tagSpan = entry.getSpan();
            sb.setSpan(tagSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableTexts.add(sb);
            // Image loading is started only after the span is attached to its text, so the binder
            // can update text that already carries the span.
            tagSpan.loadImages(host, listener);
        }
        return spannableTexts;
    }

    public static void loadTagTexts(TvViewModel<?> host, TypedTags tags, TypedTagHelper.SpanCallback callback, TagSpan.SpanBinder listener) {
        // When there are no tags the callback already received null here, so nothing more is
        // reported.
        LinkedHashMap<String, TagSpan> m = tagMapOrNull(tags, callback);
        if (m == null) {
            return;
        }
        List<CharSequence> spans = toCharSequencesAndBind(m, host, listener);
        callback.onSpansReady(spans);
    }

    public static LinkedHashMap<String, TagSpan> tagMapOrNull(TypedTags tags, TypedTagHelper.SpanCallback callback) {
        // Reports null to the callback itself when there are no tags. When it returns a map, it
        // has not called the callback, so the caller must do so.
        if (!hasTypeTextTags(tags)) {
            callback.onSpansReady(null);
            return null;
        }
        // The list is non-empty at this point, so the result is a map, possibly empty, never null.
        return buildStyle2And3Map(tags.typeTextTags);
    }

    public static TagSpan createPicSpan(PicInfo item) {
        // The same transparent drawable serves as both icon placeholder and background, so only
        // the loaded picture is visible, at its server-given width and height.
        Drawable dialogIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth, 0); // 0表示透明色
        return new TagSpan.TagSpanBuilder()
                .setIcon(dialogIcon)
                .setPicUrl(item.picUrl)
                .setSize(AutoDesignUtils.designpx2px(item.width), AutoDesignUtils.designpx2px(item.height))
                .setIconSpacing(0)
                .setBackground(dialogIcon)
                .setBackgroundPadding(0, 0, 0, 0)
                .setSingleLine(true)
                .build();
    }

    public static SpannableString createPlaceholderText(String text, int size, boolean isFocus) {
        // Same padding of 2 design pixels as appendTagSpans, but this version works on a plain
        // string and returns a new spannable.
        return createPlaceholderSpannable(text, size, isFocus, 2);
    }

    public static SpannableString createPlaceholderSpannable(String text, int size, boolean isFocus, int padding) {
        // Null or empty input gives an empty spannable rather than null.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        SpannableString spannable = new SpannableString(text);
        int iconSize = AutoDesignUtils.designpx2px(size);
        Matcher matcher = placeholderMatcher(text);
        Drawable background = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(6.0F), 0);
        int scaledPadding = AutoDesignUtils.designpx2px(padding);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Same marker stripping as applyPlaceholderSpans: "$#up#$" yields "up".
            String key = text.substring(start + 2, end - 2);
            Drawable drawable = getIconByName(key, isFocus);
            if (drawable == null) {
                // The loop stops at the first unknown icon name, leaving it and everything after
                // it as plain text.
                break;
            }
            TagSpan span = new TagSpan.TagSpanBuilder()
                    .setIcon(drawable)
                    .setSize(iconSize, iconSize)
                    .setIconSpacing(0)
                    .setBackground(background)
                    .setBackgroundPadding(scaledPadding, 0, scaledPadding, 0)
                    .setSingleLine(true)
                    .setTextColor(isFocus ? ColorUtils.getHighlightColor() : ColorUtils.getBackgroundColor())
                    .build();
            spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    // 生成图文混排文本，使用{{}}来对图片位置进行占位
    public static SpannableStringBuilder createBracedTextSpan(String text, String imageUrl, int imageSize,
            TvViewModel<?> host, TagSpan.SpanBinder listener) {
        // The rest of this method relies on ss[0] and ss[1] being the text before the braces and
        // the text inside them.
        String[] ss = SpanHelper.splitByDelimiters(text, "\\{\\{", "\\}\\}");
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // With nothing between the braces, the text is returned as-is and no image is loaded.
        if (TextUtils.isEmpty(ss[1])) {
            return sb;
        }

        int start = ss[0].length();
        // The span starts after ss[0] and covers ss[1] plus four characters, the lengths of "{{"
        // and "}}". For ss[0] = "ab" and ss[1] = "x", it spans 2 to 7, which is exactly "{{x}}".
        int end = start + ss[1].length() + 4;
        Drawable background = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(6.0F), 0);
        TagSpan span = new TagSpan.TagSpanBuilder()
                .setPicUrl(imageUrl)
                .setPicSize(imageSize, imageSize)
                .setIconSpacing(0)
                .setBackground(background)
                .setBackgroundPadding(0, 0, 0, 0)
                .setSingleLine(true)
                .setTextColor(ColorUtils.getBackgroundColor())
                .build();
        sb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The picture comes from imageUrl, not from the braced text, and loading starts once the
        // span is attached.
        span.loadImages(host, listener);
        return sb;
    }

    public static List<CharSequence> toCharSequences(LinkedHashMap<String, TagSpan> spanMap) {
        // Null or empty maps give null, matching what buildStyle2TagMap and SpanCallback consumers
        // expect. Nothing here starts image loading.
        if (spanMap == null || spanMap.isEmpty()) {
            return null;
        }

        List<CharSequence> spannableTexts = new ArrayList<>(spanMap.size());
        for (Map.Entry<String, TagSpan> entry : spanMap.entrySet()) {
            SpannableStringBuilder sb = new SpannableStringBuilder(entry.getKey());
            TagSpan tagSpan = entry.getValue();
            sb.setSpan(tagSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableTexts.add(sb);
        }

        return spannableTexts;
    }

    public static List<CharSequence> toCharSequencesAndBind(LinkedHashMap<String, TagSpan> spanMap,
            TvViewModel<?> host, TagSpan.SpanBinder listener) {
        // Same conversion as toCharSequences, but each span is also asked to load its images via
        // host and listener. This is the version loadTagTexts uses.
        if (spanMap == null || spanMap.isEmpty()) {
            return null;
        }

        List<CharSequence> spannableTexts = new ArrayList<>(spanMap.size());
        for (Map.Entry<String, TagSpan> entry : spanMap.entrySet()) {
            SpannableStringBuilder sb = new SpannableStringBuilder(entry.getKey());
            TagSpan tagSpan = entry.getValue();
            sb.setSpan(tagSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableTexts.add(sb);
            tagSpan.loadImages(host, listener);
        }

        return spannableTexts;
    }

    /**
     * Holds one text and its span, for buildSpannedTexts callers who need list order or repeated
     * texts that a text-keyed map would merge.
     */
    public static class TagEntry {
        private final String text;
        private final TagSpan span;

        public TagEntry(String text, TagSpan span) {
            this.text = text;
            this.span = span;
        }

        public String getText() {
            return text;
        }

        public TagSpan getSpan() {
            return span;
        }
    }

    /**
     * Receives one spannable per tag, or null when there are no tags or no spans could be built.
     */
    public interface SpanCallback {
        void onSpansReady(List<CharSequence> spannableTexts);
    }

    public static TagSpan createStyle2Span(TypedTag tag) {
        Drawable    bgIcon;
        int         bgWidth = 0;
        int         bgHeight = 0;

        // Without a server color the background is transparent and has no padding. With one, it
        // gets 8 design pixels of padding per side unless the layout overrides it.
        if (TextUtils.isEmpty(tag.backgroundColor)) { // 展示默认背景色
            bgIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(2.0F), 0);
        } else { // css返过来的配置色
            bgIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(2.0F), CssColorHelper.parseColorOrZero(tag.backgroundColor));
            bgHeight = AutoDesignUtils.designpx2px(8.0F);
            bgWidth = AutoDesignUtils.designpx2px(8.0F);
            // The check is >= 0, so a server value of 0 removes the padding, while a negative
            // value keeps the 8-pixel default.
            if ((tag.layout != null) && (tag.layout.backgroundPaddingH >= 0)) { // 有配置背景边距，以服务器为准
                bgWidth = AutoDesignUtils.designpx2px(tag.layout.backgroundPaddingH);
            }
            if ((tag.layout != null) && (tag.layout.backgroundPaddingV >= 0)) { // 有配置背景边距，以服务器为准
                bgHeight = AutoDesignUtils.designpx2px(tag.layout.backgroundPaddingV);
            }
        }

        int iconSpacing = AutoDesignUtils.designpx2px(8.0F); // 图片与文本间距
        // A server iconSpacing of 0 is honored. Only negative values fall back to 8 design pixels.
        // The same spacing is used for the left and right pictures.
        if ((tag.layout != null) && (tag.layout.iconSpacing >= 0)) { // 有配置图文间距，以服务器为准
            iconSpacing = AutoDesignUtils.designpx2px(tag.layout.iconSpacing);
        }

        int picGapHeight = AutoDesignUtils.designpx2px(24.0f); // 图片高度
        int picGapWidth = AutoDesignUtils.designpx2px(24.0f); // 图片宽度
        String picUrl;
        // leftTagPic takes precedence over tagPic. Its size is used only when both width and
        // height are positive. A fallback tagPic is always drawn at 24 by 24.
        if ((tag.leftTagPic != null) && !TextUtils.isEmpty(tag.leftTagPic.picUrl)) { // jce的左图
            picUrl = tag.leftTagPic.picUrl;
            if ((tag.leftTagPic.width > 0) && (tag.leftTagPic.height > 0)) { // 有图宽图高信息
                picGapWidth  = AutoDesignUtils.designpx2px(tag.leftTagPic.width);
                picGapHeight = AutoDesignUtils.designpx2px(tag.leftTagPic.height);
            }
        } else {
            picUrl = tag.tagPic;
        }
        Drawable picBgIcon = null;
        // Without a picture URL the icon drawable stays null, so no icon box is reserved.
        if (!TextUtils.isEmpty(picUrl)) { // 若有图片
            picBgIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(2.0F), 0);
        }

        // When a right picture is present, this branch returns a span that carries both the left
        // and the right picture. Otherwise the text-and-left-picture span below is built.
        if ((tag.rightTagPic != null) && !TextUtils.isEmpty(tag.rightTagPic.picUrl)) { // jce的右图
            int rightPicWidth = AutoDesignUtils.designpx2px(24.0f); // 右图宽
            int rightPicHeight = AutoDesignUtils.designpx2px(24.0f); // 右图高

            if ((tag.rightTagPic.width > 0) && (tag.rightTagPic.height > 0)) { // 有图宽图高信息
                rightPicWidth  = AutoDesignUtils.designpx2px(tag.rightTagPic.width);
                rightPicHeight = AutoDesignUtils.designpx2px(tag.rightTagPic.height);
            }

            Drawable rightPicBgIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(2.0F), 0);
            return new TagSpan.TagSpanBuilder()
                    .setIcon(picBgIcon)
                    .setPicUrl(picUrl)
                    .setSize(picGapWidth, picGapHeight) // 左图宽高
                    .setIconSpacing(iconSpacing) // 左图间距
                    .setRightIcon(rightPicBgIcon) // 右图片背景透明
                    .setRightPicUrl(tag.rightTagPic.picUrl)
                    .setRightPicSize(rightPicWidth, rightPicHeight) // 右图宽高
                    .setRightIconSpacing(iconSpacing) // 右图与文本间距
                    .setBackground(bgIcon)
                    .setBackgroundPadding(bgWidth, bgHeight, bgWidth, bgHeight)
                    .setTextColor(CssColorHelper.parseColorOrDefault(tag.textColor, ColorUtils.getBackgroundColor())) // 有配置字体色则使用
                    .build();
        }

        TagSpan style2Span = new TagSpan.TagSpanBuilder()
                .setIcon(picBgIcon)
                .setPicUrl(picUrl)
                .setSize(picGapWidth, picGapHeight)
                .setIconSpacing(iconSpacing)
                .setBackground(bgIcon)
                .setBackgroundPadding(bgWidth, bgHeight, bgWidth, bgHeight)
                .setTextColor(CssColorHelper.parseColorOrDefault(tag.textColor, ColorUtils.getBackgroundColor())) // 有配置字体色则使用
                .build();
        return style2Span;
    }


    public static TagSpan createTagSpan(TypedTag item, boolean isFocus, Drawable focusBg, boolean hidePic, boolean hideTagPic) {
        // 背景及样式
        Drawable dialogIcon;
        int dialogIconWidth = 0;
        int dialogIconHeight = 0;
        // Three background looks: a focused tag is transparent with no padding; an unfocused tag
        // with focusBg uses a copy of it with 14x3 padding; otherwise the tag's own
        // backgroundColor is used with 11x3 padding.
        if (isFocus) { // 焦点
            dialogIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(10.0F), 0);
        } else if (focusBg != null) { // 非焦点且有提供焦点图
            // newDrawable gives each span its own Drawable instance built from the shared constant
            // state, so bounds or state set on one span do not move the caller's focusBg.
            dialogIcon = focusBg.getConstantState().newDrawable();
            dialogIconWidth = AutoDesignUtils.designpx2px(14.0F);
            dialogIconHeight = AutoDesignUtils.designpx2px(3.0F);
        } else { // 非焦点走默认样式
            dialogIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(10.0F), CssColorHelper.parseColorOrZero(item.backgroundColor));
            dialogIconWidth = AutoDesignUtils.designpx2px(11.0F);
            dialogIconHeight = AutoDesignUtils.designpx2px(3.0F);
        }

        // 标签信息
        int shareGapWidth = 0;
        int shareGapHeight = 0;
        int iconSpacing = AutoDesignUtils.designpx2px(7.0F);
        // The tag picture is always 20 by 20 design pixels, with 7 design pixels between picture
        // and text.
        shareGapWidth = shareGapHeight = AutoDesignUtils.designpx2px(20.0F);
        if (hidePic) {
            // This writes into the caller's TypedTag, so the change stays on the item after this
            // call and affects later spans built from it.
            item.textColor = String.valueOf(ColorUtils.getBackgroundColor());
        }
        Drawable shareBgIcon = null;
        if (!hideTagPic) {
            int nocsColor = CssColorHelper.parseColorOrZero(item.textColor);
            // The icon background is the text color with alpha 153 of 255, so it is about 60
            // percent opaque. An unparsable color gives 0, which stays fully transparent after the
            // alpha change.
            shareBgIcon = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(4.0F), androidx.core.graphics.ColorUtils.setAlphaComponent(nocsColor, 153));
        }

        // build TagSpan
        return new TagSpan.TagSpanBuilder()
                .setIcon(shareBgIcon)
                .setPicUrl(item.tagPic)
                .setSize(shareGapWidth, shareGapHeight)
                .setIconSpacing(iconSpacing)
                .setBackground(dialogIcon)
                .setBackgroundPadding(dialogIconWidth, dialogIconHeight, dialogIconWidth, dialogIconHeight)
                .setTextColor(CssColorHelper.parseColorOrDefault(item.textColor, ColorUtils.getBackgroundColor()))
                .build();
    }


    /**
     * 给文本打上富标签 type_text_tags
     */
    public static LinkedHashMap<String, TagSpan> buildStyle2And3Map(List<TypedTag> list) {
        // Returns null only for a null or empty list. A list with no usable style 2 or style 3 tag
        // gives an empty map.
        if (list == null || list.isEmpty()) {
            return null;
        }

        LinkedHashMap<String, TagSpan> spanMap = new LinkedHashMap<>();
        for (TypedTag item : list) {
            if (item == null) {
                continue;
            }

            if (item.style == 2) {
                String text = item.svrTagText;
                if (!TextUtils.isEmpty(text)) {
                    // Style 2 tags use the server-configured look from createStyle2Span, not the
                    // focus-aware createTagSpan.
                    spanMap.put(text, createStyle2Span(item));
                }
            } else if (item.style == 3) {
                if ((item.picInfo != null) && !TextUtils.isEmpty(item.picInfo.picUrl)) {
                    // 此处不循环加空格，只加一个
                    TagSpan tagTypeThreeSpan = createPicSpan(item.picInfo);
                    // Every style 3 picture shares the key " ", so only one picture span remains
                    // in the map: the last valid one, at the position where the first was added.
                    spanMap.put(new String(" "), tagTypeThreeSpan);
                }
            }

        }

        return spanMap;
    }

    /** 给文本打上富标签 style2、style3、style4 */
    public static LinkedHashMap<String, TagSpan> buildAllTagMap(List<TypedTag> list, TagStyle mProvider) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        LinkedHashMap<String, TagSpan> spanMap = new LinkedHashMap<>();
        for (TypedTag item : list) {
            if (item == null) {
                continue;
            }

            if (item.style == 2) {
                String text = item.svrTagText;
                if (!TextUtils.isEmpty(text)) {
                    // A style 2 tag of typedTagType 2 takes the provider's primary tag when a
                    // provider is given. Every other style 2 tag gets the server-configured span.
                    spanMap.put(text, item.typedTagType == 2 && mProvider != null ? mProvider.getPrimaryTag() : createStyle2Span(item));
                }
            } else if (item.style == 3) {
                if ((item.picInfo != null) && !TextUtils.isEmpty(item.picInfo.picUrl)) {
                    // 此处不循环加空格，只加一个
                    TagSpan tagTypeThreeSpan = createPicSpan(item.picInfo);
                    // As in buildStyle2And3Map, all style 3 pictures collapse onto the single " "
                    // key, and the last one wins.
                    spanMap.put(" ", tagTypeThreeSpan);
                }
            } else if (item.style == 4) {
                // Style 4 tags get their look from the provider through the factory, and tags that
                // resolve to null are dropped.
                TagSpan tagStyleFourSpan = TagStyleFactory.getTagByIndex(mProvider, item.typedTagType);
                if (tagStyleFourSpan != null) {
                    spanMap.put(item.svrTagText, tagStyleFourSpan);
                }
            }
        }

        return spanMap;
    }


    /**
     * Maps a placeholder name to a drawable resource. Some names switch to a focused variant when
     * isFocus is set, and the rest ignore it. Unknown names are logged and return null, which ends
     * placeholder processing in the callers.
     */
    public static Drawable getIconByName(String key, boolean isFocus) {
        int iconRes;
        switch (key) {
            case "return":
                iconRes = R.drawable.tag_return_icon;
                break;
            case "menu_light":
                iconRes = R.drawable.tag_menu_light_icon;
                break;
            case "ok":
                iconRes = isFocus ? R.drawable.tag_ok_white_icon : R.drawable.tag_ok_icon;
                break;
            case "up":
                iconRes = isFocus ? R.drawable.tag_up_icon_focused : R.drawable.tag_up_icon;
                break;
            case "down":
                iconRes = isFocus ? R.drawable.tag_down_icon_focused : R.drawable.tag_down_icon;
                break;
            case "left":
                iconRes = isFocus ? R.drawable.tag_left_icon_focused : R.drawable.tag_left_icon;
                break;
            case "menu":
                iconRes = isFocus ? R.drawable.tag_menu_icon_focused : R.drawable.tag_menu_icon;
                break;
            case "ok_36":
                iconRes = R.drawable.tag_ok_icon_36;
                break;
            case "right":
                iconRes = isFocus ? R.drawable.tag_right_icon_focused : R.drawable.tag_right_icon;
                break;
            case "menu_highlight":
                iconRes = R.drawable.tag_menu_icon_focused;
                break;
            case "return_32_w7":
                iconRes = R.drawable.tag_return_icon_32_w7;
                break;
            case "ok_rich_account":
                iconRes = isFocus ? R.drawable.tag_ok_rich_account_white_icon : R.drawable.tag_ok_icon;
                break;
            default:
                TVCommonLog.e("TypedTagHelper", "Unrecognized icon name: " + key);
                return null;
        }
        return DrawableGetter.getDrawable(iconRes);
    }

    public static int countVisibleItems(ScoreTextCanvas canvas, int containerWidth, int margin) {
        // Counts how many leading nodes fit side by side on one line of containerWidth, with
        // margin between them. Only the first line width of each node is measured.
        List<MarqueeTextDrawable> nodes = canvas.getNodes();
        if (ListUtils.isEmpty(nodes)) {
            return 0;
        }

        int count = 0;
        int currentWidth = 0;
        for (MarqueeTextDrawable node : nodes) {
            int width = node.getFirstLineWidth();
            // Nodes with no width are skipped without counting them and without adding a margin.
            if (width <= 0) {
                continue;
            }

            currentWidth += width;
            // Example with widths 100, 80, 120, margin 10 and container 250: the running total is
            // 100, then 110 and 190, then 200 and 320, so the third node overflows and the result
            // is 2. The margin after an item only matters when a later item is measured.
            if (currentWidth > containerWidth) {
                break;
            }

            ++count;
            currentWidth += margin;
        }

        return count;
    }


    /**
     * Checks the focus-state tags of a poster. Like the other has* checks, it is true only when
     * the nested typeTextTags list is non-empty.
     */
    public static boolean hasFocusTypeTags(PosterViewInfo posterInfo) {
        return posterInfo != null && posterInfo.focusTypeTags != null
                && posterInfo.focusTypeTags.typeTextTags != null
                && !posterInfo.focusTypeTags.typeTextTags.isEmpty();
    }

    /**
     * Same check, applied to the typeTags of a player poster.
     */
    public static boolean hasPlayerTypeTags(PosterPlayerInfo posterInfo) {
        return posterInfo != null && posterInfo.typeTags != null
                && posterInfo.typeTags.typeTextTags != null
                && !posterInfo.typeTags.typeTextTags.isEmpty();
    }

    /**
     * Same check, applied to the tags shown at the top-left of a player poster.
     */
    public static boolean hasLeftTopTypeTags(PosterPlayerWithLeftTopTextViewInfo typedTags) {
        return typedTags != null && typedTags.typedTags != null
                && typedTags.typedTags.typeTextTags != null
                && !typedTags.typedTags.typeTextTags.isEmpty();
    }

    /**
     * Same check, applied to the regular (unfocused) typeTags of a poster.
     */
    public static boolean hasTypeTags(PosterViewInfo posterInfo) {
        return posterInfo != null && posterInfo.typeTags != null
                && posterInfo.typeTags.typeTextTags != null
                && !posterInfo.typeTags.typeTextTags.isEmpty();
    }
}
