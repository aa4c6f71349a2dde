/*
 * Draws a settings button out of layered elements: a rounded colour panel, a focus shadow, a
 * marquee title, a main icon, a sub-icon and a corner icon. Two flags, selected and highlighted,
 * are set by setSelectedState and setHighlight. They are read by applyFocusStyle, updateTextColor
 * and the measure pass to pick icon drawables, panel colour and title colour. onMeasure recomputes
 * every element's rectangle from the current drawable and text sizes, and setButtonStatus mirrors
 * selection onto the tag of an optional attached HiveView. onRecycle clears both flags and the
 * attached view, so a reused instance starts unselected and unhighlighted.
 */
package com.lanvenex.video.activity.self;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class SettingButtonComponent extends TVBaseComponent {
    ColorDrawableView panel;
    ImageComponent icon;
    ImageComponent subIcon;
    ImageComponent focusBackground;
    ImageComponent cornerIcon;
    MarqueeTextDrawable titleText;

    /**
     * Row-highlight flag, read only while the button is unfocused to choose between the
     * highlighted and normal panel colours.
     */
    private boolean highlighted;
    /**
     * Selection flag that isSelected returns in place of the base class result; it also decides
     * the check icon and, below focus, the title colour.
     */
    private boolean selected;

    public enum ButtonStatus {
        BUTTON_UNSELECTED,
        BUTTON_SELECT
    }

    /**
     * Receives a ButtonStatus tag on every setSelectedState call; it is null until setTagView is
     * called and is reset to null on recycle.
     */
    private HiveView tagView;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusBackground.setDrawable(drawable);
        requestInvalidate();
    }

    public String getTitleText() {
        // Returns an empty string rather than null when there is no title, so callers can compare
        // the result directly.
        if (TextUtils.isEmpty(titleText.getText())) {
            return "";
        }
        return titleText.getText().toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All six elements are registered here, and the focus shadow is then designated as the
        // element tied to focus.
        addElement(panel, focusBackground, titleText, subIcon, icon, cornerIcon);
        setFocusedElement(focusBackground);
        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.focus_shadow));

        titleText.setTextSizeDesign(34.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_normal));
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The title starts with an endless marquee; applyFocusStyle switches ellipsizing off when
        // focus leaves and back on when it returns.
        titleText.setLoopCount(Animation.INFINITE);
        titleText.setMaxLines(1);


        panel.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        panel.setRoundType(RoundType.ALL);
        panel.setColor(DrawableGetter.getColor(ResourceIds.panel_normal));
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        tagView = null;
        selected = false;
        highlighted = false;
    }

    /**
     * Gaining focus changes only the check icon and the marquee, while the panel colour is
     * restored only on losing focus, from the highlight flag; that is why setHighlight can skip
     * the colour while focused. Icons change only when selected, so an unselected button keeps
     * whatever setIcon gave it.
     */
    public void applyFocusStyle(boolean hasFocus) {
        if (hasFocus) {
            if (selected) {
                icon.setDrawable(DrawableGetter.getDrawable(R.drawable.selected_icon_focused));
            }
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setLoopCount(Animation.INFINITE);
        } else {
            if (highlighted) {
                setPanelColor(DrawableGetter.getColor(ResourceIds.panel_highlighted));
            } else {
                setPanelColor(DrawableGetter.getColor(ResourceIds.panel_normal));
            }
            if (selected) {
                icon.setDrawable(DrawableGetter.getDrawable(R.drawable.selected_icon_normal));
            }
            // A null ellipsize stops the marquee while unfocused.
            titleText.setEllipsize(null);
        }
        requestInvalidate();

    }

    public void setTitleText(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void setIcon(Drawable icon) {
        this.icon.setDrawable(icon);
        requestInvalidate();
    }

    @Override
    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(left, top, changed, size);

        int startX;
        int startY;

        int maxWidth = getWidth();
        int maxHeight = getHeight();

        int tw = titleText.getWidthDesign();
        int th = titleText.getHeightDesign();
        int iw = icon.getDrawableWidth();
        int ih = icon.getDrawableHeight();
        int siw = subIcon.getDrawableWidth();
        int sih = subIcon.getDrawableHeight();
        int ciw = cornerIcon.getDrawableWidth();
        int cih = cornerIcon.getDrawableHeight();

        // With the sub-icon visible, the start is half the free width around the sub-icon minus
        // the icon width; otherwise the icon and title are centred together. Example: width 400,
        // icon 40, title 200 gives startX = (400 - 40 - 200) / 2 = 80, and the title then starts
        // at 80 + 40 + 8 = 128.
        if (subIcon.isVisible()) {
            startX = (maxWidth - siw) / 2 - iw;
            startY = (maxHeight - sih) / 2;
        } else {
            startX = (maxWidth - iw - tw) / 2;
            startY = (maxHeight - th) / 2;

        }
        // Content wider or taller than the button would give a negative start, so it is clamped to
        // the top-left edge.
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }

        // The title colour is refreshed only here, so a change of focus or selection shows in the
        // text colour on the next measure pass.
        updateTextColor();
        // Caps the title 60 design units narrower than the button.
        titleText.setMaxWidthDesign(maxWidth - 60);
        if (icon.isVisible()) {
            int margin = 8;
            // The icon is centred vertically on its own height, independent of startY, which
            // follows the title or the sub-icon.
            icon.setDesignRect(startX, (maxHeight - ih) / 2, startX + iw, (maxHeight + ih) / 2);
            titleText.setDesignRect(startX + iw + margin, startY, maxWidth, maxHeight - startY);
        } else {
            titleText.setDesignRect(startX, startY, maxWidth - startX, maxHeight - startY);
        }

        if (subIcon.isVisible()) {
            if (icon.isVisible()) {
                int margin = 8;
                subIcon.setDesignRect(startX + iw + margin, startY, startX + iw + margin + siw, maxHeight - startY);
            } else {
                subIcon.setDesignRect(startX, startY, maxWidth - startX, maxHeight - startY);
            }
        }

        if (cornerIcon.isVisible()) {
            // Pins the corner icon to the top-right corner at its drawable size.
            cornerIcon.setDesignRect(maxWidth - ciw, 0, maxWidth, cih);
        }
        if (focusBackground.isVisible()) {
            // The focus shadow extends 20 units beyond each edge of the button.
            focusBackground.setDesignRect(-20, -20, maxWidth + 20, maxHeight + 20);
        }
        panel.setDesignRect(0, 0, maxWidth, maxHeight);

    }

    /**
     * Focus takes precedence over selection, and selection over the normal colour.
     */
    private void updateTextColor() {
        if (isFocused()) {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_focused));
        } else if (selected) {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_selected));
        } else {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_normal));
        }
    }


    public void setSubIcon(Drawable drawable) {
        subIcon.setDrawable(drawable);
        requestInvalidate();
    }

    public void setCornerIcon(Drawable drawable) {
        cornerIcon.setDrawable(drawable);
        requestInvalidate();
    }


    public void setPanelColor(int color) {
        panel.setColor(color);
        requestInvalidate();
    }

    /**
     * The sub-icon is cleared in both branches. Selecting picks the focused or normal check
     * drawable from the current focus, and applyFocusStyle swaps it later as focus changes;
     * deselecting removes the main icon entirely.
     */
    public void setSelectedState(boolean isSelected) {
        selected = isSelected;
        if (isSelected) {
            setSubIcon(null);
            if (isFocused()) {
                setIcon(DrawableGetter.getDrawable(R.drawable.selected_icon_focused));
            } else {
                setIcon(DrawableGetter.getDrawable(R.drawable.selected_icon_normal));
            }
            setButtonStatus(ButtonStatus.BUTTON_SELECT);
        } else {
            setIcon(null);
            setSubIcon(null);
            setButtonStatus(ButtonStatus.BUTTON_UNSELECTED);
        }

    }

    /**
     * Marks the button's row as the active one. The panel colour follows the flag at once while
     * the button is not focused; with focus, applyFocusStyle sets it again when focus leaves.
     */
    public void setHighlight(boolean isHighlighted) {
        highlighted = isHighlighted;
        if (!isFocused()) {
            setPanelColor(DrawableGetter.getColor(isHighlighted ? ResourceIds.panel_highlighted : ResourceIds.panel_normal));
        }
    }

    /**
     * Accepts any object as the tag, though this class passes only ButtonStatus values; it does
     * nothing when no tag view is attached.
     */
    public void setButtonStatus(final Object status) {
        ViewGroup viewGroup = this.tagView;
        if (viewGroup == null) {
            return;
        }
        viewGroup.setTag(status);
    }

    public void setTagView(HiveView view) {
        this.tagView = view;
    }
}
