/*
 * Binds a layout whose only mapped view is a HorizontalGridView, handed to
 * BaseHorizontalGridBinding as the gridView field. No variables or observable fields are tracked,
 * so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HorizontalGridBinding12 extends BaseHorizontalGridBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts as -1 with all bits set, so hasPendingBindings reports true until the first
   * executeBindings sets it to 0.
   */
  private long mDirtyFlags = -1;

  public HorizontalGridBinding12(DataBindingComponent bindingComponent, View root) {
    // A count of 1 gives a one-slot array, and slot 0 is filled from the view tagged for index 0,
    // because sViewsWithIds is null.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing is bound, so a pass only marks the state clean.
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int localFieldId, Object variable) {
    // Nothing is stored, so a later executeBindings has no value to apply.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false for every field id means an observable change never marks this binding
    // dirty.
    switch (localFieldId) {
      case 0 :
        return false;
    }
    return false;
  }

  private HorizontalGridBinding12(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
          , (com.tencent.qqlivetv.widget.gridview.HorizontalGridView) bindings[0]
          );
      // Clears the tag that mapBindings read, after which setRootTag registers this binding on the
      // root view.
      this.gridView.setTag(null);
      setRootTag(root);
      invalidateAll();
  }
}
