/*
 * Draws a tile of fixed size, 112 by 156 by default. Its background and focus shadow reach 20
 * units past every edge, two 60-unit icons sit stacked and centred horizontally at iconTop, and
 * two single-line texts sit centred horizontally at textTop. onCreate registers all elements and
 * splits them into a focused set (shadow, second icon, secondary text) and an unfocused set (first
 * icon, primary text), so each focus state shows one icon and one text in the same place. Text and
 * colour setters keep their values in fields, so calls made before creation are applied in
 * onCreate.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class LogoTextViewRectW112H156Component extends BaseComponent {
    ImageComponent backgroundImage;
    MarqueeTextDrawable primaryTextView;
    MarqueeTextDrawable secondaryTextView;

    /**
     * The measured size is taken from these fields, not from the specs. setWidth, setHeight,
     * setIconTop and setTextTop neither invalidate nor request layout, so new values only show
     * after the next measure pass.
     */
    private int width = 112;
    private int height = 156;

    ImageComponent firstIcon;
    ImageComponent secondIcon;
    private int iconTop = 24;
    ImageComponent shadowImage;
    private int textTop = 103;

    private int primaryTextColor = DrawableGetter.getColor(com.lanvenex.video.ResourceIds.rectPrimaryText);
    private int secondaryTextColor = DrawableGetter.getColor(com.lanvenex.video.ResourceIds.rectSecondaryText);
    private CharSequence primaryTextContent;
    private CharSequence secondaryTextContent;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        layoutSize.setMeasuredSize(width, height);

        // Background and shadow share one rect so the shadow covers the background exactly when
        // focus swaps them.
        backgroundImage.setDesignRect(-20, -20, width + 20, height + 20);
        shadowImage.setDesignRect(-20, -20, width + 20, height + 20);

        // Centres the 60-unit icon. With the default width 112, left = (112 - 60) >> 1 = 26 and
        // the icon spans 26 to 86.
        int left = (width - 60) >> 1;
        int top = iconTop;
        firstIcon.setDesignRect(left, top, left + 60, top + 60);
        secondIcon.setDesignRect(left, top, left + 60, top + 60);

        // Each text is centred on its own content width. Content wider than the tile gives a
        // negative left; for example, 130 gives (112 - 130) >> 1 = -9.
        left = (width - primaryTextView.getContentWidth()) >> 1;
        top = textTop;
        primaryTextView.setDesignRect(left, top, left + primaryTextView.getContentWidth(), top + primaryTextView.getContentHeight());

        left = (width - secondaryTextView.getContentWidth()) >> 1;
        top = textTop;
        secondaryTextView.setDesignRect(left, top, left + secondaryTextView.getContentWidth(), top + secondaryTextView.getContentHeight());
    }

    public void setFirstIcon(Drawable drawable) {
        firstIcon.setDrawable(drawable);
        invalidate();
    }

    public void setSecondIcon(Drawable drawable) {
        secondIcon.setDrawable(drawable);
        invalidate();
    }

    public ImageComponent getSecondIcon() {
        return secondIcon;
    }

    public ImageComponent getFirstIcon() {
        return firstIcon;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIconTop(int iconTop) {
        this.iconTop = iconTop;
    }

    /**
     * Before the component is created, the texts are only stored, and onCreate pushes them into
     * the text views.
     */
    public void setTexts(CharSequence primaryContent, CharSequence secondaryContent) {
        this.primaryTextContent = primaryContent;
        this.secondaryTextContent = secondaryContent;

        if (isCreated()) {
            primaryTextView.setText(primaryTextContent);
            secondaryTextView.setText(secondaryTextContent);
            invalidate();
        }
    }

    /**
     * Colours follow the same store-then-apply rule as setTexts, but nothing is invalidated here.
     */
    public void setTextColors(int primaryTextColor, int secondaryTextColor) {
        this.primaryTextColor = primaryTextColor;
        this.secondaryTextColor = secondaryTextColor;
        if (isCreated()) {
            primaryTextView.setTextColor(primaryTextColor);
            secondaryTextView.setTextColor(secondaryTextColor);
        }
    }

    public void setTextTop(int textTop) {
        this.textTop = textTop;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundImage, shadowImage, secondIcon, firstIcon, primaryTextView, secondaryTextView);
        // Both icons and both texts occupy identical rects, so this split makes them replace each
        // other on focus rather than overlap.
        setFocusedElement(shadowImage, secondIcon, secondaryTextView);
        setUnFocusElement(firstIcon, primaryTextView);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.rectLogoBackground));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadowHighlight));
        primaryTextView.setMaxLines(1);
        primaryTextView.setTextSize(22.0F);
        primaryTextView.setTextColor(primaryTextColor);
        // setText is skipped for null or empty content, so a tile that never got setTexts leaves
        // its text views untouched.
        if (!TextUtils.isEmpty(primaryTextContent)) primaryTextView.setText(primaryTextContent);

        secondaryTextView.setMaxLines(1);
        secondaryTextView.setTextSize(22.0F);
        secondaryTextView.setTextColor(secondaryTextColor);
        if (!TextUtils.isEmpty(secondaryTextContent)) secondaryTextView.setText(secondaryTextContent);
    }
}
