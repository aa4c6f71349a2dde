/*
 * Lays out a 512-by-334 card with a 238-wide picture on the left and a stacked text column on the
 * right, reusing the picture and title elements of the extended component. Setters store content,
 * set visibility from emptiness and request layout. layoutImages then places the column top-down:
 * the big title, the first score row, the tags line and a one-line secondary title, each 16 below
 * the previous visible block. It pins the second row 22 above the bottom. buildSummaryText joins
 * string lists into one line that fits 234 design pixels.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.MarqueeTextDrawable;
import app.detail2.ListUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.score.ScoreTextCanvas;
import app.ui.SpanHelper;
import app.ui.TypedTagHelper;

import java.util.List;

public class PicLeftTextRightW512H334Component extends PosterPicOnLeftW768H180V2Component {

    MarqueeTextDrawable titleView;
    MarqueeTextDrawable tagsView;
    ScoreTextCanvas firstRow;
    ScoreTextCanvas secondRow;
    /**
     * Reused by buildSummaryText to measure text at 26 design pixels.
     */
    private final Paint measurePaint = new Paint();

    /**
     * Appends score, then info, then at most two tagX3 entries. Each piece's measured width, in
     * design pixels, is added to calcHeight. As soon as the total would pass 234, it returns what
     * was built, so the overflowing entry and everything after it are dropped. Entries within a
     * group are joined by two spaces. The first entry of a group that follows earlier text gets a
     * separator wrapped in hl tags, measured in its plain "  |  " form.
     */
    private CharSequence buildSummaryText(List<String> score, List<String> info,
                                          List<String> tagX3) {
        measurePaint.setTextSize(AutoDesignUtils.designpx2px(26.0F));

        SpannableStringBuilder sb = new SpannableStringBuilder();
        int calcHeight = 0;
        boolean isEnsure;
        if (!ListUtils.isEmpty(score)) {
            for (String s : score) {
                //第一个tag不需要拼前缀
                if (sb.length() == 0) {
                    calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText(s));
                    if (calcHeight > 234) {
                        return sb;
                    }
                    sb.append(s);
                } else {
                    //文字中间添加空白间距
                    calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText("  " + s));
                    if (calcHeight > 234) {
                        return sb;
                    }
                    sb.append("  " + s);
                }
            }
        }
        //格式是 score + 分隔符 + info + 分隔符 + tagx3

        isEnsure = sb.length() != 0;
        if (!ListUtils.isEmpty(info)) {
            for (String s : info) {
                if (isEnsure) {
                    calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText("  |  " + s));
                    if (calcHeight > 234) {
                        return sb;
                    }
                    sb.append("  <hl>|</hl>  " + s);
                    isEnsure = false;
                } else {
                    //第一个tag不需要拼前缀
                    if (sb.length() == 0) {
                        calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText(s));
                        if (calcHeight > 234) {
                            return sb;
                        }
                        sb.append(s);
                    } else {
                        //文字中间添加空白间距
                        calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText("  " + s));
                        if (calcHeight > 234) {
                            return sb;
                        }
                        sb.append("  " + s);
                    }
                }
            }
        }

        isEnsure = sb.length() != 0;
        int count = 0;
        // For example, tagX3 of A, B, C with no score or info gives "A  B": count stops the loop
        // after two entries.
        if (!ListUtils.isEmpty(tagX3)) {
            for (String s : tagX3) {
                if (count >= 2)
                    break;
                if (isEnsure) {
                    calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText("  |  " + s));
                    if (calcHeight > 234) {
                        return sb;
                    }
                    sb.append("  <hl>|</hl>  " + s);
                    isEnsure = false;
                } else {
                    //第一个tag不需要拼前缀
                    if (sb.length() == 0) {
                        calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText(s));
                        if (calcHeight > 234) {
                            return sb;
                        }
                        sb.append(s);
                    } else {
                        //文字中间添加空白间距
                        calcHeight += AutoDesignUtils.px2designpx((int) measurePaint.measureText("  " + s));
                        if (calcHeight > 234) {
                            return sb;
                        }
                        sb.append("  " + s);
                    }
                }
                ++count;
            }
        }
        return sb;
    }

    /**
     * Null, empty or all-blank lists count as empty.
     */
    private boolean isAllEmpty(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            for (String item : tags) {
                if (!TextUtils.isEmpty(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void applyDesignParams() {
        // textLeft is 258, and textWidth works out to 512 - 258 - 20 = 234, the same width the
        // text views cap at.
        designWidth = 512;
        designHeight = 334;

        picWidth = 238;
        textLeft = 20 + picWidth;
        rightMargin = 20;

        titleTop = 28;
        textTop = 28 + 96;
        textGap = 12;

        textWidth = 512 - textLeft - rightMargin;
        titleTextSize = 32;
    }

    @Override
    protected void layoutTexts() {

    }

    @Override
    public void onFocusChanged(boolean focus) {
        // While focused, the one-line title scrolls as a marquee; otherwise it is ellipsized. The
        // highlight follows focus.
        titleView.setEllipsize(focus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        highlightImage.setVisible(focus);
    }

    public void setBadgeDrawable(Drawable source) {
        shadowImage.setDrawable(source);
        requestLayout();
    }

    public MarqueeTextDrawable getTagsView() {
        return tagsView;
    }

    @Override
    public int getLayoutHeight() {
        return getContentHeight();
    }

    public void setTags(List<String> tags) {
        // With score and info null, the tags are joined by two spaces with no separator and
        // limited to the first two entries and 234 design pixels. The secondary text color is
        // passed twice to the highlight builder.
        tagsView.setTextIfChanged(SpanHelper.buildTextWithHighlight(String.valueOf(
                buildSummaryText(null, null, tags)),
                DrawableGetter.getColor(ResourceIds.colorTextSecondary),
                DrawableGetter.getColor(ResourceIds.colorTextSecondary)));
        tagsView.setVisible(!ListUtils.isEmpty(tags) && !isAllEmpty(tags));
        requestLayout();
    }

    public void setFirstRowItems(List<CharSequence> scoreItems) {
        // A null or empty list hides the row and leaves its previous texts in place; resetFirstRow
        // clears them.
        if (ListUtils.isEmpty(scoreItems)) {
            firstRow.setVisible(false);
        } else {
            firstRow.setTexts(scoreItems);
            firstRow.setVisible(true);
        }
        requestLayout();
    }

    public void setCoverDrawable(Drawable source) {
        mainImage2.setDrawable(source);
        requestLayout();
    }

    public void setSecondRowItems(List<CharSequence> items) {
        if (ListUtils.isEmpty(items)) {
            secondRow.setVisible(false);
        } else {
            secondRow.setTexts(items);
            secondRow.setVisible(true);
        }
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        titleView.setVisible(!TextUtils.isEmpty(title));
        requestLayout();
    }

    public void resetFirstRow() {
        firstRow.clear();
    }

    @Override
    protected void initBackground() {
        // The card background is a color view with all corners rounded, registered both as an
        // element and as an easy-draw element.
        backgroundCanvas = ColorDrawableView.obtain();
        backgroundCanvas.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        backgroundCanvas.setCornerType(RoundType.ALL);
        backgroundCanvas.setColor(DrawableGetter.getColor(ResourceIds.colorCardBackground));
        addElement(backgroundCanvas);
        setEasyDrawElement(backgroundCanvas);
    }

    public void resetSecondRow() {
        secondRow.clear();
    }

    @Override
    public void layoutImages(int mainImageRight, int mainImageB2) {
        super.layoutImages(mainImageRight, mainImageB2);
        // The highlight frame reaches the large border width beyond the picture on every side.
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(),
                -DesignUIUtils.getBorderLarge(),
                mainImageRight + DesignUIUtils.getBorderLarge(),
                mainImageB2 + DesignUIUtils.getBorderLarge());
        int maxTextWidth = 234;
        //标题最多两行，如果超过两行以28设计稿像素作为字体大小
        if (titleText.getLineCount() == 2 && titleText.hasEllipsis()) {
            titleText.setTextSizeDesign(28);
        }
        // Example: titleTop 28 and a two-line title 84 high give a title bottom of 112, so the
        // first row starts at 128.
        titleText.setVisibleBounds(textLeft, titleTop,
                textLeft + maxTextWidth, titleTop + titleText.getHeightDesign());
        int firstRowTop = titleText.getVisibleBottom();
        boolean visible = this.firstRow.isVisibleFlag();
        if (visible) {
            // The first row shows at most two items, and no more than fit in 234 with 12 spacing.
            // Its bounds come from its own measured width and height, converted to design pixels.
            int maxFirstRowCount = TypedTagHelper.countVisibleItems(firstRow, maxTextWidth, 12);
            firstRow.setMaxCount(Math.min(2, maxFirstRowCount)); //最多显示2行
            firstRow.setVisibleBounds(
                    textLeft, firstRowTop + 16,
                    textLeft + AutoDesignUtils.px2designpx(firstRow.measureWidth()),
                    firstRowTop + 16 + AutoDesignUtils.px2designpx(firstRow.measureHeight()));
            firstRowTop = this.firstRow.getVisibleBottom();
        }

        // When tags are hidden, the 16 gap is not doubled: tagsTop falls back to firstRowTop, and
        // titleView lands 16 below it.
        int tagsTop = firstRowTop + 16;
        //如果tags不为空
        if (tagsView.isVisibleFlag()) {
            tagsView.setVisibleBounds(textLeft, tagsTop,
                    textLeft + tagsView.getWidthDesign(), tagsTop + tagsView.getHeightDesign());
            tagsTop = tagsView.getVisibleBottom();
        } else {
            tagsTop = firstRowTop;
        }

        int firstLordSecondRowTop = tagsTop + 16;
        titleView.setVisibleBounds(textLeft, firstLordSecondRowTop,
                textLeft + titleView.getWidthDesign(), firstLordSecondRowTop + titleView.getHeightDesign());

        // The second row is pinned by its bottom at 334 - 22 = 312. It keeps at most one item and
        // is placed even when hidden.
        int secondRowBottom = designHeight - 22;
        boolean isSecondRowVisible = secondRow.isVisibleFlag();
        int maxSecondRowCount = TypedTagHelper.countVisibleItems(secondRow, maxTextWidth, 12);
        secondRow.setMaxCount(Math.min(1, maxSecondRowCount));
        secondRow.setVisibleBounds(textLeft, secondRowBottom - AutoDesignUtils.px2designpx(secondRow.measureHeight()),
                textLeft + AutoDesignUtils.px2designpx(secondRow.measureWidth()),
                secondRowBottom);

        //当前屏幕可以放下所有区域
        if ((!visible || (visible && firstRow.isVisibleFlag()))
                && (!isSecondRowVisible || (isSecondRowVisible && secondRow.isVisibleFlag()))) {
            //do nothing
        } else {
            requestLayout();
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        addElement(tagsView, titleView, firstRow, secondRow, highlightImage);

        mainImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterDefault));
        titleText.setMaxLines(2);
        titleText.setFakeBold(true);
        titleText.setSpacingAddDesign(6);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The big title wraps to two lines within 234 design pixels.
        titleText.setMaxWidthDesign(234);

        tagsView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSecondary));
        tagsView.setMaxLines(1);
        tagsView.setTextSizeDesign(24f);
        tagsView.setMaxWidthDesign(234);
        tagsView.setEllipsize(TextUtils.TruncateAt.END);
        // tagsView, firstRow and secondRow start hidden, and only their setters show them.
        tagsView.setVisible(false);

        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSecondary));
        titleView.setLoopCount(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidthDesign(textWidth);
        titleView.setMaxLines(1);
        titleView.setTextSizeDesign(24f);

        firstRow.setTextSizeDesign(24);
        firstRow.setMaxLines(1);
        firstRow.setSpacing(12);
        firstRow.setBold(true);
        firstRow.setMaxCount(2);
        firstRow.setVisible(false);
        firstRow.setTextSize(234);

        secondRow.setTextSizeDesign(24);
        secondRow.setMaxLines(1);
        secondRow.setSpacing(12);
        secondRow.setBold(true);
        secondRow.setMaxCount(1);
        secondRow.setVisible(false);

        highlightImage.setVisibility(255);
        // Starts hidden; onFocusChanged shows it while focused.
        highlightImage.setVisible(false);
    }
}
