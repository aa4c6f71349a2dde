/*
 * Draws an entrance card with a cover image, a mask over it, a bold title, a shadow for focus and,
 * at one height only, a right arrow. onLayout reads the design size. layoutContent fills the card
 * with the cover and mask and picks corner rounding and arrow visibility by height, and layoutText
 * then places the title. The cover and mask setters take a non-null drawable only when the card is
 * not 96 high. At that height they can only be cleared with null.
 */
package com.tencent.qqlivetv.arch.viewmodels.ksonghistory;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class KSongHistoryEntranceComponent extends TVBaseComponent {
    ImageCanvas focusShadow;
    ImageCanvas cover;
    ImageCanvas bgMask;
    TextCanvas titleText;
    ImageCanvas arrowIcon;

    @Override
    public void onBind() {
        super.onBind();

        addElement(cover, new Element[]{focusShadow, bgMask, titleText, arrowIcon});
        setFocusedElement(focusShadow, bgMask);
        setUnFocusElement(new Element[]{cover});

        bgMask.setRoundType(RoundType.ALL);
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        titleText.setTextSize(28.0F);
        titleText.setBold(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onLayoutItem(int l, int t, boolean focus, ComponentLayout.LayoutSize measure) {
        super.onLayoutItem(l, t, focus, measure);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int w = getDesignWidth();
        int h = getDesignHeight();
        layoutContent(w, h);
        layoutText(w, h);
    }

    private void layoutContent(int w, int h) {
        cover.setDesignRect(0, 0, w, h);
        bgMask.setDesignRect(0, 0, w, h);
        // The shadow reaches 20 past every edge: a 400 by 288 card gives a shadow spanning
        // -20..420 by -20..308.
        focusShadow.setDesignRect(-20, -20, w + 20, h + 20);
        // Only a 288-high card rounds all four corners. Every other height rounds the bottom
        // corners only, with the same radius.
        if (h != 288) {
            cover.setRoundType(RoundType.BOTTOM);
            cover.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        } else {
            cover.setRoundType(RoundType.ALL);
            cover.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        }

        // The arrow is a 32 by 32 square inset 32 from the right and bottom: at w=400, h=96 it
        // spans 336..368 by 32..64.
        if (h == 96) {
            arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.arrow_right_48px));
            arrowIcon.setDesignRect(w - 64, h - 64, w - 32,
                    h - 32);
            arrowIcon.setVisible(true);
        } else {
            arrowIcon.setVisible(false);
        }
    }

    private void layoutText(int w, int h) {
        int left = 32;
        // The title box is fixed at x 32..195 (163 wide) from y=32 to the card bottom, whatever
        // the card width. Longer titles end in an ellipsis, as set in onBind.
        titleText.setDesignRect(left, 32, 195,  h);
    }

    public void setTitle(CharSequence title) {
        // The title doubles as the card's content description for accessibility.
        setContentDescription(title);

        titleText.setText(title);
        invalidate();
    }

    /**
     * Returns the canvas itself, so callers can restyle the cover directly.
     */
    public ImageCanvas getCover() {
        return cover;
    }

    public ImageCanvas getMask() {
        return bgMask;
    }

    public void setCoverDrawable(Drawable drawable) {
        // Null is accepted at any height. A real drawable is applied only when the design height
        // is not 96, so the 96-high variant never shows a cover image.
        if (drawable == null || getDesignHeight() != 96) {
            cover.setDrawable(drawable);
            invalidate();
        }
    }

    public void setMaskDrawable(Drawable drawable) {
        if (drawable == null || getDesignHeight() != 96) {
            bgMask.setDrawable(drawable);
            invalidate();
        }
    }
}
