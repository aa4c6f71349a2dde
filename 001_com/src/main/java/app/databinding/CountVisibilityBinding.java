/*
 * Shows or hides three hive views from an observable count and leaves the first view untouched.
 * setCount registers the ObservableInt in listener slot 0, so both a new count object and a later
 * set() on it mark the dirty flags and request a rebind. executeBindings then reads the value once
 * and applies the visibility. Bit 0x1 in mDirtyFlags means the count changed, and bit 0x2 means
 * everything was invalidated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class CountVisibilityBinding extends ObservableHiveBinding {
    private androidx.databinding.ObservableInt count;

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only firstView is mapped by id, into slot 4; mapBindings fills slots 0 to 3 from the
    // layout's binding tags.
    sViewsWithIds.put(R.id.firstView, 4);
  }

  private long mDirtyFlags = -1L;

  public CountVisibilityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, sViewsWithIds));
  }

  private CountVisibilityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The 1 is the number of observable slots and matches the single count registration.
    super(bindingComponent, root, 1
        , (com.lanvenex.video.hive.HiveView) bindings[4]
        , (com.lanvenex.video.hive.HiveView) bindings[1]
        , (com.lanvenex.video.hive.HiveView) bindings[2]
        , (com.lanvenex.video.hive.HiveView) bindings[3]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        );
    this.secondView.setTag(null);
    this.thirdView.setTag(null);
    this.fourthView.setTag(null);
    this.containerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Id 5 is the count variable; any other id returns false and changes nothing.
    if (5 == variableId) {
      setCount((androidx.databinding.ObservableInt) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCount(@Nullable androidx.databinding.ObservableInt count) {
    // Registering first moves the listener off any previous count object, so only the new one
    // triggers rebinds.
    updateRegistration(0, count);
    this.count = count;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the only registered observable, so any other slot falls through to false.
        return onChangeCount((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCount(androidx.databinding.ObservableInt Count, int fieldId) {
    // Only a whole-value change (fieldId 0) marks the count dirty; returning true lets the base
    // class schedule the rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a change that arrives during the pass sets
      // a fresh bit for the next rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int countGet = 0;
    boolean countInt2 = false;
    boolean countInt1 = false;
    int androidViewViewGONECountInt1Inter = 0;
    int androidViewViewGONECountInt2Inter = 0;
    androidx.databinding.ObservableInt count = this.count;

    if ((dirtyFlags & 0x3L) != 0) {

      // A null count reads as 0, which hides all three views.
      if (count != null) {
        // read count.get()
        countGet = count.get();
      }

      // Example: count 1 shows secondView and hides the other two; count 3 hides secondView and
      // shows thirdView and fourthView; 0 or a negative count hides all three.
      countInt2 = (countGet) >= (2);
      countInt1 = (countGet) == (1);
      if((dirtyFlags & 0x3L) != 0) {
        if(countInt2) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(countInt1) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }

      androidViewViewGONECountInt2Inter = ((countInt2) ? (View.VISIBLE) : (View.GONE));
      androidViewViewGONECountInt1Inter = ((countInt1) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.secondView.setVisibility(androidViewViewGONECountInt1Inter);
      this.thirdView.setVisibility(androidViewViewGONECountInt2Inter);
      this.fourthView.setVisibility(androidViewViewGONECountInt2Inter);
    }
  }
}
