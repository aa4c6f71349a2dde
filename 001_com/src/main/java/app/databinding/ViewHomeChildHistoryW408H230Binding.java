/*
 * Binds an image-card view model to a layout by putting the drawable from the card's observable
 * cover field into the right image view. A new card sets bit 0x2, a change of the cover field sets
 * 0x1 through registration slot 0, and invalidateAll sets 0x4. executeBindings reads and clears
 * the flags under the lock. Its mask 0x7 covers all three bits, so any of them re-reads the cover
 * and applies it again. A missing card or field clears the image.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.ImageCard;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewHomeChildHistoryW408H230Binding extends LightAnimBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Slots 2 to 4 come from these ids; slot 1 is the tagged right image and slot 0 the root.
   */
  private static final SparseIntArray sViewsWithIds;
  
  private long mDirtyFlags = -1L;
  
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.lanvenex.video.R.id.Q, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.b2, 3);
    sViewsWithIds.put(com.lanvenex.video.R.id.Rb, 4);
  }
  
  public ViewHomeChildHistoryW408H230Binding(DataBindingComponent paramDataBindingComponent, View paramView) {
    // Builds 5 slots: root, tagged image and three id-mapped views.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 5, sIncludes, sViewsWithIds));
  }
  
  private ViewHomeChildHistoryW408H230Binding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // Reserves one registration slot, used for the cover field; each cast must match the view type
    // in its array slot.
    super(paramDataBindingComponent, paramView, 1, (TVCompatImageView)paramArrayOfObject[2], (TVCompatTextView)paramArrayOfObject[3], (TVCompatImageView)paramArrayOfObject[1], (LightAnimView)paramArrayOfObject[4], (AutoConstraintLayout)paramArrayOfObject[0]);
    this.rightImage.setTag(null);
    this.contentLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  /**
   * Slot 0 listener: only change id 0 sets bit 0x1, so the next pass reads the cover drawable
   * again.
   */
  private boolean onChangeDrawable(CssNetworkDrawable paramCssNetworkDrawable, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  @Override
  protected void executeBindings() {
    long l;
    // Snapshot and reset happen under one lock, so a change during the pass is kept for the next
    // one.
    synchronized (this) {
      l = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    ImageCard imageCard = this.viewModel;
    // 0x7 is every bit this class sets, so any pending change runs the whole body.
    long l1 = l & 0x7L;
    Drawable drawable = null;
    if (l1 != 0L) {
      ObservableField observableField;
      if (imageCard != null) {
        observableField = imageCard.coverDrawable;
      } else {
        observableField = null;
      } 
      // Re-registering slot 0 on the current card's field moves the listener when the card
      // changes; a null card or field clears the slot.
      updateRegistration(0, observableField);
      if (observableField != null)
        drawable = (Drawable)observableField.get(); 
    } 
    // A null drawable, whether from a missing card, field or value, clears the image.
    if (l1 != 0L)
      ImageViewBindingAdapter.setImageDrawable(this.rightImage, drawable); 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      boolean bool;
      if (this.mDirtyFlags != 0L) {
        bool = true;
      } else {
        bool = false;
      } 
      return bool;
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 lies inside mask 0x7, and assigning it replaces other pending bits.
      this.mDirtyFlags = 4L;
    } 
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    // Only slot 0 is used; other slots report no change.
    switch (paramInt1) {
      default:
        return false;
      case 0:
        break;
    } 
    return onChangeDrawable((CssNetworkDrawable)paramObject, paramInt2);
  }
  
  @Override
  public boolean setVariable(int paramInt, Object paramObject) {
    boolean bool = true;
    // Variable id 18 is the image card; any other id returns false.
    if (18 == paramInt) {
      setImageCard((ImageCard)paramObject);
    } else {
      bool = false;
    } 
    return bool;
  }
  
  /**
   * Bit 0x2 makes the next pass register on the new card's cover field and show its drawable.
   */
  public void setImageCard(ImageCard paramImageCard) {
    this.viewModel = paramImageCard;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    } 
    notifyPropertyChanged(18);
    super.requestRebind();
  }
}
