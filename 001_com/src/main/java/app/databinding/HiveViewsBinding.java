/*
 * Holds typed references to three hive views and the constraint-layout container around them, for
 * subclasses bound to a matching layout. The constructor forwards its first three arguments to
 * ViewDataBinding and stores each view in a final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveViewsBinding extends ViewDataBinding {

  // views
  @NonNull
  public final HiveView leftView;
  @NonNull
  public final HiveView centerView;
  @NonNull
  public final AutoConstraintLayout layoutContainer;
  @NonNull
  public final HiveView rightView;

  protected HiveViewsBinding(Object bindingComponent, View root, int localFieldCount,
      HiveView leftView,
      HiveView centerView,
      AutoConstraintLayout layoutContainer,
      HiveView rightView) {
    super(bindingComponent, root, localFieldCount);
    this.leftView = leftView;
    this.centerView = centerView;
    this.layoutContainer = layoutContainer;
    this.rightView = rightView;
  }
}
