/*
 * Shows a watch-history card from a data-bound layout. onUpdateUI binds the data, then sets
 * visibility and styled text for the current focus state. onFocusChange reapplies the same logic
 * whenever focus moves.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.HistoryItemBinding2;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;

public class HistoryViewModel2 extends CommonHistoryViewModel {
    private HistoryItemBinding2 binding;
    /**
     * When focused, the poster and network cover are hidden and the badge is shown; when
     * unfocused, the reverse. The cover is shown only if a 408x480 background URL exists.
     */
    private void bindHistory(CommHistoryViewInfo info, boolean hasFocus) {
        fillLoginTitles(info);
        if (info.backgroundPic_408x480 == null || info.backgroundPic_408x480.isEmpty()) {
            binding.posterImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            binding.networkCover.setVisibility(View.GONE);
        } else {
            binding.posterImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            binding.networkCover.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            binding.networkCover.setImageUrl(info.backgroundPic_408x480);
        }
        binding.badgeImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        // Each of the three title rows gets focus-dependent styled text, or is hidden when its
        // string is null or empty.
        if (info.title != null && !info.title.isEmpty()) {
            SpannableStringBuilder sb = buildSpannableTitle(info.title, hasFocus);
            binding.titleText.setText(sb);
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
        if (info.secondaryTitle != null && !info.secondaryTitle.isEmpty()) {
            SpannableStringBuilder sb = buildSpannableTitle(info.secondaryTitle, hasFocus);
            binding.timeText.setText(sb);
            binding.timeText.setVisibility(View.VISIBLE);
        } else {
            binding.timeText.setVisibility(View.GONE);
        }
        if (info.thirdTitle != null && !info.thirdTitle.isEmpty()) {
            SpannableStringBuilder sb = buildSpannableTitle(info.thirdTitle, hasFocus);
            binding.statusText.setText(sb);
            binding.statusText.setVisibility(View.VISIBLE);
        } else {
            binding.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.history_item_2, parent, false);
        attachView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo data) {
        super.onUpdateUI(data);
        binding.setHistoryInfo(data);
        // The inherited historyInfo is passed here rather than data. executePendingBindings then
        // applies the binding immediately instead of on the next frame.
        bindHistory(historyInfo, getRootView().isFocused());
        binding.executePendingBindings();
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        bindHistory(historyInfo, hasFocus);
    }
}
