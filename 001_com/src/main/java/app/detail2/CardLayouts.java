/*
 * Builds CardLayout descriptions for a detail header card, for picture cards, for small label or
 * icon buttons and for title rows. Each layout has a fixed design size and an ordered list of
 * CanvasNode factories. Each factory lambda captures values worked out up front, such as row
 * height and badge row, and is later called with a Context and the parent ViewNode to build its
 * drawable. Several builders read earlier siblings through node.getChild by index, so the order in
 * which nodes are added is part of the contract. For example, the header subtitle reads the node
 * two slots before it, tag images read the node just before them, and the focused label parts copy
 * the bounds of children 0 to 2. Badges and label or icon parts come in pairs, one built from the
 * normal resource with createPreset and one from the focused resource with createForDrawing.
 */
package app.detail2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.LanguageInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.score.NetworkImageNode;

import app.ui.state.FocusStates;

import app.search5.CardNodeFactory;

import app.viewstate.DetailHeaderInfo;
import app.viewstate.HeaderStyle;

import app.item.CardLayout;

import app.colors.ColorUtils;

public class CardLayouts {
    /**
     * Header card used when the style reports a placeholder. It has no score, tag or star row, so
     * the description may fill every row, and the badge row is computed over all rowCount rows.
     */
    private static CardLayout buildStarLayout(DetailHeaderInfo info, int height, boolean isVipTimer, HeaderStyle style) {
        int layoutHeight;
        if (isVipTimer) {
            layoutHeight = 138;
        } else {
            layoutHeight = 186;
        }

        int rowCount;
        if (isVipTimer) {
            rowCount = 2;
        } else {
            rowCount = 3;
        }

        // Rows share the height left after 18 of top and 18 of bottom padding: (138 - 36) / 2 = 51
        // with two rows, and (186 - 36) / 3 = 50 with three rows.
        float rowHeight = (float)(layoutHeight - 18 - 18) / rowCount;
        ArrayList nodes = new ArrayList();
        String description = defaultText(info.description);
        // The description is wrapped at the same 828 width and size 28 used by the title lines,
        // with 176 kept free for the badge, so the badge row matches what is drawn.
        int badgeLine = computeLineBreak(828, description, 28, rowCount, 176);
        if (rowCount == 2) {
            nodes.add(CanvasNode.create((ctx, node) -> buildTitleLineA(description, rowHeight, ctx, node)));
        } else {
            nodes.add(CanvasNode.create((ctx, node) -> buildTitleLineB(description, rowHeight, ctx, node)));
            nodes.add(CanvasNode.create((ctx, node) -> buildTitleLineC(description, rowHeight, ctx, node)));
        }

        nodes.add(CanvasNode.createPreset((ctx, node) -> buildBadgeA(rowHeight, badgeLine, ctx, node)));
        nodes.add(CanvasNode.createForDrawing((ctx, node) -> buildBadgeB(rowHeight, badgeLine, ctx, node)));
        // The hint text gets its bounds and focus styling from the listener, which centres it
        // inside whichever badge width matches the current focus state.
        nodes.add(CanvasNode.createWithListener((ctx, node) -> buildDescriptionText(style, ctx, node), (bitmask, focusMask, target) -> updateBadgeStyle(rowHeight, badgeLine, bitmask, focusMask, target)));
        // Captured before the add, so it equals the subtitle's own index. Two slots back is the
        // focused badge node in both the two-row and the three-row order.
        int subtitleIndex = nodes.size();
        nodes.add(CanvasNode.create((ctx, node) -> buildSubtitle(subtitleIndex, description, rowCount, rowHeight, ctx, node)));
        return (new CardLayout(828, layoutHeight, nodes)).setFocusScale(1.02F);
    }

    public static CardLayout chooseLayout(DetailHeaderInfo info, int height, boolean isVipTimer, HeaderStyle style) {
        return style.isPlaceholder(info) ? buildStarLayout(info, height, isVipTimer, style) : buildTagLayout(info, height, isVipTimer, style);
    }

    /**
     * Header card with row 0 holding the score, up to three tag images and the star or subtitle
     * text, and the description in the rows below it.
     */
    private static CardLayout buildTagLayout(DetailHeaderInfo info, int height, boolean isVipTimer, HeaderStyle style) {
        int layoutHeight;
        if (isVipTimer) {
            layoutHeight = 138;
        } else {
            layoutHeight = 186;
        }

        int rowCount;
        if (isVipTimer) {
            rowCount = 2;
        } else {
            rowCount = 3;
        }

        float rowHeight = (float)(layoutHeight - 18 - 18) / rowCount;
        ArrayList nodes = new ArrayList();
        String score = info.score;
        // The score node is added only when there is a score and the style shows tags. Without it,
        // the first tag or the star text has no node before it to follow.
        if (!TextUtils.isEmpty(score) && style.showsTags()) {
            nodes.add(CanvasNode.create((ctx, node) -> buildSubtitleText(score, rowHeight, ctx, node)));
        }

        ArrayList<SquareTag> squareTags = info.squareTags;
        // Tags are shown only when the list is non-null and the style does not show the title, and
        // at most 3 are shown. A list of 5 tags yields 3 nodes.
        int tagCount = Math.min(3, squareTags != null && !style.showsTitle() ? squareTags.size() : 0);

        for (int tagIndex = 0; tagIndex < tagCount; ++tagIndex) {
            SquareTag tag = squareTags.get(tagIndex);
            // This is the index the tag node will take. buildTagImage reads the node at index
            // minus one, which is the score text or the previous tag, to place itself after it.
            int tagNodeIndex = nodes.size();
            int position = tagIndex;
            nodes.add(CanvasNode.create((ctx, node) -> buildTagImage(tagNodeIndex, position, rowHeight, tag, ctx, node)));
        }

        int starNodeIndex = nodes.size();
        String subTitle = info.subTitle;
        ArrayList starInfos = info.starInfos;
        nodes.add(CanvasNode.create((ctx, node) -> buildStarText(style, subTitle, starInfos, rowHeight, starNodeIndex, ctx, node)));
        String description = defaultText(info.description);
        // Row 0 is taken, so the description wraps over rowCount - 1 lines and the result is
        // shifted down one row. With three rows and a description that fits on one short line,
        // computeLineBreak returns 0 and the badge goes on row 1.
        int badgeLine = computeLineBreak(828, description, 28, rowCount - 1, 176) + 1;
        // Only the three-row card has a spare row for the first description line. The two-row card
        // leaves buildSubtitleAlt to show the whole description on row 1.
        if (rowCount == 3) {
            nodes.add(CanvasNode.create((ctx, node) -> buildTitleLineD(description, rowHeight, ctx, node)));
        }

        nodes.add(CanvasNode.createPreset((ctx, node) -> buildBadgeC(rowHeight, badgeLine, ctx, node)));
        nodes.add(CanvasNode.createForDrawing((ctx, node) -> buildBadgeD(rowHeight, badgeLine, ctx, node)));
        nodes.add(CanvasNode.createWithListener((ctx, node) -> buildDescriptionTextAlt(style, ctx, node), (bitmask, focusMask, target) -> updateBadgeStyleAlt(rowHeight, badgeLine, bitmask, focusMask, target)));
        // As in the placeholder card, the node two slots before the subtitle is the focused badge,
        // whose left edge limits the subtitle width.
        int subtitleIndex = nodes.size();
        nodes.add(CanvasNode.create((ctx, node) -> buildSubtitleAlt(subtitleIndex, description, rowCount, rowHeight, ctx, node)));
        return (new CardLayout(828, layoutHeight, nodes)).setFocusScale(1.02F);
    }

    /**
     * Works out the card size from the picture size and an optional target size. A negative target
     * side means that side is derived from the picture's aspect ratio.
     */
    public static CardLayout createSizedImageLayout(final int picWidth, final int picHeight, final String picUrl, int targetWidth, int targetHeight) {
        int width;
        int height;
        // When neither target is positive, the picture's own size is used. A target of (0, 0)
        // therefore also falls through to the picture size.
        if (targetWidth > 0 || targetHeight > 0) {
            // Both sides are given, so the picture size is ignored. A zero side is kept as it is.
            if (targetWidth >= 0 && targetHeight >= 0) {
                width = targetWidth;
                height = targetHeight;
            } else if (targetWidth >= 0 && picWidth > 0) {
                // keep the picture's aspect ratio for the missing side
                height = (int)((float)targetWidth / picWidth * picHeight);
                width = targetWidth;
            } else if (targetHeight >= 0 && picHeight > 0) {
                // Example: a 400 by 300 picture with target (-1, 150) gives width 150 / 300 * 400
                // = 200.
                width = (int)((float)targetHeight / picHeight * picWidth);
                height = targetHeight;
            } else {
                // A side cannot be derived when the picture dimension it would divide by is not
                // positive, so the card collapses to 0 by 0.
                height = 0;
                width = 0;
            }
        } else {
            width = picWidth;
            height = picHeight;
        }

        // Copies of the final size that the image lambda can capture.
        int finalWidth = width;
        int finalHeight = height;
        // Picture cards are not focusable and hold one image that fills the whole card.
        return (new CardLayout(width, height, Collections.singletonList(CanvasNode.create((ctx, node) -> buildCoverImage(finalWidth, finalHeight, picUrl, ctx, node))))).setFocusable(false);
    }

    public static CardLayout createPicLayout(PicInfo info, int targetWidth, int targetHeight) {
        return createSizedImageLayout(info.width, info.height, info.picUrl, targetWidth, targetHeight);
    }

    /**
     * The UI type picks the focused text colour, icon and background variant. The unfocused
     * resources are the same for every UI type.
     */
    public static CardLayout createLanguageLayout(LanguageInfo info, UiType uiType) {
        return createLabelLayout(
            info.languageName,
            ResourceIds.labelTextColor,
            R.drawable.labelIcon,
            R.drawable.labelBackground,
            uiType.selectPrimary(ResourceIds.focusedTextColor, ResourceIds.focusedTextColorAlt),
            uiType.selectPair(R.drawable.labelIconFocused, R.drawable.labelIconFocusedAlt),
            uiType.selectPair(R.drawable.labelBackgroundFocused, R.drawable.labelBackgroundFocusedAlt)
        );
    }

    /**
     * A 56 by 56 label button with focus scale 1.1. The order is fixed: slot 0 is the background,
     * 1 the text and 2 the icon, followed by their focused versions in the same order. The focused
     * builders copy the bounds of slots 0, 1 and 2.
     */
    public static CardLayout createLabelLayout(CharSequence text, int textColor, int iconRes, int backgroundRes, int focusedTextColor, int focusedIconRes, int focusedBackgroundRes) {
        return (new CardLayout(56, 56, Arrays.asList(
            CanvasNode.createPreset((ctx, node) -> buildCornerIcon(backgroundRes, ctx, node)),
            CanvasNode.createPreset((ctx, node) -> buildLabelText(textColor, text, ctx, node)),
            CanvasNode.createPreset((ctx, node) -> buildIconWithBadge(iconRes, ctx, node)),
            CanvasNode.createForDrawing((ctx, node) -> buildIconAtStart(focusedBackgroundRes, ctx, node)),
            CanvasNode.createForDrawing((ctx, node) -> buildLabelAtEnd(focusedTextColor, text, ctx, node)),
            CanvasNode.createForDrawing((ctx, node) -> buildIconAtEnd(focusedIconRes, ctx, node))))).setFocusScale(1.1F);
    }

    /**
     * A full-width title row that is not focusable, with 16 of bottom margin.
     */
    public static CardLayout createTitleLayout(CharSequence text, boolean showIcon, int height) {
        final int textColor = ResourceIds.titleTextColor;
        int layoutHeight = height;
        // A non-positive height falls back to 30, the play icon's size, when the icon is shown,
        // and to 28 otherwise. buildMarqueeText then measures the node to its real height.
        if (height <= 0) {
            if (showIcon) {
                layoutHeight = 30;
            } else {
                layoutHeight = 28;
            }
        }

        return (new CardLayout(830, layoutHeight, Arrays.asList(
            CanvasNode.create((ctx, node) -> buildPlayIcon(showIcon, ctx, node)),
            CanvasNode.create((ctx, node) -> buildMarqueeText(showIcon, textColor, text, ctx, node))))).setSized().setFocusable(false).setMarginBottom(16);
    }

    /**
     * Unlike the label layout, every part here has fixed bounds. Background and focused background
     * both extend 20 past the 56 by 56 card, and both icons are 32 by 32 in the centre.
     */
    public static CardLayout createIconLayout(int iconRes, int focusedIconRes, int backgroundRes, int focusedBackgroundRes) {
        return (new CardLayout(56, 56, Arrays.asList(
            CanvasNode.createPreset((ctx, node) -> buildCornerIconB(backgroundRes, ctx, node)),
            CanvasNode.createForDrawing((ctx, node) -> buildCornerIconC(focusedBackgroundRes, ctx, node)),
            CanvasNode.createPreset((ctx, node) -> buildSmallIconA(iconRes, ctx, node)),
            CanvasNode.createForDrawing((ctx, node) -> buildSmallIconB(focusedIconRes, ctx, node))))).setFocusScale(1.1F);
    }

    // Row for the badge: the last text row if it still leaves reservedWidth free, otherwise the row below it.
    private static int computeLineBreak(int maxWidth, String text, int textSize, int maxLines, int reservedWidth) {
        // A scratch drawable used only to measure how the text wraps. Its text is replaced later
        // in this method.
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setMaxWidthDesign(maxWidth);
        drawable.setTextIfChanged(text);
        drawable.setTextSizeDesign(textSize);
        drawable.setMaxLines(maxLines);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.getLineText(0);
        int lineCount = drawable.getLineCount();
        // Text that yields no lines puts the badge on the first row.
        if (lineCount <= 0) {
            return 0;
        } else if (lineCount >= maxLines) {
            return maxLines - 1;
        } else {
            int[] range = new int[2];
            int lastLine = lineCount - 1;
            // Only the last line's text is measured again on its own. If its width stays below
            // maxWidth - reservedWidth, which is 828 - 176 = 652, the badge fits beside it.
            if (drawable.getLineRange(lastLine, range)) {
                CharSequence fullText = drawable.getText();
                // Clamped so that a line start past the end of the text still yields an empty
                // subsequence and not an exception.
                int start = Math.min(range[0], fullText.length());
                drawable.setTextIfChanged(drawable.getText().subSequence(start, fullText.length()));
                if (maxWidth - reservedWidth > drawable.getWidthDesign()) {
                    return lastLine;
                } else {
                    return lineCount;
                }
            } else {
                // When the line range cannot be read, the badge defaults to row 0.
                return 0;
            }
        }
    }

    /**
     * An empty or null description is replaced with a string resource. Newlines are removed so
     * that only width-based wrapping decides where lines break, and the row builders and
     * computeLineBreak agree.
     */
    private static String defaultText(String text) {
        if (TextUtils.isEmpty(text)) {
            return ApplicationConfig.getAppContext().getString(R.string.emptyDescription);
        } else {
            return text.replaceAll("\n", "");
        }
    }

    private static MarqueeTextDrawable buildTitleLineA(String text, float baseContentHeight, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.titleTextColor));
        drawable.setMaxLines(2);
        drawable.setMaxWidthDesign(828);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setTextIfChanged(drawable.getLineText(0));
        drawable.setMaxLines(1);
        drawable.setEllipsize(null);
        float textHeight = drawable.getHeightDesign();
        // Centred vertically in row 0. Example with row height 51 and a text height of 37: the top
        // is (51 - 37) / 2 + 18 = 25 and the bottom is (51 + 37) / 2 + 18 = 62.
        drawable.setVisibleBounds(0, (int)((baseContentHeight - textHeight) / 2.0F + 18.0F), 828, (int)((baseContentHeight + textHeight) / 2.0F + 18.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    private static MarqueeTextDrawable buildTitleLineB(String text, float baseContentHeight, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.titleTextColor));
        drawable.setMaxLines(3);
        drawable.setMaxWidthDesign(828);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setTextIfChanged(drawable.getLineText(0));
        drawable.setMaxLines(1);
        drawable.setEllipsize(null);
        float textHeight = drawable.getHeightDesign();
        drawable.setVisibleBounds(0, (int)((baseContentHeight - textHeight) / 2.0F + 18.0F), 828, (int)((baseContentHeight + textHeight) / 2.0F + 18.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    private static MarqueeTextDrawable buildTitleLineC(String text, float baseContentHeight, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.titleTextColor));
        drawable.setMaxLines(3);
        drawable.setMaxWidthDesign(828);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setTextIfChanged(drawable.getLineText(1));
        drawable.setMaxLines(1);
        drawable.setEllipsize(null);
        int textHeight = drawable.getHeightDesign();
        float top = 18.0F + baseContentHeight;
        drawable.setVisibleBounds(0, (int)((baseContentHeight - (float)textHeight) / 2.0F + top), 828, (int)(top + (baseContentHeight + (float)textHeight) / 2.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Unfocused badge image, 164 by 40, right-aligned to the 828 edge and centred in the row
     * chosen by computeLineBreak.
     */
    private static ImageComponent buildBadgeA(float baseContentHeight, int startLine, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        Drawable badge = CardNodeFactory.loadDrawableSafely(ctx, R.drawable.badgeBackground);
        component.setDrawable(badge);
        component.setScaleType(ImageView.ScaleType.FIT_CENTER);
        badge.setBounds(0, 0, 164, 40);
        // Example with row height 50 and startLine 2: the row starts at 2 * 50 + 18 = 118, and the
        // badge spans y 123 to 163.
        float top = (float)startLine * baseContentHeight + 18.0F;
        component.setVisibleBounds(664, (int)((baseContentHeight - 40.0F) / 2.0F + top), 828, (int)(top + (baseContentHeight + 40.0F) / 2.0F));
        return component;
    }

    /**
     * Focused badge image. It is 3 wider (167) and starts at 661, so it still ends at 828.
     * buildSubtitle measures its width limit from this node's left edge.
     */
    private static ImageComponent buildBadgeB(float baseContentHeight, int startLine, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        Drawable badge = CardNodeFactory.loadDrawableSafely(ctx, R.drawable.badgeBackgroundFocused);
        component.setDrawable(badge);
        component.setScaleType(ImageView.ScaleType.FIT_CENTER);
        badge.setBounds(0, 0, 167, 40);
        float top = (float)startLine * baseContentHeight + 18.0F;
        component.setVisibleBounds(661, (int)((baseContentHeight - 40.0F) / 2.0F + top), 828, (int)(top + (baseContentHeight + 40.0F) / 2.0F));
        return component;
    }

    /**
     * Badge text taken from the style's hint. Only size, colour and weight are set here, and its
     * position comes from updateBadgeStyle.
     */
    private static MarqueeTextDrawable buildDescriptionText(HeaderStyle headerStyle, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(26.0F);
        drawable.setTextIfChanged(headerStyle.getEmptyHint(ctx));
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.normalTextColor));
        drawable.setMaxLines(1);
        drawable.setFakeBold(false);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Restyles the badge text for the current focus state and centres it in the matching badge
     * width. It is called through the listener registered in buildStarLayout.
     */
    private static boolean updateBadgeStyle(float baseContentHeight, int startLine, int bitmask, int focusMask, MarqueeTextDrawable target) {
        boolean focused;
        if ((FocusStates.focused & focusMask) != 0) {
            focused = true;
        } else {
            focused = false;
        }

        float textSize;
        if (focused) {
            // 26.52 is 26 × 1.02, the same factor as the card's focus scale.
            textSize = 26.52F;
        } else {
            textSize = 26.0F;
        }

        target.setTextSizeDesign(textSize);
        int colorRes;
        if (focused) {
            colorRes = ResourceIds.focusedTextColor;
        } else {
            colorRes = ResourceIds.normalTextColor;
        }

        applyTextColor(target, colorRes);
        target.setFakeBold(focused);
        int badgeWidth;
        if (focused) {
            badgeWidth = 167;
        } else {
            badgeWidth = 164;
        }

        int textWidth = target.getWidthDesign();
        int textHeight = target.getHeightDesign();
        // center the text horizontally within the right-aligned badge
        int right = 828 - (badgeWidth - textWidth) / 2;
        float top = (float)startLine * baseContentHeight + 18.0F;
        target.setVisibleBounds(right - textWidth, (int)((baseContentHeight - (float)textHeight) / 2.0F + top), right, (int)(top + (baseContentHeight + (float)textHeight) / 2.0F));
        return true;
    }

    /**
     * Last-row description for the placeholder card. It shows the text remaining after the rows
     * drawn by the title lines, narrowed so it ends 12 before the focused badge.
     */
    private static MarqueeTextDrawable buildSubtitle(int index, String text, int totalContentRows, float baseContentHeight, Context ctx, ViewNode node) {
        CanvasNode badgeNode = node.getChild(index - 2);
        int maxWidth;
        // When no node exists two slots back, the full 828 width is used.
        if (badgeNode == null) {
            maxWidth = 828;
        } else {
            maxWidth = badgeNode.getLeft() - 12;
        }

        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.titleTextColor));
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        int[] range;
        CharSequence fullText;
        int start;
        if (totalContentRows == 2) {
            drawable.setMaxWidthDesign(828);
            drawable.setMaxLines(2);
            range = new int[2];
            if (drawable.getLineRange(0, range)) {
                fullText = drawable.getText();
                start = Math.min(range[1], fullText.length());
                drawable.setTextIfChanged(drawable.getText().subSequence(start, fullText.length()));
            } else {
                // When the line cannot be read, nothing is left to show on the last row.
                drawable.setTextIfChanged("");
            }

            drawable.setMaxLines(1);
            drawable.setMaxWidthDesign(maxWidth);
        } else {
            drawable.setMaxWidthDesign(828);
            drawable.setMaxLines(3);
            range = new int[2];
            if (drawable.getLineRange(1, range)) {
                fullText = drawable.getText();
                start = Math.min(range[1], fullText.length());
                drawable.setTextIfChanged(drawable.getText().subSequence(start, fullText.length()));
            } else {
                drawable.setTextIfChanged("");
            }

            // The remainder is drawn as one line at the narrowed width. The end ellipsis set above
            // truncates anything longer.
            drawable.setMaxLines(1);
            drawable.setMaxWidthDesign(maxWidth);
        }

        int textHeight = drawable.getHeightDesign();
        // The last row starts at (rows - 1) * rowHeight + 18. For three rows of 50 that is 118.
        float top = (float)(totalContentRows - 1) * baseContentHeight + 18.0F;
        drawable.setVisibleBounds(0, (int)((baseContentHeight - (float)textHeight) / 2.0F + top), maxWidth, (int)(top + (baseContentHeight + (float)textHeight) / 2.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Score text at size 36 in row 0, starting at x 0 and exactly as wide as its text, so later
     * row-0 nodes can follow its right edge.
     */
    private static MarqueeTextDrawable buildSubtitleText(String text, float baseContentHeight, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(36.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.scoreTextColor));
        drawable.setMaxLines(1);
        int textWidth = drawable.getWidthDesign();
        float textHeight = drawable.getHeightDesign();
        drawable.setVisibleBounds(0, (int)((baseContentHeight - textHeight) / 2.0F + 18.0F), 0 + textWidth, (int)((baseContentHeight + textHeight) / 2.0F + 18.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * One square tag image in row 0, placed after the node just before it, which is the score or
     * the previous tag.
     */
    private static NetworkImageNode buildTagImage(int previousIndex, int position, float rowHeight, SquareTag tag, Context ctx, ViewNode node) {
        NetworkImageNode imageNode = NetworkImageNode.obtain();
        CanvasNode previous = node.getChild(previousIndex - 1);
        int left = 0;
        // The first tag keeps a 24 gap after the score, and later tags keep a 12 gap after the
        // previous tag. When there is no previous node, the tag starts at 0.
        if (position >= 1) {
            if (previous != null) {
                left = previous.getRight() + 12;
            }
        } else if (previous != null) {
            left = previous.getRight() + 24;
        }

        int tagHeight = tag.height;
        // The tag is drawn at its own width and height and centred vertically in row 0.
        imageNode.layout(left, (int)((rowHeight - (float)tagHeight) / 2.0F + 18.0F), left + tag.width, (int)((rowHeight + (float)tagHeight) / 2.0F + 18.0F));
        imageNode.resetImage();
        imageNode.setDisableSizeMultiplier(true);
        imageNode.setImageUrl(tag.picUrl);
        return imageNode;
    }

    private static MarqueeTextDrawable buildStarText(HeaderStyle headerStyle, String fallbackText, ArrayList starInfos, float baseContentHeight, int starNodeIndex, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable;
        // Left-aligned styles draw the full-width line at x 0 with star names appended. Other
        // styles draw only the subtitle, after the score or tags.
        if (headerStyle.isLeftAligned()) {
            drawable = MarqueeTextDrawable.obtain();
            drawable.setTextSizeDesign(28.0F);
            drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.subTitleTextColor));
            drawable.setMaxLines(1);
            drawable.setMaxWidthDesign(828);
            drawable.setEllipsize(TextUtils.TruncateAt.END);
            // appendStarNames uses this drawable to measure, so it needs the size, width and
            // one-line ellipsis to be set first.
            drawable.setTextIfChanged(appendStarNames(fallbackText, starInfos, drawable));
            float textHeight = drawable.getHeightDesign();
            drawable.setVisibleBounds(0, (int)((baseContentHeight - textHeight) / 2.0F + 18.0F), 828, (int)((baseContentHeight + textHeight) / 2.0F + 18.0F));
            drawable.getHeightDesign();
        } else {
            // This is the last node added before the star text, which is the last tag or the
            // score. When neither exists, left stays 0 if getChild gives null.
            CanvasNode previous = node.getChild(starNodeIndex - 1);
            int left = 0;
            if (previous != null) {
                left = previous.getRight() + 24;
            }

            drawable = MarqueeTextDrawable.obtain();
            drawable.setTextSizeDesign(28.0F);
            drawable.setTextIfChanged(fallbackText);
            drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.subTitleTextColor));
            drawable.setMaxLines(1);
            // The width shrinks by the start offset, so the text still ends at 828.
            drawable.setMaxWidthDesign(828 - left);
            drawable.setEllipsize(TextUtils.TruncateAt.END);
            float textHeight = drawable.getHeightDesign();
            drawable.setVisibleBounds(left, (int)((baseContentHeight - textHeight) / 2.0F + 18.0F), 828, (int)((baseContentHeight + textHeight) / 2.0F + 18.0F));
            drawable.getHeightDesign();
        }

        return drawable;
    }

    /**
     * First description line of the three-row tag card. It is centred in row 1, the row below the
     * score or tag row.
     */
    private static MarqueeTextDrawable buildTitleLineD(String text, float baseContentHeight, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.titleTextColor));
        drawable.setMaxLines(2);
        drawable.setMaxWidthDesign(828);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setTextIfChanged(drawable.getLineText(0));
        drawable.setMaxLines(1);
        drawable.setEllipsize(null);
        int textHeight = drawable.getHeightDesign();
        float top = 18.0F + baseContentHeight;
        drawable.setVisibleBounds(0, (int)((baseContentHeight - (float)textHeight) / 2.0F + top), 828, (int)(top + (baseContentHeight + (float)textHeight) / 2.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Same as buildBadgeA. It is used by the tag card, whose badge row is already shifted below
     * row 0.
     */
    private static ImageComponent buildBadgeC(float baseContentHeight, int startLine, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        Drawable badge = CardNodeFactory.loadDrawableSafely(ctx, R.drawable.badgeBackground);
        component.setDrawable(badge);
        component.setScaleType(ImageView.ScaleType.FIT_CENTER);
        badge.setBounds(0, 0, 164, 40);
        float top = (float)startLine * baseContentHeight + 18.0F;
        component.setVisibleBounds(664, (int)((baseContentHeight - 40.0F) / 2.0F + top), 828, (int)(top + (baseContentHeight + 40.0F) / 2.0F));
        return component;
    }

    /**
     * Same as buildBadgeB, for the tag card. buildSubtitleAlt reads this node's left edge.
     */
    private static ImageComponent buildBadgeD(float baseContentHeight, int startLine, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        Drawable badge = CardNodeFactory.loadDrawableSafely(ctx, R.drawable.badgeBackgroundFocused);
        component.setDrawable(badge);
        component.setScaleType(ImageView.ScaleType.FIT_CENTER);
        badge.setBounds(0, 0, 167, 40);
        float top = (float)startLine * baseContentHeight + 18.0F;
        component.setVisibleBounds(661, (int)((baseContentHeight - 40.0F) / 2.0F + top), 828, (int)(top + (baseContentHeight + 40.0F) / 2.0F));
        return component;
    }

    /**
     * Same as buildDescriptionText. Its bounds come from updateBadgeStyleAlt.
     */
    private static MarqueeTextDrawable buildDescriptionTextAlt(HeaderStyle headerStyle, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(26.0F);
        drawable.setTextIfChanged(headerStyle.getEmptyHint(ctx));
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.normalTextColor));
        drawable.setMaxLines(1);
        drawable.setFakeBold(false);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Same logic as updateBadgeStyle, registered by buildTagLayout. The focused text is 26.52, the
     * normal text 26, and the text is centred in the 167 or 164 badge.
     */
    private static boolean updateBadgeStyleAlt(float baseContentHeight, int startLine, int bitmask, int focusMask, MarqueeTextDrawable target) {
        boolean focused;
        if ((FocusStates.focused & focusMask) != 0) {
            focused = true;
        } else {
            focused = false;
        }

        float textSize;
        if (focused) {
            textSize = 26.52F;
        } else {
            textSize = 26.0F;
        }

        target.setTextSizeDesign(textSize);
        int colorRes;
        if (focused) {
            colorRes = ResourceIds.focusedTextColor;
        } else {
            colorRes = ResourceIds.normalTextColor;
        }

        applyTextColor(target, colorRes);
        target.setFakeBold(focused);
        int badgeWidth;
        if (focused) {
            badgeWidth = 167;
        } else {
            badgeWidth = 164;
        }

        int textWidth = target.getWidthDesign();
        int textHeight = target.getHeightDesign();
        int right = 828 - (badgeWidth - textWidth) / 2;
        float top = (float)startLine * baseContentHeight + 18.0F;
        target.setVisibleBounds(right - textWidth, (int)((baseContentHeight - (float)textHeight) / 2.0F + top), right, (int)(top + (baseContentHeight + (float)textHeight) / 2.0F));
        return true;
    }

    /**
     * Last-row description for the tag card, narrowed to end 12 before the focused badge.
     */
    private static MarqueeTextDrawable buildSubtitleAlt(int targetIndex, String text, int totalContentRows, float baseContentHeight, Context ctx, ViewNode node) {
        CanvasNode badgeNode = node.getChild(targetIndex - 2);
        int maxWidth;
        if (badgeNode == null) {
            maxWidth = 828;
        } else {
            maxWidth = badgeNode.getLeft() - 12;
        }

        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(ctx, ResourceIds.titleTextColor));
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        CharSequence firstLine;
        if (totalContentRows == 3) {
            drawable.setMaxWidthDesign(828);
            drawable.setMaxLines(2);
            firstLine = drawable.getLineText(0);
            if (firstLine != null) {
                CharSequence fullText = drawable.getText();
                drawable.setTextIfChanged(drawable.getText().subSequence(firstLine.length(), fullText.length()));
            }

            drawable.setMaxLines(1);
            drawable.setMaxWidthDesign(maxWidth);
        } else {
            drawable.setMaxLines(1);
            drawable.setMaxWidthDesign(maxWidth);
        }

        int textHeight = drawable.getHeightDesign();
        float top = (float)(totalContentRows - 1) * baseContentHeight + 18.0F;
        drawable.setVisibleBounds(0, (int)((baseContentHeight - (float)textHeight) / 2.0F + top), maxWidth, (int)(top + (baseContentHeight + (float)textHeight) / 2.0F));
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Fills the picture card from 0,0. The previous image is reset before the new URL is set.
     */
    private static NetworkImageNode buildCoverImage(int width, int height, String picUrl, Context ctx, ViewNode node) {
        NetworkImageNode imageNode = NetworkImageNode.obtain();
        imageNode.layout(0, 0, width, height);
        imageNode.resetImage();
        imageNode.setImageUrl(picUrl);
        return imageNode;
    }

    /**
     * Background drawn 20 beyond each side of the 56 by 56 button, from -20 to 76.
     * buildIconWithBadge later widens it.
     */
    private static ImageComponent buildCornerIcon(int drawableRes, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = DrawableGetter.getDrawable(drawableRes);
        component.setDrawable(drawable);
        component.setVisibleBounds(-20, -20, 76, 76);
        return component;
    }

    private static MarqueeTextDrawable buildLabelText(int colorRes, CharSequence label, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setMaxLines(1);
        drawable.setTextColor(DrawableGetter.getColor(colorRes));
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(label);
        int textWidth = drawable.getWidthDesign();
        int textHeight = drawable.getHeightDesign();
        // The shift binds after the subtraction, so this centres vertically. Example with a text
        // height of 38: y runs from 9 to 47, and the text starts 24 from the left.
        drawable.setVisibleBounds(24, 56 - textHeight >> 1, 24 + textWidth, 56 + textHeight >> 1);
        return drawable;
    }

    /**
     * Places the icon after the label text and resizes the background and the node around both. It
     * must run after slots 0 and 1, which it reads.
     */
    private static ImageComponent buildIconWithBadge(int drawable, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(drawable));
        CanvasNode background = node.getChild(0);
        CanvasNode label = node.getChild(1);
        if (DevAssertion.must(label != null)) {
            // the icon follows the label; the background and the node grow to fit both
            int left = label.getWidth() + 24;
            int right = left + 32;
            component.setVisibleBounds(left, 12, right, 44);
            if (DevAssertion.must(background != null)) {
                background.layout(-20, -20, right + 24 + 20, 76);
            }

            node.measure(right + 24, 56);
        }

        return component;
    }

    /**
     * Focused background. It copies slot 0's final bounds, which buildIconWithBadge has already
     * widened.
     */
    private static ImageComponent buildIconAtStart(int drawable, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(drawable));
        CanvasNode reference = node.getChild(0);
        if (DevAssertion.must(reference != null)) {
            component.setVisibleBounds(reference.getLeft(), reference.getTop(), reference.getRight(), reference.getBottom());
        }

        return component;
    }

    /**
     * Focused label text in the focused colour, at slot 1's bounds.
     */
    private static MarqueeTextDrawable buildLabelAtEnd(int colorRes, CharSequence label, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setMaxLines(1);
        drawable.setTextColor(DrawableGetter.getColor(colorRes));
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(label);
        CanvasNode reference = node.getChild(1);
        if (DevAssertion.must(reference != null)) {
            drawable.setVisibleBounds(reference.getLeft(), reference.getTop(), reference.getRight(), reference.getBottom());
        }

        return drawable;
    }

    /**
     * Focused icon drawn from the resource passed in, at slot 2's bounds, after the label.
     */
    private static ImageComponent buildIconAtEnd(int height, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(height));
        CanvasNode reference = node.getChild(2);
        if (DevAssertion.must(reference != null)) {
            component.setVisibleBounds(reference.getLeft(), reference.getTop(), reference.getRight(), reference.getBottom());
        }

        return component;
    }

    /**
     * A 30 by 30 play icon at the origin. It is hidden when the flag is false, and
     * buildMarqueeText then ignores it.
     */
    private static ImageComponent buildPlayIcon(boolean ellipsize, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setVisible(ellipsize);
        component.setDrawable(DrawableGetter.getDrawable(R.drawable.playIcon));
        component.setVisibleBounds(0, 0, 30, 30);
        return component;
    }

    /**
     * When the flag is set, the text starts at 45, after the 30 icon plus a gap, with 830 - 45 =
     * 785 usable width. The row height is the larger of the text height and 30, the icon is
     * centred in it, and the node is measured to that height. This is what setSized in
     * createTitleLayout relies on.
     */
    private static MarqueeTextDrawable buildMarqueeText(boolean isFirstLineEmpty, int textColor, CharSequence text, Context ctx, ViewNode node) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        CanvasNode iconNode;
        // The icon node is only used when the flag is set. Otherwise the text takes the full row.
        if (isFirstLineEmpty) {
            iconNode = node.getChild(0);
        } else {
            iconNode = null;
        }

        int maxWidth;
        if (iconNode == null) {
            maxWidth = 830;
        } else {
            maxWidth = 785;
        }

        drawable.setTextColor(ColorUtils.getColor(ctx, textColor));
        drawable.setTextSizeDesign(28.0F);
        drawable.setMaxLines(1);
        drawable.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The loop count of -1 is passed straight to the drawable for the marquee title.
        drawable.setLoopCount(-1);
        drawable.setMaxWidthDesign(maxWidth);
        drawable.setTextIfChanged(text);
        int textHeight = drawable.getHeightDesign();
        // Without the icon, the node is exactly as tall as one line of text.
        if (iconNode == null) {
            drawable.setVisibleBounds(0, 0, 830, textHeight);
            node.measure(830, textHeight);
        } else {
            int rowHeight = Math.max(textHeight, 30);
            // Example with a text height of 38: the row height is 38 and the icon spans y 4 to 34.
            // With a text height of 28, the row height is 30 and the text spans 1 to 29.
            iconNode.layout(0, rowHeight - 30 >> 1, 30, rowHeight + 30 >> 1);
            drawable.setVisibleBounds(45, rowHeight - textHeight >> 1, 830, textHeight + rowHeight >> 1);
            node.measure(830, rowHeight);
        }

        return drawable;
    }

    /**
     * Unfocused background for the icon button, 20 beyond each side of the 56 square.
     */
    private static ImageComponent buildCornerIconB(int resources, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(resources));
        component.setVisibleBounds(-20, -20, 76, 76);
        return component;
    }

    /**
     * Focused background with the same fixed bounds as buildCornerIconB.
     */
    private static ImageComponent buildCornerIconC(int resources, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(resources));
        component.setVisibleBounds(-20, -20, 76, 76);
        return component;
    }

    /**
     * Unfocused 32 by 32 icon centred in the 56 square.
     */
    private static ImageComponent buildSmallIconA(int drawable, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(drawable));
        component.setVisibleBounds(12, 12, 44, 44);
        return component;
    }

    /**
     * Focused icon with the same bounds as buildSmallIconA.
     */
    private static ImageComponent buildSmallIconB(int drawable, Context ctx, ViewNode node) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(DrawableGetter.getDrawable(drawable));
        component.setVisibleBounds(12, 12, 44, 44);
        return component;
    }

    // Only sets the color when it differs from the current default color.
    private static void applyTextColor(MarqueeTextDrawable textDrawable, int colorResId) {
        ColorStateList colors = textDrawable.getTextColors();
        int color = ColorUtils.getColor(textDrawable.getContext(), colorResId);
        // A drawable with no colour list yet also gets the colour set.
        if (colors == null || color != colors.getDefaultColor()) {
            textDrawable.setTextColor(color);
        }

    }

    // Appends star names to the text as long as the result still fits on one line.
    public static String appendStarNames(String title, List<StarInfo> starInfos, MarqueeTextDrawable measure) {
        // With no stars, the title is returned unchanged, even when it is empty or null.
        if (ListUtils.isEmpty(starInfos)) {
            return title;
        } else {
            StringBuilder builder = new StringBuilder();
            String result;
            // A non-empty title is followed by a separator. If no name fits, the result still ends
            // with the separator, for example "A ｜".
            if (!TextUtils.isEmpty(title)) {
                builder.append(title);
                builder.append(" ｜");
                result = builder.toString();
            } else {
                result = builder.toString();
            }

            Iterator<StarInfo> iterator = starInfos.iterator();

            while(iterator.hasNext()) {
                StarInfo info = iterator.next();
                // Stars without a name are skipped and do not count as a failure to fit.
                if (!TextUtils.isEmpty(info.starName)) {
                    builder.append(" ");
                    builder.append(info.starName);
                    builder.append(" ");
                    // Each name is wrapped in spaces. For the title "A" and names X and Y, the
                    // candidates are "A ｜ X " and then "A ｜ X  Y ".
                    String candidate = builder.toString();
                    measure.setTextIfChanged(candidate);
                    // The first name that makes the line ellipsize stops the loop, and later
                    // shorter names are not tried. The drawable is left holding that rejected
                    // candidate until the caller sets the result.
                    if (measure.isFirstLineEllipsized()) {
                        break;
                    }
                    // result always holds the longest candidate that fit without an ellipsis.
                    result = candidate;
                }
            }

            return result;
        }
    }
}
