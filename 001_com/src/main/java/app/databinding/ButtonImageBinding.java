/*
 * Holds references to three views of one layout, a NinePatchTextButton, a TVCompatImageView and a
 * TVCompatTextView, and declares no bound variables. The constructor only forwards the component,
 * root and field count to ViewDataBinding and stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public abstract class ButtonImageBinding extends ViewDataBinding {
  // views
  @NonNull
  public final NinePatchTextButton actionButton;

  @NonNull
  public final TVCompatImageView imageView;

  @NonNull
  public final TVCompatTextView textView;

  /**
   * Parameter order has to match the field order; a mixed-up call would fail to compile only where
   * the view types differ.
   */
  protected ButtonImageBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, NinePatchTextButton actionButton, TVCompatImageView imageView,
      TVCompatTextView textView) {
    super(bindingComponent, root, localFieldCount);
    this.actionButton = actionButton;
    this.imageView = imageView;
    this.textView = textView;
  }
}
