/*
 * Inflates a data-bound poster layout and fills it from a BigVViewInfo. The layout holds a
 * circular head image, a name, an optional icon beside a second title, a third title, and a poster
 * image with two captions, plus an image shown only while focused. createView must run first,
 * because onUpdateUI and onFocusChange both use the binding it creates.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.BigVViewInfo;

import androidx.databinding.DataBindingUtil;

import app.databinding.PosterInfoLayoutBinding;

public class BigVViewModel extends InfoBindViewModel<BigVViewInfo> {

    /**
     * Assigned only in createView and null until then.
     */
    private PosterInfoLayoutBinding binding;

    @Override
    protected Class<BigVViewInfo> getDataClass() {
        return BigVViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.bigVItemLayout, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(BigVViewInfo info) {
        super.onUpdateUI(info);

        // A null or empty head URL falls back to the bundled default drawable, so a reused view
        // never keeps the previous item's picture.
        if (!TextUtils.isEmpty(info.bigVHeadPic)) {
            binding.circleImageView.setImageUrl(info.bigVHeadPic);
        } else {
            binding.circleImageView.setImageResource(R.drawable.defaultHeadPic);
        }

        // Text fields are written only when non-empty; an empty value leaves the text the view
        // already held, whereas the head image and icon are set on every update.
        if (!TextUtils.isEmpty(info.bigVName)) {
            binding.titleView.setText(info.bigVName);
        }

        // The icon is hidden with GONE, so it takes no layout space when there is no icon URL.
        if (!TextUtils.isEmpty(info.bigVSecTitleIcon)) {
            binding.networkImage1.setVisibility(View.VISIBLE);
            binding.networkImage1.setImageUrl(info.bigVSecTitleIcon);
        } else {
            binding.networkImage1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.bigVSecTitle)) {
            binding.textView2.setText(info.bigVSecTitle);
        }

        if (!TextUtils.isEmpty(info.bigVThirdTitle)) {
            binding.textView3.setText(info.bigVThirdTitle);
        }

        if (!TextUtils.isEmpty(info.posterPic)) {
            binding.networkImage2.setImageUrl(info.posterPic);
        }

        if (!TextUtils.isEmpty(info.posterSecTitle)) {
            binding.textView4.setText(info.posterSecTitle);
        }

        if (!TextUtils.isEmpty(info.posterTitle)) {
            binding.textView1.setText(info.posterTitle);
        }

        // Runs pending binding work at once, so the views show this update before the method
        // returns true.
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // The extra image is visible only while the item holds focus and is removed from layout
        // otherwise.
        binding.imageView2.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
