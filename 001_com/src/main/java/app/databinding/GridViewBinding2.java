/*
 * Binds a two-view layout to the fields of PrivacySettingBinding. The TVCompatConstraintLayout
 * root sits in slot 0, and a VerticalGridView found by its id sits in slot 1. With no variables or
 * observed fields, the binding only tracks whether its first pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public class GridViewBinding2 extends PrivacySettingBinding {

  @Nullable private static final IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(com.lanvenex.video.R.id.grid_view, 1);
  }

  public GridViewBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root plus the one id-mapped grid view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private GridViewBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TVCompatConstraintLayout) bindings[0]
        , (VerticalGridView) bindings[1]);
    // Slot 0 is both the root and rootLayout. Its mapping tag is cleared before setRootTag links
    // the root to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // A pass has nothing to set on the views, so it only resets the pending flag.
        mDirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          return mDirtyFlags != 0x0L;
      }
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
