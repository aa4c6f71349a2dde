/*
 * Shows a wide poster with a one-line title and a digit-score canvas along the bottom strip
 * starting at y 280, with the base mask turned off. Setters update the text and request layout.
 * Focus switches the title between marquee and ellipsis, and a size change reported by the digit
 * canvas requests another layout.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;
import android.view.Gravity;

import app.score.ScoreDigitCanvas;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

public class PosterW784H330CalleLorComponent extends CPPosterComponent {
    ScoreDigitCanvas posterImage;
    MarqueeTextDrawable titleText;

    /**
     * Ignored before creation, unlike setPosterText.
     */
    public void setTitle(CharSequence title) {
        if (!isCreated()) {
            return;
        }
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    /**
     * Empty or null text hides the canvas and clears it to an empty string.
     */
    public void setPosterText(String text) {
        if (TextUtils.isEmpty(text)) {
            posterImage.setVisible(false);
            posterImage.setText("");
        } else {
            posterImage.setVisible(true);
            posterImage.setText(text);
        }
        requestLayout();
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        // The title spans 196..760, right-aligned, matching 196 plus its 564 max width; the canvas
        // takes 24..224 across 280..330, so the two overlap between 196 and 224.
        titleText.setVisibleBounds(196, 280, 760, 280 + titleText.getHeightDesign());
        posterImage.setVisibleBounds(24, 280, 224, 330);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both elements are attached before clipMask.
        addElementBefore(clipMask, titleText, posterImage);
        titleText.setTextColor(DrawableGetter.getColor(R.color.textTitle));
        titleText.setTextSizeDesign(26);
        titleText.setMaxLines(1);
        titleText.setMaxWidthDesign(564);
        titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        posterImage.setScale(0.9285714f);
        // Any change in a digit image's load state triggers a relayout.
        posterImage.setDigitListener((width, height) -> onPosterSizeChanged(width, height));

    }

    @Override
    public void onFocusChanged(boolean b) {
        super.onFocusChanged(b);
        if (b) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void onPosterSizeChanged(int width, int height) {
        requestLayout();
    }

}
