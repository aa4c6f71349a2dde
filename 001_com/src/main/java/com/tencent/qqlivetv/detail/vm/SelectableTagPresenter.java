/*
 * Presenter for one selectable language label: it shows the LanguageInfo2 lang text, and when
 * selected it shows an icon and marks the root view activated. Selection is set from outside
 * through updateSelected; focus only changes the view's selected state.
 */
package com.tencent.qqlivetv.detail.vm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.arch.viewmodels.CssViewModel;

import app.databinding.CompatFrameLabelBinding;

import app.subvideo.LanguageInfo2;

public class SelectableTagPresenter extends CssViewModel<LanguageInfo2> {
    private CompatFrameLabelBinding binding;
    public boolean selected = false;
    private LanguageInfo2 data = null;

    public SelectableTagPresenter() {
        super();
        setFocusScaleEnabled(false);
    }

    private void refreshView() {
        // Before initView there is no binding, so data and selection are only stored; initView
        // itself does not redraw them.
        if (binding == null) return;
        binding.iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
        binding.labelText.setText(data == null ? "" : data.lang);
        binding.getRoot().setActivated(selected);
    }

    public LanguageInfo2 getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    protected boolean onUpdateUI(LanguageInfo2 data) {
        this.data = data;
        refreshView();
        return true;
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = CompatFrameLabelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        onViewCreated(binding.getRoot());
    }

    public void updateSelected(boolean selected) {
        this.selected = selected;
        refreshView();
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        super.onFocusChange(v, focus);
        // Focus drives the selected state, kept apart from the activated state that marks the
        // chosen language.
        v.setSelected(focus);
    }
}
