/*
 * Draws a single row of tag labels, each on a rounded rectangle filled with a left-to-right
 * gradient. setTag and setTags replace the list and request layout. onMeasure measures each tag
 * with textPaint, gives the ones that fit an x offset and a gradient, and counts them in
 * visibleCount; onDraw paints only that many from the front of the list. The measured width is the
 * right edge of the last fitted tag, and the height is taken straight from the height spec.
 */
package com.tencent.qqlivetv.ecommercelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import java.util.ArrayList;

public class TagContainer extends View {
    private final ArrayList<TagItem> tags = new ArrayList<>();
    /**
     * Number of leading tags that fit in the last measure; onDraw draws no more than this.
     */
    private int visibleCount;

    private final Paint textPaint = new Paint();
    private final Paint bgPaint = new Paint();

    private final RectF rect = new RectF();

    private static final int[] GRADIENT_COLORS = {0x99FF522D, 0x99B620E0};
    private static final float[] GRADIENT_POSITIONS = {0, 1};


    private static final int TAG_SPACING = AutoDesignUtils.designpx2px(12.0F);
    private static final int TAG_PADDING = AutoDesignUtils.designpx2px(8.0F);
    private static final int TAG_RADIUS = AutoDesignUtils.designpx2px(6.0F);

    private static class TagItem {
        private String text;
        private int width;
        private int x;
        private LinearGradient gradient;

        private int measureWidth(Paint p) {
            // Text width, truncated to int, plus the padding on both sides.
            width = (int) p.measureText(text) + TAG_PADDING * 2;
            return width;
        }

        private void layout(int x) {
            this.x = x;
            // The gradient is built in view coordinates from x to x + width, so each tag shows the
            // full colour range across its own span; it is rebuilt on every layout.
            gradient = new LinearGradient(
                    x, 0, x + width, 0,
                    GRADIENT_COLORS, GRADIENT_POSITIONS,
                    Shader.TileMode.CLAMP);
        }
    }

    public TagContainer(Context context) {
        super(context);
        initPaints();
    }

    public TagContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TagContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setTag(String tag) {
        tags.clear();
        // A null or empty tag leaves the list empty, so nothing is drawn.
        if (!TextUtils.isEmpty(tag)) {
            TagItem tagItem = new TagItem();
            tagItem.text = tag;
            tags.add(tagItem);
        }
        requestLayout();
    }

    public void setTags(ArrayList<String> tags) {
        this.tags.clear();
        if (tags != null) {
            for (String tag : tags) {
                TagItem tagItem = new TagItem();
                tagItem.text = tag;
                this.tags.add(tagItem);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthLimit = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth = 0;
        int currentWidth = 0;

        visibleCount = 0;

        // lay tags out in a single row and stop at the first one that no longer fits
        for (TagItem tag : tags) {
            int tagWidth = tag.measureWidth(textPaint);
            // Spacing goes only between tags, never before the first.
            if (currentWidth > 0) currentWidth += TAG_SPACING;
            // With a limit of 200 and tags 80, 90 and 50 wide: 0 to 80 fits, 92 to 182 fits, then
            // 194 + 50 = 244 overflows, so two tags show and the measured width is 182. Tags after
            // the first overflow are skipped even if shorter.
            if (currentWidth + tagWidth > widthLimit) {
                break;
            } else {
                tag.layout(currentWidth);
                currentWidth += tagWidth;
                measuredWidth = currentWidth;
                ++visibleCount;
            }
        }

        setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // min keeps the loop in range if the list was replaced with fewer tags before the next
        // measure.
        int count = Math.min(visibleCount, tags.size());
        // ascent is negative, so this baseline puts the middle of the text's ascent-to-descent box
        // at half the view height.
        float textY = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        for (int i = 0; i < count; ++i) {
            TagItem tag = tags.get(i);
            // One paint is shared, so its shader is swapped to each tag's gradient before that tag
            // is drawn.
            bgPaint.setShader(tag.gradient);
            rect.set(tag.x, 0, tag.x + tag.width, getHeight());
            canvas.drawRoundRect(rect, TAG_RADIUS, TAG_RADIUS, bgPaint);
            canvas.drawText(tag.text, tag.x + TAG_PADDING, textY, textPaint);
        }
    }

    private void initPaints() {
        textPaint.setAntiAlias(true);
        textPaint.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        textPaint.setTextSize(AutoDesignUtils.designpx2px(24.0F));
        bgPaint.setAntiAlias(true);
    }


}
