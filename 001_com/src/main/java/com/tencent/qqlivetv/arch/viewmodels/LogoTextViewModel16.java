/*
 * Renders a LogoTextViewInfo as a card with a cover or logo image, two texts, a tag image with
 * sized tag text, and icons that change with focus. initView inflates the layout and routes clicks
 * on the title text to the click collector and then to the model's click listener. onUpdateUI
 * binds the data object, sets visibility from the has-checks, picks the tag text size, and chooses
 * which image shows the logo picture.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.cardstyle.ImageCard;
import app.databinding.LogoInfoBinding2;

import ad2.TVMediaPlayerUtils;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextTag;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class LogoTextViewModel16 extends LogoTextViewModel5 {
    private LogoInfoBinding2 binding;

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.logoTextLayout,
                parent, false);
        setRootView(binding.getRoot());
        // Only titleText receives a click listener; other parts of the card do not forward clicks
        // from here.
        binding.titleText.setOnClickListener(view -> onItemClick(view));
    }

    private void onItemClick(View view) {
        // The click is reported to EventCollector before the model's listener handles it.
        EventCollector.getInstance().onViewClicked(view);
        getOnClickListener().onClick(view);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo lti) {
        super.onUpdateUI(lti);
        // The view changes below are made directly. The executePendingBindings call at the end
        // applies the data binding at once rather than on the next frame.
        binding.setLogoInfo(lti);
        boolean hasTextTag = hasTextTag(lti);
        boolean hasLogoPic = hasLogoPic(lti);
        boolean hasMainText = hasMainText(lti);
        boolean hasSecondaryText = hasSecondaryText(lti);
        // thumbImage is shown only when the tag has a picture URL, main text and sub text.
        // subtitleText follows mainText, and titleText follows secondaryText.
        binding.thumbImage.setVisibility(hasTextTag ? View.VISIBLE : View.GONE);
        binding.subtitleText.setVisibility(hasMainText ? View.VISIBLE : View.GONE);
        binding.titleText.setVisibility(hasSecondaryText ? View.VISIBLE : View.GONE);

        //setTag
        if (lti.textTag != null) {
            // The URL is loaded whenever a tag exists, even if thumbImage was just hidden because
            // another tag field is empty.
            binding.thumbImage.setImageUrl(lti.textTag.picUrl);
        }
        if (lti.textTag != null && !TextUtils.isEmpty(lti.textTag.subText)) {
            // Values that do not match the pattern get 10sp. Matching values from 1 to 999 get
            // 16sp, so a matching 42 gets 16sp, while a matching 0 or 1000 gets 14sp.
            if (!TVMediaPlayerUtils.matchesIdPattern(lti.textTag.subText)) {
                binding.tagText.setTextSize(AutoDesignUtils.designsp2px(10.0F));
            } else if (Integer.valueOf(lti.textTag.subText) > 0 && Integer.valueOf(lti.textTag.subText) <= 999) {
                binding.tagText.setTextSize(AutoDesignUtils.designsp2px(16.0F));
            } else {
                binding.tagText.setTextSize(AutoDesignUtils.designsp2px(14.0F));
            }
        }
        // Type 12 shows the picture in logoImage; every other type shows it in coverImage. Without
        // a logoPic, neither image changes visibility, so both keep their earlier state.
        if (hasLogoPic) {
            if (lti.logoTextType != 12) {
                binding.logoImage.setVisibility(View.GONE);
                binding.coverImage.setVisibility(View.VISIBLE);
                binding.coverImage.setImageUrl(lti.logoPic);
            } else {
                binding.coverImage.setVisibility(View.GONE);
                binding.logoImage.setVisibility(View.VISIBLE);
                binding.logoImage.setImageUrl(lti.logoPic);
            }

        }
        binding.executePendingBindings();
        return true;
    }

    private boolean hasLogoPic(LogoTextViewInfo logoTextViewInfo) {
        // Each has-check treats null and empty strings alike, as absent.
        return !TextUtils.isEmpty(logoTextViewInfo.logoPic);
    }

    private boolean hasMainText(LogoTextViewInfo logoTextViewInfo) {
        return !TextUtils.isEmpty(logoTextViewInfo.mainText);
    }

    private boolean hasSecondaryText(LogoTextViewInfo logoTextViewInfo) {
        return !TextUtils.isEmpty(logoTextViewInfo.secondaryText);
    }

    private boolean hasTextTag(LogoTextViewInfo lti) {
        return lti.textTag != null && !TextUtils.isEmpty(lti.textTag.picUrl) &&
                !TextUtils.isEmpty(lti.textTag.mainText) && !TextUtils.isEmpty(lti.textTag.subText);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        binding.cornerIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the sub icon's space while focused, so the layout does not shift; the
        // title icon likewise stays invisible, not gone, when unfocused.
        binding.subIcon.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
        binding.titleIcon.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }
}
