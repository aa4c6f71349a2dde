/*
 * Shows a logo text item whose two logo images and covering layers switch with focus. onUpdateUI
 * binds the item and sets logo visibility from the root view's current focus. onFocusChange
 * repeats the logo step with the new focus state and swaps the covering background for the
 * covering icon.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.DescriptionStyle;
import app.databinding.LogoImageBinding3;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class LogoTextViewModel8 extends LogoTextViewModel5 {
    private LogoImageBinding3 binding;

    /**
     * Visibility comes from shouldShowLogo and shouldShowFocusLogo in the parent class; a null
     * info leaves both images as they were.
     */
    private void applyLogoVisibility(LogoTextViewInfo logoTextViewInfo, boolean hasFocus) {
        if (logoTextViewInfo != null) {
            boolean shouldShowLogo = shouldShowLogo(logoTextViewInfo, hasFocus);
            boolean shouldShowFocusLogo = shouldShowFocusLogo(logoTextViewInfo, hasFocus);
            this.binding.coveredImage1.setVisibility(shouldShowLogo ? View.VISIBLE : View.GONE);
            this.binding.coveredImage2.setVisibility(shouldShowFocusLogo ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        LogoImageBinding3 logoImageBinding3 = (LogoImageBinding3) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), ResourceIds2.logoImageLayout3, viewGroup, false);
        this.binding = logoImageBinding3;
        onViewCreated(logoImageBinding3.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo logoTextViewInfo) {
        super.onUpdateUI(logoTextViewInfo);
        // The item is set before applyLogoVisibility so a later focus change can read it back
        // through binding.getItem(). executePendingBindings then applies the binding at once
        // instead of on the next frame.
        this.binding.setItem(logoTextViewInfo);
        applyLogoVisibility(logoTextViewInfo, getRootView().isFocused());
        this.binding.executePendingBindings();
        return true;
    }

    @Override
    public DescriptionStyle createCssData() {
        return new DescriptionStyle();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        applyLogoVisibility(this.binding.getItem(), hasFocus);
        // Focused shows the icon and hides the background; unfocused does the reverse.
        this.binding.coveredBg.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        this.binding.coveredIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner tVLifecycleOwner) {
        super.onLifecycleStarted(tVLifecycleOwner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner tVLifecycleOwner) {
        super.onLifecycleStopped(tVLifecycleOwner);
    }
}
