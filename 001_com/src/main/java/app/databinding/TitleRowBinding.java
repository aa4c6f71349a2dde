/*
 * Holds a title text view and a vertical row view as final fields, set once by a subclass
 * constructor after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalRowView;

public abstract class TitleRowBinding extends ViewDataBinding {
  @NonNull
  public final TVCompatTextView title;

  @NonNull
  public final VerticalRowView rowView;

  /**
   * Both views are stored as passed; no variables or observables are declared.
   */
  protected TitleRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView title, VerticalRowView rowView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.rowView = rowView;
  }

}
