/*
 * Concrete binding for a scrolling layout with a linear root, a second linear layout, a hive view,
 * a clipping scroll grid and a frame layout, all taken from a five-slot array that mapBindings
 * fills. Slot 0, the root, goes to the parent as one of its two linear layouts, so no separate
 * root field is kept here. Nothing is observed, so executeBindings only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class ScrollGridLayoutBinding extends ScrollLinearBinding {

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.scrollLinearLayout, 1);
    sViewsWithIds.put(R.id.scrollHiveView, 2);
    sViewsWithIds.put(R.id.scrollGridView, 3);
    sViewsWithIds.put(R.id.scrollFrameLayout, 4);
  }

  private long mDirtyFlags = -1L;

  public ScrollGridLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, sViewsWithIds));
  }

  private ScrollGridLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The order follows the parent's parameters: grid (slot 3), the two linear layouts (slots 1
    // and 0), frame (slot 4), then hive view (slot 2).
    super(bindingComponent, root, 0
        , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[3]
        , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[1]
        , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[0]
        , (com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout) bindings[4]
        , (com.lanvenex.video.hive.HiveView) bindings[2]
        );
    this.rightLayout.setTag(null);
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags to 0 is the whole pass; hasPendingBindings then stays false until
    // invalidateAll sets bit 0x1 again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
