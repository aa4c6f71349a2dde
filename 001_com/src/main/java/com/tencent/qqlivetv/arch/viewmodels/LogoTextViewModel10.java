/*
 * Shows a logo-text card from the hive_upper_e_5 layout in two forms. When there is a logo but no
 * main text, only the networkFour and networkTwo logo views are used. In every other case the
 * networkThree and networkOne logos are shown together with a subtitle or title. onUpdateUI first
 * sets the unfocused baseline and then applies the current focus state. onFocusChange swaps the
 * logos, texts and the imageOne and imageTwo backgrounds as focus comes and goes.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.DescriptionStyle;
import app.databinding.LogoTextBinding;

import app.shapes.RoundCornerDrawable;

public class LogoTextViewModel10 extends LogoTextViewModel5 {
    LogoTextBinding binding;
    private RoundCornerDrawable backgroundDrawable = new RoundCornerDrawable();

    /**
     * Example: a non-empty logoPic with an empty mainText counts as logo-only. A non-empty
     * mainText never does, whatever the logo is.
     */
    private boolean hasLogoOnly(LogoTextViewInfo info) {
        return !TextUtils.isEmpty(info.logoPic) && TextUtils.isEmpty(info.mainText);
    }

    /**
     * A null info changes nothing, which is the case on a focus change before any data has been
     * bound. With focus, the title replaces the subtitle, and the logos follow the parent's
     * shouldShowLogo and shouldShowFocusLogo checks.
     */
    private void updateViews(LogoTextViewInfo info, boolean isFocus) {
        if (info == null) {
            return;
        }
        boolean showLogo = shouldShowLogo(info, isFocus);
        boolean showFocusLogo = shouldShowFocusLogo(info, isFocus);
        boolean hasLogoOnly = hasLogoOnly(info);

        if (hasLogoOnly) {
            binding.networkFour.setVisibility(showLogo ? View.VISIBLE : View.GONE);
            binding.networkTwo.setVisibility(showFocusLogo ? View.VISIBLE : View.GONE);
        } else {
            binding.networkThree.setVisibility(showLogo ? View.VISIBLE : View.GONE);
            binding.networkOne.setVisibility(showFocusLogo ? View.VISIBLE : View.GONE);
            binding.subtitleText.setVisibility(isFocus ? View.GONE : View.VISIBLE);
            binding.titleText.setVisibility(isFocus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the unfocused layout. The logo-only form shows only networkFour, while every other form
     * shows networkThree and the subtitle, and all other views are hidden.
     */
    private void updateLogoVisibility(LogoTextViewInfo viewInfo) {
        if (hasLogoOnly(viewInfo)) {
            binding.networkThree.setVisibility(View.GONE);
            binding.networkOne.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.networkFour.setVisibility(View.VISIBLE);
            binding.networkTwo.setVisibility(View.GONE);
        }
        else {
            binding.networkThree.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.networkOne.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.networkFour.setVisibility(View.GONE);
            binding.networkTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.hive_upper_e_5, parent, false);
        // The rounded-corner drawable created with this object serves as imageOne's background.
        binding.imageOne.setBackgroundDrawable(backgroundDrawable);
        binding.networkOne.setDisableSizeMultiplier(true);
        binding.networkThree.setDisableSizeMultiplier(true);
        binding.networkTwo.setDisableSizeMultiplier(true);
        binding.networkFour.setDisableSizeMultiplier(true);
        attachView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo viewInfo) {
        // The baseline visibility is set before the parent's update, and the real focus state is
        // applied after the data is bound.
        updateLogoVisibility(viewInfo);
        super.onUpdateUI(viewInfo);
        binding.setLogoInfo(viewInfo);
        // Uses whether the root is focused right now, so data that arrives while focused shows the
        // focused form straight away.
        updateViews(viewInfo, getRootView().isFocused());
        // Pending bindings are run at once so the new logo info reaches the views in this same
        // call.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public DescriptionStyle createCssData() {
        return new DescriptionStyle();
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleCreate(lifecycleOwner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateViews(binding.getLogoInfo(), hasFocus);
        // imageOne shows only while unfocused and imageTwo only while focused, so exactly one of
        // them is visible.
        binding.imageOne.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        binding.imageTwo.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
