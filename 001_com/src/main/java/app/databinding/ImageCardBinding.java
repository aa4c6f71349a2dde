/*
 * Binds an image card layout to one ImageCard item. The item's observable drawable is shown in one
 * image view, and another image view gets a rounded background on full refreshes only. setItem
 * stores the item, marks bit 0x2 and asks for a rebind. executeBindings then reads item.drawable,
 * registers it as observable slot 0, and sets its current value on the second image view. When
 * that registered field changes, onFieldChange marks bit 0x1 so the next pass re-reads it, while
 * bit 0x4, set by invalidateAll, also drives the background styling.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import app.cardstyle.ImageCard;
import app.ui.ViewBindings;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

public class ImageCardBinding extends PosterInfoLayoutBinding {
  private static final IncludedLayouts sIncludes = null;
  /**
   * These ids fill slots 3 to 11; slots 0 to 2 are the root and the two image views the
   * constructor clears. That makes 12 slots in all.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.k9, 3);
    sViewsWithIds.put(R.id.Xc, 4);
    sViewsWithIds.put(R.id.M8, 5);
    sViewsWithIds.put(R.id.m9, 6);
    sViewsWithIds.put(R.id.M9, 7);
    sViewsWithIds.put(R.id.N9, 8);
    sViewsWithIds.put(R.id.n9, 9);
    sViewsWithIds.put(R.id.O9, 10);
    sViewsWithIds.put(R.id.K9, 11);
  }

  private long mDirtyFlags = -1;

  public ImageCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ImageCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 matches the single observable slot, id 0, that updateRegistration and onFieldChange
    // use for the drawable field.
    super(bindingComponent, root, 1
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
        , (com.tencent.qqlivetv.widget.CircleTVImageView) bindings[3]
        , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[6]
        , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[9]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[11]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[10]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        );
    this.imageView1.setTag(null);
    this.imageView2.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-refresh bit. Together with 0x2 for a new item and 0x1 for a changed
        // drawable, it makes up the 0x7 mask in executeBindings.
        mDirtyFlags = 0x4L;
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 18 is accepted; any other id returns false and changes nothing.
    if (18 == variableId) {
      setItem((ImageCard) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setItem(ImageCard Item) {
    this.mItem = Item;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeDrawable((CssNetworkDrawable) object, fieldId);
    }
    return false;
  }
  private boolean onChangeDrawable(CssNetworkDrawable Drawable, int fieldId) {
    // Field id 0 means the observable's value changed; any other field id is ignored and returns
    // false.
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
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        ImageCard item = mItem;
        ObservableField drawable = null;
        Drawable drawableValue = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (item != null) {
                    // read item.drawable
                    drawable = item.drawable;
                }
                // Runs even when drawable is null, so a new item without a drawable drops the
                // watch on the previous item's field.
                updateRegistration(0, drawable);


                if (drawable != null) {
                    // read item.drawable.get()
                    drawableValue = (Drawable) drawable.get();
                }
        }
        // Only a full refresh restyles imageView1, because its color and corner value come from
        // resources rather than from the item.
        if ((dirtyFlags & 0x4L) != 0) {
            ViewBindings.setRoundBackground(this.imageView1, getColorFromResource(this.imageView1, R.color.w2), this.imageView1.getResources().getInteger(R.integer.first), 0f);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null item or null field passes a null drawable here, which clears the image.
            ImageViewBindingAdapter.setImageDrawable(this.imageView2, drawableValue);
        }
  }
}
