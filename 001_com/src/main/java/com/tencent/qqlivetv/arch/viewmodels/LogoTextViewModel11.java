/*
 * Shows a logo-text item as text alone. createView inflates a single-text layout, and onUpdateUI
 * lets the parent class apply its update before writing the main text into the text view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.SingleTextBinding;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;

/**
 * only text.
 */
public class LogoTextViewModel11 extends LogoTextViewModel5 {

    private SingleTextBinding binding;

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.singleTextLayout,
                parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        super.onUpdateUI(info);
        if (info != null) {
            binding.textView.setText(info.mainText);
        }
        // Applies the bindings at once so the text shows right away. This runs even when info is
        // null, and the method still reports true.
        binding.executePendingBindings();
        return true;
    }

}
