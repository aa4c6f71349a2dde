/*
 * Binds a static layout of two HiveViews and a horizontal scroll grid inside a root layout, with
 * no variables or observed fields. The constructor maps four views for the superclass.
 * executeBindings only clears the pending flag, setVariable accepts any id, and onFieldChange
 * reports no change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewFilmListW784H542Binding extends GridPanelBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Ids for slots 1 to 3; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags = -1L;
  
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.lanvenex.video.R.id.a8, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.r1, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.ta, 3);
  }
  
  public ViewFilmListW784H542Binding(DataBindingComponent paramDataBindingComponent, View paramView) {
    // Builds 4 slots: the root and three id-mapped views.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 4, sIncludes, sViewsWithIds));
  }
  
  private ViewFilmListW784H542Binding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Uses no registration slots; the two HiveViews, the scroll grid and the root layout come from
    // slots 2, 1, 3 and 0.
    super(paramDataBindingComponent, paramView, 0, (HiveView)paramArrayOfObject[2], (HiveView)paramArrayOfObject[1], (ClippingHorizontalScrollGridView)paramArrayOfObject[3], (AutoConstraintLayout)paramArrayOfObject[0]);
    this.contentLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    // There is nothing to write, so a pass just resets the flag.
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
      // One bit is enough to mark the single pending pass.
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
