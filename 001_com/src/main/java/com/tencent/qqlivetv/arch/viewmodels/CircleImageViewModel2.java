/*
 * Shows a circular avatar card. createView inflates the data-bound layout, onUpdateUI pushes each
 * info object into the binding and its image views, and focus changes swap which texts and image
 * are visible. createView must run first, because every other method uses the binding it creates.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.CoverTextStyle;
import app.cardstyle.ImageCard;
import app.databinding.CircleAvatarBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;

public class CircleImageViewModel2 extends CircleImageViewModel {
    private CircleAvatarBinding binding;

    @Override
    public ImageCard createCssData() {
        return new CoverTextStyle();
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.circle_avatar, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(CircleImageViewInfo data) {
        // The superclass runs first, then the avatar and tag images load. When no square tag is
        // present, the tag image is left as it was.
        super.onUpdateUI(data);
        binding.setAvatarInfo(data);
        binding.circleTvImage.setImageUrl(data.pic);
        SquareTag tag = data.squareTag;
        if (tag != null)
            binding.networkImage.setImageUrl(tag.picUrl);
        // Applies the pending binding changes now rather than waiting for the next frame.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View item, boolean hasFocus) {
        super.onFocusChange(item, hasFocus);
        // When focused, nameText and imageView show and subText hides; when unfocused it is the
        // reverse. INVISIBLE keeps each view's layout space, so the card does not resize.
        binding.subText.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
        binding.nameText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        binding.imageView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
