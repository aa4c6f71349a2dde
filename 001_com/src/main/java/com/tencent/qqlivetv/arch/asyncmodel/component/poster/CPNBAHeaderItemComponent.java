/*
 * A header tab item that draws one title element for the focused state and another for the
 * unfocused state, plus a subtitle, three backgrounds and a left accent bar. onCreate assigns
 * elements to the focused, unfocused and selected groups. onStateChanged restyles the title for
 * the current state before the base class handles it. onLayout uses fixed positions, and moves and
 * widens the focused title when there is no subtitle.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPNBAHeaderItemComponent extends TVBaseComponent {

    ImageComponent backgroundView;
    ImageComponent focusBgView;
    ImageComponent selectedBgView;
    ImageComponent accentBarView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable focusTitleView;
    MarqueeTextDrawable subtitleView;

    /**
     * The title text goes into both the focused and the unfocused title element.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        focusTitleView.setText(title);
        requestLayout();
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        requestLayout();
    }

    /**
     * No layout is requested, because onLayout always gives the bar the same rect whatever its
     * drawable is.
     */
    public void setAccentBar(Drawable d) {
        accentBarView.setDrawable(d);
    }

    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray indices) {
        // The title is restyled before delegating, so its colour and weight are already set when
        // the base class processes the new state.
        updateTextColor();
        return super.onStateChanged(stateSet, indices);
    }

    /**
     * Focus takes priority over selection. When focused, only the focused title is styled. When
     * selected, the unfocused title turns bold in the selected colour. Otherwise it uses the
     * regular weight and the primary colour.
     */
    private void updateTextColor() {
        if (isFocused()) {
            focusTitleView.setBold(true);
            focusTitleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
        } else if (isSelected()) {
            titleView.setBold(true);
            titleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.selectedTextColor));
        } else {
            titleView.setBold(false);
            titleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
        }
    }

    @Override
    protected void onMeasure(int width, int height, boolean attached, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(width, height, attached, layoutSize);
    }

    public ImageComponent getAccentBarView() {
        return accentBarView;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The add order sets each element's place in the element list; the accent bar is added
        // last.
        addElement(backgroundView, focusTitleView, subtitleView);
        addElement(focusBgView, selectedBgView, titleView);
        addElement(accentBarView);

        // The subtitle belongs only to the focused group, so it is shown only while focused; the
        // accent bar belongs to the selected group.
        setFocusedElement(backgroundView, focusTitleView, subtitleView);
        setUnFocusElement(focusBgView, selectedBgView, titleView);
        setSelectedElement(accentBarView);

        titleView.setFontSize(32.0F);
        titleView.setMaxLines(1);
        titleView.setMaxWidth(348);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        focusTitleView.setFontSize(32.0F);
        focusTitleView.setMaxLines(1);
        focusTitleView.setMaxWidth(348);
        // Unlike the unfocused title, which ends in an ellipsis, the focused title scrolls as a
        // marquee when its text overflows.
        focusTitleView.setMarqueeRepeatCount(-1);
        focusTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        subtitleView.setFontSize(28.0F);
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(348);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        accentBarView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.nbaHeaderIndicator));
        focusBgView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.nbaHeaderBackground));
        backgroundView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.nbaHeaderFocusBackground));
        selectedBgView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.nbaHeaderOverlay));
        titleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));

    }

    @Override
    public void onLayout() {
        int width = getWidth(), height = getHeight();
        backgroundView.setDesignRect(0, 0, width, height);
        focusBgView.setDesignRect(0, 0, width, height);
        selectedBgView.setDesignRect(0, 0, width, height);
        // Every text element spans x 30 to 378, a width of 348 that matches its max width.
        titleView.setDesignRect(30, 40, 378, 40 + 36);
        focusTitleView.setDesignRect(30, 23, 378, 23 + 34);
        subtitleView.setDesignRect(30, 70, 378, 70 + 30);
        accentBarView.setDesignRect(0, 0, 6, height);

        // With no subtitle, the focused title drops to the unfocused title's y of 40 and widens to
        // x 24 through 405.
        if (TextUtils.isEmpty(subtitleView.getText())) {
            focusTitleView.setDesignRect(24, 40, 405, 40 + 36);
        }
    }
}
