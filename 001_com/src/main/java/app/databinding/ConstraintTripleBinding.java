/*
 * Wraps a layout holding three constraint containers named left, center and right, stored as final
 * fields in argument order. It declares no data field or setter, so callers fill the containers
 * themselves.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ConstraintTripleBinding extends ViewDataBinding {
  public final AutoConstraintLayout leftLayout;

  public final AutoConstraintLayout centerLayout;

  public final AutoConstraintLayout rightLayout;

  protected ConstraintTripleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout leftLayout, AutoConstraintLayout centerLayout,
      AutoConstraintLayout rightLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftLayout = leftLayout;
    this.centerLayout = centerLayout;
    this.rightLayout = rightLayout;
  }
}
