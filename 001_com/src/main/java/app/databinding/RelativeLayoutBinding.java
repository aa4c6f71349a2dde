/*
 * Binds an auto relative-layout root holding eight hive icon views, and hands all nine views to
 * the superclass. The public constructor maps them into 9 slots by the id table. The private
 * constructor casts each slot, tags the root and flags a full rebind. No variables or observed
 * fields exist, so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public class RelativeLayoutBinding extends IconGridBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots follow listing order, not the numbers in the names: icon_hive_8 is slot 1, icon_hive_7
    // is slot 2, and icon_hive_1 through icon_hive_6 take slots 3 to 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon_hive_8, 1);
    sViewsWithIds.put(R.id.icon_hive_7, 2);
    sViewsWithIds.put(R.id.icon_hive_1, 3);
    sViewsWithIds.put(R.id.icon_hive_2, 4);
    sViewsWithIds.put(R.id.icon_hive_3, 5);
    sViewsWithIds.put(R.id.icon_hive_4, 6);
    sViewsWithIds.put(R.id.icon_hive_5, 7);
    sViewsWithIds.put(R.id.icon_hive_6, 8);
  }

  public RelativeLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private RelativeLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passing slots 3 to 8, then 2, then 1 gives the superclass icon_hive_1 through icon_hive_8 in
    // name order, followed by the root.
    super(bindingComponent, root, 0
        , (HiveView) bindings[3]
        , (HiveView) bindings[4]
        , (HiveView) bindings[5]
        , (HiveView) bindings[6]
        , (HiveView) bindings[7]
        , (HiveView) bindings[8]
        , (HiveView) bindings[2]
        , (HiveView) bindings[1]
        , (AutoRelativeLayout) bindings[0]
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
    boolean variableSet = true;
      return variableSet;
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
