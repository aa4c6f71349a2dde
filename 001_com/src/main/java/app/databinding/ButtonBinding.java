/*
 * Holds the button and overlay views of one layout as final fields, assigned once by a subclass
 * constructor after ViewDataBinding is set up.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public abstract class ButtonBinding extends ViewDataBinding {
  @NonNull
  public final NinePatchTextButton button;

  @NonNull
  public final TVCompatView overlay;

  /**
   * Subclasses pass views already resolved from the inflated layout.
   */
  protected ButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NinePatchTextButton button, TVCompatView overlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.overlay = overlay;
  }

}
