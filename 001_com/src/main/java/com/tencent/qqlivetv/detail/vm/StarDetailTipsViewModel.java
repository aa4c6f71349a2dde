/*
 * Inflates a data-bound tips layout as the root view and shows the info's tip text in its label.
 * onCreateView must run before onUpdateUI, because binding is assigned there. A null info or empty
 * tip leaves the label's existing text, and the update still reports true.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailTipsViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.InfoBindViewModel;

import app.databinding.CompatViewsBinding;

public class StarDetailTipsViewModel extends InfoBindViewModel<StarDetailTipsViewInfo> {

    CompatViewsBinding binding;

    @Override
    protected Class<StarDetailTipsViewInfo> getDataClass() {
        return StarDetailTipsViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.layout_star_detail_tips,
                parent, false);
        setRootView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(StarDetailTipsViewInfo data) {
        super.onUpdateUI(data);
        if (data != null && !TextUtils.isEmpty(data.tip)) {
            binding.labelView.setText(data.tip);
        }
        return true;
    }

}
