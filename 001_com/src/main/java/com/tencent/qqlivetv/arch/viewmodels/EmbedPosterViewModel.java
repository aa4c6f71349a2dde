/*
 * Binds an EmbedPosterViewInfo to a data-binding layout. onUpdateUI copies three text fields and
 * three image URLs into the views and uses a string resource as the button text when fourthTitle
 * is empty. Focus changes recolor two text views and show or hide a badge. Only the title text
 * view has a click listener; it reports the click and passes it on to the model's click listener.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.databinding.CirclePosterBinding2;

public class EmbedPosterViewModel extends InfoBindViewModel<EmbedPosterViewInfo> {

    private CirclePosterBinding2 binding;

    @Override
    protected Class<EmbedPosterViewInfo> getDataClass() {
        return EmbedPosterViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to parent; onViewCreated takes the root view.
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.resIdUpperJ6, parent, false);
        onViewCreated(binding.getRoot());
        binding.titleText.setOnClickListener(this::onContentClicked);
    }

    @Override
    protected boolean onUpdateUI(EmbedPosterViewInfo data) {
        super.onUpdateUI(data);
        binding.subtitleText.setText(data.title);
        binding.labelOne.setText(data.subTitle);
        binding.labelTwo.setText(data.thirdthTitle);
        // Example: if fourthTitle is null or "", the button shows the embed_poster_button_text
        // resource; otherwise it shows fourthTitle unchanged.
        String target = TextUtils.isEmpty(data.fourthTitle) ?
                ApplicationConfig.getAppContext().getString(R.string.embed_poster_button_text) : data.fourthTitle;
        binding.titleText.setText(target);
        binding.imageTwo.setImageUrl(data.backgroundPic);
        binding.avatarImage.setImageUrl(data.posterPic);
        binding.imageOne.setImageUrl(data.frontPic);
        return true;
    }

    private void onContentClicked(final View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Reports the click for tracking before passing it to the listener set on the model.
        getOnClickListener().onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        binding.subtitleText.setTextColor(hasFocus ?
                DrawableGetter.getColor(ResourceIds.ui_color_title_focused) :
                DrawableGetter.getColor(ResourceIds.ui_color_title_normal));
        binding.titleText.setTextColor(
                hasFocus ?
                        DrawableGetter.getColor(ResourceIds.ui_color_white) :
                        DrawableGetter.getColor(ResourceIds.resourceIdG2));
        // INVISIBLE, not GONE, keeps the badge's space, so the layout does not shift when focus
        // changes.
        binding.badgeImage.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

}
