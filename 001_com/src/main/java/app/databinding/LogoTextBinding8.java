/*
 * Binds a logo-and-text layout to two inputs. The first is a TextStyleBase model whose four
 * observable fields supply a subtitle string, a color state list, a title string and a drawable.
 * The second is a LogoTextViewInfo whose main and secondary text fill the text views. Setters and
 * field listeners set a dirty bit and request a rebind, and executeBindings re-reads only the
 * inputs whose bits are set. Bits 0x1, 0x2, 0x4 and 0x8 mark the four model fields, 0x10 a new
 * model, 0x20 new logo info and 0x40 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.TextStyleBase;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public class LogoTextBinding8 extends LogoTextBinding7 {
    private TextStyleBase viewModel;

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the container and one image are mapped by id, into slots 7 and 8; mapBindings fills the
    // root at slot 0 and slots 1 to 6 from binding tags.
    sViewsWithIds.put(R.id.logoTextContainer, 7);
    sViewsWithIds.put(R.id.logoTextImage, 8);
  }

  @NonNull
  private final AutoLinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public LogoTextBinding8(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, sViewsWithIds));
  }

  private LogoTextBinding8(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The 4 reserves listener slots 0 to 3, one for each model field that executeBindings
    // registers.
    super(bindingComponent, root, 4
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[8]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
        , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[4]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[7]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
        , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[3]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
        );
    // Clears the binding tags of the six views that executeBindings writes to, and of the root
    // below.
    this.rightImageView.setTag(null);
    this.logoImageView.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.badgeImageView.setTag(null);
    this.badgeTextView.setTag(null);
    this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x40 is part of every mask that executeBindings tests, so a full invalidation refreshes
      // every view.
      mDirtyFlags = 0x40L;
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
    // Id 18 takes the style model and id 21 the logo info; other ids return false and change
    // nothing.
    if (18 == variableId) {
      setContentModel((TextStyleBase) variable);
    }
    else if (21 == variableId) {
      setLogoInfo((com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLogoInfo(@Nullable com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo logoInfo) {
    // The info object is stored without a listener, so later edits inside it show only after
    // another setLogoInfo call or an invalidation.
    this.mLogoInfo = logoInfo;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }
  public void setContentModel(@Nullable TextStyleBase contentModel) {
    // Only bit 0x10 is set here; executeBindings then reads all four fields of the new model and
    // moves the listener slots onto them.
    this.viewModel = contentModel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Each handler sets the bit for its slot: slot 0 (subtitleText) sets 0x1, slot 1
        // (textColorStates) 0x2, slot 2 (titleText) 0x4 and slot 3 (imageDrawable) 0x8.
        // executeBindings then uses that bit to re-read just that field.
        return onChangeMainText((com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeTextColor((com.tencent.qqlivetv.arch.css.field.CssColorStateList) object, fieldId);
      case 2 :
        return onChangeSubText((com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeDrawable((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMainText(com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String> MainText, int fieldId) {
    // Only a whole-value change (fieldId 0) marks the field dirty; returning true lets the base
    // class schedule the rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTextColor(com.tencent.qqlivetv.arch.css.field.CssColorStateList TextColor, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSubText(com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String> SubText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDrawable(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Drawable, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a change that lands mid-pass sets a new
      // bit and triggers another rebind instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TextStyleBase contentModel = viewModel;
    java.lang.String MainTextGet = null;
    androidx.databinding.ObservableField<java.lang.String> SubText = null;
    com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo logoInfoGet = mLogoInfo;
    java.lang.String logoInfoGetMainText = null;
    android.content.res.ColorStateList TextColorGet = null;
    java.lang.String logoInfoGetSecondaryText = null;
    java.lang.String SubTextGet = null;
    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> Drawable = null;
    android.graphics.drawable.Drawable AttachText = null;
    androidx.databinding.ObservableField<java.lang.String> MainText = null;
    androidx.databinding.ObservableField<android.content.res.ColorStateList> TextColor = null;

    // 0x5f is every bit except 0x20, so a setLogoInfo call on its own skips all four model reads.
    if ((dirtyFlags & 0x5fL) != 0) {

      // Mask 0x51 is the subtitle field bit, a new model or a full invalidation. For example, a
      // later set() on subtitleText yields flags 0x1, which re-reads only this field and reloads
      // only logoImageView.
      if ((dirtyFlags & 0x51L) != 0) {

        if (contentModel != null) {
          // 读取 CssObservableField
          SubText = contentModel.subtitleText;
        }
        else {
          SubText = null;
        }
        // Re-points listener slot 0 at the current field, so a replaced model no longer drives
        // this binding.
        updateRegistration(0, SubText);


        if (SubText != null) {
          SubTextGet = SubText.get();
        }
        else {
          SubTextGet = null;
        }
      }
      if ((dirtyFlags & 0x52L) != 0) {

        if (contentModel != null) {
          // 读取 CssObservableField
          TextColor = contentModel.textColorStates;
        }
        else {
          TextColor = null;
        }
        updateRegistration(1, TextColor);


        if (TextColor != null) {
          TextColorGet = TextColor.get();
        }
        else {
          TextColorGet = null;
        }
      }
      if ((dirtyFlags & 0x54L) != 0) {

        if (contentModel != null) {
          // 读取 CssObservableField
          MainText = contentModel.titleText;
        }
        else {
          MainText = null;
        }
        updateRegistration(2, MainText);


        if (MainText != null) {
          MainTextGet = MainText.get();
        }
        else {
          MainTextGet = null;
        }
      }
      if ((dirtyFlags & 0x58L) != 0) {

        if (contentModel != null) {
          // 读取 CssObservableField
          Drawable = contentModel.imageDrawable;
        }
        else {
          Drawable = null;
        }
        updateRegistration(3, Drawable);


        if (Drawable != null) {
          AttachText = Drawable.get();
        }
        else {
          AttachText = null;
        }
      }
    }
    // Example: setLogoInfo sets 0x20, which passes 0x60 but fails 0x5f, so only the three text
    // views are rewritten; a null info writes null text to all three.
    if ((dirtyFlags & 0x60L) != 0) {

      if (logoInfoGet != null) {
        // read logoInfo.secondaryText
        logoInfoGetSecondaryText = logoInfoGet.getSecondaryText();
        // read logoInfo.mainText
        logoInfoGetMainText = logoInfoGet.getMainText();
      }
    }
    if ((dirtyFlags & 0x58L) != 0) {

      ImageViewBindingAdapter.setImageDrawable(this.rightImageView, AttachText);
    }
    if ((dirtyFlags & 0x51L) != 0) {

      // The subtitle string is handed to ViewBindings.loadImage with logoImageView as its target.
      ViewBindings.loadImage(this.logoImageView, SubTextGet);
    }
    if ((dirtyFlags & 0x60L) != 0) {

      TextViewBindingAdapter.setText(this.titleView, logoInfoGetMainText);
      TextViewBindingAdapter.setText(this.subtitleView, logoInfoGetSecondaryText);
      TextViewBindingAdapter.setText(this.badgeTextView, logoInfoGetMainText);
    }
    if ((dirtyFlags & 0x52L) != 0) {

      // Both text views share one color state list, applied only when the model and field hold one.
      if (TextColorGet != null) {
        this.titleView.setTextColor(TextColorGet);
        this.badgeTextView.setTextColor(TextColorGet);
      }
    }
    if ((dirtyFlags & 0x54L) != 0) {

      // The title string goes to ViewBindings.loadImage for badgeImageView and is refreshed on bit
      // 0x4, a new model or an invalidation.
      ViewBindings.loadImage(this.badgeImageView, MainTextGet);
    }
  }
}
