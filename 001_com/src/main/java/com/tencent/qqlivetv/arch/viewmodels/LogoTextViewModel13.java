/*
 * A logo-and-text card variant: it inflates the logo_13 layout, passes -30 and +30 design px as
 * the focus rectangle's top and bottom offsets, and pushes each LogoTextViewInfo through data
 * binding. It uses the default text style and a fixed 1.05 focus scale.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.DefaultTextStyle;
import app.cardstyle.TextStyleBase;
import app.databinding.LogoBinding;

public class LogoTextViewModel13 extends LogoTextViewModel5 {
    private LogoBinding binding;
    /**
     * 30 design px converted once when the class loads.
     */
    private static int FOCUS_OFFSET = AutoDesignUtils.designpx2px(30.0f);

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.logo_13, parent, false);
        binding.layout.setFocusRectOffsets(0, -FOCUS_OFFSET, 0, FOCUS_OFFSET);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo logoTextViewInfo) {
        super.onUpdateUI(logoTextViewInfo);
        binding.setLogoInfo(logoTextViewInfo);
        // executePendingBindings applies the new logo info right away instead of on the next
        // frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public TextStyleBase createCssData() {
        return new DefaultTextStyle();
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        super.onFocusChange(view, gainFocus);
    }

    @Override
    public float getFocusScale() {
        // A fixed 5% enlargement while focused.
        return 1.05f;
    }

    @Override
    protected void onAttachLifecycle(com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }


}
