/*
 * Builds a match recommendation card as a LeftNavMatchRecommendH224Component hosted in a
 * lifecycle-aware HiveView. It then binds team data with the CSS data and prepares the score
 * drawables.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.yjview.LeftNavMatchRecommendH224Component;

import app.ui.holder.BaseComponentBinder;

public class LeftNavMatchRecommendH224ViewModel extends MatchRecommendH224ViewModel {
  private final String viewTag = "LeftNavMatchRecommendH224ViewModel" + hashCode();
  @Override
  public void onCreateView(ViewGroup parent) {
    Context context = parent.getContext();
    LeftNavMatchRecommendH224Component component = new LeftNavMatchRecommendH224Component();
    this.component = component;
    ViewGroup root = HiveView.createWithLifecycle(context, component, getLifecycleOwner());

    // The root is made focusable, clickable and unclipped before onViewCreated receives it.
    root.setFocusable(true);
    root.setFocusableInTouchMode(true);
    root.setClickable(true);
    root.setId(R.id.vm);
    root.setClipChildren(false);
    root.setClipToPadding(false);
    onViewCreated(root);

    // The binder is attached only after the component and root exist.
    teamBinder = new BaseComponentBinder<>();
    teamBinder.attachComponent(component);
    teamBinder.bind(this, getCssData());
    initScoreDrawable(context);
  }

  /**
   * viewType 4 gives 512 and any other value gives 376; for example, viewType 1 gives 376.
   */
  public int getViewHeight(int viewType) {
    return viewType == 4 ? 512 : 376;
  }

}
