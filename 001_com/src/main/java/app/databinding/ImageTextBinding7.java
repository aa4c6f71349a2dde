/*
 * Maps a six-slot image-and-text layout onto ImageTextBinding6 and keeps its AutoConstraintLayout
 * root privately. Slots 1 to 5 are found by view id and passed on as typed views. None of them has
 * bound values, so the dirty flags only show whether the first pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ImageTextBinding7 extends ImageTextBinding6 {

  @Nullable private static final IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Starts with all bits set so a pass is pending. invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(com.lanvenex.video.R.id.bottom_image, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.cornermark, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.layout_release_time, 3);
    sViewsWithIds.put(com.lanvenex.video.R.id.txt_release_time_mouth, 4);
    sViewsWithIds.put(com.lanvenex.video.R.id.txt_release_time_day, 5);
  }

  @NonNull
  private final AutoConstraintLayout mboundView0;

  public ImageTextBinding7(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ImageTextBinding7(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots go in the parent's parameter order, 1, 5, 2, 3, 4. Changing the order would give the
    // parent's fields the wrong views or fail a cast.
    super(bindingComponent, root, 0
        , (TVCompatImageView) bindings[1]
        , (AutoConstraintLayout) bindings[5]
        , (TVCompatImageView) bindings[2]
        , (TVCompatTextView) bindings[3]
        , (TVCompatTextView) bindings[4]);
    // The root is not one of the parent's fields, so it is held here. Its tag is cleared so
    // setRootTag can attach this binding.
    mboundView0 = (AutoConstraintLayout) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing to apply, so a pass only resets the flags.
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
          mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any id is reported as accepted. No value is kept.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
