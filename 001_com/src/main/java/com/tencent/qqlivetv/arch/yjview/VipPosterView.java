/*
 * Draws a rounded background picture, a one-line marquee title and, when focused, a focus frame on
 * a view of set size. Every constructor calls initView, which registers the three draw elements
 * and styles them. relayoutWithSize places them, setBackgroundPic and setTitleText change the
 * content, and clearDrawActive empties both.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils.DesignConstants;

public class VipPosterView extends SpecifySizeView {
    private ImageComponent backgroundPicCanvas = new ImageComponent();
    private ImageComponent focusFrame = new ImageComponent();
    private MarqueeTextDrawable titleText = new MarqueeTextDrawable();

    public VipPosterView(Context context) {
        super(context);
        initView();
    }

    /**
     * Clears the title and both hides and empties the background, while the focus frame is left as
     * it was set.
     */
    @Override
    public void clearDrawActive() {
        super.clearDrawActive();
        titleText.setText(null);
        backgroundPicCanvas.setVisible(false);
        backgroundPicCanvas.setDrawable(null);
    }

    public ImageComponent getBackgroundPicCanvas() {
        return backgroundPicCanvas;
    }

    @ViewDebug.ExportedProperty
    public CharSequence getText() {
        return titleText.getText();
    }

    /**
     * The lighter draw path paints only the background picture.
     */
    @Override
    protected void drawEasyContent(Canvas canvas) {
        backgroundPicCanvas.draw(canvas);
    }

    /**
     * The elements are drawn in this order, so the title sits over the picture and the focus
     * frame, when focused, over both.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        backgroundPicCanvas.draw(canvas);
        titleText.draw(canvas);

        if (isFocused()) {
            focusFrame.draw(canvas);
        }
    }

    @Override
    public void relayoutWithSize(int width, int height, boolean sizeChanged) {
        if (sizeChanged) {
            // On a size change, the focus frame grows 60 on the left and right and 54 on the top
            // and bottom, and the background fills the view.
            this.focusFrame.setDesignRect(-60, -54, width + 60, height + 54);
            backgroundPicCanvas.setDesignRect(0, 0, width, height);
        }
        // The title is placed on every call, 30 in from each side with its bottom 12 above the
        // bottom of the view: at width 300, height 400 and text height 40, it gets 30,348,270,388.
        int startX = 30;
        int endX = width - 30;
        // called for its side effect; the result is unused
        titleText.getTextWidth();
        int endY = height - 12;
        int th = titleText.getTextHeight();
        titleText.setDesignRect(startX, endY - th, endX, endY);
        super.relayoutWithSize(width, height, sizeChanged);
    }

    /**
     * Unlike relayoutWithSize, this resets the background rectangle on every call, not only on a
     * size change.
     */
    @Override
    public void updateSize(int width, int height) {
        super.updateSize(width, height);
        backgroundPicCanvas.setDesignRect(0, 0, width, height);
    }

    public void setBackgroundPic(Drawable pic) {
        // Visibility follows whether a drawable is given, so passing null hides the background.
        if (pic != null) {
            backgroundPicCanvas.setVisible(true);
        } else {
            backgroundPicCanvas.setVisible(false);
        }
        backgroundPicCanvas.setDrawable(pic);
    }

    public void setTitleText(CharSequence title) {
        // The title also becomes the content description of the view, so accessibility services
        // read the same text.
        this.setContentDescription(title);
        titleText.setText(title);
        markDirtyAndInvalidate();
    }

    public void initView() {
        addDrawElement(backgroundPicCanvas);
        addDrawElement(focusFrame);
        addDrawElement(titleText);

        backgroundPicCanvas.setRoundType(RoundType.ALL);
        backgroundPicCanvas.setCornerRadius(DesignConstants.borderWidth);
        focusFrame.setDrawable(DrawableGetter.getDrawable(R.drawable.posterFocusFrame));
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        titleText.setTextSize(32.0F);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public VipPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
