/*
 * Logo-text button that shows the same cid label twice, each copy beside the same icon. One
 * icon-and-text pair is drawn only when focused, the other only when unfocused, placed slightly
 * apart. Both pairs are laid out around the horizontal centre on every measure. The inherited
 * description text is hidden, and its setters keep it blank and hidden. The four elements are
 * supplied by HalfScreenChaseCidButtonBinder.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.button;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenChaseCidButtonComponent extends CPLogoTextW147H140RectComponent {
    /**
     * Package-private so that the binder can assign and release these pooled elements.
     */
    ImageComponent firstIcon;
    MarqueeTextDrawable firstText;
    ImageComponent secondIcon;
    MarqueeTextDrawable secondText;

    @Override
    public void onCreate() {
        super.onCreate();

        descText.setVisible(false);
        addElement(firstIcon, secondIcon, firstText, secondText);
        // Focus swaps between the two pairs: the first pair shows when focused and the second when
        // unfocused.
        setUnfocusedElements(secondIcon, secondText);
        setFocusedElements(firstIcon, firstText);

        int textColorRes = ResourceIds.chaseCidTextColor;
        firstText.setTextSizeDesign(20.0F);
        firstText.setTextColor(DrawableGetter.getColor(textColorRes));
        firstText.setMaxLines(1);
        firstText.setEllipsize(TextUtils.TruncateAt.END);

        secondText.setTextSizeDesign(20.0F);
        secondText.setTextColor(DrawableGetter.getColor(textColorRes));
        secondText.setMaxLines(1);
        secondText.setEllipsize(TextUtils.TruncateAt.END);

        firstIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.chaseCidIcon));
        secondIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.chaseCidIcon));
    }

    @Override
    protected void onMeasure(int l, int t, boolean sizeChanged, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, sizeChanged, layoutSize);
        int centerX = getCenterX();
        getCenterY();

        // Both pairs are sized from the first text; setCidText gives both texts the same content,
        // so their widths match.
        int textWidth = firstText.getWidthDesign();
        int textHeight = firstText.getHeightDesign();

        // Example: width 300 gives centerX 150. With textWidth 100 and textHeight 30, the first
        // text spans x 54..154 and y -15..15. Its icon runs from 12 left of the text (x 42) to
        // 166, with y -17..17.
        firstText.setVisibleBounds(centerX - textWidth + 4, -textHeight / 2, centerX + 4, textHeight / 2);
        firstIcon.setVisibleBounds(firstText.getVisibleLeft() - 12, -17, centerX + 16, 17);

        // the second text and icon sit 7 units to the right of the first pair
        secondText.setVisibleBounds(centerX + 14 - textWidth + 4 - 7, -textHeight / 2, centerX + 14 + 4 - 7, textHeight / 2);
        secondIcon.setVisibleBounds(secondText.getVisibleLeft() - 12, -17, centerX + 14 + 16 - 7, 17);
    }

    /** Horizontal centre of the component, in design px. */
    private int getCenterX() {
        return getWidth() / 2;
    }

    /** Vertical centre of the component, in design px. */
    private int getCenterY() {
        return getHeight() / 2;
    }

    @Override
    public boolean hasDescText() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setDescText(String text) {
        // The argument is ignored and the description is always blanked, matching hasDescText
        // returning false.
        descText.setTextIfChanged("");
        requestInvalidate();
    }

    @Override
    public void setDescVisible(boolean visible) {
        // Ignores the requested visibility and always keeps the description hidden.
        descText.setVisible(false);
        requestInvalidate();
    }

    public void hideAll() {
        // Hides all four elements, whatever the focus state is.
        firstText.setVisible(false);
        firstIcon.setVisible(false);
        secondText.setVisible(false);
        secondIcon.setVisible(false);
    }

    public void setCidText(CharSequence cidText) {
        // Both copies always carry the same label, so switching focus never changes the text that
        // is shown.
        firstText.setTextIfChanged(cidText);
        secondText.setTextIfChanged(cidText);
        requestInvalidate();
    }

    public void showAll() {
        // Marks all four elements visible. Which pair actually draws is still governed by the
        // focused and unfocused element sets made in onCreate.
        firstText.setVisible(true);
        firstIcon.setVisible(true);
        secondText.setVisible(true);
        secondIcon.setVisible(true);
    }
}
