/*
 * Abstract data-binding base that holds the two views of a button layout, a nine-patch text button
 * and a background view, which a concrete binding passes into the constructor after mapping the
 * inflated layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.tencent.qqlivetv.widget.NinePatchTextButton ninePatchButton;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatView backgroundView;

  protected ButtonLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tencent.qqlivetv.widget.NinePatchTextButton ninePatchButton,
      com.tencent.qqlivetv.uikit.widget.TVCompatView backgroundView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ninePatchButton = ninePatchButton;
    this.backgroundView = backgroundView;
  }
}
