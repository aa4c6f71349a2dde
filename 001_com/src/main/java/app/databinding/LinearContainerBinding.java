package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

/**
 * Binding of the view_async_local_data layout (auto_linear_layout.xml, LineFillViewModel), as
 * LayoutBinderMapper builds it: the only mapped view is the root, the linear container; there are
 * no variables and nothing to refresh.
 */
public class LinearContainerBinding extends AutoLinearLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // No ids are mapped, so mapBindings fills only slot 0, the root.
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public LinearContainerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private LinearContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (AutoLinearLayout) bindings[0]);
    this.linearContainer.setTag(null);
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
