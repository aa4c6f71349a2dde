/*
 * Draws one search history entry as a single-line title centred over a background image, sized to
 * the text, capped at 252, plus padding on each side. onCreate loads theme colours and both
 * background drawables. Every focus change, colour or background setter and selection refresh then
 * goes through updateFocusState, which picks background, colour, weight and ellipsis from focus
 * and selection. Subclasses can change the padding and text size through the two protected hooks.
 */
package com.tencent.qqlivetv.search.searchhistory;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class SearchHistoryItemComponent extends AbstractVerticalMenuComponent {

    ImageComponent backgroundView;
    private int normalTextColor;
    private int focusTextColor;
    private int selectedTextColor;
    private boolean hasSelectedTextColor = false;
    private Drawable normalBackground;
    private Drawable focusBackground;

    MarqueeTextDrawable titleText;
    
    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, titleText);

        titleText.setTextSizeDesign(getTextSize());
        // onMeasure applies the same 252 cap, so the measured width never exceeds the width the
        // text may draw.
        titleText.setMaxWidthDesign(252);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        normalTextColor = DrawableGetter.getColor(ResourceIds.textColorNormal); // 未选中
        focusTextColor = DrawableGetter.getColor(ResourceIds.textColorFocused); // 焦点（原色）

        normalBackground = DrawableGetter.getDrawable(R.drawable.menuItemNormalBg);
        focusBackground = DrawableGetter.getDrawable(R.drawable.menuItemFocusBg);

        updateFocusState();
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        updateFocusState();
    }

    @Override
    protected void onMeasure(int l, int t, boolean isSizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, isSizeChanged, size);
        // A 300-wide title is held to 252, so with the default padding of 32 the item is 316 wide
        // and the title starts at x 32; a 38-high title gets top 9.
        final int tw = Math.min(titleText.getWidthDesign(), 252);
        final int th = titleText.getHeightDesign();

        final int width = tw + getHorizontalPadding() * 2;
        size.setSize(width, 56);

        l = (width - tw) / 2; // 水平方向上居中
        t = (56 - th) / 2; // 垂直方向上居中
        titleText.setVisibleBounds(l, t, l + tw, t + th);
        // The background overhangs the item by 20 on every side.
        backgroundView.setVisibleBounds(-20, -20, width+20, 76);
    }

    public void onSelectedPositionChanged(int position) {

    }

    public void onFocusedPositionChanged(int position) {

    }

    /**
     * The text colour while focused, replacing the theme's default from onCreate.
     */
    @Override
    public void setFocusedTextColor(int focusedColor) {
        focusTextColor = focusedColor;
        if (isCreated()) {
            updateFocusState();
        }
    }

    /**
     * The text colour while selected and not focused.
     */
    @Override
    public void setSelectedTextColor(int selectedColor) {
        selectedTextColor = selectedColor;
        hasSelectedTextColor = true;
        if (isCreated()) {
            updateFocusState();
        }
    }

    /**
     * The background while focused, replacing the default from onCreate.
     */
    @Override
    public void setFocusedBackground(Drawable drawable) {
        focusBackground = drawable;
        if (isCreated()) {
            updateFocusState();
        }
    }

    /**
     * The selected state itself comes from the host view; only the look is refreshed here.
     */
    @Override
    public void setItemSelected(boolean selected) {
        if (isCreated()) {
            updateFocusState();
        }
    }

    /**
     * Focused text is bold, uses the focus background and colour, and scrolls as a marquee;
     * unfocused text gets the normal background and is cut with an ellipsis at the end.
     */
    private void updateFocusState() {
        titleText.setFakeBold(isFocused());
        if(isFocused()){
            backgroundView.setDrawable(focusBackground);
            titleText.setTextColor(focusTextColor);
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else{
            backgroundView.setDrawable(normalBackground);
            // A selected item takes the selected colour once one has been given.
            titleText.setTextColor(hasSelectedTextColor && isSelected() ? selectedTextColor : normalTextColor);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * 返回文字条目左右各自的留边大小，默认32px
     * @return 左右各自的留边大小
     */
    protected int getHorizontalPadding(){
        // Read on every measure pass, so an override changes both the width and the title offset.
        return 32;
    }

    /**
     * 返回文本大小，默认28px
     */
    protected int getTextSize(){
        // Read once in onCreate, so an override must be fixed before creation.
        return 28;
    }

    public void setItemText(String text){
        // The text width decides the item width, so a layout pass follows.
        titleText.setTextIfChanged(text);
        requestLayout();
    }

}
