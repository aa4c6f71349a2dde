/*
 * Binds an image-and-text layout to four inputs: an observable int (position) that sizes the
 * views, an observable boolean that swaps icon and image visibility, a button model that gives the
 * title, and a card view model whose observable cover drawable is watched. Each setter and each
 * observable callback ORs a bit into mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears those bits under the lock and updates only the views whose bits are set. Bit 32
 * stands for a full refresh, and the constructor starts with one through invalidateAll.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import model.ButtonData;

public class CssImageTextBinding extends IconBadgeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final AutoConstraintLayout mLayout;
    /**
     * Pending-change bits, guarded by synchronized(this): 1 position, 2 focus flag, 4 button
     * model, 8 cover drawable field, 16 view model, 32 full invalidation.
     */
    private long mDirtyFlags;

    public CssImageTextBinding(DataBindingComponent bindingComponent, View view) {
        // Five slots are mapped: the root at index 0 and four child views at indices 1 to 4.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void setPosition(ObservableInt observableInt) {
        // Slot 0 listens to this ObservableInt, so later set() calls reach onFieldChange and mark
        // bit 1. Registering replaces the listener on any earlier observable in that slot.
        updateRegistration(0, observableInt);
        this.position = observableInt;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }

    public void setItemModel(TextStyleBase textStyleBase) {
        // The view model object itself is not observed. Only its coverDrawable field is watched,
        // and executeBindings registers it in slot 3 whenever bit 8, 16 or 32 is set.
        this.viewModel = textStyleBase;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setVisible(ObservableBoolean observableBoolean) {
        // This is stored in the focused field. Bit 2 drives the icon/image visibility swap in
        // executeBindings.
        updateRegistration(1, observableBoolean);
        this.focused = observableBoolean;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setItem(ButtonData buttonData) {
        updateRegistration(2, buttonData);
        this.item = buttonData;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Routes generic variable ids to the typed setters. A value of the wrong type for a
        // matched id throws ClassCastException, and an unknown id returns false so the caller
        // knows it was not handled.
        if (110 == variableId) {
            setPosition((ObservableInt) value);
        } else if (35 == variableId) {
            setVisible((ObservableBoolean) value);
        } else if (18 == variableId) {
            setItemModel((TextStyleBase) value);
        } else if (21 != variableId) {
            return false;
        } else {
            setItem((ButtonData) value);
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // This assigns instead of ORing, because bit 32 alone matches every mask tested in
            // executeBindings and makes the other bits redundant.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls. Each handler marks its bit only for
        // fieldId 0, the whole-object change, so other property notifications are ignored.
        if (localFieldId == 0) {
            return onChangeIndexObservable((ObservableInt) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeVisibleFlag((ObservableBoolean) object, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeTextModel((ButtonData) object, fieldId);
        }
        if (localFieldId != 3) {
            return false;
        }
        return onChangeIconDrawable((CssNetworkDrawable) object, fieldId);
    }

    private boolean onChangeIndexObservable(ObservableInt observableInt, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeVisibleFlag(ObservableBoolean observableBoolean, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeTextModel(ButtonData buttonData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeIconDrawable(CssNetworkDrawable cssNetworkDrawable, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Slot 3 is the cover drawable field registered in executeBindings, so a drawable that
            // arrives later re-runs the image binding.
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    static {
        // The badge image is found by id at index 4. Indices 1 to 3 come from views the layout
        // tags for binding, and index 0 is the root.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.badgeImage, 4);
    }

    private CssImageTextBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 4, (TVCompatImageView) bindings[1], (TVCompatImageView) bindings[2], (TVCompatImageView) bindings[4], (TVCompatTextView) bindings[3]);
        // -1 marks every bit, but invalidateAll below replaces it at once with 32.
        this.mDirtyFlags = -1;
        // Clears the binding tags that mapBindings used to find these views.
        this.iconView.setTag(null);
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        AutoConstraintLayout autoConstraintLayout = (AutoConstraintLayout) bindings[0];
        this.mLayout = autoConstraintLayout;
        autoConstraintLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    // Each bit of mDirtyFlags marks one variable or observed field that needs rebinding.
    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // Flags are copied and cleared under the lock before any view work. Changes that arrive
        // during the pass set fresh bits and schedule another pass instead of being lost.
        long dirtyFlags;
        int position;
        int imageWidth;
        Drawable drawable;
        int iconVisibility;
        int imageVisibility;
        boolean focused;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ObservableInt observableInt = this.position;
        ObservableBoolean observableBoolean = this.focused;
        ImageCard imageCard = this.viewModel;
        ButtonData buttonData = this.item;
        // Mask 33 is bit 1 or bit 32. For example, position 100 gives icon and image width 164 and
        // layout width 100, while a null observable gives 64 and 0.
        if ((dirtyFlags & 33) != 0) {
            position = observableInt != null ? observableInt.get() : 0;
            imageWidth = position + 64;
        } else {
            position = 0;
            imageWidth = 0;
        }
        long focusedDirty = dirtyFlags & 34;
        if (focusedDirty != 0) {
            // A null flag counts as unfocused. Focused hides the icon (8, GONE) and shows the
            // image (0, VISIBLE); unfocused does the reverse.
            if (observableBoolean != null) {
                focused = observableBoolean.get();
            } else {
                focused = false;
            }
            if (focusedDirty != 0) {
                dirtyFlags = focused ? dirtyFlags | 128 | 512 : dirtyFlags | 64 | 256;
            }
            if (focused) {
                iconVisibility = 8;
            } else {
                iconVisibility = 0;
            }
            if (focused) {
                imageVisibility = 0;
            } else {
                imageVisibility = 8;
            }
        } else {
            iconVisibility = 0;
            imageVisibility = 0;
        }
        // Mask 56 is bit 8, 16 or 32. Re-registering slot 3 moves the listener to the current view
        // model's field, or clears it when the model or field is null.
        long drawableDirty = dirtyFlags & 56;
        if (drawableDirty != 0) {
            ObservableField coverDrawable = imageCard != null ? imageCard.coverDrawable : null;
            updateRegistration(3, coverDrawable);
            if (coverDrawable != null) {
                drawable = (Drawable) coverDrawable.get();
            } else {
                drawable = null;
            }
        } else {
            drawable = null;
        }
        long titleDirty = dirtyFlags & 36;
        // The title is read only on bit 4 or 32. With a null model it stays null and is passed to
        // the text view as null.
        String title = (titleDirty == 0 || buttonData == null) ? null : buttonData.getTitle();
        // Views are set only after every value is computed. Each block rechecks the same mask that
        // produced its value, so the defaults from untouched branches are never applied.
        if ((dirtyFlags & 34) != 0) {
            this.iconView.setVisibility(iconVisibility);
            this.imageView.setVisibility(imageVisibility);
        }
        if ((dirtyFlags & 33) != 0) {
            ViewBindings.setWidth(this.iconView, imageWidth);
            ViewBindings.setWidth(this.imageView, imageWidth);
            ViewBindings.setWidth(this.mLayout, position);
        }
        if (drawableDirty != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, drawable);
        }
        if (titleDirty != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
