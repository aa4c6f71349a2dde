/*
 * Draws one entry of a vertical menu: a title, an icon, a check mark and several background
 * layers, whose elements are supplied by VerticalMenuItemBinder before onCreate runs. onCreate
 * registers the elements and sets drawables, colors and text style, and refreshState then picks
 * the title color and a background alpha from the focus state, the base class selected state and
 * this item's checked flag. Focus changes, state changes and check changes all refresh and request
 * a redraw. onMeasure lays the title out right- or left-aligned or at a fixed wide width, then
 * places the check mark and its three backgrounds just left of the title.
 */
package com.lanvenex.msg.lib.hive;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

import com.lanvenex.video.R;

public class VerticalMenuItemComponent extends AbstractVerticalMenuComponent {
    // 背景
    ImageComponent background;
    // 图标
    ImageComponent icon;
    // 选中按钮文本
    MarqueeTextDrawable titleText;
    // 背景
    ImageComponent unselectedBackground;
    /**
     * Gets full alpha when the base class selected state wins in refreshState.
     */
    ImageComponent selectedBackground;
    /**
     * Gets full alpha while focused; like the other two state backgrounds it takes the check
     * mark's bounds.
     */
    ImageComponent focusedBackground;

    // 打勾
    ImageComponent checkIcon;

    // 选中时颜色
    private int selectedColor;
    // 焦点时颜色
    private int focusedColor;
    // 普通时颜色
    private int normalColor;
    // 选中普通颜色值
    private int selectedNormalColor;

    // 选中
    private boolean selected;

    // 对齐方式, 默认是向右对齐
    private boolean alignRight = true;
    // 是否设置成大view状态
    private boolean wideLayout = false;
    // 大view状态的宽度
    private int wideWidth = 340;

    /**
     * Read only in the wide layout, where it is the title's left edge.
     */
    private int padding_left = 40;
    /**
     * In the non-wide layout this is the right margin of a right-aligned title and the left inset
     * of a left-aligned one; setMarginsAndGap changes it.
     */
    private int padding_right = 40;
    // 图标to标题的距离
    private int icon2TitleGap = 24;
    // padding的值为空的时候, 则按照之前的逻辑走
    private Rect padding = null;

    public VerticalMenuItemComponent() {
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Every drawn element must be registered here; all seven come from the binder, so this
        // fails if the item was not attached first.
        addElement(background, titleText, icon, checkIcon,
                unselectedBackground, selectedBackground, focusedBackground);
        // 背景来回变换，以及文本色来回变换
        setFocusedElement(background, focusedBackground);
        // icon and selectedBackground are handed to the base class for the selected state, and
        // unselectedBackground for the unfocused state.
        setSelectedElement(selectedBackground, icon);
        setUnFocusElement(true, unselectedBackground);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.menuItemFocusBackground));
        checkIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.menuItemCheck));
        // The check mark starts hidden until setCheckVisible(true) is called.
        checkIcon.setVisible(false);

        focusedColor = DrawableGetter.getColor(R.color.menuTextFocused);
        normalColor = DrawableGetter.getColor(R.color.menuTextNormal);
        selectedColor = DrawableGetter.getColor(R.color.menuTextSelected);
        // Starts equal to normalColor, so a checked, unfocused item shows the normal text color
        // and differs only in unselectedBackground alpha, 255 against 153.
        selectedNormalColor = DrawableGetter.getColor(R.color.menuTextNormal);

        titleText.setTextSizeDesign(40f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setFakeBold(false);
        // 153 of 255 is about 60 percent opacity; setTextAlphaAndBold can override it.
        titleText.setAlpha(153);

        background.setRoundRadius(AutoDesignUtils.designpx2px(2.f));
        background.setRoundType(RoundType.ALL);


        // Applies the initial colors before the first draw.
        refreshState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores right alignment so the next onCreate starts from the default.
        alignRight = true;
    }

    /**
     * 更新图标，标题等状态
     */
    private void refreshState() {
        // The focus background shows only while focused. The branches run in priority order:
        // focus, then the base class selected state, then this item's checked flag, then normal.
        // Each branch sets one background's alpha and leaves the others unchanged; for example an
        // unfocused, unchecked item gets normalColor and unselectedBackground alpha 153.
        background.setVisible(isFocused());

        if (isFocused()) {
            titleText.setTextColor(focusedColor);
            focusedBackground.setAlpha(255);
        } else if (isSelected()) {
            titleText.setTextColor(selectedColor);
            selectedBackground.setAlpha(255);
        } else if (selected) {
            titleText.setTextColor(selectedNormalColor);
            unselectedBackground.setAlpha(255);
        } else {
            titleText.setTextColor(normalColor);
            unselectedBackground.setAlpha(153);
        }
    }

    /**
     * Every state change goes through here so the redraw uses the new colors.
     */
    private void refreshStateAndInvalidate() {
        refreshState();
        requestInvalidate();
    }

    /**
     * 设置选中态和焦点态
     */
    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        refreshStateAndInvalidate();
    }
    /**
     * 选中态变化。
     */
    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray hasPrioritySate) {
        // Refreshes after the superclass handles the state, so isSelected() inside refreshState
        // gives the new value.
        boolean result = super.onStateChanged(stateSet, hasPrioritySate);
        refreshStateAndInvalidate();
        return result;
    }

    @Override
    public void setItemSelected(boolean selected) {
        // Equal values return early, avoiding a needless refresh and redraw.
        if (this.selected != selected) {
            this.selected = selected;
            refreshStateAndInvalidate();
        }
    }

    /**
     * No refresh here, so a new focused color appears only at the next focus or state change.
     */
    private void setFocusedColor(int color) {
        this.focusedColor = color;
    }

    /**
     * Refreshes at once, unlike setFocusedColor.
     */
    private void setSelectedColor(int color) {
        this.selectedColor = color;
        refreshStateAndInvalidate();
    }

    @Override
    protected void onMeasure(int oldW, int oldH, boolean changedSize, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(oldW, oldH, changedSize, layoutSize);

        // These are the component's own size, not the screen's.
        int screenWidth = getWidth();
        int screenHeight = getHeight();

        if(padding != null){
            background.setVisibleBounds(padding.left, padding.top, padding.right, padding.height());
        }else{
            // Without padding the focus background reaches 20 px past every edge; for a 300 by 80
            // item it spans -20,-20 to 320,100.
            background.setVisibleBounds(-20, -20, screenWidth + 20, screenHeight + 20);
        }

        // 文本框的布局，包括文本靠右和靠左两种情况，并且支持单行宽度的设置
        int textWidth = titleText.getTextWidth();
        int textHeight = titleText.getTextHeight();
        // Centers the text vertically; a 50 px line in an 80 px item starts at 15.
        int textTopY = (screenHeight - textHeight) / 2;
        if (wideLayout) {
            // The wide layout starts at padding_left and caps the title width at wideWidth,
            // whatever the alignment.
            titleText.setVisibleBounds(padding_left, textTopY, padding_left + wideWidth, textTopY + textHeight);
            titleText.setMaxWidthDesign(wideWidth);
        } else {
            // Right-aligned text ends padding_right before the right edge, and its left edge is
            // clamped to at least 32; with width 300, text 250 and padding 40 the raw value 10
            // becomes 32, leaving a 228 px box for 250 px of text.
            int textLeft = screenWidth - textWidth - padding_right;
            if (textLeft < 32) {
                textLeft = 32;
            }

            if (alignRight) {
                titleText.setVisibleBounds(textLeft, textTopY, screenWidth - padding_right, textTopY + textHeight);
            } else {
                // Left-aligned text uses padding_right as its left inset and runs to the right
                // edge.
                titleText.setVisibleBounds(padding_right, textTopY, screenWidth, textTopY + textHeight);
            }
        }

        // 图标的位置布局
        int iconHeight = icon.getDrawableHeight();
        int iconWidth = icon.getDrawableWidth();
        int iconTopY = (screenHeight - iconHeight) / 2;

        if (alignRight) {
            // The icon sits 10 px inside the right or left edge and is centered vertically.
            icon.setVisibleBounds(screenWidth - iconWidth - 10, iconTopY,  screenWidth -10, iconTopY + iconHeight);
        } else {
            icon.setVisibleBounds(10, iconTopY, 10 + iconWidth, iconTopY + iconHeight);
        }

        // 打勾图标的位置和标题相关。
        int checkIconWidth = checkIcon.getDrawableWidth();
        int checkIconHeight = checkIcon.getDrawableHeight();
        int checkIconTopY = (screenHeight - checkIconHeight) / 2;
        // The check mark ends icon2TitleGap before the title's left edge, so it depends on the
        // title bounds set above; with the title at 100, a gap of 24 and a 30 px mark, it spans 46
        // to 76.
        int checkIconLeft = titleText.getVisibleRect().left - icon2TitleGap - checkIconWidth;
        checkIcon.setVisibleBounds(checkIconLeft, checkIconTopY, checkIconLeft + checkIconWidth, checkIconTopY + checkIconHeight);
        // The three state backgrounds take exactly the check mark's rectangle, sized by the check
        // drawable rather than by their own drawables.
        unselectedBackground.setVisibleBounds(checkIconLeft, checkIconTopY, checkIconLeft + checkIconWidth, checkIconTopY + checkIconHeight);
        focusedBackground.setVisibleBounds(checkIconLeft, checkIconTopY, checkIconLeft + checkIconWidth, checkIconTopY + checkIconHeight);
        selectedBackground.setVisibleBounds(checkIconLeft, checkIconTopY, checkIconLeft + checkIconWidth, checkIconTopY + checkIconHeight);
    }

    @Override
    public void setFocusedBackground(Drawable drawable) {
        // Replaces the focus background drawable that onCreate set.
        background.setDrawable(drawable);
    }

    /**
     * Takes effect at the next measure; nothing is laid out again here.
     */
    public void setMarginsAndGap(int paddingRightParam, int icon2TitleMargin) {
        padding_right = paddingRightParam;
        icon2TitleGap = icon2TitleMargin;
    }

    public void setTextAlphaAndBold(int alpha, boolean fakeBold) {
        // Overrides the alpha 153 and regular weight that onCreate set.
        titleText.setAlpha(alpha);
        titleText.setFakeBold(fakeBold);
    }

    public void setCheckVisible(boolean show) {
        checkIcon.setVisible(show);
    }

    /**
     * Also sets the accessibility content description; the text is replaced only when it differs,
     * but a redraw is always requested.
     */
    public void setTitle(final String titleStr) {
        setContentDescription(titleStr);
        titleText.setTextIfChanged(titleStr);
        requestInvalidate();
    }

    public void setTextSize(int textSize) {
        // Unlike setTitle, this requests no redraw.
        titleText.setTextSizeDesign(textSize);
    }

    @Override
    public void setFocusedTextColor(int focusedColor) {
        // Forwarded without a refresh, as setFocusedColor does.
        setFocusedColor(focusedColor);
    }

    @Override
    public void setSelectedTextColor(int selectedColor) {
        // Forwarded to setSelectedColor, which refreshes and redraws at once.
        setSelectedColor(selectedColor);
    }
}
