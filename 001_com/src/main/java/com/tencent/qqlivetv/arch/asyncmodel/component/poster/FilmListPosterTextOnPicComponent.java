/*
 * Extends the poster component with titles drawn over the picture and a focused state that grows
 * the frame below it. Unfocused, a single-line title sits 14 above the bottom. Focused, a two-line
 * title below the poster, a third text line, a playing animation and a shadow behind them take
 * over. setContentDesc feeds one text into both titles, and the setters call requestLayout. The
 * hooks markFocusedLayout and markUnfocusedLayout place the elements, then onLayoutDone positions
 * the bottom gradient.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class FilmListPosterTextOnPicComponent extends CPPosterComponent {
    ImageComponent backgroundPic;

    MarqueeTextDrawable thirdText;
    AnimatedDrawableView animationView;
    ImageComponent bottomShadow;
    MarqueeTextDrawable firstTitle;
    MarqueeTextDrawable secondTitle;

    /**
     * Holds four of the elements; it is filled in onInitViews and dropped by onReset.
     */
    private BaseDrawableView[] views;

    public void setThirdText(CharSequence content) {
        thirdText.setTextIfChanged(content);
        requestLayout();
    }

    /**
     * Visibility and playback change together: start is paired with showing and stop with hiding.
     */
    public void setAnimationPlaying(boolean needPlaying) {
        animationView.setVisible(needPlaying);
        if (needPlaying) {
            animationView.start();
        } else {
            animationView.stop();
        }
        requestLayout();
    }

    @Override
    public int getLayoutHeight() {
        return getContentHeight();
    }

    @Override
    protected void markFocusedLayout(int width, int height, int borderSize) {
        super.markFocusedLayout(width, height, borderSize);

        // Example with width 300, height 400 and a second-title height of 36: bottom is 367, and
        // the second title spans 377–413 between x 16 and 284. frameBottom is 423, so the frame
        // ends 23 below the poster.
        int bottom = height - 33;
        int secondTitleH = secondTitle.getHeightDesign();
        int secondTitleTop = bottom + 10;
        int right = width - 16;

        secondTitle.setMaxWidthDesign(width - 32);
        secondTitle.setVisibleBounds(16, secondTitleTop, right, secondTitleTop + secondTitleH);

        int frameBottom = secondTitleH + 10 + bottom + 10;
        // The shadow starts at bottom and reaches 4 plus the large border beyond each side, and
        // the large border below the frame.
        bottomShadow.setVisibleBounds(-4 - DesignUIUtils.getBorderLarge(), bottom - DesignUIUtils.getBorderLarge(),
                DesignUIUtils.getBorderLarge() + width + 4, DesignUIUtils.getBorderLarge() + frameBottom);

        int textBottom = bottom - 10;
        // The animation hugs the right text margin; it is 20 tall and ends 3 above textBottom. The
        // third text fills the room to its left, less 16.
        int animationLeft = right - animationView.getDrawableWidth();
        animationView.setVisibleBounds(animationLeft, textBottom - 20 - 3, right, textBottom - 3);

        int thirdTextTop = textBottom - thirdText.getHeightDesign();
        thirdText.setVisibleBounds(16, thirdTextTop, animationLeft - 16, textBottom);
        setFrameBounds(0, 0, width, frameBottom);
    }

    @Override
    public void setContentDesc(CharSequence desc) {
        firstTitle.setTextIfChanged(desc);
        secondTitle.setTextIfChanged(desc);
        requestLayout();
    }

    @Override
    public void layoutByFocus(int width, int height, int borderSize) {
        super.layoutByFocus(width, height, borderSize);
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int borderSize) {
        super.markUnfocusedLayout(width, height, borderSize);

        int firstTitleH = firstTitle.getHeightDesign();
        int bottom = height - 14;

        firstTitle.setMaxWidthDesign(width - 32);
        firstTitle.setVisibleBounds(16, bottom - firstTitleH, width - 16, bottom);
    }

    @Override
    protected void onLayoutDone() {
        super.onLayoutDone();
        // The focused gradient is raised 33 to sit above the second title, but only while the
        // shadow is visible. Otherwise the gradient ends at the poster bottom. Either way it is 80
        // tall and full width.
        if (isFocused() && bottomShadow.isVisibleFlag()) {
            int backY = getHeight() - 33;
            backgroundPic.setVisibleBounds(0, backY - 80, this.getWidth(), backY);
            backgroundPic.setDrawable(DrawableGetter.getDrawable(R.drawable.bottomMaskFocused));
        } else {
            int backY = getHeight();
            backgroundPic.setVisibleBounds(0, backY - 80, this.getWidth(), backY);
            backgroundPic.setDrawable(DrawableGetter.getDrawable(R.drawable.bottomMaskNormal));
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        views = null;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();

        views = new BaseDrawableView[]{secondTitle, bottomShadow, backgroundPic, highlightImage};

        // backgroundPic is inserted ahead of clipMask, and the focused texts ahead of cornerMark,
        // in element order.
        addElementBefore(clipMask, backgroundPic);
        addElementBefore(cornerMark, bottomShadow, secondTitle, firstTitle, thirdText, animationView);
        // firstTitle shows only in the normal state; the other four show only when focused.
        setNormalElement(firstTitle);
        setFocusedElement(bottomShadow, secondTitle, thirdText, animationView);

        backgroundPic.setDrawable(DrawableGetter.getDrawable(R.drawable.bottomMaskNormal));
        firstTitle.setTextSizeDesign(28);
        firstTitle.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        firstTitle.setMaxLines(1);
        firstTitle.setEllipsize(TextUtils.TruncateAt.END);
        firstTitle.setFakeBold(true);

        secondTitle.setTextSizeDesign(28);
        secondTitle.setTextColor(DrawableGetter.getColor(ResourceIds.colorTitleFocused));
        secondTitle.setMaxLines(2);
        secondTitle.setEllipsize(TextUtils.TruncateAt.END);
        secondTitle.setFakeBold(true);

        thirdText.setTextSizeDesign(26);
        thirdText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        thirdText.setMaxLines(1);
        thirdText.setEllipsize(TextUtils.TruncateAt.END);

        bottomShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.bottomShadow));

        // The cast requires the resource to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) DrawableGetter.getDrawable(R.drawable.playingAnimation);
        animationView.setDrawable(drawable);
        animationView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts hidden; setAnimationPlaying(true) shows and starts it.
        animationView.setVisible(false);

        backgroundPic.setDrawable(DrawableGetter.getDrawable(R.drawable.bottomMaskNormal));
    }
}
