/*
 * Holds references to two HiveViews, a ClippingHorizontalScrollGridView and an
 * AutoConstraintLayout from one layout, and declares no bound variables. The constructor forwards
 * the component, root and field count to ViewDataBinding and stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveScrollBinding extends ViewDataBinding {
  // views
  @NonNull
  public final HiveView headerView;

  @NonNull
  public final HiveView footerView;

  @NonNull
  public final ClippingHorizontalScrollGridView scrollGrid;

  @NonNull
  public final AutoConstraintLayout containerLayout;

  /**
   * headerView and footerView share a type, so only their position in the call tells them apart.
   */
  protected HiveScrollBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, HiveView headerView, HiveView footerView,
      ClippingHorizontalScrollGridView scrollGrid, AutoConstraintLayout containerLayout) {
    super(bindingComponent, root, localFieldCount);
    this.headerView = headerView;
    this.footerView = footerView;
    this.scrollGrid = scrollGrid;
    this.containerLayout = containerLayout;
  }
}
