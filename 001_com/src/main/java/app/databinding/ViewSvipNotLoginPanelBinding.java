/*
 * Concrete binding for a not-logged-in panel made of four hive views inside an auto constraint
 * layout. The public constructor finds the views through mapBindings and the id table from the
 * static block, then passes them to the parent binding. No variables exist, so invalidateAll and
 * executeBindings only set and clear a single pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewSvipNotLoginPanelBinding extends HiveFrameBinding3 {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static  {
    viewsWithIds = new SparseIntArray();
    // Maps each hive's view id to slots 1 to 4. Slot 0 holds the root layout.
    viewsWithIds.put(com.lanvenex.video.R.id.not_login_first_hive, 1);
    viewsWithIds.put(com.lanvenex.video.R.id.not_login_second_hive, 2);
    viewsWithIds.put(com.lanvenex.video.R.id.not_login_third_hive, 3);
    viewsWithIds.put(com.lanvenex.video.R.id.not_login_fourth_hive, 4);
  }

  /**
   * Starts at -1 so the binding counts as pending until the first executeBindings resets it to 0.
   */
  private long dirtyFlags = -1L;

  public ViewSvipNotLoginPanelBinding(DataBindingComponent bindingComponent, View root) {
    // Asks for five slots: the root plus the four hives.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There is nothing to bind, so this pass only clears the pending state.
      dirtyFlags = 0;
    } 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    } 
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Sets a single bit so that hasPendingBindings turns true before the rebind is requested.
        dirtyFlags = 0x1;
    }
    requestRebind();
  }

  private ViewSvipNotLoginPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local observable fields are registered. The slots reach the parent in the order 4, 2,
    // 3, 0, 1, so the parent's parameter order decides which field each hive fills.
    super(bindingComponent, root, 0
        , (com.lanvenex.video.hive.HiveView) bindings[4]
        , (com.lanvenex.video.hive.HiveView) bindings[2]
        , (com.lanvenex.video.hive.HiveView) bindings[3]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        , (com.lanvenex.video.hive.HiveView) bindings[1]
        );
    // Clears the mapped view's tag, then tags the root with this binding.
    this.frameLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variable id is accepted, and the value is discarded.
    return true;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
