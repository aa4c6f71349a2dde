/*
 * Draws one numbered episode cell 101 wide and 171 tall. The lower 101x101 square, from y=70 down,
 * holds the background, a centred label, a corner tag and a playing tick, and the 70 pixels above
 * are kept for a hint bubble. When the view has focus and a hint is set, onDrawAll lays out the
 * badge, a pill-shaped tag background and the hint text on every draw, in that order, because each
 * step reads a rect set by the previous one. The bubble's horizontal position comes from the
 * parent's left edge and the grandparent list's padding and width. The view therefore has to sit
 * two levels inside that list.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawable;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.utils.QQLiveUtils;

public class NumEpisodeItemView extends SpecifySizeView {

    private final CanvasDrawableElement background = new CanvasDrawableElement();
    private final CanvasTextElement mainText = new CanvasTextElement();
    private final CanvasDrawableElement tagImage = new CanvasDrawableElement();
    private final TagBackground tagBackground = new TagBackground();
    private final CanvasDrawableElement focusBadge = new CanvasDrawableElement();
    private final CanvasTextElement hintText = new CanvasTextElement();
    private final CanvasDrawableElement tickIcon = new CanvasDrawableElement();

    public NumEpisodeItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Width 101 by height 171: a 101x101 cell below a 70-high strip for the focus hint.
        setDesignSize(101, 171);
        addDrawElement(background);
        addDrawElement(mainText);
        addDrawElement(tagImage);
        addDrawElement(tagBackground);
        addDrawElement(focusBadge);
        addDrawElement(hintText);
        addDrawElement(tickIcon);
        tickIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.tag_playing));
        // An alpha of 153 out of 255 draws the tick at 60% opacity.
        tickIcon.setAlpha(153);
        // The tick is pinned as a 32x32 square in the cell's bottom-right corner.
        tickIcon.setDesignRect(69, 139, 101, 171);
        hintText.setTextSize(30.0F);
        hintText.setMaxLines(1);
        hintText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        hintText.setMarqueeRepeatLimit(-1);
        hintText.setTextColor(Color.WHITE);
        hintText.setMaxWidth(272);
        tagBackground.setTagColor(0xFF333333);
        focusBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_tag));
        // The background overhangs the cell by 20 on every side: the cell spans y 70..171, so the
        // rect is 50..191.
        background.setDesignRect(-20, 50, 121, 191);
        mainText.setTextSize(40.0F);
        mainText.setMaxWidth(97);
        mainText.setMaxLines(1);
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setMarqueeRepeatLimit(-1);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        // Both drawing passes delegate to onDrawAll, so the whole cell is painted in one routine.
        onDrawAll(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        onDrawAll(canvas);
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        if (background.hasDrawable()) {
            background.draw(canvas);
        }
        mainText.draw(canvas);
        if (tagImage.hasDrawable()) {
            tagImage.draw(canvas);
        }
        tickIcon.draw(canvas);
        // The bubble is drawn only while the view or a descendant has focus and setHintText has
        // made hintText visible.
        if (!hasFocus() || !hintText.isVisible()) {
            return;
        }

        // The order is required: the tag background reads the badge height, and the hint text
        // centres itself in the tag background's rect.
        layoutFocusBadge();
        layoutTagBackground();
        layoutHintText();

        focusBadge.draw(canvas);
        tagBackground.draw(canvas);
        hintText.draw(canvas);
    }

    private void layoutFocusBadge() {
        // Centres the badge horizontally with its bottom at y=70. A 40x20 drawable gives 30,50 to
        // 70,70, because >>1 rounds 61/2 and 141/2 down.
        focusBadge.setDesignRect(
                (101 - focusBadge.getDrawableWidth()) >> 1,
                0 - focusBadge.getDrawableHeight() + 70,
                (101 + focusBadge.getDrawableWidth()) >> 1,
                70);
    }

    private void layoutTagBackground() {
        // The grandparent is cast to View, so the cell must be nested as list, then item
        // container, then this view.
        View listView = (View) getParent().getParent();
        // The padding and width are converted from pixels to design units so they compare directly
        // with the design-space coordinates below.
        int paddingLeft = AutoDesignUtils.px2designpx(listView.getPaddingLeft());
        int paddingRight = AutoDesignUtils.px2designpx(listView.getPaddingRight());
        int listW = AutoDesignUtils.px2designpx(listView.getWidth());

        // keep the hint bubble inside the padded area of the list
        int bgLeft;
        int bgRight;
        // l is the parent's left edge in the list, in design units. By default the 304-wide bubble
        // runs from -102 to 202, centred on the 101-wide cell.
        int l = AutoDesignUtils.px2designpx(((View) getParent()).getLeft());
        // Near the left edge, the bubble's left is moved to the padding line but never right of
        // the cell's own left. Example: padding 48 and l=60 give 60-102<48, so bgLeft = min(-12,0)
        // = -12 and bgRight = 292.
        if (l - 102 < paddingLeft) {
            bgLeft = Math.min(paddingLeft - l, 0);
            bgRight = bgLeft + 304;
        } else if (listW - paddingRight < l + 202) {
            bgRight = Math.max(listW - paddingRight - l, 101);
            bgLeft = bgRight - 304;
        } else {
            bgLeft = -102;
            bgRight = 202;
        }

        // The bubble is 72 high and sits directly on top of the badge: its bottom equals the
        // badge's top, which is 70 minus the badge height.
        tagBackground.setDesignRect(
                bgLeft,
                0 - focusBadge.getDrawableHeight() - 72 + 70,
                bgRight,
                0 - focusBadge.getDrawableHeight() + 70);
    }

    private void layoutHintText() {
        // Centres the hint text in the bubble. Halves are rounded down with >>1, so an odd width
        // or height loses one pixel.
        final Rect tagBgRect = tagBackground.getDesignRect();
        final int textWidth = hintText.getTextWidth();
        final int textHeight = hintText.getTextHeight();
        hintText.setDesignRect(
                tagBgRect.centerX() - (textWidth >> 1),
                tagBgRect.centerY() - (textHeight >> 1),
                tagBgRect.centerX() + (textWidth >> 1),
                tagBgRect.centerY() + (textHeight >> 1));
    }

    public void setText(String text) {
        // Does nothing when the text is unchanged; TextUtils.equals also treats two nulls as
        // equal.
        if (!TextUtils.equals(mainText.getText(), text)) {
            final boolean isNumericText = QQLiveUtils.isNumeric(text);
            // Numeric labels use 40 and other labels 28, so longer text has a better chance of
            // fitting the 97-pixel max width.
            mainText.setTextSize(isNumericText ? 40.0F : 28.0F);
            mainText.setText(text);
            final int hText = mainText.getTextHeight();
            final int wText = mainText.getTextWidth();
            // Centres the label in the 101x101 square below y=70. A 50x40 text gives the rect
            // 25,100 to 75,140.
            mainText.setDesignRect(
                    (101 - wText) >> 1,
                    70 + ((101 - hText) >> 1),
                    (101 + wText) >> 1,
                    70 + ((101 + hText) >> 1));
            invalidate();
        }
    }

    public void setMainTextColor(int color) {
        mainText.setTextColor(color);
    }

    @Override
    public void setBackground(Drawable drawable) {
        background.setDrawable(drawable);
    }

    public void setTagSize(int w, int h) {
        // Puts the tag in the cell's top-right corner: its right edge is at 101 and its top at 70.
        tagImage.setDesignRect(101 - w, 70, 101, 70 + h);
    }

    public CanvasDrawableElement getTagImage() {
        return tagImage;
    }

    public void setTagImage(Drawable tag) {
        tagImage.setDrawable(tag);
    }

    public void setTickVisible(boolean b) {
        tickIcon.setVisible(b);
    }

    public void setHintText(String text) {
        hintText.setText(text);
        // Empty or null text hides the hint, and onDrawAll then skips the whole bubble.
        hintText.setVisible(!TextUtils.isEmpty(text));
    }

    public void setEllipsize(TextUtils.TruncateAt style) {
        mainText.setEllipsize(style);
        // Passes the view's current drawable state to the text element along with the new
        // ellipsize style.
        mainText.setDrawableState(getDrawableState());
    }

    @Override
    public void getDrawingRect(Rect outRect) {
        // Reports only the cell area below y=70 as the drawing rect, leaving out the hint strip.
        outRect.set(0, 70, getWidth(), getHeight());
    }

    /**
     * Draws a pill: a middle rectangle between the centres of two end circles whose radius is half
     * the height. A 304x72 rect gives radius 36 and circles centred 36 in from each end.
     */
    private static class TagBackground extends CanvasDrawable {
        private final Paint paint = new Paint();

        public void setTagColor(int color) {
            paint.setColor(color);
            notifyInvalidate();
        }

        @Override
        protected void drawContent(Canvas canvas) {
            Rect rect = getRect();
            float radius = rect.height() / 2.0F;
            canvas.drawRect(rect.left + radius, rect.top, rect.right - radius, rect.bottom, paint);
            canvas.drawCircle(rect.left + radius, rect.top + radius, radius, paint);
            canvas.drawCircle(rect.right - radius, rect.top + radius, radius, paint);
        }
    }
}
