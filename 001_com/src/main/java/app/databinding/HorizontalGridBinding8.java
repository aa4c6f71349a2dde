/*
 * Binds a grid layout to the typed fields of its superclass: a root constraint layout, a hive view
 * and a scrolling grid. With no variables, rebinding just sets and clears one dirty bit, and the
 * constructor's invalidateAll schedules that first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class HorizontalGridBinding8 extends GridLayoutBinding {
  private static final IncludedLayouts sIncludes = null;
  /**
   * These ids fill slots 1 and 2 and the root takes slot 0, so mapBindings is asked for 3 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.d5, 1);
    sViewsWithIds.put(R.id.df, 2);
  }

  private long mDirtyFlags = -1;

  public HorizontalGridBinding8(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private HorizontalGridBinding8(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.lanvenex.video.hive.HiveView) bindings[1]
        , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        );
    // Clears the root's tag once mapBindings has used it to locate the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Zeroing the flags is all a rebind does here, so hasPendingBindings is false until the next
    // invalidateAll.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
