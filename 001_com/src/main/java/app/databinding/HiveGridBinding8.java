/*
 * Holds references to six HiveViews and one AutoConstraintLayout from a single layout, and
 * declares no bound variables. The constructor forwards the component, root and field count to
 * ViewDataBinding and then stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveGridBinding8 extends ViewDataBinding {
  // views
  @NonNull
  public final HiveView firstView;

  @NonNull
  public final HiveView secondView;

  @NonNull
  public final HiveView thirdView;

  @NonNull
  public final HiveView fourthView;

  @NonNull
  public final AutoConstraintLayout containerLayout;

  @NonNull
  public final HiveView fifthView;

  @NonNull
  public final HiveView sixthView;

  /**
   * Here the container comes after fourthView and before fifthView, which is not the same position
   * as in HiveBlockBinding, so arguments cannot be copied across unchanged.
   */
  protected HiveGridBinding8(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, HiveView firstView, HiveView secondView, HiveView thirdView,
      HiveView fourthView, AutoConstraintLayout containerLayout, HiveView fifthView,
      HiveView sixthView) {
    super(bindingComponent, root, localFieldCount);
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.containerLayout = containerLayout;
    this.fifthView = fifthView;
    this.sixthView = sixthView;
  }
}
