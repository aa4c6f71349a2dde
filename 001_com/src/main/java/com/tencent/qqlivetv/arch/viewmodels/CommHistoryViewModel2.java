/*
 * Renders a history card from a CommHistoryViewInfo through a data-binding layout, switching
 * between an unfocused pair of images and a focused pair, and showing each of three title lines
 * only when its text is non-empty. onUpdateUI binds the info and draws it with the item view's
 * current focus, while onFocusChange redraws the same info with the new focus state.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;

import app.databinding.HistoryViewBinding;

public class CommHistoryViewModel2 extends CommonHistoryViewModel {
    private HistoryViewBinding binding;

    /**
     * Every view's visibility is set on each call, so repeated calls with a different focus flag
     * fully switch the layout.
     */
    private void updateViews(CommHistoryViewInfo viewInfo, boolean focused) {
        fillLoginTitles(viewInfo);

        String picUrl = viewInfo.backgroundPic_408x230_r;
        // Example: unfocused with an empty URL shows imageOne and hides networkTwo; unfocused with
        // a URL shows both and loads the URL into networkTwo.
        if (picUrl == null || picUrl.isEmpty()) {
            binding.imageOne.setVisibility(focused ? View.GONE : View.VISIBLE);
            binding.networkTwo.setVisibility(View.GONE);
        } else {
            binding.imageOne.setVisibility(focused ? View.GONE : View.VISIBLE);
            binding.networkTwo.setVisibility(focused ? View.GONE : View.VISIBLE);
            binding.networkTwo.setImageUrl(picUrl);
        }

        String focusUrl = viewInfo.backgroundPic_408x230_r_focus;
        // The focused layers mirror the unfocused ones: networkOne and imageTwo appear only when
        // focused, and the focus URL is set whether or not it is shown.
        binding.networkOne.setVisibility(focused ? View.VISIBLE : View.GONE);
        binding.networkOne.setImageUrl(focusUrl);
        binding.imageTwo.setVisibility(focused ? View.VISIBLE : View.GONE);

        String title = viewInfo.title;
        if (title == null || title.isEmpty()) {
            binding.titleOne.setVisibility(View.GONE);
        } else {
            // Titles are built with the focus flag, so each focus change rebuilds the span text as
            // well as the visibility.
            SpannableStringBuilder spannableTitle = buildSpannableTitle(viewInfo.title, focused);
            binding.titleOne.setText(spannableTitle);
            binding.titleOne.setVisibility(View.VISIBLE);
        }

        title = viewInfo.secondaryTitle;
        if (title == null || title.isEmpty()) {
            binding.textTwo.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder spannableTitle = buildSpannableTitle(viewInfo.secondaryTitle, focused);
            binding.textTwo.setText(spannableTitle);
            binding.textTwo.setVisibility(View.VISIBLE);
        }

        title = viewInfo.thirdTitle;
        if (title == null || title.isEmpty()) {
            binding.textThree.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder spannableTitle = buildSpannableTitle(viewInfo.thirdTitle, focused);
            binding.textThree.setText(spannableTitle);
            binding.textThree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Inflated without attaching to the parent; the root is passed to onViewCreated as the
        // item view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.layoutCommHistory, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        binding.setHistoryInfo(viewInfo);
        View view = getItemView();
        updateViews(viewInfo, view.isFocused());
        return true;
    }


    @Override
    public void onFocusChange(View item, boolean hasFocus) {
        super.onFocusChange(item, hasFocus);
        // This uses historyInfo from the parent class rather than a parameter, so it relies on
        // onUpdateUI having run first.
        updateViews(historyInfo, hasFocus);
    }

}
