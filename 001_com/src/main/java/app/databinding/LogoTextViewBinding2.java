/*
 * Binds a logo-and-title item from four variables: a LogoTextViewInfo, a TextStyleBase view model,
 * and focus and selected ObservableBooleans. They drive the title text and its colour, a
 * background, an image load, and the visibility of three views. Each setter and each
 * observed-field callback ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * snapshots and clears the flags under the lock, reads only the values whose bits are set, and
 * registers the view model's observable fields so later changes call back here. It then writes
 * only the affected views. Bits 0x1 to 0x10 belong to the five observable slots, 0x20 to logo
 * info, 0x40 to the view model and 0x80 to full invalidation.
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
import com.tencent.qqlivetv.widget.FocusRectSpecifiedConstraintLayout;
import com.tencent.qqlivetv.widget.LightAnimView;

public class LogoTextViewBinding2 extends LogoBinding {
    /**
     * Set by the setters below. executeBindings copies each into a local once at the start of a
     * pass.
     */
    private LogoTextViewInfo mLogoInfo;
    private TextStyleBase mViewModel;
    private ObservableBoolean mFocusState;
    private ObservableBoolean mSelectedState;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the logo image is located purely by id, in slot 6. Slots 0 to 5 are the tagged views
     * that receive bound values, hence seven slots in mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.logoImage, 6);
    }

    // binding
    private long mDirtyFlags = -1L;


    public LogoTextViewBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LogoTextViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 5 reserves the observable slots used by updateRegistration: 0 text
        // colours, 1 title text, 2 selected state, 3 focus state and 4 background drawable.
        super(bindingComponent, root, 5, (TVCompatImageView) bindings[6], (FocusRectSpecifiedConstraintLayout) bindings[0], (TVCompatImageView) bindings[1], (LightAnimView) bindings[2], (NetworkImageView) bindings[3], (TVCompatTextView) bindings[4], (TVCompatImageView) bindings[5]);
        // Clears the binding tag on each view that receives values, so the tags serve only for the
        // lookup in mapBindings.
        this.layout.setTag(null);
        this.imageTwo.setTag(null);
        this.animView.setTag(null);
        this.networkImage.setTag(null);
        this.title.setTag(null);
        this.imageThree.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask tested in executeBindings, so one full pass refreshes
            // every bound view.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each recognised id calls its setter, and the setter announces the change under the same
        // id. Any other id returns false, telling the caller this binding has no such variable.
        if (21 == variableId) {
            setLogoInfo((LogoTextViewInfo) variable);
        } else if (83 == variableId) {
            setSelectedState((ObservableBoolean) variable);
        } else if (35 == variableId) {
            setFocusedState((ObservableBoolean) variable);
        } else if (18 == variableId) {
            setViewModel((TextStyleBase) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLogoInfo(@Nullable LogoTextViewInfo LogoInfo) {
        // Logo info is a plain object, so it gets a dirty bit but no registration. Changes inside
        // it are seen only when this setter runs again.
        this.mLogoInfo = LogoInfo;
        synchronized (this) {
            // 0x20 is tested only through mask 0xa0, so a new logo info refreshes just the title
            // text.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setViewModel(@Nullable TextStyleBase ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x40 is part of masks 0xc1, 0xc2 and 0xd0, so a new view model re-reads and
            // re-registers all three of its observable fields. For example, 0x40 & 0xc2 is
            // nonzero.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setFocusedState(@Nullable ObservableBoolean FocusedState) {
        // Puts the new ObservableBoolean into slot 3 so its later changes arrive through
        // onFieldChange case 3 and set bit 0x8.
        updateRegistration(3, FocusedState);
        this.mFocusState = FocusedState;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public void setSelectedState(@Nullable ObservableBoolean SelectedState) {
        // Slot 2 corresponds to bit 0x4, the same bit this setter marks below.
        updateRegistration(2, SelectedState);
        this.mSelectedState = SelectedState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each case sets that slot's
        // dirty bit.
        switch (localFieldId) {
            case 0:
                return onColorListChanged((CssColorStateList) object, fieldId);
            case 1:
                return onTextFieldChanged((CssObservableField<String>) object, fieldId);
            case 2:
                return onSelectedChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onFocusChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onDrawableChanged((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }

    private boolean onColorListChanged(CssColorStateList colorList, int fieldId) {
        // Only fieldId 0, the id these observables report when their value changes, sets the bit.
        // Returning true lets ViewDataBinding schedule a rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTextFieldChanged(CssObservableField<String> textField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onSelectedChanged(ObservableBoolean SelectedState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onFocusChanged(ObservableBoolean FocusState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onDrawableChanged(CssNetworkDrawable drawable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change arriving while views are written sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int selectedStateViewSelectedVISIBLEViewSelectedGONE = 0;
        int focusStateViewFocusedVISIBLEViewFocusedGONE = 0;
        String logoInfoMainText = null;
        ObservableField<ColorStateList> viewModelTextColorStates = null;
        ColorStateList viewModelTextColorStatesGet = null;
        ObservableField<String> viewModelTitleText = null;
        String viewModelTitleTextGet = null;
        ObservableField<Drawable> viewModelBackgroundDrawable = null;
        Drawable viewModelBackgroundDrawableGet = null;
        LogoTextViewInfo logoInfo = mLogoInfo;
        ObservableBoolean selectedState = mSelectedState;
        ObservableBoolean focusState = mFocusState;
        TextStyleBase viewModel = mViewModel;

        // 0xa0 means logo info (0x20) or invalidate-all (0x80). A null logo info leaves the text
        // null, which empties the title.
        if ((dirtyFlags & 0xa0L) != 0) {


                if (logoInfo != null) {
                    // read logoInfo.mainText
                    logoInfoMainText = logoInfo.getMainText();
                }
        }
        // 0x84 means the selected slot (0x4) or invalidate-all. A null ObservableBoolean counts as
        // false, so imageThree becomes GONE.
        if ((dirtyFlags & 0x84L) != 0) {
                boolean selectedStateGet = false;

                if (selectedState != null) {
                    // read selectedState.get()
                    selectedStateGet = selectedState.get();
                }
            if((dirtyFlags & 0x84L) != 0) {
                if(selectedStateGet) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read selectedState.get() ? View.VISIBLE : View.GONE
                selectedStateViewSelectedVISIBLEViewSelectedGONE = selectedStateGet ? View.VISIBLE : View.GONE;
        }
        // 0x88 means the focus slot (0x8) or invalidate-all. As with the selected state, null
        // counts as false and yields GONE.
        if ((dirtyFlags & 0x88L) != 0) {
                boolean focusStateGet = false;

                if (focusState != null) {
                    // read focusState.get()
                    focusStateGet = focusState.get();
                }
            if((dirtyFlags & 0x88L) != 0) {
                if(focusStateGet) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read focusState.get() ? View.VISIBLE : View.GONE
                focusStateViewFocusedVISIBLEViewFocusedGONE = focusStateGet ? View.VISIBLE : View.GONE;
        }

        // 0xc1 means the colour field's own change (0x1), a new view model (0x40) or
        // invalidate-all. The registration runs even when the field is null, which empties slot 0
        // for a null view model.
        if ((dirtyFlags & 0xc1L) != 0) {


                if (viewModel != null) {
                    // read viewModel.textColorStates
                    viewModelTextColorStates = viewModel.textColorStates;
                }
                updateRegistration(0, viewModelTextColorStates);


                if (viewModelTextColorStates != null) {
                    // read viewModel.textColorStates.get()
                    viewModelTextColorStatesGet = viewModelTextColorStates.get();
                }
        }
        // 0xc2 covers the title-text field in slot 1, under the same rules as the colour block.
        if ((dirtyFlags & 0xc2L) != 0) {


                if (viewModel != null) {
                    // read viewModel.titleText
                    viewModelTitleText = viewModel.titleText;
                }
                updateRegistration(1, viewModelTitleText);


                if (viewModelTitleText != null) {
                    // read viewModel.titleText.get()
                    viewModelTitleTextGet = viewModelTitleText.get();
                }
        }
        // 0xd0 covers the background-drawable field in slot 4. With a null view model the
        // background is set to null.
        if ((dirtyFlags & 0xd0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.backgroundDrawable
                    viewModelBackgroundDrawable = viewModel.backgroundDrawable;
                }
                updateRegistration(4, viewModelBackgroundDrawable);


                if (viewModelBackgroundDrawable != null) {
                    // read viewModel.backgroundDrawable.get()
                    viewModelBackgroundDrawableGet = viewModelBackgroundDrawable.get();
                }
        }
        // All reads finish before any view is written, so each view gets values from the same
        // snapshot once per pass.
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageTwo, viewModelBackgroundDrawableGet);
        }
        // Focus state drives both imageTwo and animView. For example, true gives VISIBLE to both,
        // while false or a null state gives GONE.
        if ((dirtyFlags & 0x88L) != 0) {

            ViewBindings.setVisibility(this.imageTwo, focusStateViewFocusedVISIBLEViewFocusedGONE);
            this.animView.setVisibility(focusStateViewFocusedVISIBLEViewFocusedGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            ViewBindings.loadImage(this.networkImage, viewModelTitleTextGet);
        }
        // The title text comes from logo info, not from the view model.
        if ((dirtyFlags & 0xa0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, logoInfoMainText);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.title.setTextColor(viewModelTextColorStatesGet);
        }
        // Selected state controls only imageThree.
        if ((dirtyFlags & 0x84L) != 0) {

            ViewBindings.setVisibility(this.imageThree, selectedStateViewSelectedVISIBLEViewSelectedGONE);
        }
    }
}
