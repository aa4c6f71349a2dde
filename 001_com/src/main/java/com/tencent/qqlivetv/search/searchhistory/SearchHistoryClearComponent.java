/*
 * Draws the search history's clear entry as a fixed-layout row: an icon and a one-line title, with
 * a background image that appears only while focused. onCreate loads the background, both icon
 * drawables and both text colours. onLayout places every element at fixed design coordinates.
 * onFocusChanged toggles the background and swaps the icon and text colour.
 */
package com.tencent.qqlivetv.search.searchhistory;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * 搜索历史记录的“清空”条目UI
 */
public class SearchHistoryClearComponent extends TVBaseComponent {

    ImageComponent backgroundView;
    private Drawable normalIcon;
    private Drawable focusIcon;
    ImageComponent iconView;
    private int normalTextColor;
    private int focusTextColor;
    MarqueeTextDrawable titleText;
    
    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, iconView, titleText);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.menuItemFocusBg));
        backgroundView.setVisible(false);

        normalIcon = DrawableGetter.getDrawable(R.drawable.iconClearNormal);
        focusIcon = DrawableGetter.getDrawable(R.drawable.iconClearFocused);
        iconView.setDrawable(normalIcon);

        normalTextColor = DrawableGetter.getColor(ResourceIds.textColorNormal); // 未选中
        focusTextColor = DrawableGetter.getColor(ResourceIds.textColorFocused); // 焦点（原色）
        titleText.setTextColor(normalTextColor);
        titleText.setTextSizeDesign(28);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // The background overhangs a 166 by 56 area by 20 on every side; the 36-square icon sits
        // at x 32, and the title starts 10 past it at x 78.
        backgroundView.setVisibleBounds(-20, -20, 186, 76);
        iconView.setVisibleBounds(32, 10, 68, 46);

        // Centres the title in the 56-high row: a 38-high title gets top 9.
        int titleT = (56 - titleText.getHeightDesign())/2;
        titleText.setVisibleBounds(78, titleT,
                78+titleText.getWidthDesign(),
                titleT+titleText.getHeightDesign());
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        backgroundView.setVisible(focus);
        iconView.setDrawable( focus ? focusIcon : normalIcon );
        titleText.setTextColor(focus ? focusTextColor: normalTextColor);
    }

    public void setTitle(CharSequence title){
        titleText.setTextIfChanged(title);
        invalidate();
    }
}
