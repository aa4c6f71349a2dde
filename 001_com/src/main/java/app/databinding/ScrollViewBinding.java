/*
 * Binds an info panel made of a title, a scroll view, several text views and a plain view, with
 * two auto constraint layouts, and hands all eight views to the superclass. Views are mapped once
 * into 8 slots: the root at 0 and the seven ids at 1 to 7 in listing order. The constructor clears
 * a layout's lookup tag, stores this binding as the root tag and flags a full rebind. With no
 * variables, executeBindings only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.TvScrollView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ScrollViewBinding extends InfoPanelBinding2 {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.info_panel_layout, 1);
    sViewsWithIds.put(R.id.info_panel_title, 2);
    sViewsWithIds.put(R.id.info_panel_scroll, 3);
    sViewsWithIds.put(R.id.info_panel_content, 4);
    sViewsWithIds.put(R.id.info_panel_view, 5);
    sViewsWithIds.put(R.id.info_panel_text, 6);
    sViewsWithIds.put(R.id.info_panel_label, 7);
  }

  public ScrollViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ScrollViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass order is info_panel_label (7), info_panel_text (6), the root (0),
    // info_panel_content (4), info_panel_layout (1), info_panel_scroll (3), info_panel_title (2)
    // and info_panel_view (5). Each cast must match the view's type in the layout.
    super(bindingComponent, root, 0
        , (TVCompatTextView) bindings[7]
        , (TVCompatTextView) bindings[6]
        , (AutoConstraintLayout) bindings[0]
        , (TVCompatTextView) bindings[4]
        , (AutoConstraintLayout) bindings[1]
        , (TvScrollView) bindings[3]
        , (TVCompatTextView) bindings[2]
        , (TVCompatView) bindings[5]
        );
    this.layoutOne.setTag(null);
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
