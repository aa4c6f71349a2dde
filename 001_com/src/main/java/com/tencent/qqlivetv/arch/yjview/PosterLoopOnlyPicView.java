/*
 * Draws a looping poster card that shows only a picture, with an optional bottom-left label made
 * of a background chip, a small logo and one line of text. updateLayoutSize places the label from
 * the text's measured size and then hands on to the superclass. drawContent stacks the
 * superclass's picture, shadow, tags, overlay and play icon together with this class's own
 * elements in a fixed order. The label setters change element state and request a new layout when
 * the chip has a drawable, so the next updateLayoutSize picks up a new text width or logo.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.util.DrawableGetter;

public class PosterLoopOnlyPicView extends PosterLoopView {
    // elements
    private CanvasDrawableElement textBackground = new CanvasDrawableElement();
    private CanvasTextElement labelText = new CanvasTextElement();
    private CanvasDrawableElement labelBackground = new CanvasDrawableElement();
    private CanvasDrawableElement labelLogo = new CanvasDrawableElement();// 角标左侧的logo

    /**
     * The one- and two-argument constructors chain here, so each construction path runs initViews
     * once; the four-argument constructor calls it itself.
     */
    public PosterLoopOnlyPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PosterLoopOnlyPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public PosterLoopOnlyPicView(Context context) {
        this(context, null);
    }

    public PosterLoopOnlyPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The logo starts with no drawable, so updateLayoutSize leaves out the logo offset until
     * setLabelTextLogoDrawable supplies one.
     */
    private void initViews() {
        addDrawElement(textBackground);
        addDrawElement(labelText);
        addDrawElement(labelBackground);
        addDrawElement(labelLogo); //add label pic
        labelText.setTextColor(DrawableGetter.getColor(2131034318));

        labelText.setTextSize(24.0F);
        labelText.setMaxWidth(260);
        labelText.setMaxLines(1);
        labelText.setEllipsize(TextUtils.TruncateAt.END);

        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_gray));

        textBackground.setDrawable(DrawableGetter.getDrawable(2131165324));
    }

    /**
     * The text background's rectangle is set only here, covering the whole design area at every
     * size change.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        textBackground.setDesignRect(0, 0, width, height);
    }

    /**
     * The label is centred 24 above the bottom, with a 24-square logo at x 32 and a chip from x 16
     * that is 16 taller than the text. For example, height 300 and text 100 by 32 with a logo give
     * centre 260, logo 32..56 by 248..272, text 62..162 by 244..276, and chip 16..178 by 236..284.
     */
    @Override
    protected void updateLayoutSize(int width, int height) {

        int labelTextWidth = labelText.getTextWidth();
        int labelTextHeight = labelText.getTextHeight();
        // label text
        int labelTextCenterY = height - 24 - labelTextHeight / 2;

        //layout label_icon in bottom left corner
        int labelIconLeft = 32;
        labelLogo.setDesignRect(32, labelTextCenterY - 12, 32 + 24, labelTextCenterY + 12);

        // 改了角标左侧的logo，要根据文字偏移，避免重叠显示
        int labelBackgroundWidth = labelTextWidth + 32;
        // A logo moves the text right by 30 and widens the chip by 30, so the chip still covers
        // both.
        if (labelLogo.hasDrawable()) {
            labelIconLeft += 30;
            labelBackgroundWidth += 30;
        }

        int labelTextLeft = labelIconLeft;
        labelText.setDesignRect(labelTextLeft, labelTextCenterY - labelTextHeight / 2, labelTextLeft + labelTextWidth, labelTextCenterY + labelTextHeight / 2);

        //label background
        labelBackground.setDesignRect(16, labelTextCenterY - (labelTextHeight + 16) / 2, 16 + labelBackgroundWidth, labelTextCenterY + (labelTextHeight + 16) / 2);
        super.updateLayoutSize(width, height);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
    }

    /**
     * Paints back to front: shadow only while focused, text background only once the picture has a
     * drawable, then chip, logo and label text on top. Null tag slots are skipped.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        textCanvas.draw(canvas);
        backgroundPicCanvas.draw(canvas);
        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
        }

        if (backgroundPicCanvas.hasDrawable()) {
            textBackground.draw(canvas);
        }
        labelBackground.draw(canvas);
        labelLogo.draw(canvas);
        labelText.draw(canvas);
        for (CanvasDrawableElement tagCanvas : tagCanvases) {
            if (tagCanvas == null) {
                continue;
            }
            tagCanvas.draw(canvas);
        }
        drawOverlay(canvas);
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }
    }

    /**
     * Clears the label directly, bypassing setLabelText, so the visibility flags stay as they
     * were; a later setLabelText(null) then returns early and leaves them unchanged.
     */
    @Override
    public void reset() {
        super.reset();
        labelText.setText((CharSequence) null);
        labelLogo.setDrawable(null);
    }

    public void setTextBackgroundVisible(boolean visible) {
        textBackground.setVisible(visible);
    }

    @Override
    public void setMainText(CharSequence text) {
        super.setMainText(text);
        invalidate();
    }

    /**
     * Unchanged text returns early; TextUtils.equals treats two nulls as equal. Empty or null text
     * hides chip, text and logo together.
     */
    public void setLabelText(CharSequence text) {
        if (TextUtils.equals(text, labelText.getText())) {
            return;
        }
        labelText.setText(text);
        if (TextUtils.isEmpty(text)) {
            labelBackground.setVisible(false);
            labelText.setVisible(false);
            labelLogo.setVisible(false);
        } else {
            labelBackground.setVisible(true);
            labelText.setVisible(true);
            labelLogo.setVisible(true);

            if (labelBackground.hasDrawable()) {
                markDirtyAndRequestLayout();
            }
        }
    }

    @Override
    public void setLabelTextLogoDrawable(Drawable labelTextLogoDrawable) {
        labelLogo.setDrawable(labelTextLogoDrawable);

        if (labelBackground.hasDrawable()) {
            markDirtyAndRequestLayout();
        }
    }

    /**
     * Requests layout whatever the drawable, even null.
     */
    @Override
    public void setLabelTextBgDrawable(Drawable labelTextBgDrawable) {
        labelBackground.setDrawable(labelTextBgDrawable);

        markDirtyAndRequestLayout();
    }

    @Override
    public CharSequence getSecondaryText() {
        return labelText.getText();
    }
}
