/*
 * Binds a linear-layout root holding three hive views and two scrolling grid views, and passes all
 * six views to the superclass. Views are found once by mapBindings into 6 slots from the id table,
 * then the root is tagged and a full rebind is flagged. No variables or observed fields exist, so
 * executeBindings only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public class HorizontalGridBinding10 extends GridBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers follow the order the views are listed here, not their names: grid_hive_first is
    // slot 1, but grid_list_first is slot 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.grid_hive_first, 1);
    sViewsWithIds.put(R.id.grid_list_second, 2);
    sViewsWithIds.put(R.id.grid_hive_second, 3);
    sViewsWithIds.put(R.id.grid_list_first, 4);
    sViewsWithIds.put(R.id.grid_hive_third, 5);
  }

  public HorizontalGridBinding10(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private HorizontalGridBinding10(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass order is grid_list_first (4), grid_hive_third (5), grid_hive_second (3),
    // grid_hive_first (1), the root (0) and grid_list_second (2). A wrong index would store a view
    // in the wrong field or fail the cast.
    super(bindingComponent, root, 0
        , (ClippingHorizontalScrollGridView) bindings[4]
        , (HiveView) bindings[5]
        , (HiveView) bindings[3]
        , (HiveView) bindings[1]
        , (TVCompatLinearLayout) bindings[0]
        , (ClippingHorizontalScrollGridView) bindings[2]
        );
    this.layout.setTag(null);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
