/*
 * Binds a logo-and-text card: a LogoTextViewInfo supplies the text shown in both text views, a
 * TextStyleBase model supplies text colors, a background drawable for imageTwo and two strings
 * handed to ViewBindings.loadImage for four network image views, and an ObservableBoolean drives
 * imageThree's visibility. Setters OR a bit into mDirtyFlags and request a rebind, while five
 * observable slots (0 to 4) forward later changes through onFieldChange into their own bits.
 * executeBindings takes and clears the bits, and each block runs only when its mask shares a bit
 * with them, so one change redraws only the views that depend on it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.TextStyleBase;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import app.ui.ViewBindings;

public class LogoTextBinding2 extends LogoTextBinding {

    private static  final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static  final SparseIntArray sViewsWithIds;

    static {
        // Views with no binding expression are placed at bindings indexes 9 to 11 by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.leadingImage, 9);
        sViewsWithIds.put(R.id.logoStartGuideline, 10);
        sViewsWithIds.put(R.id.logoEndGuideline, 11);
    }

    /**
     * Bits 0x1 to 0x10 are observable slots 0 to 4, 0x20 is setLogoInfo, 0x40 setViewModel and
     * 0x80 invalidateAll; the initial all-ones value keeps hasPendingBindings true until the first
     * bind.
     */
    private long mDirtyFlags = -1L;

    private final AutoConstraintLayout mRoot;

    public LogoTextBinding2(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 12 is the bindings array size, indexes 0 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        // Ids 21, 83 and 18 go to their setters; any other id returns false.
        switch(variableId) {
        case 21 :
        setLogoInfo((LogoTextViewInfo) variable);
        return true;
        case 83 :
        setShowFlag((ObservableBoolean) variable);
        return true;
        case 18 :
        setViewModel((TextStyleBase) variable);
        return true;}
        return false;
    }

    @Override
    public void setLogoInfo(@Nullable LogoTextViewInfo logoInfo) {
        this.logoInfo = logoInfo;
        synchronized(this) {
            // 0x20 feeds only the 0xA0 block, so a new logoInfo refreshes the two texts and
            // nothing else.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setViewModel(@Nullable TextStyleBase viewModel) {
        this.logoModel = viewModel;
        synchronized(this) {
            // 0x40 is in the 0xC1, 0xC2, 0xC4 and 0xD0 masks, so a new model re-registers and
            // re-reads all four of its observable fields.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setShowFlag(@Nullable ObservableBoolean showFlag) {
        // Registering before storing moves the slot-3 listener from the old ObservableBoolean to
        // the new one, or removes it when null, so later set() calls on the flag mark bit 0x8.
        updateRegistration(3, showFlag);

        this.visibleState = showFlag;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final LogoTextViewInfo logoInfo = this.logoInfo;
        final ObservableBoolean showFlag = this.visibleState;
        final TextStyleBase logoModel = this.logoModel;
        java.lang.String logoInfoMainText = null;
        int viewGone = 0;
        java.lang.String logoModelSubtitleText = null;
        android.content.res.ColorStateList logoModelTextColorStates = null;
        java.lang.String logoModelTitleText = null;
        boolean showFlagBoolean = false;
        android.graphics.drawable.Drawable logoModelBackgroundDrawable = null;

        // 0xA0 = 0x80 | 0x20, so this runs on invalidateAll or setLogoInfo; a null logoInfo leaves
        // the text null.
        if ((dirtyFlags & 0xA0L) != 0) {
            if(logoInfo != null) {
                // read logoInfo.mainText
                logoInfoMainText = logoInfo.getMainText();
            }
        }
        // 0x88 = 0x80 | 0x08, so this runs on invalidateAll, setShowFlag or a change of the flag
        // itself; a null flag reads as false, which gives 8.
        if ((dirtyFlags & 0x88L) != 0) {
            if(showFlag != null) {
                // read showFlag.get()
                showFlagBoolean = showFlag.get();
            }
            if((dirtyFlags & 0x88L) != 0) {
                if(showFlagBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // visible while the flag is set, gone otherwise
                viewGone = showFlagBoolean ? 0 : 8;
        }

        // read logoModel.subtitleText
        if ((dirtyFlags & 0xC1L) != 0) {
            // 0xC1 covers invalidateAll, setViewModel and a slot-0 change; a subtitleText update
            // calls onChangeTitle, which sets 0x1, and 0x1 & 0xC1 is nonzero, so only this read
            // and the two loadImage calls that use it rerun.
            final CssObservableField<String> logoModelSubtitleTextUpdate = logoModel != null ? logoModel.subtitleText : null;

            // Slot 0 tracks whichever subtitleText field the current model holds; with a null
            // model the slot is cleared.
            this.updateRegistration(0, logoModelSubtitleTextUpdate);
            logoModelSubtitleText = logoModelSubtitleTextUpdate != null ? logoModelSubtitleTextUpdate.get() : null;

        }
        // read logoModel.textColorStates
        if ((dirtyFlags & 0xC2L) != 0) {
            final CssColorStateList logoModelTextColorStatesUpdate = logoModel != null ? logoModel.textColorStates : null;

            // Slot 1 watches textColorStates; its changes arrive in onChangeColorList and set 0x2.
            this.updateRegistration(1, logoModelTextColorStatesUpdate);
            logoModelTextColorStates = logoModelTextColorStatesUpdate != null ? logoModelTextColorStatesUpdate.get() : null;

        }
        // read logoModel.titleText
        if ((dirtyFlags & 0xC4L) != 0) {
            final CssObservableField<String> logoModelTitleTextUpdate = logoModel != null ? logoModel.titleText : null;

            // Slot 2 watches titleText, feeding bit 0x4 through onChangeSubtitle.
            this.updateRegistration(2, logoModelTitleTextUpdate);
            logoModelTitleText = logoModelTitleTextUpdate != null ? logoModelTitleTextUpdate.get() : null;

        }
        // read logoModel.backgroundDrawable
        if ((dirtyFlags & 0xD0L) != 0) {
            final CssNetworkDrawable logoModelBackgroundDrawableUpdate = logoModel != null ? logoModel.backgroundDrawable : null;

            // Slot 4 watches backgroundDrawable, feeding bit 0x10 through onChangeDrawable.
            this.updateRegistration(4, logoModelBackgroundDrawableUpdate);
            logoModelBackgroundDrawable = logoModelBackgroundDrawableUpdate != null ? logoModelBackgroundDrawableUpdate.get() : null;

        }
        // batch finished
        if ((dirtyFlags & 0xD0L) != 0) {
            // When the model or its drawable is null, null is passed as imageTwo's drawable.
            ImageViewBindingAdapter.setImageDrawable(this.imageTwo, logoModelBackgroundDrawable);
        }
        if ((dirtyFlags & 0xC1L) != 0) {
            // The subtitleText string goes to loadImage for both networkOne and networkTwo; null
            // is passed when the model is null.
            ViewBindings.loadImage(this.networkOne, logoModelSubtitleText);
            ViewBindings.loadImage(this.networkTwo, logoModelSubtitleText);
        }
        if ((dirtyFlags & 0xA0L) != 0) {
            // Both text views receive the same mainText value.
            TextViewBindingAdapter.setText(this.titleText, logoInfoMainText);
            TextViewBindingAdapter.setText(this.subtitleText, logoInfoMainText);
        }
        if ((dirtyFlags & 0xC2L) != 0) {
            // Both text views share one color state list from the model.
            this.titleText.setTextColor(logoModelTextColorStates);
            this.subtitleText.setTextColor(logoModelTextColorStates);
        }
        if ((dirtyFlags & 0xC4L) != 0) {
            ViewBindings.loadImage(this.networkThree, logoModelTitleText);
            ViewBindings.loadImage(this.networkFour, logoModelTitleText);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Visibility goes through ViewBindings.setVisibility with 0 or 8 from the flag.
            ViewBindings.setVisibility(this.imageThree, viewGone);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 alone redraws everything, since each mask in executeBindings
                // contains 0x80.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Each case matches the slot number given to updateRegistration, and each handler sets
        // that slot's bit, 0x1 shifted left by the slot.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((CssObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeColorList((CssColorStateList) object, fieldId);
            case 2 :
                return onChangeSubtitle((CssObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVisible((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(CssObservableField<java.lang.String> logoModelTitle, int fieldId) {
        // Only field id 0 is treated as a change; returning true tells the base class a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeColorList(CssColorStateList logoModelColorList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(CssObservableField<java.lang.String> logoModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisible(ObservableBoolean showFlagVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDrawable(CssNetworkDrawable logoModelDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private LogoTextBinding2(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final Object[] bindings) {
        // 5 observable slots, indexes 0 to 4 as used by updateRegistration above.
        super(bindingComponent, root, 5
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[5]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[4]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[8]
            );
        this.imageTwo.setTag(null);
        this.networkOne.setTag(null);
        this.networkTwo.setTag(null);
        this.titleText.setTag(null);
        this.networkThree.setTag(null);
        this.networkFour.setTag(null);
        this.subtitleText.setTag(null);
        this.mRoot = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.imageThree.setTag(null);
        setRootTag(root);
        // Sets 0x80 so the first bind runs every block with the current, initially null, values.
        invalidateAll();
    }
}
