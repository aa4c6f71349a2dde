/*
 * Holds the inflated layout's single AutoLinearLayout for callers, after passing the binding
 * component, root view and observed-field count straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class AutoLinearLayoutBinding extends ViewDataBinding {
  public final AutoLinearLayout linearContainer;

  protected AutoLinearLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoLinearLayout linearContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearContainer = linearContainer;
  }
}
