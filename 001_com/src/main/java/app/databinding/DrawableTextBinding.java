/*
 * Binds a layout of three icons, three titles and a subtitle to two observable booleans and a
 * text-style view model. Setters and the field-change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the lock and updates
 * only the views whose inputs changed. The focused flag switches between two groups of views, so
 * one group is visible while the other is gone. The visible flag shows or hides the third icon.
 * The view model supplies the title colours and the second icon's drawable through observable
 * fields, which are registered for change callbacks whenever they are read.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.TextStyleBase;
import app.ui.ViewBindings;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import model.ButtonData;

public class DrawableTextBinding extends RankBinding2 {
    private ButtonData itemInfo;
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Maps the id of a view that has no binding tag to its slot in the array from mapBindings; here
   * it lands in slot 8, the LightAnimView passed to the superclass.
   */
  private static final SparseIntArray sViewsWithIds;
  
  /**
   * Starts with every bit set, and the constructor's invalidateAll then replaces it with the
   * full-refresh bit 0x40. It is read and written only inside blocks synchronized on this object.
   */
  private long mDirtyFlags = -1L;
  
  private final AutoConstraintLayout rootLayout;
  
  static {
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(com.lanvenex.video.R.id.Rb, 8);
  }
  
  public DrawableTextBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
    // mapBindings fills a 9-slot array: slot 0 is the root, tagged views take their tag numbers,
    // and the id listed in sViewsWithIds takes slot 8.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 9, sIncludes, sViewsWithIds));
  }
  
  private DrawableTextBinding(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // The 5 reserves registration slots 0 to 4 for the observables that onFieldChange dispatches
    // on; each cast must match the view type in that array slot.
    super(paramDataBindingComponent, paramView, 5, (TVCompatImageView)paramArrayOfObject[1], (TVCompatImageView)paramArrayOfObject[2], (TVCompatTextView)paramArrayOfObject[5], (TVCompatTextView)paramArrayOfObject[6], (LightAnimView)paramArrayOfObject[8], (TVCompatTextView)paramArrayOfObject[3], (TVCompatImageView)paramArrayOfObject[7], (TVCompatTextView)paramArrayOfObject[4]);
    // Clears the binding tags that mapBindings used to find these views.
    this.iconOne.setTag(null);
    this.iconTwo.setTag(null);
    this.titleOne.setTag(null);
    this.titleTwo.setTag(null);
    this.subtitle.setTag(null);
    this.rootLayout = (AutoConstraintLayout)paramArrayOfObject[0];
    this.rootLayout.setTag(null);
    this.iconThree.setTag(null);
    this.titleThree.setTag(null);
    setRootTag(paramView);
    // Marks everything dirty so the first executeBindings fills every bound view.
    invalidateAll();
  }
  
  /**
   * Slot 4, registered on the view model's background field. Only change id 0, the whole value,
   * sets bit 0x10 and returns true; any other id is ignored.
   */
  private boolean onChangeBackground(CssNetworkDrawable paramCssNetworkDrawable, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x10L;
      return true;
    } 
  }
  
  /**
   * Slot 0, the text-colour field; bit 0x1 is part of masks 0x71 and 0x61 in executeBindings.
   */
  private boolean onChangeTextColor(CssColorStateList paramCssColorStateList, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  private boolean onChangeItemInfo(ButtonData paramButtonData, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
      return true;
    } 
  }
  
  /**
   * Slot 3, the focused flag; bit 0x8 is part of mask 0x48, which drives the two focus-dependent
   * view groups.
   */
  private boolean onChangeFocused(ObservableBoolean paramObservableBoolean, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
      return true;
    } 
  }
  
  /**
   * Slot 2, the visible flag; bit 0x4 is part of mask 0x44, which drives the third icon.
   */
  private boolean onChangeVisible(ObservableBoolean paramObservableBoolean, int paramInt) {
    if (paramInt != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
      return true;
    } 
  }
  
  @Override
  protected void executeBindings() {
    long l;
    // Copying and clearing the flags in one locked step means a change arriving during this pass
    // sets fresh bits for the next rebind and is not lost.
    synchronized (this) {
      l = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    ObservableBoolean observableBoolean2 = this.secondFlag;
    ObservableBoolean observableBoolean1 = this.firstFlag;
    TextStyleBase textStyleBase = this.viewModel;
    // each bit of the dirty flags marks a changed variable or observed field
    long l1 = l & 0x44L;
    // i is the visibility of the group shown while focused, j that of the third icon, and k that
    // of the group shown while not focused. Here 0 is View.VISIBLE and 8 is View.GONE.
    int i = 8;
    int j;
    // Mask 0x44 is the visible bit plus the full-refresh bit. A null flag counts as false, so the
    // third icon gets 8, GONE, until a flag reports true.
    if (l1 != 0L) {
      boolean bool;
      if (observableBoolean2 != null) {
        bool = observableBoolean2.get();
      } else {
        bool = false;
      } 
      if (l1 != 0L)
        l |= bool ? 0x100L : 0x80L; 
      if (!bool) {
        j = 8;
      } else {
        j = 0;
      } 
    } else {
      j = 0;
    } 
    long l2 = l & 0x48L;
    int k;
    // Mask 0x48 is the focused bit plus the full refresh. Focused true gives k = 8 and i = 0: the
    // first icon, the subtitle and the third title hide, while the second icon and the first two
    // titles show. False swaps the two groups, and a null flag counts as false.
    if (l2 != 0L) {
      boolean bool;
      if (observableBoolean1 != null) {
        bool = observableBoolean1.get();
      } else {
        bool = false;
      } 
      if (l2 != 0L) {
        if (bool) {
          l |= 0x400L | 0x1000L;
        } else {
          l |= 0x200L | 0x800L;
        } 
      } 
      if (bool) {
        k = 8;
      } else {
        k = 0;
      } 
      if (bool)
        i = 0; 
    } else {
      // These values are only written to views inside the 0x48 block below, which is skipped in
      // this case.
      i = 0;
      k = 0;
    } 
    Drawable drawable = null;
    ColorStateList colorStateList;
    // 0x71 covers the text-colour field, the background field, a new view model and the full
    // refresh; each inner block re-reads only the field whose bits are set.
    if ((l & 0x71L) != 0L) {
      if ((l & 0x61L) != 0L) {
        ObservableField observableField;
        if (textStyleBase != null) {
          observableField = textStyleBase.textColorStates;
        } else {
          observableField = null;
        } 
        // Registering slot 0 on the current view model's field moves the listener off any earlier
        // field. A null view model or field clears the slot and leaves the colour list null.
        updateRegistration(0, observableField);
        if (observableField != null) {
          colorStateList = (ColorStateList)observableField.get();
        } else {
          colorStateList = null;
        } 
      } else {
        colorStateList = null;
      } 
      if ((l & 0x70L) != 0L) {
        ObservableField observableField1;
        if (textStyleBase != null) {
          observableField1 = textStyleBase.backgroundDrawable;
        } else {
          observableField1 = null;
        } 
        // Same for slot 4 and the background. The drawable stays null when the view model or field
        // is missing, which clears the second icon's image below.
        updateRegistration(4, observableField1);
        if (observableField1 != null)
          drawable = (Drawable)observableField1.get(); 
      } 
    } else {
      colorStateList = null;
    } 
    if ((l & 0x48L) != 0L) {
      this.iconOne.setVisibility(k);
      ViewBindings.setVisibility(this.iconTwo, i);
      ViewBindings.setVisibility(this.titleOne, i);
      ViewBindings.setVisibility(this.titleTwo, i);
      this.subtitle.setVisibility(k);
      this.titleThree.setVisibility(k);
    } 
    if ((l & 0x70L) != 0L)
      ImageViewBindingAdapter.setImageDrawable(this.iconTwo, drawable); 
    if ((l & 0x61L) != 0L) {
      this.titleOne.setTextColor(colorStateList);
      this.titleTwo.setTextColor(colorStateList);
    } 
    if ((l & 0x44L) != 0L)
      ViewBindings.setVisibility(this.iconThree, j); 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      boolean bool;
      // True while any dirty bit is still set, meaning no pass has consumed it yet.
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
      // 0x40 appears in every mask tested by executeBindings, so this bit alone refreshes every
      // bound view; assigning it also drops other pending bits.
      this.mDirtyFlags = 64L;
    } 
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    // Routes each registration slot to the handler that sets that slot's dirty bit; an unknown
    // slot reports no change.
    switch (paramInt1) {
      default:
        return false;
      case 4:
        return onChangeBackground((CssNetworkDrawable)paramObject, paramInt2);
      case 3:
        return onChangeFocused((ObservableBoolean)paramObject, paramInt2);
      case 2:
        return onChangeVisible((ObservableBoolean)paramObject, paramInt2);
      case 1:
        return onChangeItemInfo((ButtonData)paramObject, paramInt2);
      case 0:
        break;
    } 
    return onChangeTextColor((CssColorStateList)paramObject, paramInt2);
  }
  
  @Override
  public boolean setVariable(int paramInt, Object paramObject) {
    // Returns true only for the four variable ids handled here, so the caller can tell whether
    // this layout takes the variable.
    boolean bool = true;
    if (21 == paramInt) {
      setItemInfo((ButtonData)paramObject);
    } else if (83 == paramInt) {
      setVisible((ObservableBoolean)paramObject);
    } else if (35 == paramInt) {
      setFocused((ObservableBoolean)paramObject);
    } else if (18 == paramInt) {
      setViewModel((TextStyleBase)paramObject);
    } else {
      bool = false;
    } 
    return bool;
  }
  
  /**
   * Bit 0x20 is in masks 0x71, 0x61 and 0x70, so a new view model causes both its colour field and
   * its background field to be read again.
   */
  public void setViewModel(TextStyleBase paramTextStyleBase) {
    this.viewModel = paramTextStyleBase;
    synchronized (this) {
      this.mDirtyFlags |= 0x20L;
    } 
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  
  public void setItemInfo(ButtonData paramButtonData) {
    this.itemInfo = paramButtonData;
  }
  
  public void setFocused(ObservableBoolean paramObservableBoolean) {
    // Registering before storing makes slot 3 follow the new flag and stop following the old one;
    // bit 0x8 then refreshes both focus groups.
    updateRegistration(3, paramObservableBoolean);
    this.firstFlag = paramObservableBoolean;
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
    } 
    notifyPropertyChanged(35);
    super.requestRebind();
  }
  
  public void setVisible(ObservableBoolean paramObservableBoolean) {
    // Slot 2 now follows the new flag, and bit 0x4 re-applies the third icon's visibility on the
    // next pass.
    updateRegistration(2, paramObservableBoolean);
    this.secondFlag = paramObservableBoolean;
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
    } 
    notifyPropertyChanged(83);
    super.requestRebind();
  }
}
