/*
 * Shows an image card's cover drawable in an image view and switches that view between visible and
 * gone from an ObservableBoolean; the vertical grid is only exposed, never updated. setVisible
 * registers the boolean in listener slot 0, and executeBindings registers the model's
 * coverDrawable in slot 1. A change to either, or a new model, sets a dirty bit and requests a
 * rebind. Bits are 0x1 visibility, 0x2 cover drawable, 0x4 new model and 0x8 full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.ImageCard;
import app.ui.ViewBindings;
import com.lanvenex.video.R;

public class ToggleIconBinding extends VerticalGridBinding8 {
    private ImageCard viewModel;
    private androidx.databinding.ObservableBoolean focused;

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the grid is mapped by id, into slot 2; the image view in slot 1 and the root in slot 0
    // come from binding tags.
    sViewsWithIds.put(R.id.iconGridView, 2);
  }

  @NonNull
  private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public ToggleIconBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
  }

  private ToggleIconBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The 2 reserves the two listener slots: 0 for the visibility boolean and 1 for the cover
    // drawable.
    super(bindingComponent, root, 2
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
        , (com.tencent.qqlivetv.widget.gridview.VerticalGridView) bindings[2]
        );
    this.imageView.setTag(null);
    this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is in both masks that executeBindings tests (0x9 and 0xe), so a full invalidation
      // reapplies both the drawable and the visibility.
      mDirtyFlags = 0x8L;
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
    // Id 35 takes the visibility boolean and id 18 the image card; any other id returns false.
    if (35 == variableId) {
      setVisible((androidx.databinding.ObservableBoolean) variable);
    }
    else if (18 == variableId) {
      setIconModel((ImageCard) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setIconModel(@Nullable ImageCard iconModel) {
    // No listener is added here; the model's coverDrawable is registered later in executeBindings,
    // when bit 0x4 causes it to be re-read.
    this.viewModel = iconModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  public void setVisible(@Nullable androidx.databinding.ObservableBoolean Visible) {
    // Moves listener slot 0 onto the new boolean before storing it, so set() calls on a replaced
    // boolean no longer rebind this view.
    updateRegistration(0, Visible);
    this.focused = Visible;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeIcon((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVisible(androidx.databinding.ObservableBoolean Visible, int fieldId) {
    // Only a whole-value change (fieldId 0) counts; returning true lets the base class schedule
    // the rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeIcon(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Icon, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableBoolean Visible = focused;
    ImageCard iconModel = viewModel;
    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> Icon = null;
    boolean VisibleGetBoolean = false;
    int androidViewViewGONEVisibleGe = 0;
    android.graphics.drawable.Drawable IconGet = null;

    if ((dirtyFlags & 0x9L) != 0) {

      // A null boolean reads as false, so the image view is set to GONE.
      if (Visible != null) {
        // read visible.get()
        VisibleGetBoolean = Visible.get();
      }
      if((dirtyFlags & 0x9L) != 0) {
        if(VisibleGetBoolean) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }


      androidViewViewGONEVisibleGe = ((VisibleGetBoolean) ? (View.VISIBLE) : (View.GONE));
    }
    // Example: a new card sets 0x4, which passes 0xe but not 0x9, so only the drawable is re-read
    // and applied; toggling the boolean sets 0x1 and touches only the visibility.
    if ((dirtyFlags & 0xeL) != 0) {

      if (iconModel != null) {
        // 读取 CssObservableField
        Icon = iconModel.coverDrawable;
      }
      else {
        Icon = null;
      }
      // With a null model or a null field, imageView receives a null drawable.
      updateRegistration(1, Icon);


      if (Icon != null) {
        IconGet = Icon.get();
      }
      else {
        IconGet = null;
      }
    }
    if ((dirtyFlags & 0xeL) != 0) {

      ImageViewBindingAdapter.setImageDrawable(this.imageView, IconGet);
    }
    if ((dirtyFlags & 0x9L) != 0) {

      // Visibility is applied through ViewBindings.setVisibility, after the drawable in the same
      // pass.
      ViewBindings.setVisibility(this.imageView, androidViewViewGONEVisibleGe);
    }
  }
}
