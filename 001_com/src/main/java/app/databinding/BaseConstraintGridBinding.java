/*
 * Base binding that holds the two views of a grid layout, a constraint root and a vertical grid,
 * as non-null public fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public abstract class BaseConstraintGridBinding extends ViewDataBinding {

  @NonNull
  public final TVCompatConstraintLayout rootLayout;
  @NonNull
  public final VerticalGridView gridView;

  /**
   * Subclasses supply both views after mapping them from the inflated layout.
   */
  protected BaseConstraintGridBinding(Object _bindingComponent, View _root, int _localFieldCount
    , TVCompatConstraintLayout rootLayout, VerticalGridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.gridView = gridView;
  }
}
