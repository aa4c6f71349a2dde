/*
 * A pay card with a left text panel (title, subtitle, two tag rows, description), a right
 * background strip that a player node shares, a focus border and a top-left badge of play icon and
 * note text. Setters only store content, toggle visibility and request layout. onLayout then
 * places everything from the abstract size and offset getters, stacking rows downward from the
 * title. updateDescription packs three string lists into one highlighted line limited to 690
 * design units. onCreate adds the elements and ends with onCreateExtraElements, which adds the
 * player node.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;
import app.shapes.GradientBuilder;
import jq.ColorParser;
import app.detail2.ListUtils;
import app.score.ClearNode;
import app.score.ScoreTextCanvas;

import java.util.List;

public abstract class BasePayPlayerCardComponent extends BaseComponent {

    public ImageComponent focusBorder;
    public ImageComponent rightBackground;
    public ImageComponent leftBackground;
    public ImageComponent logoImage;
    public MarqueeTextDrawable titleText;
    public MarqueeTextDrawable subtitleText;

    public ScoreTextCanvas firstTagList;
    public ScoreTextCanvas secondTagList;

    public MarqueeTextDrawable descriptionText;
    public ClearNode playerView;
    public ImageComponent bottomMask;

    public ImageComponent playIcon;

    public MarqueeTextDrawable noteText;

    /**
     * Used only to measure description pieces; its size is set again before each build.
     */
    protected final Paint textPaint = new Paint();

    /**
     * Chooses getAltContentTop over getContentTop for the title row.
     */
    private boolean useAltLayout;

    protected GradientBuilder stateHolder;

    ColorDrawableView placeholder;

    /**
     * Calls the abstract size getters, so subclass values must already be usable when the
     * placeholder is created.
     */
    @Override
    protected void onCreatePlaceholder() {
        ColorDrawableView view = ColorDrawableView.obtain();
        placeholder = view;
        view.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        view.setRoundType(RoundType.ALL);
        view.setColor(DrawableGetter.getColor(ResourceIds.cardBackground));
        addElement(placeholder);
        setEasyDrawElement(placeholder);
        placeholder.setDesignRect(0, 0, getCardWidth(), getCardHeight());
    }

    @Override
    public void onCreateExtraElements() {
        super.onCreateExtraElements();
        playerView = ClearNode.obtain();
        playerView.setVisible(false);
        addElement(playerView);
        // Same strip that onLayout gives the right background: the last getIconMarginWidth units
        // of the card width, full height.
        playerView.setDesignRect(getCardWidth() - getIconMarginWidth(), 0, getCardWidth(), getCardHeight());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(focusBorder, rightBackground, leftBackground,
                logoImage, titleText, subtitleText, firstTagList, secondTagList, descriptionText, bottomMask, playIcon, noteText);
        // The 690 max width matches the content width that onLayout and the tag layouts use.
        float titleSize = 48.0f;
        titleText.setTextSizeDesign(titleSize);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        titleText.setMaxLines(1);
        titleText.setFakeBold(true);
        titleText.setMaxWidthDesign(690);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Only matters under MARQUEE, which onFocusChanged turns on while focused.
        titleText.setLoopCount(ValueAnimator.INFINITE);

        subtitleText.setTextSizeDesign(26.0f);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.textSecondary));
        subtitleText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setGravity(Gravity.CENTER);

        descriptionText.setTextSizeDesign(26.0f);
        descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.textSecondary));
        descriptionText.setMaxLines(1);
        descriptionText.setFakeBold(false);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setMaxWidthDesign(690);

        // The first row shows up to 3 tags and the second up to 4, spaced 24 apart. Both start
        // hidden until a setter supplies a non-empty list.
        firstTagList.setMaxLines(1);
        firstTagList.setGravity(Gravity.CENTER);
        firstTagList.setBold(true);
        firstTagList.setTextSizeDesign(26);
        firstTagList.setVisible(false);
        firstTagList.setSpacing(24);
        firstTagList.setMaxCount(3);

        secondTagList.setMaxLines(1);
        secondTagList.setGravity(Gravity.CENTER);
        secondTagList.setBold(true);
        secondTagList.setTextSizeDesign(26);
        secondTagList.setVisible(false);
        secondTagList.setSpacing(24);
        secondTagList.setMaxCount(4);
        rightBackground.setRoundType(RoundType.RIGHT);
        rightBackground.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        rightBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

        leftBackground.setRoundType(RoundType.LEFT);
        leftBackground.setRadius(DesignUIUtils.DesignConstants.borderWidth);

        focusBorder.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
        focusBorder.setVisible(false);
        textPaint.setTextSize(AutoDesignUtils.designsp2px(26.0f));

        bottomMask.setDrawable(DrawableGetter.getDrawable(ResourceIds.cardBackground));
        bottomMask.setRoundType(RoundType.BOTTOM_RIGHT);
        bottomMask.setRadius(16.0f);

        noteText.setTextSizeDesign(28.0f);
        noteText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        noteText.setMaxLines(1);
        noteText.setFakeBold(true);
        noteText.setMaxWidthDesign(200);
        noteText.setEllipsize(TextUtils.TruncateAt.END);
        // Runs after every element above is added, so the player node is added last.
        onCreateExtraElements();
    }

    public ImageComponent getPlayIcon() {
        return playIcon;
    }

    protected abstract int getCardHeight();

    protected abstract int getCardWidth();

    protected abstract int getContentLeft();

    public ImageComponent getRightBackground() {
        return rightBackground;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    @Override
    protected void onMeasure(int l, int t, boolean focused, ComponentLayout.LayoutSize paddingTypeH) {
        super.onMeasure(l, t, focused, paddingTypeH);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Skips these updates until the component reports it has been created.
        if (isCreated()) {
            focusBorder.setVisible(focused);
            if (focused) {
                // The title scrolls only while focused and falls back to an end ellipsis
                // otherwise.
                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Where clip paths fail, clipping on the left background is turned off while focused.
            if (ClipUtils.isClipPathError()) {
                leftBackground.setClipEnabled(!focused);
            }
        }
    }

    protected abstract int getContentTop();

    protected abstract int getAltContentTop();

    protected abstract int getLeftBackgroundWidth();

    protected abstract int getIconMarginWidth();

    @Override
    public void onLayout() {
        super.onLayout();
        int w = getCardWidth();
        rightBackground.setDesignRect(getCardWidth() - getIconMarginWidth(), 0, w, getCardHeight());
        leftBackground.setDesignRect(0, 0, getLeftBackgroundWidth(), getCardHeight());

        // The title starts at the content left, at the alternate or normal top, and is 690 wide.
        // Rows below it are stacked by layoutDescriptionAndTags from the title's bottom edge.
        int offsetX = getContentLeft();
        int contentWidth = 690;
        int offsetY = useAltLayout ? getAltContentTop() : getContentTop();
        titleText.setDesignRect(offsetX, offsetY, offsetX + contentWidth, offsetY + titleText.getHeightDesign());

        layoutDescriptionAndTags(offsetX, offsetX + contentWidth, offsetY + titleText.getHeightDesign());
        // The focus border extends getBorderLarge beyond every edge of the card.
        focusBorder.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), getCardWidth() + DesignUIUtils.getBorderLarge(), getCardHeight() + DesignUIUtils.getBorderLarge());
        final int noteMarginRight = 16;
        int noteWidth = noteText.getWidthDesign();
        // The note starts 48 units in, plus the play icon's actual width converted to design
        // units.
        int noteLeft = 32 + noteMarginRight;
        playIcon.setDesignRect(32, 16, 64, 48);
        // Mask width is noteWidth + 112. For example, a 100-wide note gives a 212-wide, 64-high
        // mask.
        int maskWidth = noteWidth + 80 + 32;
        // Centres the note in the 64-high badge, nudged 2 down. A 36-high note gives top = (28 >>
        // 1) + 2 = 16.
        int noteTop = ((64 - noteText.getHeightDesign()) >> 1) + 2;
        noteText.setDesignRect(noteLeft + AutoDesignUtils.px2designpx(playIcon.getActualWidth()),
                noteTop,
                noteLeft + AutoDesignUtils.px2designpx(playIcon.getActualWidth()) + noteWidth,
                noteTop + noteText.getHeightDesign());
        // With no icon and no note, the mask rect is left as it was.
        if (playIcon.hasDrawable() || !TextUtils.isEmpty(noteText.getText())) {
            bottomMask.setDesignRect(0, 0, maskWidth, 64);
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        requestLayout();
    }

    /**
     * Returns the row height so the caller can advance its top.
     */
    protected int layoutSecondTags(int top, int left, int contentWidth) {
        int height = secondTagList.getDesignHeight();
        secondTagList.setDesignRect(left, top, left + contentWidth, top + height);
        return height;
    }

    protected int layoutFirstTags(int top, int left, int contentWidth) {
        int height = firstTagList.getDesignHeight();
        firstTagList.setDesignRect(left, top, left + contentWidth, top + height);
        // nextStart is where a subtitle would begin on this row: 24 past the tag list's right
        // edge. Example: left 40 and tag width 100 give nextStart 164, so the subtitle may be 690
        // - 164 = 526 wide.
        int nextStart = left + 24 + firstTagList.getDesignWidth();
        // A single tag leaves room for the subtitle on the same row
        if (!ListUtils.isEmpty(firstTagList.getNodes()) && firstTagList.getNodes().size() < 2 && nextStart < contentWidth) {
            subtitleText.setVisible(true);
            subtitleText.setMaxWidthDesign(contentWidth - nextStart);
            subtitleText.setDesignRect(nextStart, top, nextStart + subtitleText.getWidthDesign(), top + height);
        } else {
            // Covers zero tags, two or more tags, or no room; the subtitle is hidden.
            subtitleText.setVisible(false);
        }
        return height;
    }

    /**
     * Rows start 40 below the title and each row adds its height plus a 24 gap. The order is first
     * tags (with an inline subtitle) or a standalone subtitle, then second tags, then the
     * description at the final top.
     */
    protected void layoutDescriptionAndTags(int offsetX, int contentRight, int offsetY) {
        int topAdd = 40;
        int top = offsetY + topAdd;
        if (firstTagList.isVisible()) {
            top += layoutFirstTags(top, offsetX, 690) + 24;
        } else if (!TextUtils.isEmpty(subtitleText.getText())) {
            subtitleText.setVisible(true);
            subtitleText.setMaxWidthDesign(690);
            subtitleText.setDesignRect(offsetX, top, offsetX + subtitleText.getWidthDesign(), top + subtitleText.getHeightDesign());
            top += (subtitleText.getHeightDesign() + 24);
        }
        if (secondTagList.isVisible()) {
            top += layoutSecondTags(top, offsetX, 690) + 24;
        }
        descriptionText.setDesignRect(offsetX, top, contentRight, top + descriptionText.getHeightDesign());
    }

    public void setNoteText(CharSequence text) {
        noteText.setTextIfChanged(text);
        // Empty or null text hides the note; onLayout still reserves its measured width in the
        // mask.
        noteText.setVisible(!TextUtils.isEmpty(text));
        requestLayout();
    }

    public void setPlayIconDrawable(Drawable drawable) {
        playIcon.setDrawable(drawable);
        // A null drawable hides the icon; onLayout still offsets the note by the icon's actual
        // width.
        playIcon.setVisible(drawable != null);
        requestLayout();
    }

    public void clearSecondTags() {
        secondTagList.clear();
    }

    public void clearFirstTags() {
        firstTagList.clear();
    }

    /**
     * A null or empty list hides the row and keeps its previous texts.
     */
    public void setSecondTags(List<CharSequence> tags) {
        if (ListUtils.isEmpty(tags)) {
            secondTagList.setVisible(false);
        } else {
            secondTagList.setTexts(tags);
            secondTagList.setVisible(true);
        }
        requestLayout();
    }

    public void setFirstTags(List<CharSequence> tags) {
        if (ListUtils.isEmpty(tags)) {
            firstTagList.setVisible(false);
        } else {
            firstTagList.setTexts(tags);
            firstTagList.setVisible(true);
        }
        requestLayout();
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    /**
     * The placeholder shows only while there is no right background; the null check covers calls
     * made before onCreatePlaceholder.
     */
    public void setRightBackgroundDrawable(Drawable drawable) {
        rightBackground.setDrawable(drawable);
        if (drawable != null) {
            if (placeholder != null) {
                placeholder.setVisible(false);
            }
        } else {
            if (placeholder != null) {
                placeholder.setVisible(true);
            }
        }
    }

    /**
     * Only true has an effect: it hides the placeholder. False leaves everything unchanged.
     */
    public void setFocusBorderHidden(boolean isHidden) {
        if (isHidden) {
            if (placeholder != null) {
                placeholder.setVisible(false);
            }
        }
    }

    public void setTitle(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    // Joins the three lists until the measured width reaches the limit; each later group starts after a highlighted bar
    private CharSequence buildSpannedText(List<String> descTexts, List<String> tags, List<String> productTags) {
        // Each piece is measured in pixels, truncated, converted to design units and summed. The
        // first piece that brings the total to 690 or more is dropped along with everything after
        // it, including later lists.
        int designLimitWidth = 690;
        textPaint.setTextSize(AutoDesignUtils.designsp2px(26.0f));
        int cumulativeWidth = 0;
        SpannableStringBuilder spannedStringBuilder = new SpannableStringBuilder();
        if (!ListUtils.isEmpty(descTexts)) {
            for (String desc : descTexts) {
                // An empty string adds no width or length, so the next string is again treated as
                // the first with no leading spaces.
                if (spannedStringBuilder.length() == 0) {
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(desc)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append(desc);
                } else {
                    String text = "  " + desc;
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(text)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append(text);
                }
            }
        }
        // The first item of a later list gets a bar separator only if something was already
        // written. Later items in that list are joined with two spaces. Example: desc [A,B] and
        // tags [x,y] give "A  B  <hl>|</hl>  x  y".
        boolean needDivide = spannedStringBuilder.length() != 0;
        if (!ListUtils.isEmpty(tags)) {
            for (String tag : tags) {
                if (needDivide) {
                    String text = "  |  " + tag;
                    // The width is measured on the plain separator, while the appended text wraps
                    // the bar in hl tags for ColorParser.
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(text)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append("  <hl>|</hl>  " + tag);
                    needDivide = false;
                } else if (spannedStringBuilder.length() == 0) {
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(tag)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append(tag);
                } else {
                    String text = "  " + tag;
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(text)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append(text);
                }
            }
        }
        // Recomputed so product tags also get one bar when any description or tag text came before
        // them.
        needDivide = spannedStringBuilder.length() != 0;
        if (!ListUtils.isEmpty(productTags)) {
            for (String tag : productTags) {
                if (needDivide) {
                    String text = "  |  " + tag;
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(text)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append("  <hl>|</hl>  " + tag);
                    needDivide = false;
                } else if (spannedStringBuilder.length() == 0) {
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(tag)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append(tag);
                } else {
                    String text = "  " + tag;
                    cumulativeWidth += AutoDesignUtils.px2designpx((int) (textPaint.measureText(text)));
                    if (cumulativeWidth >= designLimitWidth) {
                        return spannedStringBuilder;
                    }
                    spannedStringBuilder.append(text);
                }
            }
        }
        return spannedStringBuilder;
    }

    public void updateDescription(List<String> descTexts, List<String> tags, List<String> productTags) {
        CharSequence resultSpan = buildSpannedText(descTexts, tags, productTags);
        // The built text becomes a String, and parseHighlight colours hl-tagged parts with the
        // accent colour and the rest with the secondary colour.
        descriptionText.setTextIfChanged(ColorParser.parseHighlight(String.valueOf(resultSpan), DrawableGetter.getColor(ResourceIds.textAccent), DrawableGetter.getColor(ResourceIds.textSecondary)));
        requestLayout();
    }

    public abstract void setPayLabel(String label);

    /**
     * Takes effect on the next layout pass, which moves the title and every row below it.
     */
    public void setUseAltLayout(boolean isAlt) {
        useAltLayout = isAlt;
        requestLayout();
    }
}
