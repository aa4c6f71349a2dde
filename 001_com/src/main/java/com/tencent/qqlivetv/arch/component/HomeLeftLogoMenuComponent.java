/*
 * Draws one left-menu button made of a background, a title, a normal icon, a focus logo, a
 * selected icon and a badge. onCreate adds the elements, loads the four title colors and sets the
 * starting visibility. onStateChanged picks the title color, which icon shows and the alpha of
 * icon and badge by the priority focused, then selected, then activated, then normal. onLayout
 * places every element at fixed coordinates in a 188x72 design box. The first layout after
 * creation runs onStateChanged once so the starting state is drawn before any state event, and
 * onDestroy clears that flag so a reused instance repeats the step.
 */
package com.tencent.qqlivetv.arch.component;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;

/**
 * 首页左侧菜单单个按钮
 */
public class HomeLeftLogoMenuComponent extends AbstractLogoTextCurveComponent {
    MarqueeTextDrawable titleText;
    ImageComponent iconImage;
    ImageComponent logoImage;
    ImageComponent backgroundImage;
    ImageComponent selectedIcon;
    ImageComponent badgeImage;

    /**
     * The four title colors are cached here; onStateChanged reads them, and the setters only
     * repaint at once when their state is the one on screen.
     */
    private int focusedTextColor;
    private int selectedTextColor;
    private int pressedTextColor;
    private int normalTextColor;
    /**
     * True once the first layout has applied the starting state; reset in onDestroy.
     */
    private boolean initialized;

    public void setTitleText(String text) {
        titleText.setTextIfChanged(text);
        invalidate();
    }

    /**
     * When not focused, the color is only stored and shows on the next matching state change.
     */
    public void setFocusedTextColor(int color) {
        focusedTextColor = color;
        if (isFocused()) {
            titleText.setTextColor(focusedTextColor);
        }
    }

    /**
     * The condition matches onStateChanged, where focus outranks selection.
     */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        if (isSelected() && !isFocused()) {
            titleText.setTextColor(selectedTextColor);
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
        invalidate();
    }

    public void setFocusLogo(Drawable drawable) {
        logoImage.setDrawable(drawable);
        invalidate();
    }

    public void setDotVisible(boolean displayed) {
    }

    /**
     * Returns the element itself so callers can set its drawable or bounds directly.
     */
    public ImageComponent getBadgeImage() {
        return badgeImage;
    }

    public void setTitleColors(ColorStateList colorStateList) {
    }

    public void setFocusBackground(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray oldStates) {
        boolean transition = super.onStateChanged(states, oldStates);

        boolean actived = oldStates.get(R.attr.stateActivated);
        boolean focused = oldStates.get(android.R.attr.state_focused);
        // Either the platform selected state or the app's alternate selected attribute counts as
        // selected.
        boolean selected = oldStates.get(android.R.attr.state_selected) ||
                oldStates.get(R.attr.stateSelectedAlt);

        // Title and badge start at full alpha (255); only the normal branch below dims them.
        titleText.setVisibility(255);
        badgeImage.setVisibility(255);
        if (focused) {
            titleText.setTextColor(focusedTextColor);
            // The focused branch leaves the normal icon's visibility as the previous state left
            // it.
            selectedIcon.setVisible(false);
        } else if (selected) {
            titleText.setTextColor(selectedTextColor);
            // Selection swaps the normal icon for the selected icon in the same box.
            iconImage.setVisible(false);
            selectedIcon.setVisible(true);
        } else if (actived) {
            titleText.setTextColor(pressedTextColor);
            iconImage.setVisible(true);
            selectedIcon.setVisible(false);
            iconImage.setVisibility(255);
            badgeImage.setVisibility(255);
        } else {
            titleText.setTextColor(normalTextColor);
            iconImage.setVisible(true);
            selectedIcon.setVisible(false);
            // In the plain state the icon and badge draw at 128 of 255, about half opacity.
            iconImage.setVisibility(128);
            badgeImage.setVisibility(128);
        }

        return transition;
    }

    @Override
    public void onLayout() {
        super.onLayout();
        if (!initialized) {
            // Applies the current state once before the first layout so colors and icons are right
            // without waiting for a state event.
            onStateChanged(getStates(), getStateArray());
            initialized = true;
        }

        // The background is 64 tall, inset 4 from the top and bottom of the 72-unit height.
        backgroundImage.setVisibleBounds(0, 4, 188, 68);
        // Icon, logo, selected icon and badge share the same 40x40 box at (32,16), so visibility
        // alone decides which one is seen.
        iconImage.setVisibleBounds(32, 16, 72, 56);
        logoImage.setVisibleBounds(32, 16, 72, 56);
        selectedIcon.setVisibleBounds(32, 16, 72, 56);

        int tw = titleText.getWidthDesign();
        int th = titleText.getHeightDesign();
        // The title starts at x=80, 8 units right of the icon box, and is centered in 72, e.g.
        // th=36 gives top 18 and bottom 54.
        titleText.setVisibleBounds(80, (72-th)/2, tw+80, (72+th)/2);
        badgeImage.setVisibleBounds(32, 16, 72, 56);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundImage,
                titleText,
                iconImage,
                selectedIcon,
                logoImage,
                badgeImage);
        setUnfocusedElements(iconImage);
        setFocusedElements(backgroundImage, logoImage);

        backgroundImage.setDrawable(loadDrawable(R.drawable.leftMenuFocusBackground));
        focusedTextColor = loadColor(ResourceIds.colorTextFocused);
        pressedTextColor = loadColor(ResourceIds.colorLeftMenuTextActivated);
        selectedTextColor = loadColor(ResourceIds.colorLeftMenuTextSelected);
        normalTextColor = loadColor(ResourceIds.colorLeftMenuTextNormal);
        // The starting title color equals the normal color until the first state change.
        titleText.setTextColor(loadColor(ResourceIds.colorLeftMenuTextNormal));
        titleText.setTextSizeDesign(28);
        titleText.setMaxLines(1);
        titleText.setFakeBold(true);

        // Both stay hidden until a selected state or setBadgeVisible shows them.
        selectedIcon.setVisible(false);
        badgeImage.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initialized = false;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public ImageComponent getSelectedIcon() {
        return selectedIcon;
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setSelectedIcon(Drawable drawable) {
        selectedIcon.setDrawable(drawable);
        invalidate();
    }

    public void setBadgeVisible(boolean visible) {
        badgeImage.setVisible(visible);
        invalidate();
    }
}
