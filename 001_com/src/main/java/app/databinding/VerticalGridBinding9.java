/*
 * Binds a layout holding a TVCompatConstraintLayout root and a VerticalGridView, passing both to
 * BaseConstraintGridBinding. The public constructor maps the view tree into a two-slot array, and
 * the private constructor casts the slots, clears the root's tag and registers the binding. No
 * variables or observable fields are tracked, so executeBindings only resets the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class VerticalGridBinding9 extends BaseConstraintGridBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Starts as -1 with all bits set, so the binding counts as pending until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1;

  // view ids mapped to their index in the bindings array
  static {
    // Slot 1 is found by id, while slot 0, the root layout, comes from its tag.
    sViewsWithIds.put(R.id.verticalGrid, 1);
  }

  public VerticalGridBinding9(DataBindingComponent bindingComponent, View root) {
    // A count of 2 covers slot 0 for the root and slot 1 for the grid; a count of 1 would leave no
    // room for the grid at slot 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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
    // Stores nothing, so no value passed here ever reaches the views.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every field id returns false, so an observable change never triggers a rebind.
    switch (localFieldId) {
      case 0 :
        return false;
    }
    return false;
  }

  private VerticalGridBinding9(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
          , (com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout) bindings[0]
          , (com.tencent.qqlivetv.widget.gridview.VerticalGridView) bindings[1]
          );
      // Clears the tag that mapBindings used to place the root in slot 0.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Marks the binding dirty and schedules the first rebind.
      invalidateAll();
  }
}
