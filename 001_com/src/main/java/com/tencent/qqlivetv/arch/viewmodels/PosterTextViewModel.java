/*
 * Inflates a data-binding layout and exposes three of its views to the history-poster base class
 * through a PosterViewHolder2 adapter.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;

import app.databinding.LightAnimBinding2;

public class PosterTextViewModel extends BaseHomeChildHistoryPosterViewModel {

  protected LightAnimBinding2 binding;

  /**
   * Maps root to rightImage, duration to titleText and poster to leftImage, so the base class
   * treats the right image, not the layout root, as its root view.
   */
  private PosterViewHolder2 wrapBinding(LightAnimBinding2 view) {
    return new PosterViewHolder2() {
      @Override
      public View getRootView() {
        return view.rightImage;
      }

      @Override
      public TextView getDurationView() {
        return view.titleText;
      }

      @Override
      public ImageView getPosterView() {
        return view.leftImage;
      }
    };
  }

  @Override
  public void onCreateView(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The binding is kept in a field before bindViewHolder, while onViewCreated receives the
    // layout's real root.
    binding = DataBindingUtil.inflate(inflater, ResourceIds2.ResIdLowerC5, parent, false);
    bindViewHolder(wrapBinding(binding));
    onViewCreated(binding.getRoot());
  }
}
