/*
 * Binds a logo-and-text tile to three inputs. The item's main text fills coveredText, a focus flag
 * shows or hides matchStatusVipImage, and a style object's four observable fields supply two
 * strings for image loading, the text colors and an icon drawable. Each setter and change callback
 * ORs one bit into dirtyFlags and requests a rebind; executeBindings snapshots and clears the
 * flags, reads only the inputs whose bits are set and writes only the matching views. Bits 0x1,
 * 0x2, 0x4 and 0x10 follow style fields, 0x8 the focus flag, 0x20 the item, 0x40 a new style
 * object, and 0x80 is the full-rebind bit.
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

import app.cardstyle.TextStyleBase;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;

public class LogoTextBinding9 extends LogoImageBinding3 {
    /**
     * Registered as local id 3 in setFocused, not in executeBindings, so its listener exists as
     * soon as the setter runs.
     */
    private ObservableBoolean focused;
    /**
     * Supplies the subtitleText, textColorStates, titleText and iconDrawable fields. These are
     * registered under local ids 0, 1, 2 and 4 on each pass that reads them.
     */
    private TextStyleBase posterViewModel;
  private static final ViewDataBinding.IncludedLayouts includes = null;
  
  /**
   * Holds one entry: the base image at slot 6, the first view handed to the superclass.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  
  /**
   * Root layout from slot 0, kept here because the superclass receives only slots 1 to 6.
   */
  private final AutoConstraintLayout container;
  
  // pending changes, one bit per observable or variable; 0x80 requests a full rebind
  private long dirtyFlags = -1L;
  
  public LogoTextBinding9(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
  }
  
  private LogoTextBinding9(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 5 passed to the superclass is the count of observable registrations, local ids 0 to 4.
    super(bindingComponent, root, 5, (TVCompatImageView)bindings[6], (TVCompatImageView)bindings[1], (NetworkImageView)bindings[3], (NetworkImageView)bindings[2], (TVCompatTextView)bindings[4], (TVCompatImageView)bindings[5]);
    this.coveredIcon.setTag(null);
    this.coveredImage1.setTag(null);
    this.coveredImage2.setTag(null);
    this.coveredText.setTag(null);
    this.container = (AutoConstraintLayout)bindings[0];
    this.container.setTag(null);
    this.matchStatusVipImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.dirtyFlags != 0L);
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x80 is part of every mask executeBindings tests, so this single bit refreshes all six
      // view writes.
      this.dirtyFlags = 128L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variable ids 21, 83 and 18 select the item, the focus flag and the style object. Any other
    // id returns false.
    if (21 == variableId) {
      setItem((LogoTextViewInfo)variable);
    } else if (83 == variableId) {
      setFocused((ObservableBoolean)variable);
    } else if (18 == variableId) {
      setPosterViewModel((TextStyleBase)variable);
    } else {
      return false;
    } 
    return true;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids map one to one to bits: 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8, 4 to 0x10. Local
    // id 0 is registered on subtitleText, so its changes reach onChangeTitleText, whatever the
    // name, and set 0x1, which drives coveredImage1.
    switch (localFieldId) {
      case 4:
        return onChangeIconDrawable((CssNetworkDrawable)object, fieldId);
      case 3:
        return onChangeFocused((ObservableBoolean)object, fieldId);
      case 2:
        return onChangeSubtitleText((CssObservableField<String>)object, fieldId);
      case 1:
        return onChangeTextColorStates((CssColorStateList)object, fieldId);
      case 0:
        return onChangeTitleText((CssObservableField<String>)object, fieldId);
    } 
    return false;
  }
  
  private boolean onChangeTitleText(CssObservableField<String> TitleText, int fieldId) {
    // Only fieldId 0, a whole-observable change, marks the bit. Other property ids return false
    // and cause no rebind.
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x1L;
      } 
      return true;
    } 
    return false;
  }
  
  private boolean onChangeTextColorStates(CssColorStateList TextColorStates, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x2L;
      } 
      return true;
    } 
    return false;
  }
  
  private boolean onChangeSubtitleText(CssObservableField<String> SubtitleText, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x4L;
      } 
      return true;
    } 
    return false;
  }
  
  private boolean onChangeFocused(ObservableBoolean Focused, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x8L;
      } 
      return true;
    } 
    return false;
  }
  
  private boolean onChangeIconDrawable(CssNetworkDrawable IconDrawable, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags |= 0x10L;
      } 
      return true;
    } 
    return false;
  }
  
  @Override
  public void setItem(LogoTextViewInfo logoTextViewInfo) {
    // mItem belongs to the superclass. Bit 0x20 reaches only the coveredText text write, through
    // mask 0xa0.
    this.mItem = logoTextViewInfo;
    synchronized (this) {
      this.dirtyFlags |= 0x20L;
    } 
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  
  public void setFocused(ObservableBoolean focused) {
    // Registering before storing makes the new flag report through local id 3 at once. Passing
    // null drops the old flag's registration.
    updateRegistration(3, focused);
    this.focused = focused;
    synchronized (this) {
      this.dirtyFlags |= 0x8L;
    } 
    notifyPropertyChanged(83);
    super.requestRebind();
  }
  
  public void setPosterViewModel(TextStyleBase posterViewModel) {
    // Unlike focused, the style object is not registered here. Bit 0x40 is in every style mask
    // (0xc1, 0xc2, 0xc4, 0xd0), so the next pass registers all four fields.
    this.posterViewModel = posterViewModel;
    synchronized (this) {
      this.dirtyFlags |= 0x40L;
    } 
    notifyPropertyChanged(18);
    super.requestRebind();
  }
  
  @Override
  protected void executeBindings() {
    String logoTextViewInfoMainTextGet = null, ObservableFieldTitleTextGet = null, SubtitleTextC = null;
    Drawable ObservableFieldIconDrawableC = null;
    int FocusedGetVisibility = 0;
    long dirtyFlags;
    synchronized (this) {
      // Snapshot and clear under the lock, so changes during the pass schedule another rebind
      // instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    } 
    LogoTextViewInfo logoTextViewInfo = this.mItem;
    ObservableBoolean focused = this.focused;
    TextStyleBase posterViewModel = this.posterViewModel;
    // 0xa0 means a new item or a full rebind. A null item writes null text.
    if ((dirtyFlags & 0xa0L) != 0L)
      if (logoTextViewInfo != null) {
        logoTextViewInfoMainTextGet = logoTextViewInfo.getMainText();
      } else {
        logoTextViewInfoMainTextGet = null;
      }  
    ColorStateList ObservableFieldTextColorStatesC = null;
    // 0x88 means the focus changed or a full rebind. For example, a flag turning true sets 0x8 and
    // gives 0 (VISIBLE); false or a null flag gives 8 (GONE).
    if ((dirtyFlags & 0x88L) != 0L) {
      boolean focusedGet = false;
      if (focused != null)
        focusedGet = focused.get(); 
      if ((dirtyFlags & 0x88L) != 0L)
        dirtyFlags |= focusedGet ? 512L : 256L; 
      FocusedGetVisibility = focusedGet ? 0 : 8;
    } 
    // 0xd7 is the union of the four style masks below, so the style object is not touched when
    // only the item or focus changed.
    if ((dirtyFlags & 0xd7L) != 0L) {
      if ((dirtyFlags & 0xc1L) != 0L) {
        // Re-registering per pass moves each listener to the current style object's field. A null
        // style object clears the registration and leaves the value null.
        ObservableField ObservableFieldSubtitleText1 = (posterViewModel != null) ? posterViewModel.subtitleText : null;
        updateRegistration(0, ObservableFieldSubtitleText1);
        if (ObservableFieldSubtitleText1 != null)
          SubtitleTextC = (String)ObservableFieldSubtitleText1.get(); 
      } 
      if ((dirtyFlags & 0xc2L) != 0L) {
        ObservableField ObservableFieldTextColorStates = (posterViewModel != null) ? posterViewModel.textColorStates : null;
        updateRegistration(1, ObservableFieldTextColorStates);
        if (ObservableFieldTextColorStates != null)
          ObservableFieldTextColorStatesC = (ColorStateList)ObservableFieldTextColorStates.get(); 
      } 
      if ((dirtyFlags & 0xc4L) != 0L) {
        ObservableField ObservableFieldTitleText1 = (posterViewModel != null) ? posterViewModel.titleText : null;
        updateRegistration(2, ObservableFieldTitleText1);
        if (ObservableFieldTitleText1 != null)
          ObservableFieldTitleTextGet = (String)ObservableFieldTitleText1.get(); 
      } 
      if ((dirtyFlags & 0xd0L) != 0L) {
        ObservableField ObservableFieldIconDrawable1 = (posterViewModel != null) ? posterViewModel.iconDrawable : null;
        updateRegistration(4, ObservableFieldIconDrawable1);
        if (ObservableFieldIconDrawable1 != null)
          ObservableFieldIconDrawableC = (Drawable)ObservableFieldIconDrawable1.get(); 
      } 
    } 
    if ((dirtyFlags & 0xd0L) != 0L)
      ImageViewBindingAdapter.setImageDrawable(this.coveredIcon, ObservableFieldIconDrawableC); 
    // The subtitle string goes to coveredImage1 and the title string to coveredImage2, both
    // through ViewBindings.loadImage.
    if ((dirtyFlags & 0xc1L) != 0L)
      ViewBindings.loadImage(this.coveredImage1, SubtitleTextC); 
    if ((dirtyFlags & 0xc4L) != 0L)
      ViewBindings.loadImage(this.coveredImage2, ObservableFieldTitleTextGet); 
    if ((dirtyFlags & 0xa0L) != 0L)
      TextViewBindingAdapter.setText(this.coveredText, logoTextViewInfoMainTextGet); 
    // Color is written apart from the text, so a color-only change (0x2) leaves the text as it is.
    if ((dirtyFlags & 0xc2L) != 0L)
      this.coveredText.setTextColor(ObservableFieldTextColorStatesC); 
    if ((dirtyFlags & 0x88L) != 0L)
      ViewBindings.setVisibility(this.matchStatusVipImage, FocusedGetVisibility); 
  }
  
  static {
    viewsWithIds.put(R.id.logo_text_base_image, 6);
  }
}
