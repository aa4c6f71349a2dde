/*
 * Binds a five-slot layout to LinearLayoutBinding2: an AutoConstraintLayout root plus four
 * children found by id. setVariable accepts one variable, an ImageCard view model, under id 18,
 * and setViewModel stores it. executeBindings only clears the dirty flags. invalidateAll marks a
 * pending pass with bit 0x2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.cardstyle.ImageCard;

public class LinearLayoutBinding3 extends LinearLayoutBinding2 {
    /**
     * Last value given to setViewModel. It may be null.
     */
    private ImageCard mViewModel;

  @Nullable private static final IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(com.lanvenex.video.R.id.list_frame_layout, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.top, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.bottom, 3);
    sViewsWithIds.put(com.lanvenex.video.R.id.content, 4);
  }

  @NonNull
  private final AutoConstraintLayout mboundView0;

  public LinearLayoutBinding3(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LinearLayoutBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Parent order is slot 2, 1, 4, 3: the top LinearLayout, the list frame layout, content, then
    // bottom.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        , (AutoConstraintLayout) bindings[1]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[3]);
    // The root is not a parent field, so it is kept here. Its tag is cleared before setRootTag.
    mboundView0 = (AutoConstraintLayout) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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
          // Bit 0x2 is this layout's full-rebind bit. Any nonzero value makes hasPendingBindings
          // return true.
          mDirtyFlags = 0x2L;
      }
      requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // Only variable id 18 is handled. For example, id 21 returns false and leaves the model as
      // it was. A value for id 18 that is not an ImageCard throws ClassCastException at the cast.
      if (18 == variableId) {
          setViewModel((ImageCard) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

    // Only stores the model; no rebind is requested here.
    public void setViewModel(@Nullable ImageCard viewModel) {
        this.mViewModel = viewModel;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is registered, so no change marks this binding dirty.
    return false;
  }

}
