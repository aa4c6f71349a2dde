/*
 * Lays out a search result card that adds a right-aligned poster and a single metadata line to the
 * inherited pay-player card layout. bindMetaText calls buildMetaText, which joins names from up to
 * four lists with spaces and <hl>-wrapped pipes until a 780 design-unit budget is reached, then
 * colorizes the string and requests layout. The poster size lives in posterWidth and posterHeight,
 * is set by setPosterBounds and is reapplied in onLayout. layoutDescriptionAndTags stacks the tag
 * rows, description and subtitle downward.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import app.detail2.ListUtils;

import jq.ColorParser;

import app.ui.text.ImageComponent;

import java.util.List;

public class SearchSingleLinePosterComponent extends PayPlayerCardW1600H530Component {


    /**
     * Not assigned in this class; onCreate adds it as an element, and onLayout and setPosterBounds
     * right-align it.
     */
    ImageComponent poster;
    /**
     * Poster size in design units. It is zero until setPosterBounds receives a different size, and
     * with zero the poster bounds are empty at x = 1600.
     */
    private int posterWidth;
    private int posterHeight;
    private boolean autoFocus;

    @Override
    protected void layoutDescriptionAndTags(int contentLeft, int availableWidth, int contentTop) {

        // Rows begin 40 units below contentTop, and y moves down by each row's height plus 24.
        // With contentTop 56 and a 32-unit first tag row, the next row starts at 56 + 40 + 32 + 24
        // = 152.
        int y = contentTop + 40;

        if (firstTagList.isVisible()) {
            int h = layoutFirstTags(y, contentLeft, 690);
            y += h + 24;
        }

        if (secondTagList.isVisible()) {
            int h = layoutSecondTags(y, contentLeft, 690);
            y += h + 24;
        }

        // The description gets a fixed 780-unit box, while the subtitle below is only as wide as
        // its measured text.
        if (!TextUtils.isEmpty(descriptionText.getText())) {
            descriptionText.setMaxWidthDesign(780);
            descriptionText.setVisibleBounds(contentLeft, y, contentLeft + 780, y + descriptionText.getHeightDesign());
            y += descriptionText.getHeightDesign() + 24;
        }

        // The subtitle shows only when there is no first tag row; otherwise it is hidden
        // explicitly, so one made visible by an earlier layout does not stay on.
        if (!firstTagList.isVisible() && !TextUtils.isEmpty(subtitleText.getText())) {
            subtitleText.setVisible(true);
            subtitleText.setMaxWidthDesign(780);
            subtitleText.setVisibleBounds(contentLeft, y, contentLeft + subtitleText.getWidthDesign(), y + subtitleText.getHeightDesign());

        } else {
            subtitleText.setVisible(false);
        }
    }

    public ImageComponent getPoster() {
        return poster;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * Walks the four lists in order, measuring each appended segment with textPaint at 28 sp,
     * truncating to int and converting to design units. The first name of the text has no prefix,
     * later names in a list get two spaces, and the first name of each later list gets a spaced
     * pipe when text already exists.
     */
    private CharSequence buildMetaText(List<String> firstTagList, List<String> secondTagList, List<String> thirdTagList, List<String> description) {
        textPaint.setTextSize(AutoDesignUtils.designsp2px(28.0F));
        SpannableStringBuilder desc = new SpannableStringBuilder();
        int descWeight = 0;
        if (!ListUtils.isEmpty(firstTagList)) {
            for (String name : firstTagList) {
                boolean singleTag = desc.length() == 0;
                if (singleTag) {
                    descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText(name));
                    // Reaching 780 returns at once, dropping this name and every later name and
                    // list. With 500 already used, a 300-unit name makes 800 and ends the build.
                    if (descWeight >= 780) {
                        return desc;
                    }
                    desc.append(name);
                } else {
                    descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + name));
                    if (descWeight >= 780) {
                        return desc;
                    }
                    desc.append("  " + name);
                }
            }
        }
        boolean needSplitter = desc.length() != 0; //有一级标签，则需要加分隔符
        if (!ListUtils.isEmpty(secondTagList)) {
            for (String name : secondTagList) {
                if (needSplitter) {
                    // The <hl> tags are appended but not measured, so only visible characters
                    // count. First tags A and B with second tag C give "A  B  <hl>|</hl>  C".
                    descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + "|" + "  " + name));
                    if (descWeight >= 780) {
                        return desc;
                    }
                    desc.append("  " + "<hl>" + "|" + "</hl>" + "  " + name);
                    needSplitter = false;
                } else {
                    boolean singleTag = desc.length() == 0;
                    if (singleTag) {
                        descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText(name));
                        if (descWeight >= 780) {
                            return desc;
                        }
                        desc.append(name);
                    } else {
                        descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + name));
                        if (descWeight >= 780) {
                            return desc;
                        }
                        desc.append("  " + name);
                    }
                }
            }
        }
        // Recomputed from the text so far, so the third list gets a pipe after any earlier
        // content, even when the second list was empty.
        needSplitter = desc.length() != 0;
        if (!ListUtils.isEmpty(thirdTagList)) {
            for (String name : thirdTagList) {
                if (needSplitter) {
                    descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + "|" + "  " + name));
                    if (descWeight >= 780) {
                        return desc;
                    }
                    desc.append("  " + "<hl>" + "|" + "</hl>" + "  " + name);
                    needSplitter = false;
                } else {
                    boolean singleTag = desc.length() == 0;
                    if (singleTag) {
                        descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText(name));
                        if (descWeight >= 780) {
                            return desc;
                        }
                        desc.append(name);
                    } else {
                        descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + name));
                        if (descWeight >= 780) {
                            return desc;
                        }
                        desc.append("  " + name);
                    }
                }
            }
        }
        needSplitter = desc.length() != 0;
        if (!ListUtils.isEmpty(description)) {
            for (String name : description) {
                if (needSplitter) {
                    descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + "|" + "  " + name));
                    if (descWeight >= 780) {
                        return desc;
                    }
                    desc.append("  " + "<hl>" + "|" + "</hl>" + "  " + name);
                    needSplitter = false;
                } else {
                    boolean singleTag = desc.length() == 0;
                    if (singleTag) {
                        descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText(name));
                        if (descWeight >= 780) {
                            return desc;
                        }
                        desc.append(name);
                    } else {
                        descWeight += AutoDesignUtils.px2designpx((int) textPaint.measureText("  " + name));
                        if (descWeight >= 780) {
                            return desc;
                        }
                        desc.append("  " + name);
                    }
                }
            }
        }
        return desc;
    }

    public void bindMetaText(List<String> firstTagList, List<String> secondTagList, List<String> thirdTagList, List<String> description) {
        // The built text is passed as a plain String, with the A2 and G2 colors, to
        // ColorParser.colorize. The result is set only if it changed, and layout is requested to
        // re-place the description.
        CharSequence text = buildMetaText(firstTagList, secondTagList, thirdTagList, description);
        descriptionText.setTextIfChanged(ColorParser.colorize(String.valueOf(text), DrawableGetter.getColor(com.lanvenex.video.R.color.A2), DrawableGetter.getColor(com.lanvenex.video.R.color.G2)));
        requestLayout();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // Re-anchors the poster to the right of a 1600-unit width; posterWidth 600 and
        // posterHeight 530 give bounds 1000..1600 by 0..530.
        poster.setVisibleBounds(1600 - posterWidth, 0, 1600, posterHeight);
    }

    public void setPosterDrawable(Drawable drawable) {
        poster.setDrawable(drawable);
        requestLayout();
    }

    public void setPosterBounds(int width, int height) {
        // An unchanged size does nothing. A new size is stored and applied at once against
        // getWidth(), without requesting layout, while onLayout later uses 1600.
        if (posterWidth != width || posterHeight != height) {
            posterWidth = width;
            posterHeight = height;
            int drawableWidth = getWidth();
            poster.setVisibleBounds(drawableWidth - posterWidth, 0, drawableWidth, posterHeight);
        }
    }

    @Override
    protected int layoutFirstTags(int top, int left, int lineWidth) {
        // Uses the list's own design height and the full lineWidth, and returns the height so
        // layoutDescriptionAndTags can advance y.
        int height = firstTagList.getDesignHeight();
        firstTagList.setVisibleBounds(left, top, left + lineWidth, top + height);
        return height;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(poster);
        // Size 28 matches the 28 sp that buildMetaText uses when measuring names.
        subtitleText.setTextSizeDesign(28f);
        descriptionText.setTextSizeDesign(28f);
        secondTagList.setSpacing(16);
        textPaint.setTextSize(AutoDesignUtils.designsp2px(28.0F));
    }

    @Override
    protected int getContentTop() {
        return 56;
    }
}
