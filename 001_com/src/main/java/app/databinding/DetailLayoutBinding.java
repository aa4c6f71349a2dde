/*
 * Abstract data-binding base that keeps direct references to the views of a detail layout: two
 * hive views, two constraint barriers, text views, a focus frame, a recycler view, two horizontal
 * grids and a divider. A concrete binding maps the inflated layout and hands every view to the
 * constructor, which only stores them; no variables or bindings are declared here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DetailLayoutBinding extends ViewDataBinding {
  @Nullable
  public final com.lanvenex.video.hive.HiveView hiveHeader;
  @Nullable
  public final androidx.constraintlayout.widget.Barrier topBarrier;
  @Nullable
  public final androidx.constraintlayout.widget.Barrier bottomBarrier;
  @Nullable
  public final com.lanvenex.video.hive.HiveView hiveFooter;
  @Nullable
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView titleView;
  @Nullable
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView subtitleView;
  @Nullable
  public final com.tencent.qqlivetv.widget.InternalFocusFrameLayout focusFrame;
  @Nullable
  public final com.tencent.qqlivetv.detail.view.DetailRecyclerView recyclerView;
  @Nullable
  public final com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout contentLayout;
  @Nullable
  public final com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView leftGridView;
  @Nullable
  public final com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView rightGridView;
  @Nullable
  public final View divider;
  @Nullable
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView label1;
  @Nullable
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView label2;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding, which sizes its table of observed fields
   * from it; the view arguments must follow the order of the fields they fill, since neighbouring
   * ones share types and a swap would still compile.
   */
  protected DetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.lanvenex.video.hive.HiveView hiveHeader, androidx.constraintlayout.widget.Barrier topBarrier,
      androidx.constraintlayout.widget.Barrier bottomBarrier, com.lanvenex.video.hive.HiveView hiveFooter,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView titleView,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView subtitleView,
      com.tencent.qqlivetv.widget.InternalFocusFrameLayout focusFrame,
      com.tencent.qqlivetv.detail.view.DetailRecyclerView recyclerView,
      com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout contentLayout,
      com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView leftGridView,
      com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView rightGridView, View divider,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView label1,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView label2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveHeader = hiveHeader;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.hiveFooter = hiveFooter;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.focusFrame = focusFrame;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.leftGridView = leftGridView;
    this.rightGridView = rightGridView;
    this.divider = divider;
    this.label1 = label1;
    this.label2 = label2;
  }
}
