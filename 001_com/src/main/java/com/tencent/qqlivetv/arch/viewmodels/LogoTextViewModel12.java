/*
 * Shows a logo and text tile in one of two layouts. The logo-only layout, used when the info has a
 * logo picture and no main text, shows rightImage and backgroundImage; the text layout uses
 * leftImage, posterImage, subtitleText and titleText. onUpdateUI resets the unfocused layout, runs
 * the base update, stores the info in the binding, then applies the current focus. onFocusChange
 * reapplies focus from the stored info and swaps topImage for bottomImage. Which logo image shows
 * is decided by the inherited shouldShowLogo and shouldShowFocusLogo.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.DescriptionStyle;
import app.databinding.LogoGuidelineBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.shapes.RoundCornerDrawable;

public class LogoTextViewModel12
        extends LogoTextViewModel5 {
    LogoGuidelineBinding binding;
    private RoundCornerDrawable backgroundDrawable = new RoundCornerDrawable();

    /**
     * Example: a set logoPic with an empty mainText is logo-only; if mainText is also set, the
     * text layout is used.
     */
    private boolean isLogoOnly(LogoTextViewInfo logoTextViewInfo) {
        return !TextUtils.isEmpty(logoTextViewInfo.logoPic) && TextUtils.isEmpty(logoTextViewInfo.mainText);
    }

    /**
     * Returns at once on null info, which getLogoInfo gives before any data is set. In logo-only
     * mode only the two logo images change, and the text views keep the state set by
     * updateLogoVisibility. In text mode the subtitle shows when unfocused and the title when
     * focused.
     */
    private void updateVisibility(LogoTextViewInfo logoTextViewInfo, boolean focused) {
        boolean showLogo;
        if (logoTextViewInfo == null) {
            return;
        }
        showLogo = shouldShowLogo(logoTextViewInfo, focused);
        boolean showFocusLogo = shouldShowFocusLogo(logoTextViewInfo, focused);
        boolean isLogoOnly = isLogoOnly(logoTextViewInfo);
        if (isLogoOnly) {
            this.binding.rightImage.setVisibility(showLogo ? View.VISIBLE : View.GONE);
            this.binding.backgroundImage.setVisibility(showFocusLogo ? View.VISIBLE : View.GONE);
            return;
        }
        this.binding.leftImage.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        this.binding.posterImage.setVisibility(showFocusLogo ? View.VISIBLE : View.GONE);
        LogoGuidelineBinding logoGuidelineBinding = this.binding;
        logoGuidelineBinding.subtitleText.setVisibility(focused ? View.GONE : View.VISIBLE);
        this.binding.titleText.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the unfocused baseline for either layout, hiding every view the other layout uses,
     * before focus is applied.
     */
    private void updateLogoVisibility(LogoTextViewInfo logoTextViewInfo) {
        if (isLogoOnly(logoTextViewInfo)) {
            this.binding.leftImage.setVisibility(View.GONE);
            this.binding.posterImage.setVisibility(View.GONE);
            this.binding.subtitleText.setVisibility(View.GONE);
            this.binding.titleText.setVisibility(View.GONE);
            this.binding.rightImage.setVisibility(View.VISIBLE);
            this.binding.backgroundImage.setVisibility(View.GONE);
            return;
        }

        this.binding.leftImage.setVisibility(View.VISIBLE);
        this.binding.subtitleText.setVisibility(View.VISIBLE);
        this.binding.posterImage.setVisibility(View.GONE);
        this.binding.titleText.setVisibility(View.GONE);
        this.binding.rightImage.setVisibility(View.GONE);
        this.binding.backgroundImage.setVisibility(View.GONE);
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        this.binding = (LogoGuidelineBinding) DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()), R.layout.view_logo_guideline, viewGroup, false);
        // The round-corner drawable is created once per instance and reused as topImage's
        // background.
        this.binding.topImage.setBackgroundDrawable(this.backgroundDrawable);
        this.binding.posterImage.setDisableSizeMultiplier(true);
        this.binding.leftImage.setDisableSizeMultiplier(true);
        this.binding.backgroundImage.setDisableSizeMultiplier(true);
        this.binding.rightImage.setDisableSizeMultiplier(true);
        attachView(this.binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo logoTextViewInfo) {
        // Runs before super.onUpdateUI and binding.bindInfo so the base layout is set first and
        // updateVisibility can then apply focus.
        updateLogoVisibility(logoTextViewInfo);
        super.onUpdateUI(logoTextViewInfo);
        // onFocusChange later reads this stored info back through getLogoInfo.
        this.binding.setLogoInfo(logoTextViewInfo);
        // Focus is read from the root view, so a tile that is already focused when data arrives
        // shows its focused state.
        updateVisibility(logoTextViewInfo, getRootView().isFocused());
        this.binding.executePendingBindings();
        return true;
    }

    @Override
    public DescriptionStyle createCssData() {
        return new DescriptionStyle();
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);
        updateVisibility(this.binding.getLogoInfo(), focused);
        // Focus hides topImage, which carries the round-corner background, and shows bottomImage;
        // losing focus does the reverse.
        this.binding.topImage.setVisibility(focused ? View.GONE : View.VISIBLE);
        this.binding.bottomImage.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner tVLifecycleOwner) {
        super.onLifecycleCreate(tVLifecycleOwner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner tVLifecycleOwner) {
        super.onLifecycleStop(tVLifecycleOwner);
    }
}
