/*
 * Binds a loop poster card whose icon image shows a cover drawable and is shown or hidden by an
 * observable boolean. setVisible registers that boolean in slot 0 with bit 1. The card model's
 * coverDrawable field is registered in slot 1 with bit 2 during executeBindings, and a new card
 * sets bit 4. invalidateAll sets bit 16. This bit alone triggers the rounded background on
 * rootLayout, and it also refreshes the icon. setPosterInfo only stores its argument and requests
 * no redraw.
 */
package app.databinding;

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
import app.cardstyle.ImageCard;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewLoopPosterBinding extends LoopPosterBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The background, text switcher and title text have no binding expressions, so they take
        // fixed slots 2 to 4.
        sViewsWithIds.put(R.id.background, 2);
        sViewsWithIds.put(R.id.text_switcher, 3);
        sViewsWithIds.put(R.id.title_text, 4);
    }

    public ViewLoopPosterBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewLoopPosterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: 0 for the visibility flag and 1 for the cover
        // drawable.
        super(bindingComponent, root, 2, (NetworkImageView) bindings[2], (TVCompatImageView) bindings[1], (TVCompatTextSwitcher) bindings[3], (AutoConstraintLayout) bindings[0], (TVCompatTextView) bindings[4]);
        this.mDirtyFlags = -1;
        this.iconImage.setTag(null);
        this.rootLayout.setTag(null);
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
            // Bit 16 falls in masks 17 and 22 and is also tested on its own, so the rounded
            // background is applied only on a full invalidation such as the one at construction.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 35 goes to setVisible, 18 to setItemModel and 21 to setPosterInfo. Any other id
        // returns false.
        if (35 == variableId) {
            setVisible((ObservableBoolean) variable);
        } else if (18 == variableId) {
            setItemModel((ImageCard) variable);
        } else if (21 != variableId) {
            return false;
        } else {
            setPosterInfo((LoopPosterViewInfo) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the boolean passed to setVisible and slot 1 is the card's coverDrawable field.
        // Each handler marks the binding dirty only for fieldId 0.
        switch (localFieldId) {
            case 0:
                return onChangeVisible((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeImage((CssNetworkDrawable) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeVisible(ObservableBoolean v1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImage(CssNetworkDrawable v1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPosterInfo(@Nullable LoopPosterViewInfo posterInfo) {
        // No dirty bit is set and no rebind is requested, and executeBindings never reads
        // posterInfo.
        this.posterInfo = posterInfo;
    }

    /**
     * Only the card's coverDrawable field is observed, and executeBindings registers it. The card
     * itself is not observed.
     */
    public void setItemModel(@Nullable ImageCard ItemModel) {
        this.viewModel = ItemModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setVisible(@Nullable ObservableBoolean Visible) {
        // Registering first moves the listener to the new observable, and a null argument clears
        // slot 0.
        updateRegistration(0, Visible);
        this.loadingFlag = Visible;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        boolean visibleGet;
        Drawable iconImageImageDrawable;
        long dirtyFlags;
        int iconImageVisibility = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ObservableBoolean visible = this.loadingFlag;
        ImageCard itemModel = this.viewModel;
        // Mask 17 is bit 1 from the flag plus bit 16 from invalidateAll.
        if ((dirtyFlags & 17) != 0) {
            if (visible != null) {
                visibleGet = visible.get();
            } else {
                // A null observable counts as false, which hides the icon.
                visibleGet = false;
            }
            if ((dirtyFlags & 17) != 0) {
                if (visibleGet) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // Example: a flag of true keeps the visibility at 0 (VISIBLE), while false or null
            // gives 8 (GONE).
            if (!visibleGet) {
                iconImageVisibility = 8;
            }
        }
        // Mask 22 is bit 2 for a drawable change, bit 4 for a new card and bit 16 for a full
        // invalidation.
        if ((dirtyFlags & 22) != 0) {
            ObservableField iconImageImage;
            if (itemModel != null) {
                iconImageImage = itemModel.coverDrawable;
            } else {
                iconImageImage = null;
            }
            // Registering again follows the current card's field, so a replaced card stops
            // notifying through its old field.
            updateRegistration(1, iconImageImage);
            if (iconImageImage != null) {
                iconImageImageDrawable = (Drawable) iconImageImage.get();
            } else {
                iconImageImageDrawable = null;
            }
        } else {
            iconImageImageDrawable = null;
        }
        if ((dirtyFlags & 22) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, iconImageImageDrawable);
        }
        if ((dirtyFlags & 17) != 0) {
            ViewBindings.setVisibility(this.iconImage, iconImageVisibility);
        }
        if ((dirtyFlags & 16) != 0) {
            AutoConstraintLayout autoConstraintLayout = this.rootLayout;
            // The colour comes from a colour resource and the corner radius from an integer
            // resource, both resolved through rootLayout's resources.
            ViewBindings.setRoundBackground(autoConstraintLayout, ViewDataBinding.getColorFromResource(autoConstraintLayout, R.color.round_background_color), this.rootLayout.getResources().getInteger(R.integer.poster_corner_radius), 0.0f);
        }
    }
}
