/*
 * Wraps one AutoLinearLayout as a final field, set by a subclass constructor once ViewDataBinding
 * is initialised; no variables are declared.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class LinearBinding2 extends ViewDataBinding {
  @NonNull
  public final AutoLinearLayout layout;

  protected LinearBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AutoLinearLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
  }

}
