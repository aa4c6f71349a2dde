/*
 * Holds references to six HiveViews and one AutoConstraintLayout from a single layout, and
 * declares no bound variables. The constructor forwards the component, root and field count to
 * ViewDataBinding and stores each view. Callers have to follow its parameter order, which puts the
 * container between the fifth and sixth HiveView.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveBlockBinding extends ViewDataBinding {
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
  public final HiveView fifthView;

  @NonNull
  public final AutoConstraintLayout containerLayout;

  @NonNull
  public final HiveView sixthView;

  /**
   * Argument order is first to fifth HiveView, then the container, then sixthView; every HiveView
   * shares one type, so a swapped pair would compile and bind the wrong views.
   */
  protected HiveBlockBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, HiveView firstView, HiveView secondView, HiveView thirdView,
      HiveView fourthView, HiveView fifthView, AutoConstraintLayout containerLayout,
      HiveView sixthView) {
    super(bindingComponent, root, localFieldCount);
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.fifthView = fifthView;
    this.containerLayout = containerLayout;
    this.sixthView = sixthView;
  }
}
