/*
 * Text-and-logo item view that inflates a data-bound layout, binds a LogoTextViewInfo into it and
 * uses a DescriptionStyle for its CSS data. When the item has main text, it is registered as a
 * voice key tied to the item's action. Focus swaps between an icon image and a back image, and the
 * item scales to 1.05 when focused.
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
import app.cardstyle.ImageCard;
import app.databinding.LogoImageBinding2;
import app.ui.VoiceControl2;

public class LogoTextViewModel14 extends LogoTextViewModel5 {
    private LogoImageBinding2 binding;

    @Override
    public ImageCard createCssData() {
        // Supplies the style object the inherited CSS handling fills in.
        return new DescriptionStyle();
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.logoTextView, parent, false);
        attachView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        binding.setLogoInfo(itemInfo);
        // Items without main text get no voice binding, since there would be no phrase to match.
        if (!TextUtils.isEmpty(itemInfo.getMainText())) {
            VoiceControl2.bindVoiceKey(this,
                    resolveAction(), itemInfo.getMainText());
        }
        // Applies the new data immediately rather than on the next frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Unfocused shows the icon and hides the back image; focused does the reverse.
        binding.iconImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        binding.backImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }


    @Override
    public float getFocusScale() {
        // Enlarges the item by 5% on focus.
        return 1.05f;
    }
}
