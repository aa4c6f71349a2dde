/*
 * Stores the three views of one layout, a HiveView and a LeftFocusHorizontalGridView inside an
 * AutoConstraintLayout, as final fields that a subclass fills once through the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.LeftFocusHorizontalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveGridPanelBinding extends ViewDataBinding {
  @NonNull
  public final AutoConstraintLayout container;

  @NonNull
  public final LeftFocusHorizontalGridView gridView;

  @NonNull
  public final HiveView hiveView;

  /**
   * The parameter order (hiveView, gridView, container) differs from the field declaration order.
   */
  protected HiveGridPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveView, LeftFocusHorizontalGridView gridView, AutoConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.gridView = gridView;
    this.container = container;
  }
}
