/*
 * Draws one selectable item of a payment panel. Most of its text and icons come in pairs, one
 * registered for the unfocused look and one for the focused look. The item can expand to show a
 * product name and a list of option lines. Callers pass text through the setters, choose the
 * options with setOptions and drive the state with setCheckState. State 2 builds the option lines,
 * and a repeated state 2 collapses them again. Focus changes and each measure pass call
 * updateExpandState, which reports the expanded height through onExpandHeightChanged and then
 * calls the subclass hook onExpanded or onCollapsed.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.pay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

import app.drawable.ShadowDrawable;
import app.drawable.TagArrowDrawable;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public abstract class BasePayPanelItemComponent extends TVBaseComponent {
    public ImageComponent background;
    public MarqueeTextDrawable contentBlock;
    /**
     * Created lazily by setDescriptionText once a non-empty description arrives. onDestroy does
     * not clear it.
     */
    protected TagArrowDrawable descriptionHelper = null;
    /**
     * This and uncheckedDrawable are built lazily by setTitle on the first non-empty title and
     * kept after that.
     */
    protected ShadowDrawable checkedDrawable = null;
    protected ShadowDrawable uncheckedDrawable = null;
    /**
     * -1 means no state has been set. setCheckState shows the info parts only for state 1 and
     * builds options for state 2. onDestroy resets it to -1.
     */
    private int checkState = -1;
    /**
     * Pooled option lines built by bindOptions. Each line is also added to the component as an
     * element, so it has to be removed and released through clearOptions.
     */
    protected List<MarqueeTextDrawable> optionItems = new ArrayList<>();
    protected List<String> optionLabels;
    protected String skuName;
    /**
     * Null after any state change. A repeated state 2 sets it to true, which keeps the content
     * collapsed until the state changes.
     */
    private Boolean pendingExpand = null;
    /**
     * Mirrors the visibility of the info parts and is what isAllowExpand returns.
     */
    private boolean visibleFlag = false;
    ImageComponent primaryIcon;
    ImageComponent headerIcon;
    ImageComponent hintIcon;
    ImageComponent subHintIcon;
    ImageComponent badgeBackground;
    MarqueeTextDrawable badgeText;
    ImageComponent badgeFrame;
    MarqueeTextDrawable badgeLabel;
    MarqueeTextDrawable priceText;
    MarqueeTextDrawable originalPriceText;
    MarqueeTextDrawable discountText;
    MarqueeTextDrawable tipText;
    ImageComponent checkIcon;
    ImageComponent selectedIcon;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent expandIcon;
    MarqueeTextDrawable stateText;
    MarqueeTextDrawable bottomTitleText;
    MarqueeTextDrawable bottomText;
    MarqueeTextDrawable rightTitleText;
    MarqueeTextDrawable rightText;
    MarqueeTextDrawable extraText1;
    MarqueeTextDrawable extraText2;
    MarqueeTextDrawable captionText;
    MarqueeTextDrawable captionText2;
    ImageComponent overlayIcon;
    ImageComponent leadIcon;
    MarqueeTextDrawable tagText;
    ImageComponent tagIcon;
    ImageComponent tailIcon;
    MarqueeTextDrawable topDivider;
    MarqueeTextDrawable bottomDivider;
    MarqueeTextDrawable footnoteText;

    public abstract void onCollapsed();

    public abstract void onExpanded();

    /**
     * Option lines use font size 22 and a single line with an end ellipsis, against the size 24
     * that bindOptions gives the product name.
     */
    private MarqueeTextDrawable createOptionText() {
        MarqueeTextDrawable optionText = MarqueeTextDrawable.obtain();
        optionText.setFontSize(22.0f);
        optionText.setColor(TVBaseComponent.getColor(ResourceIds.optionTextColor));
        optionText.setMaxLines(1);
        optionText.setEllipsize(TextUtils.TruncateAt.END);
        optionText.setGravity(8388627); // Gravity.START | Gravity.CENTER_VERTICAL
        return optionText;
    }

    /**
     * Each line is taken out of the component before it goes back to the pool, and only then is
     * the list emptied. This lets bindOptions and onDestroy call it repeatedly without leaving
     * stale elements behind.
     */
    private void clearOptions() {
        for (MarqueeTextDrawable optionText : this.optionItems) {
            removeElement(optionText);
            RecyclerUtils.release(optionText);
        }
        this.optionItems.clear();
    }

    private void setInfoVisible(boolean visible) {
        this.visibleFlag = visible;
        tagIcon.setVisible(visible);
        tailIcon.setVisible(visible);
        topDivider.setVisible(visible);
        bottomDivider.setVisible(visible);
    }

    private void setIconVisible(boolean visible) {
        leadIcon.setVisible(visible);
        tagText.setVisible(visible);
        overlayIcon.setVisible(visible);
    }

    /**
     * Follows the vertical steps of layoutContent: 11 above the name, 6 before the first option, 6
     * after each option from the second on that has height, and 16 at the bottom. For a name 30
     * high and two options 28 high: 30+11=41, +6=47, +28=75, +28=103, +6=109, +16=125. With no
     * options the result is the name height plus 27.
     */
    private int calculateContentHeight() {
        int height = this.contentBlock.getHeightDesign() + 11;
        if (!this.optionItems.isEmpty()) {
            height += 6;
            for (int i = 0; i < this.optionItems.size(); i++) {
                int itemHeight = this.optionItems.get(i).getHeightDesign();
                height += itemHeight;
                if (i >= 1 && itemHeight > 0) {
                    height += 6;
                }
            }
        }
        return height + 16;
    }

    /**
     * Does nothing when unfocused, so the last reported height stays. When focused, the content is
     * shown and its height reported only in state 2 with no repeated check pending. In every other
     * case the content is hidden and 0 is reported.
     */
    private void updateExpandHeight(boolean cpFocus) {
        if (cpFocus) {
            // The content only expands in the double-checked state until a repeated check arrives
            if (2 == checkState) {
                Boolean bool = pendingExpand;
                if (bool == null || !bool.booleanValue()) {
                    updateOptionsEnabled(true);
                    onExpandHeightChanged(calculateContentHeight());
                    return;
                }
            }
            updateOptionsEnabled(false);
            onExpandHeightChanged(0);
        }
    }

    /**
     * Icon visibility follows focus directly. The height work runs before the subclass hook, so
     * the content is already shown or hidden when onExpanded or onCollapsed runs.
     */
    public void updateExpandState(boolean cpFocus) {
        setIconVisible(cpFocus);
        updateExpandHeight(cpFocus);
        if (cpFocus) {
            onExpanded();
        } else {
            onCollapsed();
        }
    }

    @Override // com.lanvenex.video.ui.view.component.TVBaseComponent
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        updateExpandState(focus);
    }

    @Override // com.lanvenex.video.ui.view.component.TVBaseComponent
    protected void onMeasure(int decrease, int increase, boolean isRtl, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(decrease, increase, isRtl, layoutSize);
        updateExpandState(isFocused());
    }

    /**
     * Styles the product name, then rebuilds the option lines from optionLabels. Clearing first
     * keeps repeated binds from stacking duplicate lines. Each line is registered as a focused
     * element, like the other focus-only parts. A null optionLabels, as after onDestroy, yields no
     * lines.
     */
    protected void bindOptions() {
        this.background.setDrawable(TVBaseComponent.getDrawable(ResourceIds.dividerColor));
        this.contentBlock.setFontSize(24.0f);
        this.contentBlock.setColor(TVBaseComponent.getColor(ResourceIds.contentTextColor));
        this.contentBlock.setMaxLines(1);
        this.contentBlock.setEllipsize(TextUtils.TruncateAt.END);
        this.contentBlock.setGravity(8388627); // Gravity.START | Gravity.CENTER_VERTICAL
        this.contentBlock.setText(this.skuName);
        clearOptions();
        List<String> list = this.optionLabels;
        if (list != null) {
            for (String option : list) {
                MarqueeTextDrawable optionText = createOptionText();
                optionText.setText(option);
                this.optionItems.add(optionText);
                addElement(optionText);
                setFocusedElement(optionText);
            }
        }
    }

    public void setIconDrawable(Drawable drawable) {
        this.checkIcon.setDrawable(drawable);
    }

    /**
     * The same title goes to both the unfocused and the focused title part. The tag backgrounds
     * are built only once, on the first non-empty title.
     */
    public void setTitle(String title) {
        this.titleText.setText(title);
        this.subtitleText.setText(title);
        if (!TextUtils.isEmpty(title)) {
            if (this.checkedDrawable == null) {
                Drawable drawable = DrawableGetter.getDrawable(R.drawable.checkedTagBackground);
                int color = DrawableGetter.getColor(ResourceIds.checkedTagColor);
                this.checkedDrawable = new ShadowDrawable(drawable, color, color);
            }
            if (this.uncheckedDrawable == null) {
                Drawable drawable2 = DrawableGetter.getDrawable(R.drawable.uncheckedTagBackground);
                int color2 = DrawableGetter.getColor(ResourceIds.uncheckedTagColor);
                this.uncheckedDrawable = new ShadowDrawable(drawable2, color2, color2);
            }
        }
        requestLayout();
    }

    /**
     * As in most setters here, the text goes to one part registered as unfocused and one
     * registered as focused in onCreate, so it shows in both focus states.
     */
    public void setBadgeText(String text) {
        this.bottomText.setText(text);
        this.extraText1.setText(text);
        requestLayout();
    }

    public void setSubtitle(String subtitle) {
        this.rightTitleText.setText(subtitle);
        this.extraText2.setText(subtitle);
        requestLayout();
    }

    /**
     * A new state resets pendingExpand, shows the info parts only for state 1 and rebuilds the
     * options for state 2. Repeating the same state does nothing unless it is 2, in which case
     * pendingExpand is set and the next focused updateExpandHeight collapses the content. For
     * example, 2 then 2 collapses, while 2 then 1 then 2 expands again.
     */
    public void setCheckState(int state) {
        TVCommonLog.i("BasePayPanelItemComponent", "setDoubleChecked() newState=" + state + ", current:" + this.checkState);
        if (state != this.checkState) {
            this.checkState = state;
            this.pendingExpand = null;
            setInfoVisible(1 == state);
            if (2 == this.checkState) {
                bindOptions();
            }
            requestLayout();
            return;
        }
        if (2 == state) {
            this.pendingExpand = true;
            requestLayout();
        }
    }

    /**
     * Shows or hides the divider line, the product name and every option line together.
     */
    protected void updateOptionsEnabled(boolean enabled) {
        this.contentBlock.setVisible(enabled);
        this.background.setVisible(enabled);
        for (MarqueeTextDrawable optionText : this.optionItems) {
            optionText.setVisible(enabled);
        }
    }

    /**
     * Stores a copy of the options, or an empty list for null. Nothing is built until the state
     * next changes to 2 and bindOptions runs.
     */
    public void setOptions(String title, List<String> options) {
        this.skuName = title;
        this.optionLabels = options != null ? new ArrayList<>(options) : new ArrayList<>();
    }

    public void setSelectedIcon(Drawable drawable) {
        this.selectedIcon.setDrawable(drawable);
    }

    public void setPriceText(String text) {
        this.priceText.setText(text);
        this.originalPriceText.setText(text);
        requestLayout();
    }

    public void setBadgeIcon(Drawable drawable) {
        this.badgeBackground.setDrawable(drawable);
        this.badgeFrame.setDrawable(drawable);
    }

    public void setDescriptionText(String descriptionText) {
        this.badgeText.setText(descriptionText);
        this.badgeLabel.setText(descriptionText);
        if (!TextUtils.isEmpty(descriptionText) && this.descriptionHelper == null) {
            this.descriptionHelper = new TagArrowDrawable();
        }
        requestLayout();
    }

    public void setTipText(CharSequence text) {
        this.captionText.setText(text);
        this.captionText2.setText(text);
        requestLayout();
    }

    public void setFootnote(String text) {
        this.bottomTitleText.setText(text);
        this.rightText.setText(text);
        requestLayout();
    }

    public void setCaption(CharSequence text) {
        this.footnoteText.setText(text);
        requestLayout();
    }

    public void setOverlayIcon(Drawable drawable) {
        this.overlayIcon.setDrawable(drawable);
    }

    public void setLeadText(CharSequence text) {
        this.bottomDivider.setText(text);
        requestLayout();
    }

    public void setTagText(CharSequence text) {
        this.topDivider.setText(text);
        requestLayout();
    }

    public void setRightTitleText(CharSequence text) {
        this.tagText.setText(text);
        requestLayout();
    }

    public void setDiscountText(CharSequence text) {
        this.discountText.setText(text);
        requestLayout();
    }

    public int getCheckState() {
        return this.checkState;
    }

    public ImageComponent getOverlayIcon() {
        return this.overlayIcon;
    }

    /**
     * True only while the check state is 1, because only setInfoVisible and onDestroy write
     * visibleFlag.
     */
    public boolean isAllowExpand() {
        return this.visibleFlag;
    }

    /**
     * The default only logs. updateExpandHeight calls it with either the computed content height
     * or 0.
     */
    protected void onExpandHeightChanged(int height) {
        TVCommonLog.i("BasePayPanelItemComponent", "onExpandContentHeightChanged: " + height);
    }

    protected void layoutContent(int x, int y) {
        this.background.setDesignRect(x, y, x + 777, y + 1);
        int contentY = y + 11;
        int contentHeight = this.contentBlock.getHeightDesign();
        this.contentBlock.setMaxWidth(800);
        this.contentBlock.setDesignRect(x, contentY, x + 800, contentY + contentHeight);
        int optionY = contentY + contentHeight + 6;
        for (int i = 0; i < this.optionItems.size(); i++) {
            MarqueeTextDrawable optionText = this.optionItems.get(i);
            int optionHeight = optionText.getHeightDesign();
            optionText.setMaxWidth(800);
            optionText.setDesignRect(x, optionY, x + 800, optionY + optionHeight);
            int optionY2 = optionY + optionHeight;
            if (i >= 1 && optionHeight > 0) {
                optionY2 += 6;
            }
            optionY = optionY2;
        }
    }

    /**
     * Centres the two divider texts vertically in rect with a gap of 10 between them, counting the
     * gap only when the lower text has height. For a rect from 20 to 120 with heights 30 and 24,
     * the total is 64. The top text then starts at (100-64)/2+20=38 and ends at 68, and the lower
     * text spans 78 to 102.
     */
    protected void layoutDividers(Rect rect) {
        int rectWidth = rect.width();
        int dividerHeight = this.topDivider.getHeightDesign();
        int dividerHeight2 = this.bottomDivider.getHeightDesign();
        this.topDivider.setMaxWidth(rectWidth);
        this.bottomDivider.setMaxWidth(rectWidth);
        int dividersHeight = (dividerHeight2 > 0 ? dividerHeight2 + 10 : 0) + dividerHeight;
        int dividerY = ((rect.height() - dividersHeight) / 2) + rect.top;
        this.topDivider.setDesignRect(rect.left, dividerY, rect.right, dividerY + dividerHeight);
        int dividerY2 = dividerY + dividerHeight + 10;
        this.bottomDivider.setDesignRect(rect.left, dividerY2, rect.right, dividerY2 + dividerHeight2);
    }

    @Override // com.lanvenex.video.ui.view.component.TVBaseComponent
    public void onCreate() {
        super.onCreate();
        addElement(this.headerIcon, this.primaryIcon);
        setDefaultElement(this.headerIcon);
        addElement(this.hintIcon, this.subHintIcon);
        addElement(this.badgeBackground, this.badgeText, this.badgeFrame, this.badgeLabel);
        addElement(this.priceText, this.originalPriceText, this.discountText, this.tipText);
        addElement(this.checkIcon, this.titleText, this.selectedIcon, this.subtitleText, this.expandIcon, this.stateText);
        addElement(this.bottomTitleText, this.bottomText, this.rightTitleText, this.rightText, this.extraText1, this.extraText2, this.captionText, this.captionText2);
        addElement(this.leadIcon, this.overlayIcon, this.tagText, this.tagIcon, this.tailIcon, this.topDivider, this.bottomDivider, this.footnoteText);
        addElement(this.contentBlock, this.background);
        setUnFocusElement(this.headerIcon, this.badgeBackground, this.badgeText, this.priceText, this.discountText, this.checkIcon, this.titleText, this.bottomTitleText, this.bottomText, this.rightTitleText, this.captionText);
        setFocusedElement(this.primaryIcon, this.badgeFrame, this.badgeLabel, this.originalPriceText, this.tipText, this.selectedIcon, this.subtitleText, this.rightText, this.extraText1, this.extraText2, this.captionText2, this.leadIcon, this.overlayIcon, this.tagText, this.tailIcon, this.footnoteText, this.topDivider, this.bottomDivider, this.tagIcon);
        setUnFocusElement(this.hintIcon);
        setFocusedElement(this.subHintIcon, this.expandIcon, this.stateText);
        setFocusedElement(this.background, this.contentBlock);
        setInfoVisible(false);
    }

    @Override // com.lanvenex.video.ui.view.component.TVBaseComponent
    protected void onDestroy() {
        super.onDestroy();
        this.checkState = -1;
        this.skuName = null;
        this.optionLabels = null;
        this.pendingExpand = null;
        this.visibleFlag = false;
        clearOptions();
    }
}
