/*
 * Shows a logo-and-text poster through data binding and switches its look on focus. On focus the
 * two labels change color, the second label's alpha moves between 0.4 and 1.0, and iconFirst is
 * shown only while focused. iconSecond and iconThird swap with focus when a logo picture is
 * present. createView must run before any update, because every method goes through mBinding.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.LogoTextBinding5;
import jq.ColorParser;

public class LogoTextViewModel3 extends AbstractPosterViewModel {

    private LogoTextBinding5 mBinding;

    private void updateTextColor(boolean focused) {
        mBinding.labelFirst.setTextColor(DrawableGetter.getColor(focused ? R.color.colorTextFocused : R.color.colorTextNormal));
        mBinding.labelSecond.setTextColor(DrawableGetter.getColor(focused ? R.color.colorTextFocused : R.color.colorTextNormal));
        // The second label is dimmed to 0.4 when unfocused and shown at full opacity when focused.
        ColorParser.setViewAlpha(mBinding.labelSecond, focused ? 1.0f : 0.4f);
    }

    private void updateLogoVisibility(LogoTextViewInfo data, boolean focused) {
        if (data == null) {
            return;
        }

        LogoTextViewInfo logoInfo = mBinding.getLogoTextInfo();

        // The argument is only checked for null; the decision reads the info held by the binding.
        // If that info is null or has a logo picture, focus shows iconSecond and hides iconThird,
        // and losing focus does the reverse. Info with an empty logoPic hides both icons.
        if (logoInfo == null || !TextUtils.isEmpty(mBinding.getLogoTextInfo().logoPic)) {
            mBinding.iconThird.setVisibility(focused ? View.GONE : View.VISIBLE);
            mBinding.iconSecond.setVisibility(focused ? View.VISIBLE : View.GONE);
        }else{
            mBinding.iconThird.setVisibility(View.GONE);
            mBinding.iconSecond.setVisibility(View.GONE);
        }
    }

    @Override
    public void createView(ViewGroup parent) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.layoutLogoText, parent, false);

        attachView(mBinding.getRoot());

        // Sets the initial unfocused alpha, matching updateTextColor(false).
        ColorParser.setViewAlpha(mBinding.labelSecond, 0.4f);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        mBinding.setLogoTextViewInfo(data);
        // Uses the current focus, so rebinding an already focused item keeps the focused icons.
        updateLogoVisibility(data, getRootView().isFocused());
        // Applies the binding at once so the views reflect the new data right away.
        mBinding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateLogoVisibility(mBinding.getLogoTextInfo(), hasFocus);
        updateTextColor(hasFocus);
        mBinding.iconFirst.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }
}
