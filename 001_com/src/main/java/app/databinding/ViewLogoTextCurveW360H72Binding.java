/*
 * Binds an item model and a style object to a layout with two images loaded from strings, one
 * drawable icon and two text views. Five observables sit in registration slots 0 to 4, and each
 * one, when it changes, sets its own dirty bit through onFieldChange. setItemModel sets bit 32,
 * setStyle sets bit 8 and invalidateAll sets bit 64. executeBindings reads each model field under
 * its mask, registers that field again, and then writes only the views whose mask matches. As a
 * result, a change to one field touches only the views that depend on it.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import model.ButtonData;
import app.cardstyle.TextStyleBase;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewLogoTextCurveW360H72Binding extends ImagePairBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    @NonNull
    private final AutoConstraintLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the background view lacks a binding expression, so it takes the fixed slot 6.
        sViewsWithIds.put(R.id.background, 6);
    }

    public ViewLogoTextCurveW360H72Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ViewLogoTextCurveW360H72Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots, 0 to 4, that updateRegistration uses.
        super(bindingComponent, root, 5, (TVCompatImageView) bindings[6], (TVCompatImageView) bindings[1], (NetworkImageView) bindings[3], (TVCompatTextView) bindings[5], (NetworkImageView) bindings[2], (TVCompatTextView) bindings[4]);
        this.mDirtyFlags = -1;
        this.iconImage.setTag(null);
        this.posterImage.setTag(null);
        this.titleText.setTag(null);
        this.thumbImage.setTag(null);
        this.subtitleText.setTag(null);
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 is part of every mask tested in executeBindings (119, 97, 98, 100, 112 and
            // 72), so the next pass rewrites every bound view.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 18 goes to setItemModel and id 21 to setStyle. Any other id returns false.
        if (18 == variableId) {
            setItemModel((TextStyleBase) variable);
        } else if (21 != variableId) {
            return false;
        } else {
            setStyle((ButtonData) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Slot 0 is the model's
        // subtitleText, 1 is textColorStates, 2 is titleText, 3 is the style and 4 is icon.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((CssObservableField) object, fieldId);
            case 1:
                return onChangeTextColor((CssColorStateList) object, fieldId);
            case 2:
                return onChangeSubtitle((CssObservableField) object, fieldId);
            case 3:
                return onChangeStyle((ButtonData) object, fieldId);
            case 4:
                return onChangeImage((CssNetworkDrawable) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * This handler receives slot 0, which executeBindings registers to itemModel.subtitleText. Bit
     * 1 triggers mask 97, which reloads posterImage. Only fieldId 0, the all-properties id, marks
     * the binding dirty.
     */
    private boolean onChangeTitle(CssObservableField<String> TitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds textColorStates. Bit 2 triggers mask 98, which sets the text colour of
     * titleText.
     */
    private boolean onChangeTextColor(CssColorStateList TextColorStates, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds itemModel.titleText. Bit 4 triggers mask 100, which reloads thumbImage.
     */
    private boolean onChangeSubtitle(CssObservableField<String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 is the style object that setStyle registers. Bit 8 triggers mask 72, which rewrites
     * both texts and the subtitle colour.
     */
    private boolean onChangeStyle(ButtonData Style, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds itemModel.icon. Bit 16 triggers mask 112, which replaces the iconImage
     * drawable.
     */
    private boolean onChangeImage(CssNetworkDrawable Image, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * The model itself is not observed; only its four fields are, and executeBindings registers
     * them. Bit 32 is in masks 97, 98, 100 and 112, so a new model causes all four fields to be
     * read again.
     */
    public void setItemModel(@Nullable TextStyleBase ItemModel) {
        this.dataModel = ItemModel;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setStyle(@Nullable ButtonData Style) {
        // Registering before storing moves the listener from the old style to the new one, and a
        // null style clears slot 3.
        updateRegistration(3, Style);
        this.viewModel = Style;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String titleTextTitle = null;
        ColorStateList titleTextTextColorStates = null;
        String subtitleTextSubtitle = null;
        Drawable iconImageIcon = null;
        String styleText = null;
        TextStyleBase itemModel = this.dataModel;
        int styleTextColor = 0;
        ButtonData style = this.viewModel;
        // 119 is every bit except 8. If only the style changed, the model fields are not read and
        // their registrations stay as they are.
        if ((119 & dirtyFlags) != 0) {
            ObservableField subtitleText;
            if ((dirtyFlags & 97) != 0) {
                // With a null model each field resolves to null. updateRegistration then drops
                // that slot's listener, and the views receive null values.
                if (itemModel != null) {
                    subtitleText = itemModel.subtitleText;
                } else {
                    subtitleText = null;
                }
                // Registering again on each pass keeps the listener on whichever field object the
                // current model holds.
                updateRegistration(0, subtitleText);
                if (subtitleText != null) {
                    subtitleTextSubtitle = (String) subtitleText.get();
                }
            }
            if ((dirtyFlags & 98) != 0) {
                ObservableField textColorStates;
                if (itemModel != null) {
                    textColorStates = itemModel.textColorStates;
                } else {
                    textColorStates = null;
                }
                updateRegistration(1, textColorStates);
                if (textColorStates != null) {
                    titleTextTextColorStates = (ColorStateList) textColorStates.get();
                }
            }
            if ((dirtyFlags & 100) != 0) {
                ObservableField titleText;
                if (itemModel != null) {
                    titleText = itemModel.titleText;
                } else {
                    titleText = null;
                }
                updateRegistration(2, titleText);
                if (titleText != null) {
                    titleTextTitle = (String) titleText.get();
                }
            }
            if ((dirtyFlags & 112) != 0) {
                ObservableField iconImage;
                if (itemModel != null) {
                    iconImage = itemModel.icon;
                } else {
                    iconImage = null;
                }
                updateRegistration(4, iconImage);
                if (iconImage != null) {
                    iconImageIcon = (Drawable) iconImage.get();
                }
            }
        }
        // A null style leaves the text null and the colour 0, so both text views are cleared and
        // subtitleText gets a fully transparent colour.
        if ((72 & dirtyFlags) != 0 && style != null) {
            styleText = style.getText();
            styleTextColor = style.getTextColor();
        }
        if ((112 & dirtyFlags) != 0) {
            // Bits 16, 32 and 64 all reach this call, so a new model or a new icon value replaces
            // the drawable.
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, iconImageIcon);
        }
        if ((97 & dirtyFlags) != 0) {
            // posterImage loads from the string in the model's subtitleText field.
            ViewBindings.loadImage(this.posterImage, subtitleTextSubtitle);
        }
        if ((72 & dirtyFlags) != 0) {
            // Both text views receive the same style text. titleText then takes its colour from
            // the model's colour states at the mask-98 step, while subtitleText takes the style
            // colour here. When only bit 8 is set, titleText keeps its previous colour.
            TextViewBindingAdapter.setText(this.titleText, styleText);
            TextViewBindingAdapter.setText(this.subtitleText, styleText);
            this.subtitleText.setTextColor(styleTextColor);
        }
        if ((dirtyFlags & 98) != 0) {
            this.titleText.setTextColor(titleTextTextColorStates);
        }
        if ((dirtyFlags & 100) != 0) {
            // thumbImage loads from the string in the model's titleText field.
            ViewBindings.loadImage(this.thumbImage, titleTextTitle);
        }
    }
}
