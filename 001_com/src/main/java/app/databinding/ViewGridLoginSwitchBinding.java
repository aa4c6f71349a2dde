/*
 * Binds a layout whose only mapped view is the root layout, with no includes and no id map, so
 * mapBindings returns a single slot. Nothing is bound. A pass clears the flag, setVariable accepts
 * any id, and onFieldChange reports no change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewGridLoginSwitchBinding extends ContainerBinding {
  /**
   * Both tables are null, so mapBindings finds views only by their binding tags, here just the
   * root.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags = -1L;
  
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  
  public ViewGridLoginSwitchBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 1, sIncludes, sViewsWithIds));
  }
  
  private ViewGridLoginSwitchBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Slot 0 is the root layout, and no registration slots are used.
    super(paramDataBindingComponent, paramView, 0, (AutoConstraintLayout)paramArrayOfObject[0]);
    this.contentLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    // A pass has nothing to apply beyond clearing the flag.
    synchronized (this) {
      this.mDirtyFlags = 0L;
      return;
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      boolean bool;
      if (this.mDirtyFlags != 0L) {
        bool = true;
      } else {
        bool = false;
      } 
      return bool;
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Marks one pending pass and asks for a rebind.
      this.mDirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    return false;
  }
  
  @Override
  public boolean setVariable(int paramInt, Object paramObject) {
    return true;
  }
}
