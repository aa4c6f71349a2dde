/*
 * Draws a status-bar entry that is 56 design px high. It holds two matching sets of elements,
 * normal and VIP, and only the set that isVip selects is attached. setAnimating flips isVip and
 * swaps the attached set, and onCreate picks the set from the flag's value at that time.
 * setLargeMode hides or shows the side patches and texts of both sets at once. Each measure lays
 * out both sets through layoutContent, stores both widths and reports the width of the active set.
 * Most setters write both sets, and several request a new layout only when a value really changes.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.ObservableBoolean;

import uicomponent.BackgroundAware;
import uicomponent.ForegroundAware;
import uicomponent.IconAware;
import uicomponent.ImageHolder;
import uicomponent.ScaleTypeAware;
import uicomponent.TextAware;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.statusbar.base.StatusBarCallback;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * Every element has a normal copy and a VIP copy, and most setters here write both copies. A later
 * mode switch then shows the same content.
 */
public class StatusBarH56W180Component extends CPLottieComponent implements StatusBarCallback, BackgroundAware, ScaleTypeAware,
        ForegroundAware, ImageHolder, IconAware, TextAware {
    // <editor-fold defaultstate="collapsed" desc="非VIP模式">
    public ImageComponent normalBackground;
    public ImageComponent normalForeground;
    ImageComponent normalLeftIcon;
    ImageComponent normalRightIcon;
    public MarqueeTextDrawable normalTitleText;
    MarqueeTextDrawable normalSubtitleText;
    ImageComponent normalTopIcon;
    ImageComponent normalBottomIcon;
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="VIP模式">
    public ImageComponent vipBackground;
    public ImageComponent vipForeground;
    ImageComponent vipLeftIcon;
    ImageComponent vipRightIcon;
    public MarqueeTextDrawable vipTitleText;
    MarqueeTextDrawable vipSubtitleText;
    ImageComponent vipTopIcon;
    ImageComponent vipBottomIcon;

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="字段">
    protected int vipContentHeight = 0;
    protected int normalContentHeight = 0;
    private int iconSize = 24;
    /**
     * Design text size given to all four text drawables in onCreate.
     */
    private int textSize = 28;
    /**
     * Selects which element set is attached. onCreate, onMeasure, setFocusDrawable and the getters
     * read it, and within this class only setAnimating changes it.
     */
    public ObservableBoolean isVip = new ObservableBoolean(false);
    /** Held while the title must not be replaced by an outside status update. */
    public final java.util.concurrent.locks.ReentrantLock titleLock = new java.util.concurrent.locks.ReentrantLock();
    /**
     * Side of the square icon area in design px: setLargeMode sets it to 40 normally and 48 in
     * large mode.
     */
    protected int titleHeight = 40;
    /**
     * x of the icon when a background drawable exists and a title is shown.
     */
    public int leftPadding = 20;
    /**
     * x where the text starts when there is no background drawable and large mode is off.
     */
    public int iconOffset = 24;
    /**
     * Horizontal gap between the icon and the title. setLargeMode resets it to 6 or 0 and
     * overwrites any value from setPadding.
     */
    protected int bottomMargin = 6;
    /**
     * Maximum text width in design px. When it is zero or less, layoutContent passes -1 to the
     * text drawables instead.
     */
    protected int widthLimit = -1;
    private boolean largeMode = false;

    public StatusBarH56W180Component() {
    }

    public StatusBarH56W180Component(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // lottieDrawable is attached here as well as by addElement in the layout methods; an
        // element already attached is moved there, not added twice.
        addElement(lottieDrawable);

        // The set is chosen from the flag's current value, so a setAnimating call made before
        // creation takes effect here.
        if (isVip.get()) {
            applyVipLayout();
        } else {
            applyNormalLayout();
        }

        // Both text sets are styled now, whichever one is attached, so a later mode switch needs
        // no further setup.
        normalTitleText.setMaxLines(1);
        normalTitleText.setTextSizeDesign(textSize);
        normalTitleText.setTextColor(DrawableGetter.getColor(ResourceIds.gTextColorSecondary));
        normalTitleText.setEllipsize(TextUtils.TruncateAt.END);

        vipTitleText.setMaxLines(1);
        vipTitleText.setTextSizeDesign(textSize);
        vipTitleText.setTextColor(DrawableGetter.getColor(ResourceIds.gTextColorSecondary));
        vipTitleText.setEllipsize(TextUtils.TruncateAt.END);

        normalSubtitleText.setMaxLines(1);
        normalSubtitleText.setTextSizeDesign(textSize);
        normalSubtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.gTextColorThird));
        // Subtitles scroll as a marquee with -1 passed to setLoopCount. Only the normal subtitle
        // is fake-bold.
        normalSubtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        normalSubtitleText.setLoopCount(-1);
        normalSubtitleText.setFakeBold(true);

        // Left and right patches frame the text when there is a title; top and bottom patches
        // frame a square when there is not (see layoutContent).
        normalLeftIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_l));
        normalRightIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_r));
        normalTopIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_top));
        normalBottomIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_bottom));

        vipSubtitleText.setMaxLines(1);
        vipSubtitleText.setTextSizeDesign(textSize);
        vipSubtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.gTextColorThird));
        vipSubtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        vipSubtitleText.setLoopCount(-1);

        vipLeftIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_l));
        vipRightIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_r));
        vipTopIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_top));
        vipBottomIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.patch_bg_bottom));

        // The animation starts hidden and looping; setVipVisibility(true) is what shows it.
        lottieDrawable.setVisible(false);
        lottieDrawable.setLooping(true);
        setSpeed(0.46f);

        normalBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        normalForeground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vipBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vipForeground.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Sets the same bottom patch drawable on both sets, so it survives a mode switch.
     */
    private void setBottomDrawables(Drawable drawable) {
        normalBottomIcon.setDrawable(drawable);
        vipBottomIcon.setDrawable(drawable);
    }

    /**
     * Detaches every VIP element and attaches the animation and the normal elements. It passes the
     * normal right and bottom patches, subtitle and foreground to setFocusedElement, then calls
     * setLargeMode again so the attached set gets the right visibility.
     */
    private void applyNormalLayout() {
        removeElements(vipLeftIcon, vipRightIcon, vipTopIcon, vipBottomIcon,
                vipTitleText, vipSubtitleText, vipBackground, vipForeground);
        addElement(lottieDrawable,
                normalLeftIcon, normalRightIcon, normalTopIcon, normalBottomIcon,
                normalTitleText, normalSubtitleText,
                normalBackground, normalForeground);
        setFocusedElement(normalRightIcon, normalBottomIcon, normalSubtitleText,
                normalForeground);
        setLargeMode(largeMode);
    }

    /**
     * Mirror of applyNormalLayout: detaches the normal set and attaches the VIP set with the same
     * focused roles.
     */
    private void applyVipLayout() {
        removeElements(normalLeftIcon, normalRightIcon, normalTopIcon,
                normalBottomIcon,
                normalTitleText, normalSubtitleText, normalBackground, normalForeground);
        addElement(lottieDrawable, vipLeftIcon,
                vipRightIcon, vipTopIcon, vipBottomIcon,
                vipTitleText, vipSubtitleText, vipBackground, vipForeground);
        setFocusedElement(vipRightIcon, vipBottomIcon, vipSubtitleText,
                vipForeground);
        setLargeMode(largeMode);
    }

    @Override
    public void onBind() {
        super.onBind();
    }

    private void setSubtitleColor(int color) {
        normalSubtitleText.setTextColor(color);
        vipSubtitleText.setTextColor(color);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Puts the component back in a neutral state for reuse: no width cap, no stored widths,
        // normal layout, large mode off. setPadding values survive, except bottomMargin, which
        // setLargeMode rewrites.
        widthLimit = -1;
        vipContentHeight = 0;
        normalContentHeight = 0;
        setAnimating(false);
        setLargeMode(false);
    }

    @Override
    public void applyBottomIcon(Drawable drawable) {
        setBottomDrawables(drawable);
    }

    @Override
    public void setAnimating(boolean show) {
        // Acts only when the mode changes. Before onCreate only the flag is stored, because the
        // elements are attached there. After creation the sets are swapped and a new measure is
        // requested, so the new mode's width gets reported.
        if (show != isVip.get()) {
            isVip.set(show);
            if (!isCreated())
                return;

            if (show) {
                applyVipLayout();
            } else {
                applyNormalLayout();
            }
            requestLayout();
        }
    }

    @Override
    public int getLayoutType() {
        // Normal-set width in pixels from the last measure; 0 before the first measure and after
        // unbind.
        return AutoDesignUtils.designpx2px(normalContentHeight);
    }

    @Override
    public int getFocusPosition() {
        // VIP-set width in pixels from the last measure; 0 before the first measure and after
        // unbind.
        return AutoDesignUtils.designpx2px(vipContentHeight);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // Only the active set's right patch changes. The other set keeps its drawable until this
        // is called again in that mode.
        if (isVip.get()) {
            vipRightIcon.setDrawable(drawable);
        } else {
            normalRightIcon.setDrawable(drawable);
        }
    }

    public boolean isVip() {
        return isVip.get();
    }

    public void setNormalBackground(Drawable normalBackground) {
        // Compared by reference. A layout is requested only for a different drawable object,
        // because whether a background exists decides where layoutContent places the icon and
        // text.
        if (this.normalBackground.getDrawable() != normalBackground) {
            this.normalBackground.setDrawable(normalBackground);
            requestLayout();
        }
    }

    public void setNormalForeground(Drawable normalForeground) {
        if (this.normalForeground.getDrawable() != normalForeground) {
            this.normalForeground.setDrawable(normalForeground);
            requestLayout();
        }
    }

    public void setVipBackground(Drawable vipBackground) {
        if (this.vipBackground.getDrawable() != vipBackground) {
            this.vipBackground.setDrawable(vipBackground);
            requestLayout();
        }
    }

    public void setVipForeground(Drawable vipForeground) {
        if (this.vipForeground.getDrawable() != vipForeground) {
            this.vipForeground.setDrawable(vipForeground);
            requestLayout();
        }
    }

    @Override
    public void applyNormalBackground(Drawable drawable) {
        setNormalBackground(drawable);

    }

    @Override
    public void applyVipBackground(Drawable drawable) {
        setVipBackground(drawable);

    }

    @Override
    public void applyNormalForeground(Drawable drawable) {
        setNormalForeground(drawable);
    }

    @Override
    public void applyVipForeground(Drawable drawable) {
        setVipForeground(drawable);
    }

    /**
     * alpha uses the 0 to 255 range of ColorStateList.withAlpha.
     */
    public void setTitleAlpha(int alpha) {
        normalTitleText.setTextColors(normalTitleText.getTextColors().withAlpha(alpha));
        vipTitleText.setTextColors(normalTitleText.getTextColors().withAlpha(alpha));
    }

    /**
     * Non-empty values that differ from the current text replace it, and empty values leave the
     * current text in place. All four texts are cleared only when both titles are empty.
     */
    public void setTexts(CharSequence normalTitle, CharSequence vipTitle, CharSequence normalSubtitle,
                         CharSequence vipSubtitle) {
        boolean invalidate = false;
        if (TextUtils.isEmpty(normalTitle) && TextUtils.isEmpty(vipTitle)) {
            // After clearing, a layout is requested only if some text was non-empty, so repeated
            // empty updates do no layout work.
            invalidate = !TextUtils.isEmpty(normalTitleText.getText()) ||
                    !TextUtils.isEmpty(normalSubtitleText.getText()) ||
                    !TextUtils.isEmpty(vipTitleText.getText()) ||
                    !TextUtils.isEmpty(vipSubtitleText.getText());
            normalTitleText.setTextIfChanged(null);
            normalSubtitleText.setTextIfChanged(null);
            vipTitleText.setTextIfChanged(null);
            vipSubtitleText.setTextIfChanged(null);
            if (invalidate) {
                requestLayout();
            }
            return;
        }
        // Setting the title also seeds the subtitle with it, and a non-empty normalSubtitle then
        // replaces that. Example: normalTitle "A" with normalSubtitle null leaves both showing
        // "A". Because the check below compares against the seeded text, a subtitle equal to the
        // title causes no second write.
        if (!TextUtils.isEmpty(normalTitle) && !TextUtils.equals(normalTitle, normalTitleText.getText())) {
            normalTitleText.setTextIfChanged(normalTitle);
            normalSubtitleText.setTextIfChanged(normalTitle);
            invalidate = true;
        }
        if (!TextUtils.isEmpty(normalSubtitle) && !TextUtils.equals(normalSubtitle, normalSubtitleText.getText())) {
            normalSubtitleText.setTextIfChanged(normalSubtitle);
            invalidate = true;
        }
        // The VIP subtitle is seeded with the VIP title here. A non-empty vipSubtitle below
        // then replaces it.
        if (!TextUtils.isEmpty(vipTitle) && !TextUtils.equals(vipTitle, vipTitleText.getText())) {
            vipTitleText.setTextIfChanged(vipTitle);
            vipSubtitleText.setTextIfChanged(vipTitle);
            invalidate = true;
        }
        if (!TextUtils.isEmpty(vipSubtitle) && !TextUtils.equals(vipSubtitle, vipSubtitleText.getText())) {
            vipSubtitleText.setTextIfChanged(vipSubtitle);
            invalidate = true;
        }
        if (invalidate) {
            requestLayout();
        }
    }

    @Override
    public void applySubtitleColor(int color) {
        setSubtitleColor(color);
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutRet) {
        // Both sets are laid out on every measure, so both stored widths stay current. The
        // reported size is the active set's width by a fixed 56 design px height.
        super.onMeasure(width, height, changed, layoutRet);
        vipContentHeight = layoutContent(true);
        normalContentHeight = layoutContent(false);
        int width0 = isVip.get() ? vipContentHeight : normalContentHeight;
        layoutRet.setSize(width0, 56);
    }

    /**
     * Places one set's icon, text and frame patches in design px and returns the width they need:
     * icon, then title, then 24 of padding, with patches reaching 20 past the content on every
     * side. Example, normal mode with a background and a 100 by 36 title: icon 20..60 by 8..48,
     * title from x 66 at y 12, return 166 + 24 = 190.
     */
    protected int layoutContent(boolean isVip) {
        MarqueeTextDrawable title = isVip ? vipTitleText : normalTitleText;
        MarqueeTextDrawable subtitle = isVip ? vipSubtitleText : normalSubtitleText;
        BaseDrawableView left = isVip ? vipLeftIcon : normalLeftIcon;
        BaseDrawableView right = isVip ? vipRightIcon : normalRightIcon;
        BaseDrawableView bottom = isVip ? vipBottomIcon : normalBottomIcon;
        BaseDrawableView top = isVip ? vipTopIcon : normalTopIcon;
        ImageComponent backgroundDrawable = isVip ? vipBackground : normalBackground;
        BaseDrawableView foregroundDrawable = isVip ? vipForeground : normalForeground;
        if (widthLimit > 0) {
            title.setMaxWidthDesign(widthLimit);
            subtitle.setMaxWidthDesign(widthLimit);
        } else {
            title.setMaxWidthDesign(-1);
            subtitle.setMaxWidthDesign(-1);
        }
        // Both texts are placed using the title's size, so the subtitle's area is limited to the
        // title's width.
        int contentWidth = title.getWidthDesign();
        int contentHeight = title.getHeightDesign();
        int currentX = 0;

        if (backgroundDrawable.hasDrawable()) {
            // Icon after leftPadding. With the defaults: y runs 8 to 48, and the text starts at 20
            // + 40 + 6 = 66.
            if (!isLargeMode() && !TextUtils.isEmpty(title.getText())) {
                int iconHeight = titleHeight;
                int iconWidth = iconHeight;
                currentX += leftPadding;
                int safeCurrentY = (56 - iconHeight) / 2;
                backgroundDrawable.setVisibleBounds(currentX, safeCurrentY, currentX + iconWidth, 56 - safeCurrentY);
                foregroundDrawable.setVisibleBounds(currentX, safeCurrentY, currentX + iconWidth, 56 - safeCurrentY);
                lottieDrawable.setVisibleBounds(currentX, safeCurrentY, currentX + iconWidth, 56 - safeCurrentY);
                currentX += iconWidth + bottomMargin;
            } else {
                // Large mode or no title: the icon gets the same inset from the left and the top.
                // In large mode titleHeight is 48, so the bounds are 4..52 and the returned width
                // is 48.
                int iconHeight = titleHeight;
                int iconWidth = iconHeight;
                int safeCurrentY = (56 - iconHeight) / 2;
                int currentXIcon = (56 - iconHeight) / 2;
                backgroundDrawable.setVisibleBounds(currentXIcon, safeCurrentY, currentXIcon + iconWidth,
                        56 - safeCurrentY);
                foregroundDrawable.setVisibleBounds(currentXIcon, safeCurrentY, currentXIcon + iconWidth,
                        56 - safeCurrentY);
                lottieDrawable.setVisibleBounds(currentXIcon, safeCurrentY, currentXIcon + iconWidth, 56 - safeCurrentY);
                currentX = iconWidth;
            }
        } else if (!isLargeMode()) {
            currentX += iconOffset;
        }
        // Large mode stops after the icon, because setLargeMode has already hidden the texts and
        // patches.
        if (isLargeMode()) {
            return currentX;
        }
        final int margin = 20;
        final int padding = 24;
        final int firstLineYOffset = 2;
        if (!TextUtils.isEmpty(title.getText())) {
            // Centres the text in the 56 row and then moves it down by 2. For a 36-high title,
            // top0 = 10 + 2 = 12.
            int top0 = (56 - contentHeight) / 2 + firstLineYOffset;
            title.setVisibleBounds(currentX, top0, currentX + contentWidth, top0 + contentHeight);
            subtitle.setVisibleBounds(currentX, top0, currentX + contentWidth, top0 + contentHeight);
            currentX += contentWidth;
            currentX += padding;
            left.setVisible(true);
            right.setVisible(true);
            top.setVisible(false);
            bottom.setVisible(false);
            left.setVisibleBounds(-margin, -margin, currentX + margin, 56 + margin);
            right.setVisibleBounds(-margin, -margin, currentX + margin, 56 + margin);
        } else {
            left.setVisible(false);
            right.setVisible(false);

            top.setVisible(true);
            bottom.setVisible(true);
            top.setVisibleBounds(-margin, -margin, 56 + margin, 56 + margin);
            bottom.setVisibleBounds(-margin, -margin, 56 + margin, 56 + margin);
            currentX = 56;
        }
        return currentX;
    }

    public String getTitleText() {
        // Returns the active set's title as a String, or null when it has no text.
        if (isVip.get()) {
            return vipTitleText != null && vipTitleText.getText() != null ? vipTitleText.getText().toString() : null;
        }
        return normalTitleText != null && normalTitleText.getText() != null ? normalTitleText.getText().toString()
                : null;
    }

    public String getSubtitle() {
        // Same as getTitleText, but for the active set's subtitle.
        if (isVip.get()) {
            return vipSubtitleText != null && vipSubtitleText.getText() != null ? vipSubtitleText.getText().toString() : null;
        }
        return normalSubtitleText != null && normalSubtitleText.getText() != null
                ? normalSubtitleText.getText().toString() : null;
    }

    /**
     * True only in normal mode with an empty normal title. In VIP mode it returns false whatever
     * the VIP title holds.
     */
    public boolean hasNoTitle() {
        if (!isVip()) {
            if (normalTitleText != null) {
                return TextUtils.isEmpty(normalTitleText.getText());
            }
        }
        return false;
    }

    public void setTitleColor(int color) {
        normalTitleText.setTextColor(color);
        vipTitleText.setTextColor(color);

    }

    public void setIconAlpha(int alpha) {
        normalBackground.setVisibility(alpha);
        vipBackground.setVisibility(alpha);
    }

    public void setVipVisibility(boolean incentivePatch) {
        // true shows the animation in place of all four background and foreground images, and
        // false does the reverse. setLargeMode is then applied again. No layout is requested, so
        // the bounds stay as last measured.
        if (incentivePatch) {
            lottieDrawable.setVisible(true);
            normalBackground.setVisible(false);
            normalForeground.setVisible(false);
            vipBackground.setVisible(false);
            vipForeground.setVisible(false);
        } else {
            lottieDrawable.setVisible(false);
            normalBackground.setVisible(true);
            normalForeground.setVisible(true);
            vipBackground.setVisible(true);
            vipForeground.setVisible(true);
        }
        setLargeMode(largeMode);
    }

    /**
     * Sets leftPadding, iconOffset and bottomMargin in that order without requesting a layout. The
     * next setLargeMode call overwrites bottomMargin.
     */
    public void setPadding(int padding1, int padding2, int padding3) {
        this.leftPadding = padding1;
        this.iconOffset = padding2;
        this.bottomMargin = padding3;
    }

    public void setWidthLimit(int widthLimit2) {
        // A layout is requested only when the value changes. Zero or less removes the cap.
        if (widthLimit != widthLimit2) {
            this.widthLimit = widthLimit2;
            requestLayout();
        }
    }

    public boolean isLargeMode() {
        return largeMode;
    }

    /**
     * Sets the icon size and gap that layoutContent uses, and hides every patch and text of both
     * sets when on. It requests no layout itself, so new bounds come only from the next measure.
     */
    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
        titleHeight = largeMode ? 48 : 40;
        bottomMargin = largeMode ? 0 : 6;

        normalLeftIcon.setVisible(!largeMode);
        normalRightIcon.setVisible(!largeMode);
        normalTopIcon.setVisible(!largeMode);
        normalBottomIcon.setVisible(!largeMode);
        normalTitleText.setVisible(!largeMode);
        normalSubtitleText.setVisible(!largeMode);

        vipLeftIcon.setVisible(!largeMode);
        vipRightIcon.setVisible(!largeMode);
        vipTopIcon.setVisible(!largeMode);
        vipBottomIcon.setVisible(!largeMode);
        vipTitleText.setVisible(!largeMode);
        vipSubtitleText.setVisible(!largeMode);
    }
}
