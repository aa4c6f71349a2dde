/*
 * Draws a 334x101 text episode cell: a background overhanging 20 pixels on each side, up to two
 * lines of text cut with an ellipsis, and a tag image in the top-right corner. setText measures
 * the new text and recentres it vertically. Both drawing passes go through onDrawAll, which skips
 * the background and tag while they have no drawable.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;

public class TextEpisodeItemView extends SpecifySizeView {

    private final CanvasDrawableElement background = new CanvasDrawableElement();
    private final CanvasTextElement text = new CanvasTextElement();
    private final CanvasDrawableElement tagImage = new CanvasDrawableElement();

    public TextEpisodeItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setDesignSize(334, 101);
        addDrawElement(background);
        addDrawElement(text);
        addDrawElement(tagImage);
        // A 20-pixel overhang on each side gives -20..354 horizontally and -20..121 vertically.
        background.setDesignRect(-20, -20, 354, 121);
        text.setTextSize(28.0F);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setMaxLines(2);
        text.setMaxWidth(302);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        // Both passes delegate to onDrawAll, so the cell is painted in one routine.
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
        text.draw(canvas);
        if (tagImage.hasDrawable()) {
            tagImage.draw(canvas);
        }
    }

    public void setText(String newText) {
        text.setText(newText);
        final int hText = text.getTextHeight();
        // The text box spans x 16..318, matching the 302 max width, and is centred vertically. A
        // text 70 high gets y 15..85.
        text.setDesignRect(
                16,
                (101 - hText) >> 1,
                318,
                (101 + hText) >> 1);
    }

    public void setMainTextColor(int color) {
        text.setTextColor(color);
    }

    @Override
    public void setBackground(Drawable drawable) {
        background.setDrawable(drawable);
    }

    public void setTagSize(int w, int h) {
        // The tag's right edge is flush with x=334 and its top with y=0; it is w wide and h high.
        tagImage.setDesignRect(334 - w, 0, 334, h);
    }

    public CanvasDrawableElement getTagImage() {
        return tagImage;
    }

    public void setTagImage(Drawable image) {
        tagImage.setDrawable(image);
    }
}
