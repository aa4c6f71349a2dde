/*
 * Renders one watch-history card from a CommHistoryViewInfo into a data-bound layout, and swaps
 * between an unfocused look (poster plus optional thumbnail) and a focused look (cover image plus
 * icon). onCreateView inflates the binding. onUpdateUI passes the info to the parent, hands it to
 * the binding and draws it for the root's current focus. onFocusChange redraws the same info with
 * the new focus flag. The picture size drawn depends on cardType at the time of each redraw, so
 * setCardType takes effect on the next update or focus change.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;

import app.databinding.HistoryBinding;

public class CommHistoryViewModel extends CommonHistoryViewModel {

    /**
     * A value of 6 selects the 376x250 pictures; any other value, including the default 0, selects
     * the 408x274 ones.
     */
    private int cardType;
    private HistoryBinding binding;

    private String getBackgroundPic(CommHistoryViewInfo info) {
        if (cardType == 6) {
            return info.backgroundPic_376x250_r;
        }
        return info.backgroundPic_408x274_r;
    }

    private String getFocusBackgroundPic(CommHistoryViewInfo info) {
        if (cardType == 6) {
            return info.backgroundPic_376x250_r_focus;
        }
        return info.backgroundPic_408x274_r_focus;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // setMargins, onUpdateUI and updateViews all dereference binding without a check, so this
        // has to run before any of them.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.historyItemLayout, parent, false);
        View root = binding.getRoot();
        attachView(root);
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);

        binding.setHistoryInfo(viewInfo);

        // Reading focus from the root makes the first draw match a card that is already focused
        // when its data arrives.
        updateViews(viewInfo, getRootView().isFocused());

        return true;
    }

    /**
     * Parameters come in bottom, end, top, start order and are passed unchanged to the binding.
     */
    public void setMargins(int bottom, int end, int top, int start) {
        binding.setMarginBottom(bottom);
        binding.setMarginEnd(end);
        binding.setMarginTop(top);
        binding.setMarginStart(start);
    }

    //背景图片，焦点态，效果
    private void updateViews(CommHistoryViewInfo viewInfo, boolean focused) {
        //填充标题
        fillLoginTitles(viewInfo);

        // With a picture URL, the thumbnail is shown over the poster while unfocused; with an
        // empty one, only the poster shows unfocused. In both cases both views hide when focused.
        String picUrl = getBackgroundPic(viewInfo);
        if (!TextUtils.isEmpty(picUrl)) {
            binding.posterImage.setVisibility(focused ? View.GONE : View.VISIBLE);
            binding.thumbImage.setVisibility(focused ? View.GONE : View.VISIBLE);
            binding.thumbImage.setImageUrl(picUrl);
        } else {
            binding.posterImage.setVisibility(focused ? View.GONE : View.VISIBLE);
            binding.thumbImage.setVisibility(View.GONE);
        }

        String focusPicUrl = getFocusBackgroundPic(viewInfo);
        // The cover is shown only when focused, but its URL is set on every redraw, even when it
        // is empty.
        binding.coverImage.setVisibility(focused ? View.VISIBLE : View.GONE);
        binding.coverImage.setImageUrl(focusPicUrl);

        //icon
        binding.iconImage.setVisibility(focused ? View.VISIBLE : View.GONE);

        //三个标题文字
        if (viewInfo.title != null && !viewInfo.title.isEmpty()) {
            // Each of the three title lines hides when its text is null or empty; otherwise it is
            // rebuilt with the focus flag so its styling follows focus.
            SpannableStringBuilder title = buildSpannableTitle(viewInfo.title, focused);
            binding.titleText.setText(title);
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
        if (viewInfo.secondaryTitle != null && !viewInfo.secondaryTitle.isEmpty()) {
            SpannableStringBuilder secondaryTitle =
                    buildSpannableTitle(viewInfo.secondaryTitle, focused);
            binding.infoText.setText(secondaryTitle);
            binding.infoText.setVisibility(View.VISIBLE);
        } else {
            binding.infoText.setVisibility(View.GONE);
        }
        if (viewInfo.thirdTitle != null && !viewInfo.thirdTitle.isEmpty()) {
            SpannableStringBuilder thirdTitle =
                    buildSpannableTitle(viewInfo.thirdTitle, focused);
            binding.tagText.setText(thirdTitle);
            binding.tagText.setVisibility(View.VISIBLE);
        } else {
            binding.tagText.setVisibility(View.GONE);
        }


    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Redraws from the info held by the parent class rather than from a new argument.
        updateViews(historyInfo, hasFocus);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

}
