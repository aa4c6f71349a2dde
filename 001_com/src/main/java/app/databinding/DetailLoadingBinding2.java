/*
 * Binds a detail page layout with a recycler view, a text view and a loading view inside a
 * focus-aware constraint-layout root, and accepts one variable, detailData. setVariable routes id
 * 105 to setDetailData, which stores the view model in a private field. Views are mapped once by
 * mapBindings into 4 slots, with the root at 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

import app.search.LeftNavSearchViewModel;

public class DetailLoadingBinding2 extends DetailPageBinding {
    private LeftNavSearchViewModel detailData;

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.detail_recycler_view, 1);
    sViewsWithIds.put(R.id.detail_text, 2);
    sViewsWithIds.put(R.id.detail_loading_view, 3);
  }

  public DetailLoadingBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private DetailLoadingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass receives slot 2 (detail_text), then slot 3 (detail_loading_view), then slot 1
    // (detail_recycler_view), and finally the root in slot 0.
    super(bindingComponent, root, 0
        , (TVCompatTextView) bindings[2]
        , (TVLoadingView) bindings[3]
        , (DetailRecyclerView) bindings[1]
        , (FocusSpecifiedAutoConstraintLayout) bindings[0]
        );
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 belongs to detailData, so a full invalidation uses bit 1 (0x2). Either bit keeps
      // hasPendingBindings true until executeBindings resets the flags to 0.
      mDirtyFlags = 0x2L;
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
    // Returns true only for id 105. Any other id, for example 21, leaves the value unused and
    // returns false, so the caller can tell it was not taken.
    boolean variableSet = true;
    // 105: detailData
    if (105 == variableId) {
      setDetailData((LeftNavSearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setDetailData(@Nullable LeftNavSearchViewModel DetailData) {
    this.detailData = DetailData;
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
      flag 0 (0x1L): detailData
      flag 1 (0x2L): null
    flag mapping end*/
}
