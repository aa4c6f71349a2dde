/*
 * Abstract data-binding base holding three views of a grid layout, a hive view, a horizontal
 * scroll grid and a root constraint layout, all stored unchanged from the constructor arguments a
 * concrete binding supplies.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class GridLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.lanvenex.video.hive.HiveView hiveView;
  @NonNull
  public final com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView gridView;
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

  /**
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected GridLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.lanvenex.video.hive.HiveView hiveView,
      com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView gridView,
      com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.gridView = gridView;
    this.rootLayout = rootLayout;
  }
}
