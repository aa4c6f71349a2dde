/*
 * Receives a converted poster for the current free movie. It stores the poster, rebuilds the
 * current-movie child, and shows the first corner text as the subtitle or hides the subtitle when
 * there is none.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;

import app.home.layout.TvViewJceConvert;

class PosterCallback implements TvViewJceConvert.ConvertCallback<PosterViewInfo> {
    final PropertyChangedCallback parent;

    PosterCallback(PropertyChangedCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onConverted(PosterViewInfo posterViewInfo, String infoKey) {
        parent.viewModel.viewModelData.setPoster(posterViewInfo);
        // Runs after setPoster, because bindCurrentFreeMovie reads the poster from the model.
        parent.viewModel.bindCurrentFreeMovie();

        if (posterViewInfo.cornerTexts != null && posterViewInfo.cornerTexts.size() > 0) {
            parent.viewModel.binding.subtitleText.setVisibility(View.VISIBLE);
            parent.viewModel.viewModelData.setSubtitleText(parent.viewModel.buildCornerText(posterViewInfo.cornerTexts.get(0).text));
            return;
        }
        parent.viewModel.viewModelData.setSubtitleText(null);
        parent.viewModel.binding.subtitleText.setVisibility(View.GONE);
    }
}
