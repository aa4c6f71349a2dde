/*
 * Draws one selectable dislike reason as a single line of text over a background that changes with
 * focus. onCreate builds the normal background itself, adds the binder-supplied focus background
 * and text, and registers the two backgrounds as the focused and unfocused elements. On focus the
 * text turns bold and scrolls as a marquee; without focus it is plain and cut off with an
 * ellipsis. The base class's logo and title-colour hooks are overridden with empty bodies, so
 * calls to them change nothing here.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.reason;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenChaseDislikeReasonComponent extends AbstractLogoTextCurveComponent {
    ImageComponent focusBg;
    MarqueeTextDrawable reasonText;
    ImageComponent normalBackground;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            reasonText.setFakeBold(true);
            reasonText.setTextColor(DrawableGetter.getColor(ResourceIds.highlightTextColor));
            reasonText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            reasonText.setTextColor(TVBaseComponent.resolveColor(ResourceIds.focusedTextColor));
        } else {
            reasonText.setFakeBold(false);
            reasonText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
            reasonText.setEllipsize(TextUtils.TruncateAt.END);
            reasonText.setTextColor(TVBaseComponent.resolveColor(ResourceIds.normalTextColor));
        }
    }

    @Override
    protected void onMeasure(int alpha, int width, boolean focusGainAnim, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(alpha, width, focusGainAnim, layoutSize);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
    }

    @Override
    public void setTitleColor(ColorStateList colorStateList) {
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
    }

    /**
     * Both backgrounds reach 20 beyond every edge, so a 244x56 item gets the bounds (-20, -20,
     * 264, 76).
     */
    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        int width = getWidth();
        int height = getHeight();
        int offset = 20;
        normalBackground.setVisibleBounds(-offset, -offset, width + offset, height + offset);
    }

    @Override
    public void layoutElements() {
        super.layoutElements();

        int width = getWidth();
        int height = getHeight();

        int offset = 20;
        focusBg.setVisibleBounds(-offset, -offset, width + offset, height + offset);

        // The text is centred in a fixed 244x56 box, not in getWidth() and getHeight(); a text 150
        // wide and 32 high lands at x = 47, y = 12.
        int x = (244 - reasonText.getWidthDesign()) / 2;
        int y = (56 - reasonText.getHeightDesign()) / 2;

        reasonText.setVisibleBounds(x, y, x + reasonText.getWidthDesign(), y + reasonText.getHeightDesign());
    }

    /**
     * Unlike focusBg and reasonText, this image is obtained in the component itself and not by the
     * binder, and setEasyDrawElement is pointed at it.
     */
    protected void createBackground() {
        ImageComponent image = ImageComponent.obtain();
        normalBackground = image;

        image.setDrawable(DrawableGetter.getDrawable(R.drawable.reasonBackgroundNormal));
        addElement(normalBackground);
        setEasyDrawElement(normalBackground);
    }

    public void setLogoVisible(boolean keepAspectRatio) {
    }

    /**
     * setTextIfChanged leaves the drawable alone when the same text is set again, but a layout is
     * requested either way.
     */
    public void setReasonText(CharSequence text) {
        reasonText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createBackground();
        addElement(focusBg, reasonText);
        setFocusedElement(focusBg);
        setUnfocusedElement(normalBackground);

        focusBg.setDrawable(DrawableGetter.getDrawable(R.drawable.reasonBackgroundFocused));

        reasonText.setTextSizeDesign(24f);
        reasonText.setTextColor(DrawableGetter.getColor(ResourceIds.normalTextColor));
        reasonText.setLoopCount(-1);
        reasonText.setEllipsize(TextUtils.TruncateAt.END);
        reasonText.setMaxWidthDesign(192);
        reasonText.setMaxLines(1);

    }
}
