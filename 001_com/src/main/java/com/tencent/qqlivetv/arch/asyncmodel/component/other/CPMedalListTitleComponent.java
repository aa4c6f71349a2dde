/*
 * Lays out a one-line section title: a 40-size title pinned to the left edge and a 26-size side
 * note pinned to the right edge, both centred vertically. Each text setter calls
 * requestInnerSizeChanged, so onLayout re-measures and re-places both texts.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/// Medal list title component
public class CPMedalListTitleComponent extends BaseComponent {

    // title
    MarqueeTextDrawable titleText;
    // side note
    MarqueeTextDrawable sideText;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(titleText, sideText);

        titleText.setMaxLines(1);
        titleText.setFontSize(40f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.title_text));

        sideText.setMaxLines(1);
        sideText.setFontSize(26f);
        sideText.setTextColor(DrawableGetter.getColor(R.color.subtitle_text));
    }

    @Override
    public void onMeasure(int parentWidth, int parentHeight, boolean isFocused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(parentWidth, parentHeight, isFocused, layoutSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int componentHeight = getHeight();

        /* title */
        int lTitleRight = titleText.getDesignWidth();
        int lTitleBottom = titleText.getDesignHeight();
        // The title's design size is used unchanged, starting at x 0.
        titleText.setDesignRect(0, (componentHeight-lTitleBottom)/2, lTitleRight, (componentHeight+lTitleBottom)/2);

        /*side note*/
        int lSideRight = AutoDesignUtils.px2designpx(sideText.getWidth());
        // The side note's pixel width and height are converted to design units, and its right edge
        // is aligned to the component's width.
        int lSideBottom = AutoDesignUtils.px2designpx((int) sideText.getHeight());
        int fullWidth = getWidth();
        sideText.setDesignRect(fullWidth-lSideRight, (componentHeight - lSideBottom)/2, fullWidth, (componentHeight+lSideBottom)/2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setSideText(CharSequence text){
        sideText.setText(text);
        requestInnerSizeChanged();
    }
    public  void  setTitle(CharSequence text){
        // The title also serves as the component's accessibility description.
        setContentDescription(text);

        titleText.setText(text);
        requestInnerSizeChanged();
    }
    /**
     * Only requests a new size pass; no text changes.
     */
    public void requestRefresh(){
        requestInnerSizeChanged();
    }

}
