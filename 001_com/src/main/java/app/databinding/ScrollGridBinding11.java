/*
 * Maps a constraint layout holding a header hive view, an extra hive view and a horizontal scroll
 * grid, and passes them to the superclass. With no variables or observables, invalidateAll and
 * executeBindings only set and clear a one-bit flag, so a rebind updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ScrollGridBinding11 extends HorizontalGridHiveBinding {
  private static final ViewDataBinding.IncludedLayouts includes;
  
  private static final SparseIntArray viewsWithIds;
  
  private long dirtyFlags = -1L;
  
  public ScrollGridBinding11(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root layout at 0, and the header hive, extra hive and scroll grid at 1 to 3
    // through viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  
  private ScrollGridBinding11(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable registrations. Views are passed in the superclass's parameter order, grid
    // first, not slot order.
    super(bindingComponent, root, 0, (HorizontalScrollGridView)bindings[3], (HiveView)bindings[2], (HiveView)bindings[1], (AutoConstraintLayout)bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.dirtyFlags != 0L);
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is accepted and ignored, so the result cannot tell a caller whether an id
    // applies.
    return true;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole pass. hasPendingBindings then returns false until
    // invalidateAll runs again.
    synchronized (this) {
      this.dirtyFlags = 0L;
    } 
  }
  
  static {
    includes = null;
    SparseIntArray _sviewsWithIds = new SparseIntArray();
    _sviewsWithIds.put(R.id.grid_hive_header, 1);
    _sviewsWithIds.put(R.id.grid_hive_extra, 2);
    _sviewsWithIds.put(R.id.grid_hive_list, 3);
    viewsWithIds = _sviewsWithIds;
  }
}
