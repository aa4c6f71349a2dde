/*
 * Binds the detail header layout by mapping the inflated view tree into a 17-slot array. Slots 1
 * through 16 go to the FullDetailBinding constructor as typed views, and slot 0 is kept here as
 * the DetailHeaderLayout root. The layout has no bound variables or observed fields. The dirty
 * flags therefore only record whether the first pass is still pending, and executeBindings has no
 * view values to apply.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.detail.view.DetailHeaderLayout;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public class DetailHeaderBinding2 extends FullDetailBinding {

  @Nullable private static final IncludedLayouts mIncludes = null;

  /**
   * Maps each view id to its index in the bindings array. Slots 0 and 1 have no entry here, so
   * mapBindings has to find those two views through their layout tags instead.
   */
  @Nullable private static final SparseIntArray mViewsWithIds = new SparseIntArray();

  /**
   * Bit 0x1 means a full rebind is pending. The starting value of -1 sets every bit, so
   * hasPendingBindings is true until the first executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  static {
    mViewsWithIds.put(com.lanvenex.video.R.id.director_layout, 2);
    mViewsWithIds.put(com.lanvenex.video.R.id.director_new_cover_image, 3);
    mViewsWithIds.put(com.lanvenex.video.R.id.director_new_label_layout, 4);
    mViewsWithIds.put(com.lanvenex.video.R.id.director_new_label_text, 5);
    mViewsWithIds.put(com.lanvenex.video.R.id.director_replay_text, 6);
    mViewsWithIds.put(com.lanvenex.video.R.id.actions_container, 7);
    mViewsWithIds.put(com.lanvenex.video.R.id.jce_ad, 8);
    mViewsWithIds.put(com.lanvenex.video.R.id.member_exclusive, 9);
    mViewsWithIds.put(com.lanvenex.video.R.id.display_layout, 10);
    mViewsWithIds.put(com.lanvenex.video.R.id.icon_icon_play, 11);
    mViewsWithIds.put(com.lanvenex.video.R.id.desc_layout_tag_group, 12);
    mViewsWithIds.put(com.lanvenex.video.R.id.trailer_button, 13);
    mViewsWithIds.put(com.lanvenex.video.R.id.recomm_list, 14);
    mViewsWithIds.put(com.lanvenex.video.R.id.cover_title, 15);
    mViewsWithIds.put(com.lanvenex.video.R.id.cover_rise, 16);
  }

  @NonNull
  private final DetailHeaderLayout mboundView0;

  public DetailHeaderBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the size of the bindings array, one more than the highest slot index (16) in the id
    // table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, mIncludes, mViewsWithIds));
  }
  private DetailHeaderBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount is 0 because nothing is observed. The casts follow FullDetailBinding's
    // parameter order, not slot order: slot 12 goes first and slot 16 second. A mismatch would
    // hand the parent the wrong views or fail a cast.
    super(bindingComponent, root, 0
        , (Barrier) bindings[12]
        , (HiveView) bindings[16]
        , (TVCompatFrameLayout) bindings[1]
        , (TVCompatConstraintLayout) bindings[7]
        , (HiveView) bindings[6]
        , (NetworkImageView) bindings[5]
        , (TVCompatImageView) bindings[4]
        , (ClippingHorizontalScrollGridView) bindings[13]
        , (TVCompatPlaceholder) bindings[8]
        , (TVCompatPlaceholder) bindings[14]
        , (TVCompatPlaceholder) bindings[9]
        , (View) bindings[2]
        , (ClippingHorizontalScrollGridView) bindings[15]
        , (SafeMarqueeTextView) bindings[10]
        , (TVCompatImageView) bindings[11]
        , (NinePatchTextButton) bindings[3]);
    // Slot 1 has its tag cleared here and is used as frameLayout, so it must remain a
    // TVCompatFrameLayout.
    this.frameLayout.setTag(null);
    // The root has no matching FullDetailBinding parameter, so it is held here. Its tag is needed
    // only while mapBindings runs, so it is cleared before setRootTag links the root to this
    // binding.
    mboundView0 = (DetailHeaderLayout) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 and requests the first pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With no expressions to evaluate, a pass only resets the flags. It does so under the same
        // lock that hasPendingBindings and invalidateAll use.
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
    // Reports any variable id as accepted and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is registered because localFieldCount is 0, so a change can never mark this binding
    // dirty.
    return false;
  }

}
