/*
 * Binds a poster card with a light-animation view to three inputs. A button model supplies the
 * info text, an observable selection flag controls the tag image's visibility, and a text-style
 * view model supplies three observable fields for the cover URL, the thumbnail URL and the
 * background drawable. Setters and callbacks OR bits into mDirtyFlags and request a rebind, and
 * executeBindings takes and clears the bits under the lock and touches only the matching views.
 * The setters register the button model and the flag (slots 2 and 3), while executeBindings
 * registers the three view-model fields (slots 0, 1 and 4). Bit 64 means a full refresh.
 */
package app.databinding;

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
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import model.ButtonData;

public class LightAnimCardBinding extends PosterOverlayBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final AutoConstraintLayout mLayout;
    /**
     * Bits: 1 cover URL field, 2 thumbnail URL field, 4 button model, 8 selection flag, 16
     * drawable field, 32 view model, 64 full invalidation. The field is guarded by
     * synchronized(this).
     */
    private long mDirtyFlags;

    public LightAnimCardBinding(DataBindingComponent bindingComponent, View view) {
        // Ten slots are mapped: the root at 0, four children by id at 6 to 9, and five tagged
        // children at 1 to 5.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    @Override
    public void setItem(ButtonData buttonData) {
        // Slot 2 observes the button model itself, so a change notified with field id 0 rebinds
        // the info text.
        updateRegistration(2, buttonData);
        this.item = buttonData;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setItemModel(TextStyleBase textStyleBase) {
        // The model itself is not observed. Bit 32 makes executeBindings re-read and re-register
        // all three of its fields.
        this.viewModel = textStyleBase;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setVisible(ObservableBoolean observableBoolean) {
        // The flag is stored as selected and registered in slot 3.
        updateRegistration(3, observableBoolean);
        this.selected = observableBoolean;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Ids 21, 83 and 18 go to the typed setters. Any other id returns false, and a value of
        // the wrong type throws ClassCastException.
        if (21 == variableId) {
            setItem((ButtonData) value);
        } else if (83 == variableId) {
            setVisible((ObservableBoolean) value);
        } else if (18 != variableId) {
            return false;
        } else {
            setItemModel((TextStyleBase) value);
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
            // Bit 64 is part of every mask executeBindings tests, so it alone rebinds all views.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the updateRegistration calls: 0 cover URL, 1 thumbnail URL, 2 button model,
        // 3 selection flag, 4 drawable. Each handler marks its bit only for fieldId 0.
        if (localFieldId == 0) {
            return onChangeCoverImageUrl((CssObservableField) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeSubtitleField((CssObservableField) object, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeTextModel((ButtonData) object, fieldId);
        }
        if (localFieldId == 3) {
            return onChangeVisibleFlag((ObservableBoolean) object, fieldId);
        }
        if (localFieldId != 4) {
            return false;
        }
        return onChangeIconDrawable((CssNetworkDrawable) object, fieldId);
    }

    private boolean onChangeCoverImageUrl(CssObservableField<String> cssObservableField, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeSubtitleField(CssObservableField<String> cssObservableField, int i) {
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

    private boolean onChangeVisibleFlag(ObservableBoolean observableBoolean, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeIconDrawable(CssNetworkDrawable cssNetworkDrawable, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.overlayImage, 6);
        sparseIntArray.put(R.id.lightAnimView, 7);
        sparseIntArray.put(R.id.primaryText, 8);
        sparseIntArray.put(R.id.secondaryText, 9);
    }

    private LightAnimCardBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 5, (TVCompatImageView) bindings[6], (TVCompatImageView) bindings[1], (NetworkImageView) bindings[3], (LightAnimView) bindings[7], (NetworkImageView) bindings[2], (TVCompatTextView) bindings[8], (TVCompatImageView) bindings[5], (TVCompatTextView) bindings[9], (TVCompatTextView) bindings[4]);
        // -1 sets every bit, but invalidateAll replaces it with 64 before any binding runs.
        this.mDirtyFlags = -1;
        // Clears the binding tags on the tagged views now that mapBindings has placed them.
        this.backgroundView.setTag(null);
        this.coverImage.setTag(null);
        this.thumbImage.setTag(null);
        AutoConstraintLayout autoConstraintLayout = (AutoConstraintLayout) bindings[0];
        this.mLayout = autoConstraintLayout;
        autoConstraintLayout.setTag(null);
        this.tagImage.setTag(null);
        this.infoText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    // Each bit of mDirtyFlags marks one variable or observed field that needs rebinding.
    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        int tagVisibility;
        boolean selected;
        String coverUrl;
        String thumbUrl;
        ObservableField drawableField;
        ObservableField thumbField;
        ObservableField coverField;
        synchronized (this) {
            // Copying and clearing under the lock lets changes that arrive mid-pass set new bits
            // and trigger a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ButtonData buttonData = this.item;
        ObservableBoolean observableBoolean = this.selected;
        TextStyleBase textStyleBase = this.viewModel;
        Drawable drawable = null;
        // Mask 68 is bit 4 or bit 64. A null button model gives null info.
        String info = ((dirtyFlags & 68) == 0 || buttonData == null) ? null : buttonData.getInfo();
        long selectedDirty = dirtyFlags & 72;
        // Mask 72 is bit 8 or bit 64. Selected shows the tag image (0, VISIBLE), and unselected or
        // a null flag hides it (8, GONE).
        if (selectedDirty != 0) {
            if (observableBoolean != null) {
                selected = observableBoolean.get();
            } else {
                selected = false;
            }
            if (selectedDirty != 0) {
                dirtyFlags = selected ? dirtyFlags | 256 : dirtyFlags | 128;
            }
            if (!selected) {
                tagVisibility = 8;
            } else {
                tagVisibility = 0;
            }
        } else {
            tagVisibility = 0;
        }
        // Mask 115 joins the three field masks 97 (bits 1, 32, 64), 98 (bits 2, 32, 64) and 112
        // (bits 16, 32, 64). For example, a new view model sets bit 32, which matches all three,
        // so every field is read and re-registered.
        if ((dirtyFlags & 115) != 0) {
            if ((dirtyFlags & 97) != 0) {
                if (textStyleBase != null) {
                    coverField = textStyleBase.coverImageUrl;
                } else {
                    coverField = null;
                }
                // Re-registering moves slot 0 to the current model's field, or clears it for a
                // null model, so updates from a replaced model stop arriving.
                updateRegistration(0, coverField);
                if (coverField != null) {
                    coverUrl = (String) coverField.get();
                } else {
                    coverUrl = null;
                }
            } else {
                coverUrl = null;
            }
            if ((dirtyFlags & 98) != 0) {
                if (textStyleBase != null) {
                    thumbField = textStyleBase.thumbImageUrl;
                } else {
                    thumbField = null;
                }
                updateRegistration(1, thumbField);
                if (thumbField != null) {
                    thumbUrl = (String) thumbField.get();
                } else {
                    thumbUrl = null;
                }
            } else {
                thumbUrl = null;
            }
            if ((dirtyFlags & 112) != 0) {
                if (textStyleBase != null) {
                    drawableField = textStyleBase.coverDrawable;
                } else {
                    drawableField = null;
                }
                updateRegistration(4, drawableField);
                if (drawableField != null) {
                    // drawable keeps its null default when the model or the field is absent.
                    drawable = (Drawable) drawableField.get();
                }
            }
        } else {
            coverUrl = null;
            thumbUrl = null;
        }
        // Views are updated only after all values are read. Each update is guarded by the same
        // mask that computed its value.
        if ((dirtyFlags & 112) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.backgroundView, drawable);
        }
        if ((dirtyFlags & 97) != 0) {
            ViewBindings.loadImage(this.coverImage, coverUrl);
        }
        if ((dirtyFlags & 98) != 0) {
            ViewBindings.loadImage(this.thumbImage, thumbUrl);
        }
        if ((dirtyFlags & 72) != 0) {
            ViewBindings.setVisibility(this.tagImage, tagVisibility);
        }
        if ((dirtyFlags & 68) != 0) {
            TextViewBindingAdapter.setText(this.infoText, info);
        }
    }
}
