/*
 * Exposes the one TVCompatTextView of an inflated layout as a final field, set after
 * ViewDataBinding's constructor runs.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class SingleTextBinding extends ViewDataBinding {
  public final TVCompatTextView textView;

  protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}
