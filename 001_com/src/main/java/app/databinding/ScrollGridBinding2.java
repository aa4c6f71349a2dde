package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

/**
 * Binding of the view_line_title_buttons layout (grid_linear_hive.xml, LineTitleButtonsViewModel), as
 * LayoutBinderMapper builds it: a title hive view over a horizontal grid, in a linear root; no
 * variables.
 */
public class ScrollGridBinding2 extends GridLinearHiveBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Title at index 1 and grid at index 2; the root linear layout is index 0.
    sViewsWithIds.put(R.id.hive_view, 1);
    sViewsWithIds.put(R.id.grid_view, 2);
  }

  private long mDirtyFlags = -1L;

  public ScrollGridBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ScrollGridBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ClippingHorizontalScrollGridView) bindings[2]
        , (AutoLinearLayout) bindings[0]
        , (HiveView) bindings[1]
        );
    this.linearLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }
}
