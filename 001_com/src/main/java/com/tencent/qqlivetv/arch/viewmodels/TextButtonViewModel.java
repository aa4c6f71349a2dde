/*
 * Shows a title and an action button for a search title entry, and runs the entry's Runnable when
 * the button is clicked. onDataSet hands data to applyData, and onUpdateUI fills the texts and
 * wires the click. parseData accepts only SearchMixTitleInfo.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ButtonTextBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class TextButtonViewModel extends TvViewModel<SearchMixTitleInfo> {
    ButtonTextBinding binding;
    public Runnable clickAction;

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        this.binding = (ButtonTextBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), ResourceIds2.buttonTextLayout, viewGroup, false);
        // Only the action button can take focus, so key focus lands on it and never on the row or
        // the title. Focus scaling is turned off for the row.
        setFocusScaleEnabled(false);
        this.binding.rootLayout.setFocusable(false);
        this.binding.rootLayout.setFocusableInTouchMode(false);
        this.binding.titleText.setFocusable(false);
        this.binding.titleText.setFocusableInTouchMode(false);
        this.binding.actionButton.setFocusable(true);
        this.binding.actionButton.setFocusableInTouchMode(true);
        onViewCreated(this.binding.getRoot());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    protected boolean onUpdateUI(SearchMixTitleInfo searchMixTitleInfo) {
        this.binding.titleText.setText(searchMixTitleInfo.title);
        this.binding.actionButton.setText(searchMixTitleInfo.buttonText);
        this.clickAction = searchMixTitleInfo.action;
        reportViewDefault(this.binding.actionButton);
        // The listener reads clickAction at click time rather than capturing it, so a later update
        // or an outside assignment to the public field changes what runs. With a null action, a
        // click is only reported.
        this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                Runnable runnable = TextButtonViewModel.this.clickAction;
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        return true;
    }

    @Override
    public <T> SearchMixTitleInfo parseData(T t) {
        // Any other type yields null.
        return t instanceof SearchMixTitleInfo ? (SearchMixTitleInfo) t : null;
    }

    @Override
    public void onDataSet(SearchMixTitleInfo searchMixTitleInfo) {
        super.onDataSet(searchMixTitleInfo);
        applyData(searchMixTitleInfo);
    }
}
