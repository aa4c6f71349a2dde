/*
 * Binds a static grid layout that has no variables or observed fields. The constructor maps seven
 * views and passes them to the superclass, and the rest only tracks whether a bind is pending. A
 * pass clears mDirtyFlags and writes no view. setVariable returns true for any id, and
 * onFieldChange returns false because no observable is registered.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public class SixViewGridBinding extends MainPageBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Assigns slots 1 to 6 to views found by id; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags = -1L;
  
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.lanvenex.video.R.id.Eb, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.Wk, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.Xh, 3);
    sViewsWithIds.put(com.lanvenex.video.R.id.Je, 4);
    sViewsWithIds.put(com.lanvenex.video.R.id.L3, 5);
    sViewsWithIds.put(com.lanvenex.video.R.id.if__3, 6);
  }
  
  public SixViewGridBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
    // Builds 7 slots: the root and six id-mapped views.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 7, sIncludes, sViewsWithIds));
  }
  
  private SixViewGridBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Uses zero registration slots; each cast must match the view type found in its array slot.
    super(paramDataBindingComponent, paramView, 0, (AutoConstraintLayout)paramArrayOfObject[5], (TVCompatImageView)paramArrayOfObject[1], (AutoConstraintLayout)paramArrayOfObject[4], (AutoConstraintLayout)paramArrayOfObject[6], (VerticalGridView)paramArrayOfObject[3], (TVCompatTextView)paramArrayOfObject[2], (TVCompatConstraintLayout)paramArrayOfObject[0]);
    this.rootLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    // With nothing to bind, a pass only resets the flag.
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
      // Sets a single pending bit and asks for a rebind, which clears it again.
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
