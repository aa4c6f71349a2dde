/*
 * Abstract binding holder for a titled grid section: a horizontal scrolling grid, a divider, a
 * constraint layout and a title text view. Its static inflate methods build an instance from the
 * layout ResourceIds2.gridSection. The three-argument form fills in the default binding component
 * and hands off to the four-argument form, which calls inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class GridSectionBinding extends ViewDataBinding {
  public final HorizontalScrollGridView gridView;

  public final View divider;

  public final AutoConstraintLayout contentLayout;

  public final TVCompatTextView titleText;

  protected GridSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollGridView gridView, View divider, AutoConstraintLayout contentLayout,
      TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
  }

  /**
   * With attachToRoot true, the inflated view is added to root. With false, root only supplies
   * layout parameters and may be null.
   */
  public static GridSectionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is typed as GridSectionBinding, so ResourceIds2.gridSection must name this layout,
   * or the assignment fails with a ClassCastException.
   */
  @Deprecated
  public static GridSectionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return inflateInternal(inflater, ResourceIds2.gridSection, root, attachToRoot, component);
  }
}
