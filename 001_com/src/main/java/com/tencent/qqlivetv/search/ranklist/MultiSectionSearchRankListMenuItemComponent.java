/*
 * Draws one entry of the multi-section search rank-list menu: a single-line title over two
 * background images, one shown unfocused and one focused. The binder fills the element fields.
 * onCreate adds them, applies the stored drawable ids and loads theme colours. onMeasure sizes the
 * item from the title width, in expanded or positional mode. updateTextColor recolours the title
 * on every state change or refresh. The colour and drawable-id setters store their values first,
 * so calls made before creation still apply once onCreate runs.
 */
package com.tencent.qqlivetv.search.ranklist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import ui.focus.FocusStateStyles;

import layout.ComponentLayout;

public class MultiSectionSearchRankListMenuItemComponent extends AbstractVerticalMenuComponent {

    private int normalTextColor;
    private int focusTextColor;
    private int activeTextColor;
    /**
     * Compared with the middle and left keys in onMeasure; any other value gets a single margin,
     * placed before the text.
     */
    private String itemPosition = "extra_data.item_position.value.middle";
    private int textSize = 28;
    private int itemHeight = 56;
    private int itemMarginLeft = 36;
    private int defaultDrawableId = R.drawable.menuItemFocusBg;
    private int focusDrawableId = R.drawable.menuItemSelectedBg;
    /**
     * When true, onMeasure ignores itemPosition, pads both sides and shows the focus background.
     */
    private boolean expanded = false;
    private boolean highlighted = false;
    /**
     * Set by the colour setters so that onCreate keeps a colour given before creation instead of
     * loading the theme default.
     */
    private boolean focusColorSet, activeColorSet;

    ImageComponent focusBackground, backgroundImage;
    MarqueeTextDrawable titleText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(focusBackground, backgroundImage, titleText);

        // focusBackground is the element used while unfocused and backgroundImage the one used
        // while focused; setDefaultDrawable fills backgroundImage and setFocusDrawable fills
        // focusBackground.
        setUnFocusElement(focusBackground);
        setFocusedElement(backgroundImage);

        setDefaultDrawable(defaultDrawableId);
        setFocusDrawable(focusDrawableId);
        titleText.setTextSizeDesign(textSize);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        normalTextColor = DrawableGetter.getColor(ResourceIds.textColorNormal); // 未选中
        if (!focusColorSet) focusTextColor = DrawableGetter.getColor(ResourceIds.textColorFocused); // 焦点（原色）
        if (!activeColorSet) activeTextColor = DrawableGetter.getColor(ResourceIds.textColorSelected); // 选中
    }

    @Override
    protected void onMeasure(int l, int t, boolean isSizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, isSizeChanged, size);

        setDefaultDrawable(defaultDrawableId);
        if (expanded) {
            int textWidth = titleText.getWidthDesign();
            int textHeight = titleText.getHeightDesign();
            // With the default margin of 36 and a 100-wide title, the item is 172 by 56, the title
            // starts at x 36, and both backgrounds span -20 to 192 across and -20 to 76 down.
            int totalWidth = itemMarginLeft * 2 + textWidth;
            size.setSize(totalWidth, 56);

            l = itemMarginLeft;
            t = (56 - textHeight) / 2;
            titleText.setVisibleBounds(l, t, l + textWidth, t + textHeight);
            setFocusDrawable(focusDrawableId);
            focusBackground.setVisible(true);
            focusBackground.setVisibleBounds(-20, -20, totalWidth + 20, itemHeight + 20);
            backgroundImage.setVisibleBounds(-20, -20, totalWidth + 20, itemHeight + 20);
        } else {
            // Middle items pad both sides, all others one side: with margin 36 and a 100-wide
            // title, middle gives width 172 and the rest give 136.
            int count = "extra_data.item_position.value.middle".equals(itemPosition) ? 2 : 1;
            int textWidth = titleText.getWidthDesign();
            int textHeight = titleText.getHeightDesign();
            int totalWidth = itemMarginLeft * count + textWidth;
            size.setSize(totalWidth, 56);

            // Left items start the title at x 0 with the margin after it; the others start it at
            // the margin. A 38-high title gets top (56 - 38) / 2 = 9.
            l = "extra_data.item_position.value.left".equals(itemPosition) ? 0 : itemMarginLeft;
            t = (itemHeight - textHeight) / 2;
            titleText.setVisibleBounds(l, t, l + textWidth, t + textHeight);
            // The focused image reaches 40 past each side of the placed title and 20 above and
            // below it.
            backgroundImage.setVisibleBounds(titleText.getVisibleLeft() - 40, -20, titleText.getVisibleRight() + 40, itemHeight + 20);
            focusBackground.setVisible(false);
        }
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray tempResult) {
        boolean isChange = super.onStateChanged(states, tempResult);
        //更新文字颜色
        updateTextColor(states);
        return isChange;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        //更新文字颜色
        updateTextColor(getStates());
    }

    public void onSelectedPositionChanged(int position) {

    }

    public void onFocusedPositionChanged(int position) {

    }

    /**
     * Primary focus gives the focus colour, bold only when highlighted; otherwise the text is not
     * bold and takes the active colour under the accent or outline state, else the normal colour.
     */
    private void updateTextColor(int[] states) {
        if (FocusStateStyles.FOCUS_PRIMARY.isActive(states)) {
            titleText.setTextColor(focusTextColor);
            titleText.setFakeBold(highlighted);
        } else {
            titleText.setFakeBold(false);

            if (FocusStateStyles.ACCENT_DEFAULT.isActive(states) || FocusStateStyles.FOCUS_OUTLINE.isActive(states)) {
                titleText.setTextColor(activeTextColor);
            } else {
                titleText.setTextColor(normalTextColor);
            }
        }
    }

    /**
     * The focused look: backgroundImage is the element shown while focused.
     */
    @Override
    public void setFocusedBackground(Drawable drawable) {
        if (isCreated()) {
            backgroundImage.setDrawable(drawable);
        }
        invalidate();
    }

    @Override
    public void setFocusedTextColor(int focusedColor) {
        focusTextColor = focusedColor;
        focusColorSet = true;
        if (isCreated()) {
            updateTextColor(getStates());
        }
        invalidate();
    }

    @Override
    public void setSelectedTextColor(int selectedColor) {
        activeTextColor = selectedColor;
        activeColorSet = true;
        if (isCreated()) {
            updateTextColor(getStates());
        }
        invalidate();
    }

    /**
     * The selected state itself comes from the host view's states; only the look is refreshed.
     */
    @Override
    public void setItemSelected(boolean selected) {
        if (isCreated()) {
            updateTextColor(getStates());
        }
        invalidate();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
    	backgroundImage.setDrawable(drawable);
    }


    /**
     * The id is kept so that onCreate and onMeasure can reapply it; the drawable is only loaded
     * once the component is created.
     */
    public void setFocusDrawable(int drawableRes) {
        focusDrawableId = drawableRes;
        if (isCreated()) {
            Drawable drawable = DrawableGetter.getDrawable(drawableRes);
            focusBackground.setDrawable(drawable);
        }
        invalidate();
    }

    public void setDefaultDrawable(int drawableRes) {
        defaultDrawableId = drawableRes;
        if (isCreated()) {
            Drawable drawable = DrawableGetter.getDrawable(drawableRes);
            backgroundImage.setDrawable(drawable);
        }
        invalidate();
    }

    public void setHighlighted(boolean isHighlighted) {
        this.highlighted = isHighlighted;
        invalidate();
    }

    /**
     * Expansion changes width and placement, so it needs a layout pass, not just a redraw.
     */
    public void setExpanded(boolean isExpand) {
        this.expanded = isExpand;
        requestLayout();
    }

    public void setItemPosition(CharSequence itemPosition) {
        this.itemPosition = itemPosition.toString();
        requestLayout();
    }
    
    public void setTitle(CharSequence title) {
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    /**
     * Read in onMeasure, so it applies from the next measure pass.
     */
    public void setLeftMargin(int leftMargin) {
        this.itemMarginLeft = leftMargin;
    }
}
