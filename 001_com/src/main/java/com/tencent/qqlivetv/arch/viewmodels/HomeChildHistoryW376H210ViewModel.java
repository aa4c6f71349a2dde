/*
 * Inflates the home child-history layout and builds a PosterViewHolder2 that maps the root,
 * duration and poster slots onto binding fields. It binds that holder through bindViewHolder, then
 * attaches the root.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.LightAnimCardBinding3;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;

public class HomeChildHistoryW376H210ViewModel extends PosterTextViewModel {

    /**
     * Set in onCreateView and kept for subclasses in the package; the holder built from it keeps
     * using the same binding.
     */
    protected LightAnimCardBinding3 binding3;

    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.i("HomeChildHistoryW376H210ViewModel", "initView");
        binding3 = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.homeChildHistoryW376H210Layout, parent, false);
        // The holder is bound before attachView.
        bindViewHolder(createHolderBinding(binding3));
        attachView(binding3.getRoot());
    }

    /**
     * The duration text is the covered text and the poster is the covered icon.
     */
    private BaseHomeChildHistoryPosterViewModel.PosterViewHolder2 createHolderBinding(LightAnimCardBinding3 binding) {
        // The anonymous holder captures the binding passed in and returns the same views on every
        // call.
        return new BaseHomeChildHistoryPosterViewModel.PosterViewHolder2() {
            @Override
            public View getRootView() {
                return binding.root;
            }

            @Override
            public TextView getDurationView() {
                return binding.coveredText;
            }

            @Override
            public ImageView getPosterView() {
                return binding.coveredIcon;
            }
        };
    }

}
