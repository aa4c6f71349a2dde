/*
 * Holds the display settings of a CommonErrorView and pushes them onto a view in one pass. Callers
 * build a config through chained setters, each returning the same instance via self(), then call
 * applyTo. applyTo sets the config on the view, shows the error, picks the normal or large
 * dimensions, and then sets texts, visibility and the two ErrorButton actions. copyOf and copyFrom
 * duplicate a config field by field. equals and hashCode use the same fifteen fields, leaving out
 * subtitle and isLarge. The nested ErrorStyle pairs the icon drawables for large and small
 * windows.
 */
package com.tencent.qqlivetv.error;

import com.lanvenex.video.R;

import java.util.Arrays;

/**
 * 错误View配置
 *
 */
public class ErrorViewConfig {
    /**
     * When true, applyTo clears the view's background; when false, it calls setBackground(false)
     * instead.
     */
    private boolean showBackground = true;
    /**
     * Passed to CommonErrorView.updateStyle once the sizes and margins have been set.
     */
    private boolean showIcon = false;
    private String title = "";
    private String tip = "";
    private ErrorStyle errorType = ErrorStyle.DEFAULT;
    private String subtitle = "";
    private String leftBtnText = "";
    private String rightBtnText = "";
    /**
     * Default actions are retry on the left and feedback on the right; applyTo hands these same
     * objects to the view.
     */
    private ErrorButton leftButton = ErrorButton.ofType(BtnType.BTN_RETRY);
    private ErrorButton rightButton = ErrorButton.ofType(BtnType.BTN_FEEDBACK);
    private boolean titleVisible = true;
    private boolean tipVisible = true;
    private boolean leftButtonVisible = true;
    private boolean rightButtonVisible = true;
    /**
     * showCloseButton and forceUpdate only decide whether applyTo asks the view for button focus.
     * copyFrom does not carry either of them over, so a copy starts with both false.
     */
    private boolean showCloseButton = false;
    private boolean forceUpdate = false;
    /**
     * Chooses between the large and normal sets of text sizes and top margins in applyTo; defaults
     * to false.
     */
    private boolean isLarge;

    /**
     * Returns null for null input. Otherwise it returns a new config filled by copyFrom, which
     * assigns references only, so the copy shares the source's ErrorButton and ErrorStyle objects.
     */
    public static ErrorViewConfig copyOf(ErrorViewConfig viewConfig) {
        if (viewConfig == null)
            return null;
        ErrorViewConfig errorViewConfig = new ErrorViewConfig();
        errorViewConfig.copyFrom(viewConfig);

        return errorViewConfig;
    }

    /**
     * Does nothing for a null view. The config is set on the view and showError runs before any
     * size, text or button is applied, so those later calls act on the view as showError left it.
     */
    public void applyTo(CommonErrorView errorView) {
        if (errorView == null)
            return;

        if (showBackground) {
            errorView.clearBackground();
        } else {
            errorView.setBackground(false);
        }
        errorView.setConfig(this);
        errorView.showError();
        // Text sizes come from getDimension as float pixels and margins from getDimensionPixelSize
        // as whole pixels, both read from the view's own Resources.
        if (isLarge) {
            errorView.setTitleTextSize(errorView.getResources().getDimension(R.dimen.error_title_text_size_large));
            errorView.setTitleMarginTop(errorView.getResources().getDimensionPixelSize(R.dimen.error_title_margin_top_large));
            errorView.setTipTextSize(errorView.getResources().getDimension(R.dimen.error_tip_text_size_large));
            errorView.setTipMarginTop(errorView.getResources().getDimensionPixelSize(R.dimen.error_tip_margin_top_large));
            errorView.setButtonTextSize(errorView.getResources().getDimension(R.dimen.error_button_text_size_large));
            errorView.setButtonMarginTop(errorView.getResources().getDimensionPixelSize(R.dimen.error_button_margin_top_large));
        } else {
            errorView.setTitleTextSize(errorView.getResources().getDimension(R.dimen.error_title_text_size));
            errorView.setTitleMarginTop(errorView.getResources().getDimensionPixelSize(R.dimen.error_title_margin_top));
            errorView.setTipTextSize(errorView.getResources().getDimension(R.dimen.error_tip_text_size));
            errorView.setTipMarginTop(errorView.getResources().getDimensionPixelSize(R.dimen.error_tip_margin_top));
            errorView.setButtonTextSize(errorView.getResources().getDimension(R.dimen.error_button_text_size));
            errorView.setButtonMarginTop(errorView.getResources().getDimensionPixelSize(R.dimen.error_button_margin_top));
        }
        errorView.updateStyle(showIcon);
        // Visibility flags are applied before the texts, and empty title or tip strings are still
        // passed through to the view.
        errorView.setErrorTitleVisible(titleVisible);
        errorView.setErrorTipVisible(tipVisible);
        errorView.setErrorTitle(title);
        errorView.setErrorTip(tip);
        errorView.setLeftButtonVisible(leftButtonVisible);
        errorView.setRightButtonVisible(rightButtonVisible);
        errorView.setLeftBtnText(leftBtnText);
        errorView.setRightBtnText(rightBtnText);

        // Button actions are set after their texts and visibility.
        errorView.setLeftButton(leftButton);
        errorView.setRightButton(rightButton);

        // Focus is requested when at least one of the two flags is set. The argument is
        // showCloseButton alone, so when only forceUpdate is set the view receives false.
        if (showCloseButton || forceUpdate) {
            errorView.requestButtonFocus(showCloseButton);
        }
    }

    /**
     * Overwrites this config's settings with those of config through the setters; a null source
     * leaves this config unchanged.
     */
    public void copyFrom(ErrorViewConfig config) {
        if (config == null)
            return;

        // equals() ignores subtitle and isLarge, so only skip copying from itself
        if (this == config) {
            return;
        }

        setShowBackground(config.showBackground);
        setShowIcon(config.showIcon);
        setTitle(config.title);
        setTip(config.tip);
        setSubtitle(config.subtitle);
        setErrorType(config.errorType);
        setLeftBtnText(config.leftBtnText);
        setRightBtnText(config.rightBtnText);
        setLeftButton(config.leftButton);
        setRightButton(config.rightButton);
        setLeftButtonVisible(config.leftButtonVisible);
        setRightButtonVisible(config.rightButtonVisible);
        setTitleVisible(config.titleVisible);
        setTipVisible(config.tipVisible);
        setLarge(config.isLarge);
    }

    public ErrorStyle getErrorType() {
        return errorType;
    }

    public ErrorButton getLeftButton() {
        return leftButton;
    }

    /**
     * Strings and errorType are compared with equals, but leftButton and rightButton are compared
     * by identity. Two configs built with separate ErrorButton instances are therefore unequal
     * unless they hold the very same objects.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ErrorViewConfig))
            return false;
        ErrorViewConfig viewConfig = (ErrorViewConfig) obj;
        return !(showBackground != viewConfig.showBackground
                || showIcon != viewConfig.showIcon
                || !errorType.equals(viewConfig.errorType)
                || titleVisible != viewConfig.titleVisible
                || tipVisible != viewConfig.tipVisible
                || leftButtonVisible != viewConfig.leftButtonVisible
                || rightButtonVisible != viewConfig.rightButtonVisible
                || showCloseButton != viewConfig.showCloseButton
                || forceUpdate != viewConfig.forceUpdate
                || !title.equals(viewConfig.title)
                || !tip.equals(viewConfig.tip)
                || !leftBtnText.equals(viewConfig.leftBtnText)
                || !rightBtnText.equals(viewConfig.rightBtnText)
                || leftButton != viewConfig.leftButton
                || rightButton != viewConfig.rightButton);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ErrorButton getRightButton() {
        return rightButton;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Hashes exactly the fields that equals compares, with the booleans boxed into the array, so
     * equal configs hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                showBackground,
                showIcon,
                title,
                tip,
                errorType,
                leftBtnText,
                rightBtnText,
                leftButton,
                rightButton,
                titleVisible,
                tipVisible,
                leftButtonVisible,
                rightButtonVisible,
                showCloseButton,
                forceUpdate
        });
    }

    public String getTitle() {
        return title;
    }

    public ErrorViewConfig setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        return self();
    }

    public ErrorViewConfig setErrorType(ErrorStyle errorType) {
        this.errorType = errorType;
        return self();
    }

    public ErrorViewConfig setLeftButton(ErrorButton leftButton) {
        this.leftButton = leftButton;
        return self();
    }

    public ErrorViewConfig setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return self();
    }

    public ErrorViewConfig setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return self();
    }

    public ErrorViewConfig setLeftButtonVisible(boolean leftButtonVisible) {
        this.leftButtonVisible = leftButtonVisible;
        return self();
    }

    public ErrorViewConfig setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return self();
    }

    public ErrorViewConfig setRightButton(ErrorButton rightButton) {
        this.rightButton = rightButton;
        return self();
    }

    public ErrorViewConfig setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return self();
    }

    public ErrorViewConfig setRightButtonVisible(boolean rightButtonVisible) {
        this.rightButtonVisible = rightButtonVisible;
        return self();
    }

    public ErrorViewConfig setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return self();
    }

    public ErrorViewConfig setTip(String tip) {
        this.tip = tip;
        return self();
    }

    public ErrorViewConfig setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
        return self();
    }

    public ErrorViewConfig setTitle(String title) {
        this.title = title;
        return self();
    }

    public ErrorViewConfig setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return self();
    }

    public ErrorViewConfig setLarge(boolean large) {
        isLarge = large;
        return self();
    }

    /**
     * Package-private hook that every setter returns, which lets calls chain on one instance.
     */
    ErrorViewConfig self() {
        return this;
    }


    /**
     * Pair of drawable resource ids for the error icon, one for a large window and one for a
     * small one; two styles are equal when both ids match.
     */
    public static class ErrorStyle {
        /**
         * getLargeIconRes returns iconRes and getSmallIconRes returns textRes.
         */
        private int iconRes;
        private int textRes;

        public static final ErrorStyle DEFAULT = new ErrorStyle(R.drawable.error_icon_default, R.drawable.error_text_default);
        /**
         * PLAIN and COMPACT use one drawable for both window sizes.
         */
        public static final ErrorStyle PLAIN = new ErrorStyle(R.drawable.error_plain, R.drawable.error_plain);
        public static final ErrorStyle COMPACT = new ErrorStyle(R.drawable.error_compact, R.drawable.error_compact);

        public ErrorStyle(int icon, int text) {
            this.iconRes = icon;
            this.textRes = text;
        }

        public int getLargeIconRes() {
            return iconRes;
        }

        public int getSmallIconRes() {
            return textRes;
        }

        /**
         * Requires the exact same class, so a subclass instance never equals a plain ErrorStyle.
         * Equality depends only on the two resource ids.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ErrorStyle that = (ErrorStyle) o;
            return iconRes == that.iconRes &&
                    textRes == that.textRes;
        }

        @Override
        public int hashCode() {
            // Hashes the same two ids that equals compares.
            return androidx.core.util.ObjectsCompat.hash(iconRes, textRes);
        }
		
    }
}
