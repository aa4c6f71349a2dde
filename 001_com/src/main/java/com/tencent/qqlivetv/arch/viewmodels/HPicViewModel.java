/*
 * Fills a horizontal picture card from HPicViewInfo: a main picture, an optional sub picture and
 * up to three text fields, plus a bottom image shown only while focused.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.GuidelineTextBinding;
import app.viewmodel2.HPicPresenter;

public class HPicViewModel extends HPicPresenter {
    private GuidelineTextBinding binding;

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.hPicLayout, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(HPicViewInfo data) {
        super.onUpdateUI(data);
        // Empty main-text, sub-picture and secondary-text fields leave their views untouched, so a
        // reused view keeps the previous item's value.
        if (!TextUtils.isEmpty(data.mainText)) {
            binding.labelTwo.setText(data.mainText);
        }

        if (!TextUtils.isEmpty(data.pic)) {
            binding.imageThree.setImageUrl(data.pic);
        } else {
            // With no picture URL, the card falls back to the bundled placeholder.
            binding.imageThree.setImageResource(R.drawable.defaultPlaceholder);
        }

        if (!TextUtils.isEmpty(data.subPic)) {
            binding.imageFour.setImageUrl(data.subPic);
        }

        if (!TextUtils.isEmpty(data.secondaryText)) {
            binding.titleText.setText(data.secondaryText);
        }
        // The third text and imageTwo appear together; INVISIBLE keeps their space in the layout
        // when the text is empty.
        if (!TextUtils.isEmpty(data.thirdaryText)) {
            binding.labelOne.setText(data.thirdaryText);
            binding.imageTwo.setVisibility(View.VISIBLE);
        } else {
            binding.labelOne.setText(null);
            binding.imageTwo.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // GONE, unlike the INVISIBLE above, frees the bottom image's space when focus leaves.
        binding.bottomImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
