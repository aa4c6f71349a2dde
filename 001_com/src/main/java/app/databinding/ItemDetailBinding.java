/*
 * Binds a detail item's views to three variables: a TextStyleBase view model, a ButtonData item
 * and an observable visibility flag. Each setter and each observed-field callback ORs its own bit
 * into mDirtyFlags and requests a rebind, and executeBindings snapshots the bits, reading a value
 * and updating a view only when a mask for that value matches. The view model itself is not
 * observed; its iconUrl and iconDrawable fields are registered during executeBindings as local
 * fields 0 and 3, so replacing the model moves those listeners on the next pass.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import model.ButtonData;
import app.cardstyle.TextStyleBase;

public class ItemDetailBinding extends CircleImageItemBinding {
    private TextStyleBase viewModel;
    private ButtonData itemInfo;
    private ObservableBoolean visibleFlag;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root layout taken from slot 0; only its tag is cleared, and no binding writes to it.
     */
    private final AutoConstraintLayout mboundView0;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids fill slots 5 to 7; slots 1 to 4 are located by mapBindings from binding tags in the
        // layout, and slot 0 is the root.
        sViewsWithIds.put(R.id.main_image, 5);
        sViewsWithIds.put(R.id.caption_text, 6);
        sViewsWithIds.put(R.id.detail_text, 7);
    }


    public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 4 covers iconUrl (0), itemInfo (1), visibleFlag (2) and
        // iconDrawable (3).
        super(bindingComponent, root, 4
                , (TVCompatImageView) bindings[5]
                , (TVCompatImageView) bindings[1]
                , (NetworkImageView) bindings[2]
                , (TVCompatTextView) bindings[6]
                , (TVCompatImageView) bindings[4]
                , (TVCompatTextView) bindings[7]
                , (TVCompatTextView) bindings[3]
        );
        this.mDirtyFlags = -1L;
        this.badgeImage.setTag(null);
        this.networkCover.setTag(null);
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.arrowImage.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x20 is the invalidation bit and is part of every mask in executeBindings (57,
                // 49, 56, 34, 36), so a full invalidation refreshes all four bound views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 18 sets the view model, 21 the item and 83 the flag; any other id returns false.
        if (18 == variableId) {
            setViewModel((TextStyleBase) variable);
        }
        else if (21 == variableId) {
            setItemInfo((ButtonData) variable);
        }
        else if (83 == variableId) {
            setVisibleFlag((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is stored without registering it; bit 0x10 makes the next pass re-read and
     * re-register its iconUrl and iconDrawable fields.
     */
    public void setViewModel(TextStyleBase viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setItemInfo(ButtonData itemInfo) {
        // Registers the item as local field 1 so its change notifications reach onChangeItem,
        // which sets the same 0x2 bit as this setter.
        updateRegistration(1, itemInfo);
        this.itemInfo = itemInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setVisibleFlag(ObservableBoolean visibleFlag) {
        // Registered as local field 2; both this setter and onChangeVisible set bit 0x4.
        updateRegistration(2, visibleFlag);
        this.visibleFlag = visibleFlag;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the ObservableField registered from viewModel.iconUrl in
                // executeBindings, and local field 3 is viewModel.iconDrawable.
                return onChangeTitle((CssObservableField<String>) object, fieldId);
            case 1 :
                return onChangeItem((ButtonData) object, fieldId);
            case 2 :
                return onChangeVisible((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(CssObservableField<String> ViewModelIconUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(ButtonData ItemInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisible(ObservableBoolean visibleFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDrawable(CssNetworkDrawable viewModelIconDrawable, int fieldId) {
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
        // The flags are copied and reset under the lock so that notifications arriving mid-pass
        // set new bits for a following pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable viewModelIconDrawableGet = null;
        int visibleFlagGetViewVISIBLEGONE = 0;
        TextStyleBase viewModel = this.viewModel;
        String itemInfoGetViewLeftTopText = null;
        String viewModelIconUrlGet = null;
        ButtonData itemInfo = this.itemInfo;
        ObservableBoolean visibleFlag = this.visibleFlag;

        // Mask 57 is 0x1 | 0x8 | 0x10 | 0x20: a change to iconUrl, iconDrawable, the model, or a
        // full invalidation enters this block.
        if ((dirtyFlags & 57) != 0) {

            // Mask 49 is 0x1 | 0x10 | 0x20. With flags 0x10 from setViewModel, 0x10 & 49 = 16 and
            // the URL is re-read; with flags 0x8 alone the result is 0 and the URL step is
            // skipped.
            if ((dirtyFlags & 49) != 0) {
                ObservableField viewModelIconUrl = null;
                if (viewModel != null) {
                    viewModelIconUrl = viewModel.iconUrl;
                }
                // Registering the current field, or null when there is no model, replaces the
                // listener on a previous model's field; with a null model the URL stays null.
                updateRegistration(0, viewModelIconUrl);
                if (viewModelIconUrl != null) {
                    viewModelIconUrlGet = (String) viewModelIconUrl.get();
                }
            }

            // Mask 56 is 0x8 | 0x10 | 0x20; the drawable is handled the same way and registered as
            // local field 3.
            if ((dirtyFlags & 56) != 0) {
                ObservableField viewModelIconDrawable = null;
                if (viewModel != null) {
                    viewModelIconDrawable = viewModel.iconDrawable;
                }
                updateRegistration(3, viewModelIconDrawable);
                if (viewModelIconDrawable != null) {
                    viewModelIconDrawableGet = (Drawable) viewModelIconDrawable.get();
                }
            }
        }
        // Mask 34 is 0x2 | 0x20; the text is null when no item is set.
        if ((dirtyFlags & 34) != 0) {

                if (itemInfo != null) {
                    itemInfoGetViewLeftTopText = itemInfo.getText();
                }
        }
        // Mask 36 is 0x4 | 0x20. A null or false flag yields View.GONE, while true leaves the
        // value 0, which equals View.VISIBLE.
        if ((dirtyFlags & 36) != 0) {

                boolean visibleFlagGet = false;
                if (visibleFlag != null) {
                    visibleFlagGet = visibleFlag.get();
                }
                if ((dirtyFlags & 36) != 0) {
                    dirtyFlags |= visibleFlagGet ? 128L : 64L;
                }
                if (!visibleFlagGet) {
                    visibleFlagGetViewVISIBLEGONE = View.GONE;
                }
        }
        // Each view is written only under its own mask, so a flag change with bit 0x4 alone
        // updates only arrowImage.
        if ((dirtyFlags & 56) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, viewModelIconDrawableGet);
        }
        if ((dirtyFlags & 49) != 0) {

            ViewBindings.loadImage(this.networkCover, viewModelIconUrlGet);
        }
        if ((dirtyFlags & 36) != 0) {

            ViewBindings.setVisibility(this.arrowImage, visibleFlagGetViewVISIBLEGONE);
        }
        if ((dirtyFlags & 34) != 0) {

            TextViewBindingAdapter.setText(this.timeText, itemInfoGetViewLeftTopText);
        }
    }
}
