/*
 * Binds a logo card with a banner and a footer: an icon drawable, two network images loaded from
 * the model's title and subtitle strings, and two text views that both show the logo info's main
 * text in the model's colour states. setItemViewModel and setLogoInfo each store a value, OR a
 * dirty bit and request a rebind. The model's four observable fields are watched through
 * registration slots 0 to 3, whose callbacks set bits 0x1 to 0x8. executeBindings snapshots and
 * clears the bits, then re-reads and rewrites only the parts whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;

public class LogoTitleBinding extends LogoTextBinding6  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the background image is found by id, at slot 6; slots 0 to 5 come from view tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.logoBackground, 6);
    }
    // views
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout mboundView0;

    public LogoTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array length 7 is one more than the highest slot index, 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LogoTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 registration slots cover the title, colour, subtitle and icon fields of the model;
        // slot order must match both onFieldChange and the updateRegistration calls in
        // executeBindings.
        super(bindingComponent, root, 4
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            );
        this.backImage.setTag(null);
        this.bannerImage.setTag(null);
        this.labelText.setTag(null);
        this.footerImage.setTag(null);
        this.footerText.setTag(null);
        this.mboundView0 = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit contained in every mask below, so setting it alone
                // rewrites all bound views.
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
        // Only ids 18 and 21 are accepted; any other id returns false and stores nothing.
        if (18 == variableId) {
            setItemViewModel((app.cardstyle.TextStyleBase) variable);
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
    public void setLogoInfo(com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo LogoInfo) {
        // Bit 0x20 appears only in mask 0x60, so new logo info rewrites the two text views' text
        // and nothing else.
        this.logoInfo = LogoInfo;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setItemViewModel(app.cardstyle.TextStyleBase ItemViewModel) {
        // Bit 0x10 appears in masks 0x51, 0x52, 0x54 and 0x58, so a new model re-reads all four
        // watched fields and re-registers their observers, but not the logo text.
        this.cardModel = ItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 here is the title field and slot 1 the colour, so the mapping differs from the
        // subtitle variant's and must stay aligned with executeBindings.
        switch (localFieldId) {
            case 0 :
                return onTitleFieldChanged((CssObservableField<String>)object, fieldId);
            case 1 :
                return onTextColorChanged((CssColorStateList)object, fieldId);
            case 2 :
                return onSubtitleFieldChanged((CssObservableField<String>)object, fieldId);
            case 3 :
                return onIconChanged((CssNetworkDrawable)object, fieldId);
        }
        return false;
    }
    private boolean onTitleFieldChanged(CssObservableField<String> cardModelTitleTextCssObservableFieldString, int fieldId) {
        // Only a field id of 0 sets bit 0x1 and returns true, letting the library schedule a
        // rebind; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTextColorChanged(CssColorStateList cardModelTextColorStatesCssColorStateList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleFieldChanged(CssObservableField<String> cardModelSubtitleTextCssObservableFieldString, int fieldId) {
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
            // Snapshot and clear under the lock, so a change reported during the bind sets a bit
            // for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String cardModelTitleTextGet = null;
        java.lang.String cardModelSubtitleTextGet = null;
        android.graphics.drawable.Drawable cardModelIconDrawableGet = null;
        android.content.res.ColorStateList cardModelTextColorStatesGet = null;
        com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String> cardModelTitleTextCssObservableFieldString = null;
        com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String> cardModelSubtitleTextCssObservableFieldString = null;
        app.cardstyle.TextStyleBase cardModel = this.cardModel;
        com.tencent.qqlivetv.arch.css.field.CssColorStateList cardModelTextColorStatesCssColorStateList = null;
        com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable cardModelIconDrawableCssNetworkDrawable = null;
        java.lang.String logoInfoGetMainText = null;
        com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo logoInfo = this.logoInfo;

        // 0x5f is 0x40, 0x10 and the four field bits; for example, a title change alone (0x1)
        // passes 0x51 but fails 0x52, 0x54 and 0x58, so only the title is re-read.
        if ((dirtyFlags & 0x5fL) != 0) {


            if (((dirtyFlags & 0x51L) != 0)) {
                    // read cardModel.titleText
                cardModelTitleTextCssObservableFieldString = ((cardModel != null) ? cardModel.titleText : null);
                // Registering on each read moves slot 0's listener onto the title field of the
                // current model; a null model registers null and drops the old listener.
                updateRegistration(0, cardModelTitleTextCssObservableFieldString);

                    // read cardModel.titleText.get()
                cardModelTitleTextGet = ((cardModelTitleTextCssObservableFieldString != null) ? cardModelTitleTextCssObservableFieldString.get() : null);
            }
            if (((dirtyFlags & 0x52L) != 0)) {
                    // read cardModel.textColorStates
                cardModelTextColorStatesCssColorStateList = ((cardModel != null) ? cardModel.textColorStates : null);
                updateRegistration(1, cardModelTextColorStatesCssColorStateList);

                    // read cardModel.textColorStates.get()
                cardModelTextColorStatesGet = ((cardModelTextColorStatesCssColorStateList != null) ? cardModelTextColorStatesCssColorStateList.get() : null);
            }
            if (((dirtyFlags & 0x54L) != 0)) {
                    // read cardModel.subtitleText
                cardModelSubtitleTextCssObservableFieldString = ((cardModel != null) ? cardModel.subtitleText : null);
                updateRegistration(2, cardModelSubtitleTextCssObservableFieldString);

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

            // A null logoInfo leaves the main text null, and both text views receive that null.
            if (logoInfo != null) {
                    // read logoInfo.getMainText()
                logoInfoGetMainText = logoInfo.getMainText();
            }
        }
        // Writes reuse the read masks, so a view is touched only when its source was just re-read.
        if ((dirtyFlags & 0x58L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.backImage, cardModelIconDrawableGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The title string is used as the image source for the banner image.
            app.ui.ViewBindings.loadImage(this.bannerImage, cardModelTitleTextGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // The label and the footer text always show the same main text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, logoInfoGetMainText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, logoInfoGetMainText);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // Both text views share one colour state list, so they change colour together.
            this.labelText.setTextColor(cardModelTextColorStatesGet);
            this.footerText.setTextColor(cardModelTextColorStatesGet);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            // The subtitle string is used as the image source for the footer image.
            app.ui.ViewBindings.loadImage(this.footerImage, cardModelSubtitleTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardModel.titleText
        flag 1 (0x2L): cardModel.textColorStates
        flag 2 (0x4L): cardModel.subtitleText
        flag 3 (0x8L): cardModel.iconDrawable
        flag 4 (0x10L): itemViewModel
        flag 5 (0x20L): logoInfo
        flag 6 (0x40L): null
    flag mapping end*/
}
