package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Binding of the view_grid_order_select layout (layout_grid_order_select.xml, GridOrderSelectViewModel),
 * as LayoutBinderMapper builds it: the only mapped view is the root layout; there are no variables
 * and nothing to refresh.
 */
public class ConstraintBinding extends LayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // No ids are mapped, so mapBindings fills only slot 0, the root.
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public ConstraintBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ConstraintBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (AutoConstraintLayout) bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }
}
