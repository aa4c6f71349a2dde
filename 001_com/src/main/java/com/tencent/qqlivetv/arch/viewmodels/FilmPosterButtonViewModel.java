/*
 * Inflates the film poster button layout and assigns its views to the fields inherited from
 * ChildHistoryLatestItemViewModel. The inherited binding code then draws title, subtitle, poster
 * and badge into this layout.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.LightAnimCardBinding2;

import com.lanvenex.video.ResourceIds2;

public class FilmPosterButtonViewModel extends ChildHistoryLatestItemViewModel {

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LightAnimCardBinding2 binding = DataBindingUtil.inflate(inflater, ResourceIds2.layoutFilmPosterButton, parent, false);
        attachView(binding.getRoot());
        titleView = binding.titleView;
        posterImage = binding.imageView;
        subtitleView = binding.subtitleView;
        // badgeView fills the inherited focusImage slot.
        focusImage = binding.badgeView;
    }
}
