/*
 * Holds typed references to two plain views, an image view and a text view, for subclasses bound
 * to a matching layout. The constructor passes the binding component, root and local field count
 * to ViewDataBinding, then stores each view in a final field, so the references never change after
 * construction.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;

public abstract class CompatViewsBinding extends ViewDataBinding {

  // views
  @NonNull
  public final TVCompatView firstView;
  @NonNull
  public final TVCompatView secondView;
  @NonNull
  public final TVCompatImageView iconView;
  @NonNull
  public final TVCompatTextView labelView;

  protected CompatViewsBinding(Object bindingComponent, View root, int localFieldCount,
      TVCompatView firstView,
      TVCompatView secondView,
      TVCompatImageView iconView,
      TVCompatTextView labelView) {
    super(bindingComponent, root, localFieldCount);
    this.firstView = firstView;
    this.secondView = secondView;
    this.iconView = iconView;
    this.labelView = labelView;
  }
}
