/*
 * Holds references to three AutoConstraintLayouts from one layout and declares no bound variables.
 * The constructor forwards the component, root and field count to ViewDataBinding and stores the
 * layouts in order first, second, third.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ThreeLayoutBinding2 extends ViewDataBinding {
  // views
  @NonNull
  public final AutoConstraintLayout firstLayout;

  @NonNull
  public final AutoConstraintLayout secondLayout;

  @NonNull
  public final AutoConstraintLayout thirdLayout;

  /**
   * All three layout parameters share a type, so only argument order separates them.
   */
  protected ThreeLayoutBinding2(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, AutoConstraintLayout firstLayout,
      AutoConstraintLayout secondLayout, AutoConstraintLayout thirdLayout) {
    super(bindingComponent, root, localFieldCount);
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
  }
}
