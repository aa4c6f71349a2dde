/*
 * Adds a loop caption to a poster: a title, an optional badge icon, and a background image behind
 * both near the bottom-left. setLoopText shows or hides all three together. setLoopImage and
 * setLoopBadge swap drawables and request a size pass. markUnfocusedLayout places the three
 * elements after the superclass layout.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterLoopComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPPosterLoopOnlyPicComponent extends CPPosterLoopComponent {

    MarqueeTextDrawable loopTitle;
    ImageComponent loopImage;
    ImageComponent loopBadge;

    /**
     * Replaces the caption background and always requests a size pass.
     */
    @Override
    public void setLoopImage(Drawable loopImage) {
        this.loopImage.setDrawable(loopImage);
        requestInnerSizeChanged();
    }

    /**
     * Re-measures only when a caption background exists, because the badge's presence widens that
     * background.
     */
    @Override
    public void setLoopBadge(Drawable loopBadge) {
        this.loopBadge.setDrawable(loopBadge);
        if (this.loopImage.hasDrawable()) {
            requestInnerSizeChanged();
        }
    }

    /**
     * Does nothing when the text is unchanged. Empty text hides the background, title and badge.
     * Any other text shows all three and re-measures if a background is set.
     */
    public void setLoopText(CharSequence loopText) {
        if(!TextUtils.equals(loopText, loopTitle.getText())) {
            loopTitle.setText(loopText);
            if (TextUtils.isEmpty(loopText)) {
                loopImage.setVisible(false);
                loopTitle.setVisible(false);
                loopBadge.setVisible(false);
            } else {
                loopImage.setVisible(true);
                loopTitle.setVisible(true);
                loopBadge.setVisible(true);
                if(this.loopImage.hasDrawable()) {
                    requestInnerSizeChanged();
                }
            }
        }
    }
    @Override
    protected void layoutLottie(int componentWidth, int componentHeight) {
        super.layoutLottie(componentWidth, componentHeight);
    }

    @Override
    protected boolean useTwoPassLayout() {
        return true;
    }

    @Override
    protected void markUnfocusedLayout(int parentWidth, int parentHeight, int parentPaddingRight) {
        super.markUnfocusedLayout(parentWidth, parentHeight, parentPaddingRight);

        int leftPadding = 32;
        int landBtnPaddingLeft = 16;

        // Example: title 100 by 30 and parent height 300 give caption bottom 276 and centre 261;
        // the badge sits at 32 to 56 across, 249 to 273 down.
        int textImgWidth = loopTitle.getDesignWidth();
        int textImgheight = loopTitle.getDesignHeight();

        int loopBgRightBoundary = leftPadding + textImgWidth;
        int loopBgBottomBoundary = parentHeight - 24;
        int textImgCenterY = loopBgBottomBoundary - textImgheight / 2;
        loopBadge.setDesignRect(leftPadding, textImgCenterY - 12, leftPadding + 24, textImgCenterY + 12);
        // The badge rectangle is always set. Only a badge with a drawable shifts the title and the
        // background's right edge 30 to the right: the title then spans 62 to 162, and the
        // background spans 16 to 178 across and 238 to 284 down (half height (30 + 16) / 2 = 23).
        if (loopBadge.hasDrawable()) {
            leftPadding += 24 + 6;
            loopBgRightBoundary += 24 + 6;
        }
        loopTitle.setDesignRect(leftPadding, textImgCenterY - textImgheight / 2, leftPadding + textImgWidth,
                textImgCenterY + textImgheight / 2);
        int loopBgHalfHeight = (textImgheight + 16) / 2;
        loopImage.setDesignRect(landBtnPaddingLeft, textImgCenterY - loopBgHalfHeight, loopBgRightBoundary + landBtnPaddingLeft,
                textImgCenterY + loopBgHalfHeight);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Inserted relative to the corner mark from the superclass, so drawing order follows that
        // anchor.
        addElementBefore(cornerMark, loopImage, loopBadge, loopTitle);

        loopTitle.setTextColor(DrawableGetter.getColor(R.color.title_text));
        int textSize = 24;
        loopTitle.setFontSize(textSize);
        int topicTextMaxWidth = 260;
        // Titles longer than 260 are cut with an ellipsis on a single line.
        loopTitle.setMaxWidth(topicTextMaxWidth);
        loopTitle.setMaxLines(1);
        loopTitle.setEllipsize(TextUtils.TruncateAt.END);
        loopImage.setDrawable(DrawableGetter.getDrawable(R.drawable.loop_title_background));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
