/*
 * Builds a wide, short rectangle tile that puts a 56-unit logo and a one-line label side by side,
 * centered together as one row. They sit over a focused background, an unfocused backdrop and a
 * full-size lottie drawable. onCreate registers the elements and styles the label.
 * initDefaultBackground and layoutDefaultBackground set up the unfocused backdrop. onLayout
 * recomputes every position from the measured label width on each pass.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;
import layout.ComponentLayout;

public class CPLogoTextW224H79Component extends CPBaseLogoTextAnimationRectComponent {

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, focusLogoImage, logoImage, lottieDrawable, textView);
        setFocusedElement(backgroundImage, logoImage);
        setUnFocusElement(unfocusedElement);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_focus_bg));
        textView.setTextSizeDesign(28.0f);
        textView.setForceStateful(true);
        textView.setTextColor(DrawableGetter.getColor(ResourceIds.color_rect_label));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLoopCount(-1);
        textView.setMaxLines(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize size) {
        super.onMeasure(offsetX, offsetY, isFocused, size);
    }


    @Override
    protected void layoutDefaultBackground() {
        super.layoutDefaultBackground();
        int w = getWidth();
        int h = getHeight();
        // The unfocused backdrop matches backgroundImage, reaching 20 units past each edge.
        unfocusedElement.setVisibleBounds(-20, -20, w + 20, h + 20);

    }

    @Override
    public void onLayout() {
        super.onLayout();
        int w = getWidth();
        int h = getHeight();

        backgroundImage.setVisibleBounds(-20, -20, w + 20, h + 20);

        lottieDrawable.setVisibleBounds(0, 0, w, h);
        setProgress(0.45f);
        int textLength = textView.getWidthDesign();
        int textHeight = textView.getHeightDesign();

        // 56px logo and text, separated by 8px, centered horizontally as one row
        int startX = (w - textLength - 8 - 56) >> 1;
        int endX = startX + 56;
        focusLogoImage.setVisibleBounds(startX, 8, endX, 64);

        logoImage.setVisibleBounds(startX, 8, endX, 64);

        // Reads back the logo's right edge just set above, so the logo bounds must be set before
        // this line.
        int textX = focusLogoImage.getVisibleRect().right + 8;
        // Centers the label vertically. Example: h = 79 with a text height of 36 gives top 43 >> 1
        // = 21 and bottom 115 >> 1 = 57.
        int textY = (h - textHeight) >> 1;

        textView.setVisibleBounds(textX, textY, textX + textLength, (h + textHeight) >> 1);
    }

    public ImageComponent getFocusImage() {
        return logoImage;
    }

    public ImageComponent getImage() {
        return focusLogoImage;
    }

    public void setTextSize(int size) {
        textView.setTextSizeDesign(size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    protected void initDefaultBackground() {
        super.initDefaultBackground();
        unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_normal_bg));
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
        invalidate();
    }

    public void setLogoDrawable(Drawable drawable) {
        super.setLogoDrawable(drawable, false);
    }
}
