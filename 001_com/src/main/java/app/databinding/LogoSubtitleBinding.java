/*
 * Binds a logo card: an icon drawable, a network image loaded from a string, a label with text and
 * colour states, and a badge whose visibility follows a boolean. Three setters store the card
 * model, the logo info and the visible flag, each OR-ing its own dirty bit and requesting a
 * rebind. The model's observable fields and the visible flag are watched through registration
 * slots 0 to 3, whose change callbacks set bits 0x1 to 0x8. executeBindings snapshots and clears
 * the bits, re-reads only the sources behind set bits, then writes only the views those bits feed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;

public class LogoSubtitleBinding extends LogoImageBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the background image is found by id, at slot 5; slots 0 to 4 come from view tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.logoBackground, 5);
    }
    // views
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout mboundView0;

    public LogoSubtitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LogoSubtitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable registration slots, matching the localFieldIds 0 to 3
        // handled in onFieldChange.
        super(bindingComponent, root, 4
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            );
        this.backImage.setTag(null);
        this.networkImage.setTag(null);
        this.labelText.setTag(null);
        this.mboundView0 = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.badgeImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit; every read and write mask in executeBindings
                // includes it, so this one bit re-reads and rewrites every bound view.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches a variable id to its setter; an unknown id returns false and stores nothing,
        // and a value of the wrong type throws ClassCastException on the cast.
        if (18 == variableId) {
            setItemViewModel((app.cardstyle.TextStyleBase) variable);
        }
        else if (21 == variableId) {
            setLogoInfo((com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo) variable);
        }
        else if (83 == variableId) {
            setVisible((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogoInfo(com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo LogoInfo) {
        this.logoInfo = LogoInfo;
        synchronized(this) {
            // Bit 0x20 appears only in mask 0x60, so new logo info re-reads the main text and
            // rewrites the label text and nothing else.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setItemViewModel(app.cardstyle.TextStyleBase ItemViewModel) {
        // Bit 0x10 appears in masks 0x51, 0x52 and 0x58, so a new model re-reads its colour,
        // subtitle and icon fields and re-registers their observers, but leaves the label text and
        // badge alone.
        this.cardModel = ItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setVisible(androidx.databinding.ObservableBoolean Visible) {
        // Registering before storing moves slot 2's listener from the old ObservableBoolean to the
        // new one, so later set() calls on it arrive at onVisibleChanged; the value itself is kept
        // in focused.
        updateRegistration(2, Visible);
        this.focused = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration, so each cast must match the
        // type registered in that slot.
        switch (localFieldId) {
            case 0 :
                return onTextColorChanged((CssColorStateList)object, fieldId);
            case 1 :
                return onSubtitleFieldChanged((CssObservableField<String>)object, fieldId);
            case 2 :
                return onVisibleChanged((androidx.databinding.ObservableBoolean)object, fieldId);
            case 3 :
                return onIconChanged((CssNetworkDrawable)object, fieldId);
        }
        return false;
    }
    private boolean onTextColorChanged(CssColorStateList cardModelTextColorStatesCssColorStateList, int fieldId) {
        // Only a field id of 0 sets bit 0x1 and returns true, which lets the library schedule a
        // rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleFieldChanged(CssObservableField<String> cardModelSubtitleTextCssObservableFieldString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is also the bit setVisible sets, so both replacing the boolean and changing its
     * value refresh the badge.
     */
    private boolean onVisibleChanged(androidx.databinding.ObservableBoolean focusedBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onIconChanged(CssNetworkDrawable cardModelIconDrawableCssNetworkDrawable, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so changes reported during the bind set new bits
            // for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String cardModelSubtitleTextGet = null;
        android.graphics.drawable.Drawable cardModelIconDrawableGet = null;
        android.content.res.ColorStateList cardModelTextColorStatesGet = null;
        int badgeImageVisibility = 0;
        com.tencent.qqlivetv.arch.css.field.CssColorStateList cardModelTextColorStatesCssColorStateList = null;
        boolean focusedGet = false;
        com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String> cardModelSubtitleTextCssObservableFieldString = null;
        com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable cardModelIconDrawableCssNetworkDrawable = null;
        app.cardstyle.TextStyleBase cardModel = this.cardModel;
        java.lang.String logoInfoGetMainText = null;
        com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo logoInfo = this.logoInfo;
        androidx.databinding.ObservableBoolean focused = this.focused;

        // 0x5b combines 0x40, 0x10, 0x8, 0x2 and 0x1, so any change touching the model or its
        // three watched fields enters here; for example, an icon change alone (0x8) skips the
        // colour and subtitle reads because 0x8 & 0x51 and 0x8 & 0x52 are both 0.
        if ((dirtyFlags & 0x5bL) != 0) {


            if (((dirtyFlags & 0x51L) != 0)) {
                    // read cardModel.textColorStates
                cardModelTextColorStatesCssColorStateList = ((cardModel != null) ? cardModel.textColorStates : null);
                // Registering on every read moves slot 0's listener onto whichever colour object
                // the current model holds; with a null model it registers null, dropping the old
                // listener.
                updateRegistration(0, cardModelTextColorStatesCssColorStateList);

                    // read cardModel.textColorStates.get()
                cardModelTextColorStatesGet = ((cardModelTextColorStatesCssColorStateList != null) ? cardModelTextColorStatesCssColorStateList.get() : null);
            }
            if (((dirtyFlags & 0x52L) != 0)) {
                    // read cardModel.subtitleText
                cardModelSubtitleTextCssObservableFieldString = ((cardModel != null) ? cardModel.subtitleText : null);
                updateRegistration(1, cardModelSubtitleTextCssObservableFieldString);

                    // read cardModel.subtitleText.get()
                cardModelSubtitleTextGet = ((cardModelSubtitleTextCssObservableFieldString != null) ? cardModelSubtitleTextCssObservableFieldString.get() : null);
            }
            if (((dirtyFlags & 0x58L) != 0)) {
                    // read cardModel.iconDrawable
                cardModelIconDrawableCssNetworkDrawable = ((cardModel != null) ? cardModel.iconDrawable : null);
                updateRegistration(3, cardModelIconDrawableCssNetworkDrawable);

                    // read cardModel.iconDrawable.get()
                cardModelIconDrawableGet = ((cardModelIconDrawableCssNetworkDrawable != null) ? cardModelIconDrawableCssNetworkDrawable.get() : null);
            }
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // A null logoInfo leaves the main text null, and that null is what the label receives.
            if (logoInfo != null) {
                    // read logoInfo.getMainText()
                logoInfoGetMainText = logoInfo.getMainText();
            }
        }
        // Mask 0x44 is the visible bit plus full refresh; a null boolean reads as false, so the
        // badge stays GONE until a true flag is set.
        if ((dirtyFlags & 0x44L) != 0) {

                // read focused.get()
            focusedGet = ((focused != null) ? focused.get() : false);
            if((dirtyFlags & 0x44L) != 0) {
                if(focusedGet) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read focused.get() ? View.VISIBLE : View.GONE
            badgeImageVisibility = ((focusedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each write uses the same mask as its read above, so a view is written only when its
        // value was just re-read and the null defaults of skipped reads never reach a view.
        if ((dirtyFlags & 0x58L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.backImage, cardModelIconDrawableGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // The subtitle string is passed as the image source for the network image, not shown
            // as text.
            app.ui.ViewBindings.loadImage(this.networkImage, cardModelSubtitleTextGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, logoInfoGetMainText);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The colour states apply only to the label; a null model passes null here.
            this.labelText.setTextColor(cardModelTextColorStatesGet);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // Visibility goes through the shared helper with VISIBLE or GONE as chosen above.
            app.ui.ViewBindings.setVisibility(this.badgeImage, badgeImageVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardModel.textColorStates
        flag 1 (0x2L): cardModel.subtitleText
        flag 2 (0x4L): visible
        flag 3 (0x8L): cardModel.iconDrawable
        flag 4 (0x10L): itemViewModel
        flag 5 (0x20L): logoInfo
        flag 6 (0x40L): null
        flag 7 (0x80L): visible.get() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): visible.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
