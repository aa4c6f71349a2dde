/*
 * Logo-text item card whose layout swaps content on focus. When focused it shows the title and
 * right image; otherwise it shows the badge text and left image. The two logo images follow
 * shouldShowLogo and shouldShowFocusLogo from the superclass.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.IconRectFallbackStyle;
import app.databinding.LogoTextBinding7;

public class LogoTextViewModel7 extends LogoTextViewModel5 {
    private LogoTextBinding7 binding;

    private void updateLogoText(LogoTextViewInfo info, boolean focused) {
        // A null info, for example before any data is bound, leaves both logo images as they are.
        if (info == null) {
            return;
        }
        boolean showNormalLogo = shouldShowLogo(info, focused);
        boolean showFocusLogo = shouldShowFocusLogo(info, focused);
        binding.badgeImageView.setVisibility(showNormalLogo ? View.VISIBLE : View.GONE);
        binding.logoImageView.setVisibility(showFocusLogo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.logo_text_layout, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo lineData) {
        super.onUpdateUI(lineData);
        binding.setLogoInfo(lineData);
        // Flushes the binding now, so the views reflect the new info before this call returns
        // rather than on the next frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public IconRectFallbackStyle createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    public void onClick(View view) {
        // The click is reported to the collector first, then passed to the listener set on this
        // view model.
        EventCollector.getInstance().onViewClicked(view);
        getOnClickListener().onClick(view);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The superclass handles focus first; the visibility swap below runs for both gaining and
        // losing focus.
        super.onFocusChange(v, hasFocus);
        updateLogoText(binding.getLogoInfo(), hasFocus);
        binding.badgeTextView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        binding.leftImageView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);

        binding.titleView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        binding.rightImageView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    public float getFocusScale() {
        // A fixed scale of exactly 1, that is, unscaled.
        return 1.f;
    }
}
