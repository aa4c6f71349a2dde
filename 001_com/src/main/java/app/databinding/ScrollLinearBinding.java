/*
 * Holds references to a ClippingHorizontalScrollGridView, two AutoLinearLayouts, an
 * AutoFrameLayout and a HiveView from one layout, and declares no bound variables. The constructor
 * forwards the component, root and field count to ViewDataBinding, then stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class ScrollLinearBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ClippingHorizontalScrollGridView scrollGrid;

  @NonNull
  public final AutoLinearLayout leftLayout;

  @NonNull
  public final AutoLinearLayout rightLayout;

  @NonNull
  public final AutoFrameLayout frameLayout;

  @NonNull
  public final HiveView hiveView;

  /**
   * leftLayout and rightLayout share a type, so swapping those two arguments would compile and
   * exchange the fields.
   */
  protected ScrollLinearBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, ClippingHorizontalScrollGridView scrollGrid,
      AutoLinearLayout leftLayout, AutoLinearLayout rightLayout, AutoFrameLayout frameLayout,
      HiveView hiveView) {
    super(bindingComponent, root, localFieldCount);
    this.scrollGrid = scrollGrid;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.frameLayout = frameLayout;
    this.hiveView = hiveView;
  }
}
