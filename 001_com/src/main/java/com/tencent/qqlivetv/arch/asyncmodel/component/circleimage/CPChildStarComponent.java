/*
 * Draws a child-star card: a placeholder image that the picture replaces once a drawable arrives,
 * a focus frame, and a one-line marquee title near the bottom. onMeasure records the focus flag
 * that onLayout reads, so measuring has to come before layout. The picture, placeholder and frame
 * get new bounds only in a focused layout pass. The element fields are package-private and are
 * filled by CPChildStarComponentPool.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.circleimage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class CPChildStarComponent extends AbstractCircleImageComponent {

    ImageComponent picture;
    ImageComponent placeholder;
    ImageComponent focusFrame;
    MarqueeTextDrawable titleView;

    /**
     * Focus state from the latest onMeasure. onLayout reads it and onDestroy resets it to false.
     */
    private boolean focused;

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getWidth();
        int height = getHeight();

        if (focused) {
            // The frame overhangs the card by 70 on the left and right and 54 on the top and
            // bottom. A 300×400 card gets a frame from (-70,-54) to (370,454).
            focusFrame.setVisibleBounds(-70, -54, width + 70, height + 54);
            placeholder.setVisibleBounds(0, 0, width, height);
            picture.setVisibleBounds(0, 0, width, height);
        }

        int titleWidth = titleView.getWidthDesign();
        int titleHeight = titleView.getHeightDesign();
        // Centers the title but keeps at least 35 free on each side. Width 200 with a 100-wide
        // title gives margin 50 (50..150). A 180-wide title gives 10, which is raised to 35
        // (35..165), so the text box becomes narrower than the measured text.
        int marginX = (width - titleWidth) / 2;
        if (marginX < 35) {
            marginX = 35;
        }
        // The title's bottom edge sits 12 above the card's bottom.
        titleView.setVisibleBounds(marginX, height - titleHeight - 12, width - marginX, height - 12);
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(width, height, focused, layoutSize);
        this.focused = focused;
    }

    public void setPlaceholderDrawable(Drawable drawable) {

    }

    public void setFocusedTitleColor(int textColor) {
    }

    public void setFocusedSubtitleColor(int subtitleColor) {
    }

    public ImageComponent getPicture() {
        return picture;
    }

    public void setPictureDrawable(Drawable drawable) {

        // After this call exactly one of placeholder and picture is visible; null shows the
        // placeholder.
        if (drawable != null) {
            placeholder.setVisible(false);
            picture.setVisible(true);
        } else {
            placeholder.setVisible(true);
            picture.setVisible(false);
        }
        picture.setDrawable(drawable);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setTextIfChanged(title);
        // The title's measured width feeds the centering in onLayout, so a new title needs a fresh
        // layout.
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Dereferences the four element fields, so the pool must have assigned them before this
        // runs. The frame alone is passed to setFocusedElements.
        addElement(placeholder, picture, focusFrame, titleView);
        setFocusedElements(focusFrame);
        focusFrame.setDrawable((DrawableGetter.getDrawable(R.drawable.focusFrame)));
        placeholder.setDrawable((DrawableGetter.getDrawable(R.drawable.placeholder)));
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.childStarTitleColor));
        titleView.setTextSizeDesign(32);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        focused = false;
    }
}
