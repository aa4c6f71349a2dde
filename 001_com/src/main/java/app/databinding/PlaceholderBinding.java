/*
 * Binds a static list-item layout that has no variables and no observed fields. The constructor
 * maps seven views and hands them to the superclass; the binding methods only keep the pending
 * flag consistent. executeBindings writes nothing and just clears the flag. setVariable accepts
 * any id, and onFieldChange never reports a change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public class PlaceholderBinding extends ListItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Slots 1 to 6 of the mapped array come from these ids; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags = -1L;
  
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.lanvenex.video.R.id.Ae, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.Ce, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.Ek, 3);
    sViewsWithIds.put(com.lanvenex.video.R.id.h3, 4);
    sViewsWithIds.put(com.lanvenex.video.R.id.Zg, 5);
    sViewsWithIds.put(com.lanvenex.video.R.id.e3, 6);
  }
  
  public PlaceholderBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
    // Builds 7 slots: the root plus the six views mapped by id.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 7, sIncludes, sViewsWithIds));
  }
  
  private PlaceholderBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Uses 0 registration slots because nothing is observed. Slot 0, the root, is the content
    // layout whose tag is cleared next.
    super(paramDataBindingComponent, paramView, 0, (HiveView)paramArrayOfObject[6], (HiveView)paramArrayOfObject[4], (TVCompatConstraintLayout)paramArrayOfObject[0], (TVCompatPlaceholder)paramArrayOfObject[1], (TVCompatPlaceholder)paramArrayOfObject[2], (ClippingHorizontalScrollGridView)paramArrayOfObject[5], (SafeMarqueeTextView)paramArrayOfObject[3]);
    this.contentLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    // Clearing the flag is all a pass has to do, so hasPendingBindings turns false after the first
    // pass.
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
      // Any nonzero value marks pending work, and 1 is enough because no mask is tested.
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
