/*
 * Concrete binding for a profile info group made of two hive views under one auto constraint
 * layout. The public constructor finds the views with mapBindings, using the id table set up in
 * the static block, and passes them to the parent binding. There are no variables to apply, so
 * executeBindings only clears the pending flag that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewProfileInfoGroupBinding extends TwoHiveBinding2 {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;

  /**
   * Starts at -1, with every bit set, so hasPendingBindings is true until the first
   * executeBindings clears it.
   */
  private long dirtyFlags = -1L;

  static  {
    viewsWithIds = new SparseIntArray();
    // Maps each hive's view id to its slot in the bindings array. Slot 0 is left for the root
    // layout.
    viewsWithIds.put(com.lanvenex.video.R.id.profile_info_first_hive, 1);
    viewsWithIds.put(com.lanvenex.video.R.id.profile_info_second_hive, 2);
  }

  public ViewProfileInfoGroupBinding(DataBindingComponent bindingComponent, View root) {
    // Asks for three slots: the root at 0 and the two hives at 1 and 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // With no variables to apply, executing the bindings only marks the binding as clean.
      dirtyFlags = 0;
    } 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    } 
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        dirtyFlags = 0x1;
    }
    requestRebind();
  }

  private ViewProfileInfoGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local observable fields are registered. Slot 2, the second hive, is passed before slot
    // 1, so the parent's constructor order decides which field each hive ends up in.
    super(bindingComponent, root, 0
        , (com.lanvenex.video.hive.HiveView) bindings[2]
        , (com.lanvenex.video.hive.HiveView) bindings[1]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variable id is reported as handled, but the value is neither stored nor applied.
    return true;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
