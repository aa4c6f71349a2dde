/*
 * Maps a frame layout holding a header layout, an extra layout and a horizontal scroll grid, and
 * passes them to the superclass. With no variables or observables, invalidateAll and
 * executeBindings only set and clear a one-bit flag, so a rebind updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class ScrollFrameBinding extends GridFrameBinding {
  private static final ViewDataBinding.IncludedLayouts includes;
  
  private static final SparseIntArray viewsWithIds;
  
  private long dirtyFlags = -1L;
  
  public ScrollFrameBinding(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root frame at 0, and the header, extra layout and scroll grid at 1 to 3
    // through viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  
  private ScrollFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable registrations. Views are passed in the superclass's parameter order, grid
    // first, not slot order.
    super(bindingComponent, root, 0, (HorizontalScrollGridView)bindings[3], (AutoConstraintLayout)bindings[2], (AutoConstraintLayout)bindings[1], (AutoFrameLayout)bindings[0]);
    this.topLayout.setTag(null);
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
    _sviewsWithIds.put(R.id.frame_grid_header, 1);
    _sviewsWithIds.put(R.id.frame_grid_extra, 2);
    _sviewsWithIds.put(R.id.frame_grid_list, 3);
    viewsWithIds = _sviewsWithIds;
  }
}
