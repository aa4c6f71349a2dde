/*
 * Draws a curved tile whose width grows with its title: an optional 56-square icon at the left,
 * the title, then a right margin. layoutContent measures the title and computes the board width.
 * It sizes backgroundNode, the unfocused backdrop from initBackground, and the focused
 * backgroundImage to that width, then reports it through the layout-size listener kept from
 * onLayoutChanged. The setters change state that the next layout reads, and resetState restores
 * the defaults.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.CornerBitmapDrawable;
import layout.ComponentLayout;

public class CPLogoTextCurveH56Component extends AbstractLogoTextCurveComponent {
    ImageComponent backgroundNode;

    ImageComponent backgroundImage;
    ImageComponent iconImage;
    ImageComponent subIconImage;
    MarqueeTextDrawable titleText;


    private boolean autoScroll = true;
    private int textMargin = -1;
    /**
     * Passed to setMaxWidthDesign in initViews, so it acts as the starting cap on the title width,
     * not as a line count.
     */
    private int defaultMaxLines = -1;

    private ComponentLayout.LayoutSize sizeListener;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            // Focus makes the title fake bold and scrolling; losing focus restores normal weight
            // and the end ellipsis.
            titleText.setFakeBold(true);
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setFakeBold(false);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onLayoutChanged(int width, int height, boolean changed, ComponentLayout.LayoutSize sizeListener) {
        this.sizeListener = sizeListener;
        super.onLayoutChanged(width, height, changed, sizeListener);
    }

    public void setIconDrawable(Drawable drawable) {
       Drawable iconDrawable = drawable;
       if (iconDrawable instanceof BitmapDrawable) {
           iconDrawable = new CornerBitmapDrawable(((BitmapDrawable)iconDrawable).getBitmap(), null, 0.0f);
       }
       iconImage.setDrawable(iconDrawable);
        requestLayout();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setTextColor(ColorStateList colors) {
        titleText.setTextColors(colors);
    }

    public void setSelectedState(boolean selected) {

    }

    public void setSubIconDrawable(Drawable drawable) {
       Drawable iconDrawable = drawable;
       if (iconDrawable instanceof BitmapDrawable) {
           // Bitmaps are rewrapped as CornerBitmapDrawable like the main icon, but the null check
           // below tests the original argument.
           iconDrawable = new CornerBitmapDrawable(((BitmapDrawable)iconDrawable).getBitmap(), null, 0.0f);
       }
       subIconImage.setDrawable(iconDrawable);

       // A set sub icon turns iconImage into an unfocused element beside the focused subIconImage;
       // null makes iconImage a normal element again.
       if(drawable != null){
           setUnFocusElement(iconImage);
       }else {
           setNormalElement(iconImage);
       }

       requestLayout();
    }

    @Override
    protected void onLayoutBackground() {
        super.onLayoutBackground();

        int w = getDesignWidth();
        int h = getDesignHeight();
        backgroundNode.setVisibleBounds(-20, -20, w + 20,h + 20);
    }

    @Override
    public void layoutContent() {
        super.layoutContent();

        getDesignWidth();
        int h = getDesignHeight();

        int textWidth = titleText.getWidthDesign();
        int textHeight = titleText.getHeightDesign();
        int textTop = (h - textHeight) / 2;

        boolean hasIcon = iconImage.hasDrawable() || subIconImage.hasDrawable();

        // without text the board keeps the icon size
        int boardRectRight = 56;
        if(hasIcon){
            // Both icons take the same 56-square slot at the origin.
            iconImage.setVisibleBounds(0, 0, 56, 56);
            subIconImage.setVisibleBounds(0, 0, 56, 56);
        }
        // Text starts at 72 after an icon (56 plus a 16 gap) or at 30 without one. textMargin
        // replaces the right space of 30 when it is 0 or more.
        int textLeft = hasIcon ? 72 : 30;
        int textRightSpace = 30;
        if (textMargin >= 0) {
            textRightSpace = textMargin;
        }
        if (textWidth != 0) {
            // Example: an icon, a title of 100 and the default margin give 72 + 100 + 30 = 202. An
            // empty title keeps the board at 56.
            boardRectRight = textLeft + textWidth + textRightSpace;
        }
        int textRight2 = textLeft + textWidth;

        backgroundNode.setVisibleBounds(-20, -20, boardRectRight + 20, h + 20);
        // The focused background reaches 2 further to the right than the backdrop.
        backgroundImage.setVisibleBounds(-20, -20, boardRectRight + 22, h + 20);
        titleText.setVisibleBounds(textLeft, textTop, textRight2, h - textTop);
        if (sizeListener != null) {
            sizeListener.setSize(boardRectRight, h);
        }
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        backgroundNode = ImageComponent.create();
        ImageComponent imageView = backgroundNode;
        imageView.setDrawable(DrawableGetter.getDrawable(R.drawable.logo_text_curve_bg));
        addElement(backgroundNode);
        setEasyDrawElement(backgroundNode);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        // backgroundNode stays null until initBackground runs, so before that the flag is only
        // stored. In this class the flag only drives the backdrop's visibility.
        if(backgroundNode != null) {
            backgroundNode.setVisible(autoScroll);
        }
    }

    public void setTitle(CharSequence text) {
        CharSequence maxText = text;
        // TextUtils.equals treats two nulls as equal, so a repeated title, or null replacing null,
        // skips both the description update and the layout request.
        if (!TextUtils.equals(text, titleText.getText())) {
            setContentDescription(maxText);
            titleText.setTextIfChanged(maxText);
            requestLayout();
        }
    }

    /**
     * A value of -1 is the default set in initViews.
     */
    public void setTitleMaxWidth(int mMaxWidth) {
        // A null titleText or an unchanged cap skips both the update and the layout request.
        if (titleText != null && titleText.getMaxWidthDesign() != mMaxWidth) {
            titleText.setMaxWidthDesign(mMaxWidth);
            requestLayout();
        }
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    @Override
    public void initViews() {
        super.initViews();

        addElement(backgroundImage, subIconImage, iconImage, titleText);

        setFocusedElement(backgroundImage, subIconImage);

        titleText.setMaxWidthDesign(defaultMaxLines);
        titleText.setTextSizeDesign(28.f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.text_default));
        titleText.setLoopCount(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
    }

    @Override
    protected void resetState(){
       super.resetState();
       // Restores the defaults: backdrop shown, title width cap back to -1, and right margin back
       // to 30 by way of -1.
       setAutoScroll(true);
       setTitleMaxWidth(-1);
       setTextMargin(-1);
       setTitleMaxWidth(-1);
    }
}
