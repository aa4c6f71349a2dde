/*
 * Maps a relative layout holding two hive views and a placeholder view, and passes them to the
 * superclass. There are no variables or observables, so invalidateAll and executeBindings only set
 * and clear a one-bit flag, and a rebind updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public class RelativeHiveBinding2 extends RelativeHiveBinding {
  private static final ViewDataBinding.IncludedLayouts includes;
  
  private static final SparseIntArray viewsWithIds;
  
  private long dirtyFlags = -1L;
  
  public RelativeHiveBinding2(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root layout at 0, and the main hive view, placeholder and side hive view at
    // 1 to 3 through viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  
  private RelativeHiveBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable registrations, since no expressions are bound.
    super(bindingComponent, root, 0, (AutoRelativeLayout)bindings[0], (HiveView)bindings[1], (HiveView)bindings[3], (View)bindings[2]);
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
    _sviewsWithIds.put(R.id.relative_hive_main, 1);
    _sviewsWithIds.put(R.id.relative_placeholder, 2);
    _sviewsWithIds.put(R.id.relative_hive_side, 3);
    viewsWithIds = _sviewsWithIds;
  }
}
