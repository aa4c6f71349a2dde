/*
 * Draws the clear button of the search history left navigation as a fixed 108 by 40 pill holding
 * an icon and a one-line title. Two backgrounds share the same bounds: the normal one is
 * registered as the unfocused element and a rounded, highlight-coloured one as the focused
 * element. onFocusChanged shows the focused background and switches icon, text colour and bold
 * weight together.
 */
package com.tencent.qqlivetv.search.searchhistory;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * 搜索历史记录的“清空”条目UI
 */
public class SearchHistoryLeftNavClearComponent extends TVBaseComponent {

    ImageComponent backgroundView;
    ImageComponent focusBackgroundView;
    private Drawable normalIcon;
    private Drawable focusIcon;
    ImageComponent iconView;
    private int normalTextColor;
    private int focusTextColor;
    MarqueeTextDrawable titleText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, focusBackgroundView, iconView, titleText);

        setUnFocusElement(backgroundView);
        setFocusedElement(focusBackgroundView);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.leftNavButtonBg));
        // The rounded drawable is built at 108 by 40, matching the bounds set in onLayout, in the
        // theme's highlight colour.
        focusBackgroundView.setDrawable(DesignUIUtils.createSizedRoundDrawable(108, 40, getColor(ThemeResUtils.getHighlightColorRes())));

        normalIcon = DrawableGetter.getDrawable(R.drawable.iconClearNormal);
        focusIcon = DrawableGetter.getDrawable(R.drawable.iconClearFocused);
        iconView.setDrawable(normalIcon);

        normalTextColor = DrawableGetter.getColor(ResourceIds.textColorNormal); // 未选中
        focusTextColor = DrawableGetter.getColor(ResourceIds.textColorFocused); // 焦点（原色）
        titleText.setTextColor(normalTextColor);
        titleText.setTextSizeDesign(24);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        backgroundView.setVisibleBounds(0, 0, 108, 40);
        focusBackgroundView.setVisibleBounds(0, 0, 108, 40);
        // The 24-square icon sits at x 16, and the title starts 4 past its right edge at x 44.
        iconView.setVisibleBounds(16, 8, 40, 32);

        // Centres the title in the 40-high pill: a 32-high title gets top (40 - 32) / 2 = 4.
        int titleT = (40 - titleText.getHeightDesign())/2;
        titleText.setVisibleBounds(44, titleT,
                44+titleText.getWidthDesign(),
                titleT+titleText.getHeightDesign());
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        focusBackgroundView.setVisible(focus);
        iconView.setDrawable( focus ? focusIcon : normalIcon );
        titleText.setTextColor(focus ? focusTextColor: normalTextColor);
        titleText.setFakeBold(focus);
    }

    public void setTitle(CharSequence title){
        titleText.setTextIfChanged(title);
        invalidate();
    }
}
