/*
 * Shows ButtonData in an inflated layout with a title, a highlighted subtitle and a tag line. Each
 * text row is hidden when its text is empty. Focus swaps the visuals: a focused item shows its
 * background and cover image and hides the thumbnail, and scales to 1.05.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.databinding.PosterOverlayBinding;
import jq.ColorParser;

import com.lanvenex.video.data.jce.vipPannelInfo.HighLightType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import model.ButtonData;

public class TitleHighlightViewModel extends RedDotViewModel {
    private PosterOverlayBinding binding;
    private String subtitle;

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }

    @Override
    protected boolean applyDataInternal(ButtonData data) {
        super.applyDataInternal(data);
        binding.setItem(data);
        subtitle = data.subtitle;
        binding.titleText.setText(data.title);
        // The subtitle uses the same highlight style as the light logo-text card: bold, 1.2 size
        // factor, two highlight colors.
        binding.subtitleText.setText(ColorParser.applyHighlight(data.subtitle, HighLightType.bold, 1.2f, DrawableGetter.getColor(com.lanvenex.video.R.color.highlight_primary), DrawableGetter.getColor(com.lanvenex.video.R.color.highlight_secondary)));

        // The tag row hides when the tag is empty, even though its text comes from the bound item.
        if (TextUtils.isEmpty(data.tag)) {
            binding.infoText.setVisibility(View.GONE);
        } else {
            binding.infoText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(data.title)) {
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(data.subtitle)) {
            binding.subtitleText.setVisibility(View.GONE);
        } else {
            binding.subtitleText.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), com.lanvenex.video.R.layout.title_highlight_item, parent, false);
        attachView(binding.getRoot());
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    /**
     * The focused state shows background and cover and hides the thumbnail; unfocused is the
     * reverse.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        binding.backgroundView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        binding.thumbImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        binding.coverImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }
}
