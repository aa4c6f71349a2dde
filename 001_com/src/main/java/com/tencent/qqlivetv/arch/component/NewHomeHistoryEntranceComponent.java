/*
 * Draws the history entrance tile with two layer pairs swapped by focus: background and icon when
 * unfocused, cover and badge when focused. The background and cover extend 20 beyond each edge.
 * styleState chooses between a centred title alone and a title at the top with the icon and badge
 * shown. setStyleState and setTitleText do not request layout, so their effect waits for the next
 * measure.
 */
package com.tencent.qqlivetv.arch.component;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

public class NewHomeHistoryEntranceComponent extends AbstractLogoTextComponent {
    ImageComponent backgroundCanvas;
    ImageComponent iconCanvas;
    MarqueeTextDrawable titleText;
    ImageComponent badgeCanvas;
    ImageComponent coverCanvas;
    /**
     * Starts at -1; values outside 0 to 8 match neither branch in onMeasure, which then leaves
     * visibility and title bounds as they were.
     */
    private int styleState = -1;

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);
        int width = getWidth();
        int height = getHeight();
        backgroundCanvas.setVisibleBounds(-20, -20, width + 20, height + 20);
        coverCanvas.setVisibleBounds(-20, -20, width + 20, height + 20);
        iconCanvas.setVisibleBounds(0, 0, width, height);
        badgeCanvas.setVisibleBounds(iconCanvas.getVisibleLeft(), iconCanvas.getVisibleTop(), iconCanvas.getVisibleRight(), iconCanvas.getVisibleBottom());
        // Leaves 24 of padding each side, matching the title's span from x 24 to width - 24.
        titleText.setMaxWidthDesign(width - 24 - 24);
        // Title-only styles centre the text vertically: with height 100 and a 36-high title it
        // spans y 32 to 68.
        if (styleState == 0 || styleState == 3 || styleState == 8) {
            iconCanvas.setVisible(false);
            badgeCanvas.setVisible(false);
            int titleTextHeight = titleText.getDesignHeight();
            titleText.setVisibleBounds(24, (height - titleTextHeight) / 2, width - 24, (height + titleTextHeight) / 2);
        } else if (styleState == 1 || styleState == 2 || styleState == 4 || styleState == 5 || styleState == 7 || styleState == 6) {
            iconCanvas.setVisible(true);
            badgeCanvas.setVisible(true);
            // Icon styles place the title from y 16 down to the bottom edge.
            titleText.setVisibleBounds(24, 16, width - 24, height);
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        coverCanvas.setDrawable(drawable);
    }

    /**
     * The badge gets the same drawable only while it has none, so a focus logo set earlier is not
     * overwritten.
     */
    public void setLogoDrawable(Drawable drawable) {
        iconCanvas.setDrawable(drawable);
        ImageComponent badgeCanvas = this.badgeCanvas;
        if (!badgeCanvas.hasDrawable()) {
            badgeCanvas.setDrawable(drawable);
        }
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        badgeCanvas.setDrawable(drawable);
    }

    public void setTitleColor(ColorStateList colorStateList) {
        titleText.setTextColors(colorStateList);
    }

    public void setHasPlayIcon(boolean isHasPlayIcon) {
        // do nothing
    }

    public void setBackgroundVisible(boolean visible) {
        if (backgroundCanvas != null) {
            backgroundCanvas.setVisible(visible);
        }
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * An equal state returns early; a new one is only stored, for onMeasure to apply.
     */
    public void setStyleState(int state) {
        if (state == styleState) {
            return;
        }
        styleState = state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundCanvas, coverCanvas, iconCanvas, titleText, badgeCanvas);
        setFocusedElement(coverCanvas, badgeCanvas);
        setUnFocusElement(backgroundCanvas, iconCanvas);
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_recall_bottom));
        iconCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.ic_search_history));
        badgeCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.ic_search_history_logo));
        titleText.setColor(DrawableGetter.getColor(R.color.history_entrance_title_text));
        titleText.setMaxLines(1);
        // This is the default title from resources; setTitleText replaces it.
        titleText.setText(ApplicationConfig.getApplication().getString(R.string.history_entrance_title));
        titleText.setFontSize(28);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        iconCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        badgeCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
