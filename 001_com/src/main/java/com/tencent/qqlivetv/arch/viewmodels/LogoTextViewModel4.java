/*
 * Inflates a data-bound logo-text layout with a wide-rect card style and switches its parts by
 * focus. When the item is unfocused, the label text and back image are shown; when it is focused,
 * the footer text and icon image are shown instead. The banner and footer images follow
 * shouldShowLogo and shouldShowFocusLogo from the parent class, using the bound data and the focus
 * state. binding is created in onCreateView, so the update and focus callbacks depend on that
 * having run first.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.WideRectStyle;
import app.databinding.LogoTextBinding6;

public class LogoTextViewModel4 extends LogoTextViewModel5 {
    private LogoTextBinding6 binding;

    /**
     * The data comes from the binding, so a focus change before the first update passes null and
     * nothing changes.
     */
    private void updateLogoVisibility(LogoTextViewInfo data, boolean hasFocus) {
        if (data == null) {
            return;
        }
        boolean show = shouldShowLogo(data, hasFocus);
        boolean showFocusLogo = shouldShowFocusLogo(data, hasFocus);
        binding.bannerImage.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.footerImage.setVisibility(showFocusLogo ? View.VISIBLE : View.GONE);
    }

    @Override
    public ImageCard createCssData() {
        return new WideRectStyle();
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.logo_text_item, parent, false);
        setRootView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        // The data is stored in the binding first, so later focus changes can read it back through
        // getLogoInfo.
        binding.setLogoInfo(data);
        // The current focus is read so that a rebind while focused shows the focused layout at
        // once, not the unfocused one.
        updateLogoVisibility(data, getItemView().isFocused());
        // Pending bindings are applied right away, so the new texts and images match the
        // visibility set just above in the same frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View hostView, boolean hasFocus) {
        super.onFocusChange(hostView, hasFocus);
        updateLogoVisibility(binding.getLogoInfo(), hasFocus);
        binding.labelText.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        binding.footerText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        binding.backImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        binding.iconImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
    }
}
