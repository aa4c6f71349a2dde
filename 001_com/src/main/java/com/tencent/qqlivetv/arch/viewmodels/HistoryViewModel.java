/*
 * Shows one viewing-history card. onCreateView inflates the card layout through Android data
 * binding and attaches its root to the model. Every data update first runs the base update, then
 * gives the info to the binding and redraws the card. A focus change redraws the same info with
 * the new focus state, so the card's look always follows the focused state of its root.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;

import app.databinding.HistoryCardBinding;

public class HistoryViewModel extends CommonHistoryViewModel {

    /**
     * Created in onCreateView; onUpdateUI and onFocusChange use it, so both need onCreateView to
     * have run first.
     */
    private HistoryCardBinding viewBinding;

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because attachView registers the root; TvViewModel.attachView
        // then finds this binding again through DataBindingUtil.getBinding.
        viewBinding = DataBindingUtil.inflate(inflater, ResourceIds2.historyCardLayout, parent, false);
        attachView(viewBinding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo historyViewInfo) {
        // The base update runs first and its result is ignored, so this method returns true for
        // every input.
        super.onUpdateUI(historyViewInfo);
        viewBinding.setHistoryInfo(historyViewInfo);
        // Reads the root's current focus, so data that arrives while the card is focused is drawn
        // in its focused form right away.
        bindHistoryInfo(historyViewInfo, getRootView().isFocused());
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Redraws from historyInfo, the field the superclass keeps, using the new focus flag
        // rather than the view's state.
        bindHistoryInfo(historyInfo, hasFocus);
    }

    /**
     * When focused, the cover and thumbnail are hidden and the badge is shown. When unfocused, the
     * cover is shown, and the thumbnail is shown only if the 408x362 picture URL is non-empty.
     */
    private void bindHistoryInfo(CommHistoryViewInfo historyViewInfo, boolean hasFocus) {
        fillLoginTitles(historyViewInfo);
        if (historyViewInfo.backgroundPic_408x362 != null && !historyViewInfo.backgroundPic_408x362.isEmpty()) {
            viewBinding.coverImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            viewBinding.thumbnail.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            viewBinding.thumbnail.setImageUrl(historyViewInfo.backgroundPic_408x362);
        } else {
            viewBinding.coverImage.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            viewBinding.thumbnail.setVisibility(View.GONE);
        }
        viewBinding.badgeImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        // Each of the three text lines is hidden when its string is null or empty. Otherwise
        // buildSpannableTitle rebuilds it with the focus flag, so the text is rebuilt on every
        // focus change.
        if (historyViewInfo.title != null && !historyViewInfo.title.isEmpty()) {
            SpannableStringBuilder titleBuilder = buildSpannableTitle(historyViewInfo.title, hasFocus);
            viewBinding.titleText.setText(titleBuilder);
            viewBinding.titleText.setVisibility(View.VISIBLE);
        } else {
            viewBinding.titleText.setVisibility(View.GONE);
        }

        if (historyViewInfo.secondaryTitle != null && !historyViewInfo.secondaryTitle.isEmpty()) {
            SpannableStringBuilder titleBuilder = buildSpannableTitle(historyViewInfo.secondaryTitle, hasFocus);
            viewBinding.timeText.setText(titleBuilder);
            viewBinding.timeText.setVisibility(View.VISIBLE);
        } else {
            viewBinding.timeText.setVisibility(View.GONE);
        }
        if (historyViewInfo.thirdTitle != null && !historyViewInfo.thirdTitle.isEmpty()) {
            SpannableStringBuilder titleBuilder = buildSpannableTitle(historyViewInfo.thirdTitle, hasFocus);
            viewBinding.durationText.setText(titleBuilder);
            viewBinding.durationText.setVisibility(View.VISIBLE);
        } else {
            viewBinding.durationText.setVisibility(View.GONE);
        }
    }
}
