/*
 * Binds a line-info layout and drives the visibility of four child views from one observable
 * boolean, the visible variable. setVisible registers the boolean in local field slot 0 and marks
 * bit 0 dirty. Later set calls on that boolean reach onFieldChange, which marks the same bit so
 * the framework schedules a rebind. executeBindings snapshots and clears the flags under the lock,
 * then reads the boolean and applies VISIBLE or GONE to the image, title, grid and linear layout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public class LineInfoBinding2 extends RankBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // With no id table, mapBindings fills its 5 slots only from views that carry binding tags,
    // which is why each child's tag is cleared below.
    sViewsWithIds = null;
  }

  public LineInfoBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LineInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves one observed-field slot, which setVisible uses through updateRegistration(0,
    // ...).
    super(bindingComponent, root, 1
        , (TVCompatImageView) bindings[2]
        , (TVCompatTextView) bindings[3]
        , (AutoConstraintLayout) bindings[0]
        , (HorizontalGridView) bindings[1]
        , (AutoLinearLayout) bindings[4]
        );
    this.image.setTag(null);
    this.title.setTag(null);
    this.layout.setTag(null);
    this.gridView.setTag(null);
    this.linearLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 2 (0x4) marks a full invalidation. It falls inside the 0x5 mask that executeBindings
      // checks, so all four visibilities are reapplied.
      mDirtyFlags = 0x4L;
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
    // 57: visible, 21: lineInfo
    if (57 == variableId) {
      setVisible((ObservableBoolean) variable);
    }
    else if (21 == variableId) {
      setLineInfo((LineInfo) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setLineInfo(@Nullable LineInfo LineInfo) {
    this.lineInfo = LineInfo;
  }
  public void setVisible(@Nullable ObservableBoolean Visible) {
    // Moves the change listener from any earlier boolean to this one, so only the current object
    // triggers rebinds.
    updateRegistration(0, Visible);
    this.focusState = Visible;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(57);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onVisibilityChanged((ObservableBoolean) variable, fieldId);
    }
    return false;
  }
  private boolean onVisibilityChanged(ObservableBoolean visible, int fieldId) {
    switch (fieldId) {
      // Field id 0 means the whole observable changed, which is what ObservableBoolean.set
      // reports. Returning true tells the framework to request a rebind.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing inside the lock means changes that arrive during binding set
      // fresh bits instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
        ObservableBoolean visibleFocusState = focusState;
        boolean visibleGet = false;
        int visibleViewVisibleViewGone = 0;
        int visibleViewGoneViewVisible = 0;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null boolean counts as false: the image, title and linear layout become GONE
                // and the grid becomes VISIBLE. With true, the image, title and linear layout
                // become VISIBLE and the grid becomes GONE.
                if (visibleFocusState != null) {
                    visibleGet = visibleFocusState.get();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(visibleGet) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                    // the grid is shown exactly when the other views are hidden
                    visibleViewGoneViewVisible = visibleGet ? View.GONE : View.VISIBLE;
                    visibleViewVisibleViewGone = visibleGet ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x5L) != 0) {

            this.image.setVisibility(visibleViewVisibleViewGone);

            this.title.setVisibility(visibleViewVisibleViewGone);

            this.gridView.setVisibility(visibleViewGoneViewVisible);

            this.linearLayout.setVisibility(visibleViewVisibleViewGone);
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): visible
      flag 2 (0x4L): null
      flag 3 (0x8L): visible.get() is false
      flag 4 (0x10L): visible.get() is true
      flag 5 (0x20L): visible.get() is false
      flag 6 (0x40L): visible.get() is true
    flag mapping end*/
}
