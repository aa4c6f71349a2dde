/*
 * Concrete binding for a poster button layout made of several hive views. It takes a focused
 * ObservableBoolean and a selected boolean and converts them into layout margins. Setting either
 * variable sets a bit in dirtyFlags and requests a rebind. executeBindings then takes and clears
 * the bits and updates only the margins whose inputs changed. The focused observable is registered
 * as local field 0, so a change to its value also sets the focus bit through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;

public class ViewSearchPlayPosterReverseButtonBinding extends HiveGridBinding11 {
    /**
     * Set through setFocused. A null value here counts as not focused when margins are computed.
     */
    private ObservableBoolean focused;
    private boolean selected;
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;

  /**
   * Bit 0x1 marks a focus change, 0x2 a selection change and 0x4 a full invalidate. -1 starts with
   * every bit set, so the first pass applies both margins.
   */
  private long dirtyFlags = -1L;
  static  {
    viewsWithIds = new SparseIntArray();
    // Slots 4 to 6 are found by view id. mapBindings fills the other slots of the seven from the
    // views' binding tags, and the constructor clears those tags afterwards.
    viewsWithIds.put(com.lanvenex.video.R.id.reverse_button_fourth_hive, 4);
    viewsWithIds.put(com.lanvenex.video.R.id.reverse_button_fifth_hive, 5);
    viewsWithIds.put(com.lanvenex.video.R.id.reverse_button_sixth_hive, 6);
  }

  public ViewSearchPlayPosterReverseButtonBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
  }

  /**
   * Only fieldId 0 marks the focus bit dirty and returns true. Any other field id is ignored and
   * reported as not handled.
   */
  private boolean onChangeFlag(ObservableBoolean id, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1;
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variable id 35 leads to setFocused and 102 to setSelected. Any other id returns false so the
    // caller knows it was not taken.
    if (35 == variableId) {
      setFocused((ObservableBoolean) variable);
    } else if (102 == variableId) {
      // The cast unboxes to a primitive, so a null value throws NullPointerException here.
      setSelected((Boolean) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setFocused(ObservableBoolean Focused) {
    // Replaces the listener on local field 0 so that later changes to the new observable set the
    // focus bit through onFieldChange.
    updateRegistration(0, Focused);
    this.focused = Focused;
    synchronized(this) {
      dirtyFlags |= 0x1;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }
  @Override
  public void setSelected(boolean Selected) {
    this.selected = Selected;
    synchronized(this) {
      // Only the selection bit is set, so the next pass recomputes just the left margin.
      dirtyFlags |= 0x2;
    }
    notifyPropertyChanged(102);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies the flags and resets the shared field under the lock. Changes that arrive during this
    // pass then set fresh bits and trigger a new rebind instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ObservableBoolean focused = this.focused;
    int locationMoveStateInt = 0;
    boolean focusedJavaLangObjectNull = false;
    boolean selected = this.selected;
    int TvBuildSDKINTMarginBottom = 0;
    boolean TvBaseHelperSelectedInt4 = false;
    int TvBaseHelperSelectedInt3 = 0;

    // The mask 0x5 covers both a focus change and a full invalidate. Bits 0x40 and 0x20 are added
    // to the local copy only.
    if ((dirtyFlags & 0x5) != 0) {



            if (focused != null) {
                focusedJavaLangObjectNull = focused.get();
            }
        if((dirtyFlags & 0x5) != 0) {
            if(focusedJavaLangObjectNull) {
                    dirtyFlags |= 0x40;
            }
            else {
                    dirtyFlags |= 0x20;
            }
        }
            // Example: a focused observable holding true gives a bottom margin of 2. A false
            // value, or no observable at all, gives 24.
            if (focusedJavaLangObjectNull) {
                    locationMoveStateInt = 2;
            }
            else {
                    locationMoveStateInt = 24;
            }
    }
    // The mask 0x6 covers a selection change or a full invalidate, so the left margin is
    // recomputed in either case.
    if ((dirtyFlags & 0x6) != 0) {



        if((dirtyFlags & 0x6) != 0) {
            if(selected) {
                    dirtyFlags |= 0x10;
            }
            else {
                    dirtyFlags |= 0x8;
            }
        }
            if (selected) {
                    TvBaseHelperSelectedInt4 = true;
            }
            else {
                    TvBaseHelperSelectedInt4 = false;
            }
        // Example: when selected is true the left margin becomes 223, and when it is false it
        // becomes 331.
        if (TvBaseHelperSelectedInt4) {
                TvBaseHelperSelectedInt3 = 223;
        } else {
                TvBaseHelperSelectedInt3 = 331;
        }
    }
    // Each margin is applied only when its own mask matched, so a focus change alone leaves
    // topHive's left margin untouched.
    if ((dirtyFlags & 0x6) != 0) {

        ViewBindings.setLeftMargin(this.topHive, TvBaseHelperSelectedInt3);
    }
    if ((dirtyFlags & 0x5) != 0) {

        ViewBindings.setBottomMargin(this.topRightHive, locationMoveStateInt);
        ViewBindings.setBottomMargin(this.underLeftHive, locationMoveStateInt);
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
        // 0x4 matches both the 0x5 and the 0x6 masks, so a full invalidate recomputes every
        // margin.
        dirtyFlags = 0x4;
    }
    requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeFlag((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  private ViewSearchPlayPosterReverseButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Declares one local observable field, the focused flag registered in slot 0. The bindings
    // slots go to the parent in the order 3, 6, 1, 2, 5, 4, 0.
    super(bindingComponent, root, 1
        , (com.lanvenex.video.hive.HiveView) bindings[3]
        , (com.lanvenex.video.hive.HiveView) bindings[6]
        , (com.lanvenex.video.hive.HiveView) bindings[1]
        , (com.lanvenex.video.hive.HiveView) bindings[2]
        , (com.lanvenex.video.hive.HiveView) bindings[5]
        , (com.lanvenex.video.hive.HiveView) bindings[4]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout) bindings[0]
        );
    // Clears the binding tags on these four views now that they have been mapped, then tags the
    // root with this binding.
    this.topHive.setTag(null);
    this.topRightHive.setTag(null);
    this.underLeftHive.setTag(null);
    this.underLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
