/*
 * Shows a play restriction screen with a tips text and a back button. onCreateView inflates it and
 * focuses the button; a click reports the view through EventCollector and pops the top page from
 * FrameManager, and onUpdateUI fills the tips from bound data.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

/**
 * 播放限制
 */
public class PlayRestrictionViewModel extends TvViewModel<PlayRestriction> {

    private TVCompatTextView tipsView;
    private TVCompatButton backButton;

    @Override
    public void onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.playRestriction, parent, false);
        this.tipsView = view.findViewById(R.id.tipsText);
        this.backButton = view.findViewById(R.id.backButton);
        onViewCreated(view);


        // Both looked-up views are null-checked, so a layout without the button gets no click
        // handling and no focus request.
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClicked(v));
            backButton.requestFocus();
        }
    }

    private void onBackClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        goBack();
    }

    private void goBack() {
        // The pop happens only when FrameManager has a top page.
        if (FrameManager.getInstance().getTopPageGeneric() != null) {
            FrameManager.getInstance().popBack();
        }
    }

    @Override
    protected boolean onUpdateUI(PlayRestriction data) {
        // Null data or empty tips keep the previous text; the result always comes from the
        // superclass.
        if (data != null && !TextUtils.isEmpty(data.tips)) {
            if (tipsView != null) {
                tipsView.setText(data.tips);
            }
        }
        return super.onUpdateUI(data);
    }


}
