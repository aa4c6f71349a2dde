/*
 * Renders a small rectangular logo-and-text tile whose text layout changes with focus and with an
 * alignment flag. onLayout places the enlarged background and then picks one of two layouts. The
 * focused layout uses logoImage and bold text; the unfocused one uses focusLogoImage and regular
 * text. onFocusChanged reruns the same choice, so text position and weight follow focus without a
 * full layout. When logoAligned is set, logo and text are centered together as one group;
 * otherwise only the text is centered in a 280 box and no logo bounds are set.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;

import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class LogoTextRectW320H72Component extends CPBaseLogoTextAnimationRectComponent {

    /**
     * Read by both layout helpers; false keeps the text-only centered layout.
     */
    private boolean logoAligned = false;

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        // The shadow drawable goes on the inherited unfocused element, which onLayoutBackground
        // then spreads 20 past each edge.
        unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_shadow));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage,
                focusLogoImage, logoImage, textView);
        // The focused state shows the background and logoImage, and the unfocused state shows the
        // shadow and focusLogoImage, so each state's helper below positions the logo that state
        // displays.
        setFocusedElement(backgroundImage, logoImage);
        setUnFocusElement(unfocusedElement, focusLogoImage);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focus_background));
        textView.setTextSizeDesign(28);
        textView.setTextColor(DrawableGetter.getColor(R.color.text_normal));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // Caps the text at 280, the same width the unaligned layouts center it in.
        textView.setMaxWidthDesign(280);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onLayoutBackground() {
        super.onLayoutBackground();
        final int itemWidth = getComponentWidth();
        final int itemHeight = getComponentHeight();
        final int margin = 20;
        unfocusedElement.setVisibleBounds(-margin, -margin, itemWidth + margin, itemHeight + margin);
    }

    private void layoutWithFirstLogo() {
        final int itemWidth = getComponentWidth();
        final int logoMaxWidth = 40;
        final int logoMargin = 16;
        final int textWidth = textView.getWidthDesign();
        final int textHeight = 40;
        if (logoAligned) {
            // Centers the group of logo (40), gap (16) and text. For a 320-wide tile with 160-wide
            // text, (320 - 40 - 160 - 16) >> 1 = 52, so the logo spans 52..92 and the text
            // 108..268, all from y 18 to 58.
            int firstLogoX =
                    (itemWidth - logoMaxWidth - textWidth - logoMargin) >> 1;
            int textPaddingX = firstLogoX + logoMaxWidth + logoMargin;
            int firstLogoY = 18;
            int textPaddingY = firstLogoY;
            logoImage.setVisibleBounds(firstLogoX, firstLogoY, firstLogoX + logoMaxWidth,
                    firstLogoY + textHeight);
            textView.setVisibleBounds(textPaddingX, textPaddingY, textPaddingX + textWidth,
                    firstLogoY + textHeight);
        } else {
            // Unaligned: a 320-wide tile gives (320 - 280) >> 1 = 20, so the text box spans
            // 20..300 and its centered gravity places the text inside it.
            int textPaddingX = (itemWidth - 280) >> 1;
            int textPaddingY = 18;
            textView.setVisibleBounds(textPaddingX, textPaddingY, itemWidth - textPaddingX,
                    textPaddingY + textHeight);
        }
        // Bold marks the focused layout; layoutWithSecondLogo sets the text back to regular.
        textView.setFakeBold(true);
    }

    /**
     * Same geometry as layoutWithFirstLogo, but it moves focusLogoImage, the logo shown while
     * unfocused.
     */
    private void layoutWithSecondLogo() {
        final int itemWidth = getComponentWidth();
        final int logoMaxWidth = 40;
        final int logoMargin = 16;
        final int textWidth = textView.getWidthDesign();
        final int textHeight = 40;
        if (logoAligned) {
            int firstLogoX =
                    (itemWidth - logoMaxWidth - textWidth - logoMargin) >> 1;
            int textPaddingX = firstLogoX + logoMaxWidth + logoMargin;
            int firstLogoY = 18;
            int textPaddingY = firstLogoY;
            focusLogoImage.setVisibleBounds(firstLogoX, firstLogoY, firstLogoX + logoMaxWidth,
                    firstLogoY + textHeight);
            textView.setVisibleBounds(textPaddingX, textPaddingY, textPaddingX + textWidth,
                    firstLogoY + textHeight);
        } else {
            int textPaddingX = (itemWidth - 280) >> 1;
            int textPaddingY = 18;
            textView.setVisibleBounds(textPaddingX, textPaddingY, itemWidth - textPaddingX,
                    textPaddingY + textHeight);
        }
        textView.setFakeBold(false);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        final int itemWidth = getComponentWidth();
        final int itemHeight = getComponentHeight();
        final int margin = 20;
        // The focused background also reaches 20 beyond each edge, matching the unfocused shadow.
        backgroundImage.setVisibleBounds(-margin, -margin, itemWidth + margin,
                itemHeight + margin);
        if (isFocused()) {
            layoutWithFirstLogo();
        } else {
            layoutWithSecondLogo();
        }
    }

    @Override
    public void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
        // changed is the new focus state, the same test onLayout makes with isFocused().
        if (changed) {
            layoutWithFirstLogo();
        } else {
            layoutWithSecondLogo();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged,
            ComponentLayout.LayoutSize outLayoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, outLayoutSize);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        requestInvalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Replaces only the focused background image and does not call the superclass version.
        backgroundImage.setDrawable(drawable);
        requestInvalidate();
    }

    public void setLogoAligned(boolean aligned) {
        logoAligned = aligned;
        // Calls onLayout directly so the new alignment is applied without waiting for a layout
        // pass.
        onLayout();
    }

    public void setTitleColor(int color) {
        textView.setTextColor(color);
    }

}
