/*
 * Abstract holder that exposes a layout container and its title text view as public final fields.
 * Subclasses supply both through the constructor, which stores them after the base binding is set
 * up.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TitleLayoutBinding extends ViewDataBinding {
  public final AutoConstraintLayout layout;
  public final TVCompatTextView titleText;

  protected TitleLayoutBinding(Object bindingComponent, View root, int localFieldCount, AutoConstraintLayout layout, TVCompatTextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.layout = layout;
    this.titleText = titleText;
  }
}
