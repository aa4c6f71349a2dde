/*
 * Binds a DrawablePresenter model and an ObservableBoolean highlight state to three image views
 * and a text view, choosing primary or secondary drawables by that state. Setters store the inputs
 * and set dirty bits. Seven observable fields, registered while executeBindings reads them, report
 * their changes through onFieldChange as further bits. executeBindings reads the state first and
 * turns it into branch bits (0x400/0x800 for tvVip, 0x1000/0x2000 for star3). It then reads only
 * the drawables the chosen branch needs and sets each view whose input bits are dirty.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.cardstyle.DrawablePresenter;

public class LogoImageBinding4 extends LogoInfoBinding {
    /**
     * Supplies textColorList, centerDrawable, primaryDrawable, secondaryDrawable and backgrounds;
     * set through variable id 18.
     */
    private DrawablePresenter mHeaderModel;
    /**
     * Set through variable id 36; null is read as false, which selects the secondary drawables.
     */
    private ObservableBoolean mHighlighted;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only right_info is found by id, in slot 5; slots 1 to 4 come from binding tags in the
        // layout.
        sViewsWithIds.put(R.id.right_info, 5);
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final AutoConstraintLayout rootLayout;

    public LogoImageBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LogoImageBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 observed-field slots, matching local field ids 0 to 6 in onFieldChange.
        super(bindingComponent, root, 7
            , (TVCompatImageView) bindings[5]
            , (TVCompatImageView) bindings[1]
            , (TVCompatImageView) bindings[3]
            , (TVCompatImageView) bindings[2]
            , (TVCompatTextView) bindings[4]
            );
        this.star2.setTag(null);
        this.star3.setTag(null);
        this.tvVip.setTag(null);
        this.tvvLogoInfoText.setTag(null);
        this.rootLayout = (AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Snapshots and resets the dirty bits under the lock. Branch bits derived below are added
        // only to this local copy, so they never leak into the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean highlighted = mHighlighted;
        DrawablePresenter headerModel = mHeaderModel;
        boolean javaLangBooleanMHighlightedGet = false;
        ColorStateList headerModelTextColorListC = null;
        Drawable headerModelCenterDrawableC = null;
        Drawable headerModelPrimaryDrawableC = null;
        Drawable headerModelSecondaryDrawableC = null;
        Drawable backgroundsPrimaryDrawableC = null;
        Drawable backgroundsSecondaryDrawableC = null;
        DrawablePresenter.DrawablePair backgrounds = null;
        ObservableField<ColorStateList> headerModelTextColorList = null;
        ObservableField<Drawable> headerModelCenterDrawable = null;
        ObservableField<Drawable> headerModelPrimaryDrawable = null;
        ObservableField<Drawable> headerModelSecondaryDrawable = null;
        ObservableField<Drawable> backgroundsPrimaryDrawable = null;
        ObservableField<Drawable> backgroundsSecondaryDrawable = null;

        // 0x33b is every input of tvVip or star3: model, full invalidate, highlight state and
        // their four drawable fields. textColorList and centerDrawable do not depend on the state,
        // so their bits 0x4 and 0x40 are left out.
        if ((dirtyFlags & 0x33bL) != 0) {
            if (highlighted != null) {
                javaLangBooleanMHighlightedGet = highlighted.get();
            }
            // 0x313 is tvVip's inputs: highlight 0x2, primaryDrawable 0x1, secondaryDrawable 0x10,
            // model 0x100 and invalidate 0x200. Example: if only 0x1 is dirty and the state is
            // true, 0x800 is added and primaryDrawable is re-read below. If the state is false,
            // 0x400 is added and secondaryDrawable is re-read instead. tvVip is set again either
            // way.
            if ((dirtyFlags & 0x313L) != 0) {
                if (javaLangBooleanMHighlightedGet) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            // 0x32a is star3's inputs: highlight, backgrounds.secondaryDrawable 0x8,
            // backgrounds.primaryDrawable 0x20, model and invalidate. The chosen branch adds
            // 0x2000 or 0x1000.
            if ((dirtyFlags & 0x32aL) != 0) {
                if (javaLangBooleanMHighlightedGet) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }

        // 0x344 gathers the state-independent inputs: textColorList 0x4, centerDrawable 0x40,
        // model and invalidate.
        if ((dirtyFlags & 0x344L) != 0) {
            if ((dirtyFlags & 0x304L) != 0) {
                if (headerModel != null) {
                    // read cardModel.textColorList
                    headerModelTextColorList = headerModel.textColorList;
                }
                // Registering as local field 2 routes later color changes to onChangeTextColor; a
                // null field clears any earlier listener.
                updateRegistration(2, headerModelTextColorList);
                if (headerModelTextColorList != null) {
                    headerModelTextColorListC = headerModelTextColorList.get();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                if (headerModel != null) {
                    // read cardModel.centerDrawable
                    headerModelCenterDrawable = headerModel.centerDrawable;
                }
                updateRegistration(6, headerModelCenterDrawable);
                if (headerModelCenterDrawable != null) {
                    headerModelCenterDrawableC = headerModelCenterDrawable.get();
                }
            }
        }

        // Runs only if a branch bit was set above. Only the chosen branch's drawable fields are
        // read and registered; the others keep whatever registration they had.
        if ((dirtyFlags & 0x3c00L) != 0) {
            if ((dirtyFlags & 0x800L) != 0) {
                if (headerModel != null) {
                    // read cardModel.primaryDrawable
                    headerModelPrimaryDrawable = headerModel.primaryDrawable;
                }
                // Local field 0, so its changes arrive as bit 0x1 through onChangeLeftDrawable.
                updateRegistration(0, headerModelPrimaryDrawable);
                if (headerModelPrimaryDrawable != null) {
                    headerModelPrimaryDrawableC = headerModelPrimaryDrawable.get();
                }
            }
            if ((dirtyFlags & 0x400L) != 0) {
                if (headerModel != null) {
                    // read cardModel.secondaryDrawable
                    headerModelSecondaryDrawable = headerModel.secondaryDrawable;
                }
                // Local field 4, reported as bit 0x10 through onChangeBgDrawable.
                updateRegistration(4, headerModelSecondaryDrawable);
                if (headerModelSecondaryDrawable != null) {
                    headerModelSecondaryDrawableC = headerModelSecondaryDrawable.get();
                }
            }
            // backgrounds itself is not registered; it is re-read whenever star3 needs refreshing.
            if ((dirtyFlags & 0x3000L) != 0) {
                if (headerModel != null) {
                    // read cardModel.backgrounds
                    backgrounds = headerModel.backgrounds;
                }
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (backgrounds != null) {
                        // read cardModel.backgrounds.secondaryDrawable
                        backgroundsSecondaryDrawable = backgrounds.secondaryDrawable;
                    }
                    // Local field 3, reported as 0x8 through onChangeTopDrawable.
                    updateRegistration(3, backgroundsSecondaryDrawable);
                    if (backgroundsSecondaryDrawable != null) {
                        backgroundsSecondaryDrawableC = backgroundsSecondaryDrawable.get();
                    }
                }
                if ((dirtyFlags & 0x2000L) != 0) {
                    if (backgrounds != null) {
                        // read cardModel.backgrounds.primaryDrawable
                        backgroundsPrimaryDrawable = backgrounds.primaryDrawable;
                    }
                    // Local field 5, reported as 0x20 through onChangeBottomDrawable.
                    updateRegistration(5, backgroundsPrimaryDrawable);
                    if (backgroundsPrimaryDrawable != null) {
                        backgroundsPrimaryDrawableC = backgroundsPrimaryDrawable.get();
                    }
                }
            }
        }

        // highlighted state picks the primary drawables, otherwise the secondary ones
        Drawable stateDrawable = null;
        if ((dirtyFlags & 0x313L) != 0) {
            // If the needed drawable field or the model is null, this stays null and tvVip
            // receives a null drawable.
            stateDrawable = javaLangBooleanMHighlightedGet ? headerModelPrimaryDrawableC : headerModelSecondaryDrawableC;
        }
        Drawable backgroundDrawable = null;
        if ((dirtyFlags & 0x32aL) != 0) {
            backgroundDrawable = javaLangBooleanMHighlightedGet ? backgroundsPrimaryDrawableC : backgroundsSecondaryDrawableC;
        }

        if ((dirtyFlags & 0x340L) != 0) {
            // centerDrawable goes to star2 regardless of the highlight state.
            ImageViewBindingAdapter.setImageDrawable(this.star2, headerModelCenterDrawableC);
        }
        if ((dirtyFlags & 0x32aL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.star3, backgroundDrawable);
        }
        if ((dirtyFlags & 0x313L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.tvVip, stateDrawable);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.tvvLogoInfoText.setTextColor(headerModelTextColorListC);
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
            // 0x200 is the full-invalidate bit and appears in every mask above, so the next pass
            // reads every input and sets every view.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }
    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the first argument given to updateRegistration in executeBindings
        // and setVisibleState; each handler turns a change into that field's dirty bit.
        switch (localFieldId) {
            case 0: {
                return onChangeLeftDrawable((CssNetworkDrawable) object, fieldId);
            }
            case 1: {
                return onChangeVisibleState((ObservableBoolean) object, fieldId);
            }
            case 2: {
                return onChangeTextColor((CssColorStateList) object, fieldId);
            }
            case 3: {
                return onChangeTopDrawable((CssNetworkDrawable) object, fieldId);
            }
            case 4: {
                return onChangeBgDrawable((CssNetworkDrawable) object, fieldId);
            }
            case 5: {
                return onChangeBottomDrawable((CssNetworkDrawable) object, fieldId);
            }
            case 6: {
                return onChangeRightDrawable((CssNetworkDrawable) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeLeftDrawable(CssNetworkDrawable LeftDrawable, int fieldId) {
        // Field id 0 means the ObservableField's value changed; any other id returns false and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibleState(ObservableBoolean VisibleState, int fieldId) {
        // Shares bit 0x2 with setVisibleState, so a new object and a flipped value rebind the same
        // views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextColor(CssColorStateList TextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTopDrawable(CssNetworkDrawable TopDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBgDrawable(CssNetworkDrawable BgDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomDrawable(CssNetworkDrawable BottomDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRightDrawable(CssNetworkDrawable RightDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable is not used by this layout.
        if (36 == variableId) {
            setVisibleState((ObservableBoolean) variable);
        }
        else if (21 == variableId) {
            setLogoTextViewInfo((LogoTextViewInfo) variable);
        }
        else if (18 == variableId) {
            setCardModel((DrawablePresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setLogoTextViewInfo(@Nullable LogoTextViewInfo LogoInfo) {
        // Only stores the value in the inherited mHeaderItem field; no dirty bit is set and no
        // rebind is requested.
        this.mHeaderItem = LogoInfo;
    }
    public void setCardModel(@Nullable DrawablePresenter CardModel) {
        this.mHeaderModel = CardModel;
        synchronized(this) {
            // 0x100 is part of every mask, so a new model re-reads all its fields and re-registers
            // their listeners.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setVisibleState(@Nullable ObservableBoolean VisibleState) {
        // Registering before storing moves the listener from the old ObservableBoolean to the new
        // one; null just removes it.
        updateRegistration(1, VisibleState);
        this.mHighlighted = VisibleState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
}
