/*
 * Shows the cover drawable of an ImageCard model in imgIdentityIcon and keeps it current.
 * setLightAnimModel stores the model and marks it dirty. executeBindings then reads
 * model.coverDrawable, registers a listener on that ObservableField as local field 0, and pushes
 * its current value into the view. When that field's value later changes, onFieldChange sets
 * another dirty bit, and the next pass repeats the same read-and-set path.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.cardstyle.ImageCard;

public class ImageAnimBinding extends app.databinding.LightAnimCardBinding3 {
    /**
     * The model bound under variable id 18; when it is null, the icon receives a null drawable.
     */
    private ImageCard lightAnimModel;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 has no id entry here, so its view must be located through a binding tag in the
        // layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.right_info, 2);
        sViewsWithIds.put(R.id.badge_anim_image, 3);
        sViewsWithIds.put(R.id.rlOutput, 4);
    }
    private long mDirtyFlags = -1L;

    public ImageAnimBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ImageAnimBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, the one used by updateRegistration(0, ...).
        super(bindingComponent, root, 1
            , (TVCompatImageView) bindings[2]
            , (TVCompatTextView) bindings[3]
            , (TVCompatImageView) bindings[1]
            , (LightAnimView) bindings[4]
            , (AutoConstraintLayout) bindings[0]
            );
        this.imgIdentityIcon.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so bits set by a listener during this pass
        // stay for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageCard cardModel = lightAnimModel;
        ObservableField<Drawable> cardModelCoverDrawable = null;
        Drawable cardModelCoverDrawableGet = null;

        // 0x7 covers all three inputs: 0x1 drawable field changed, 0x2 model replaced, 0x4 full
        // invalidate.
        if ((dirtyFlags & 0x7L) != 0) {
            if (cardModel != null) {
                // read cardModel.coverDrawable
                cardModelCoverDrawable = cardModel.coverDrawable;
            }
            // Called even when the field is null. That drops the listener on a previous model's
            // drawable field, so the old model's changes stop triggering rebinds.
            updateRegistration(0, cardModelCoverDrawable);

            if (cardModelCoverDrawable != null) {
                cardModelCoverDrawableGet = cardModelCoverDrawable.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imgIdentityIcon, cardModelCoverDrawableGet);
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
            // Only 0x4 is needed, since executeBindings treats any of 0x1, 0x2 and 0x4 the same.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeIconDrawable((CssNetworkDrawable) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeIconDrawable(CssNetworkDrawable IconDrawable, int fieldId) {
        // Field id 0 means the observable's value changed; any other id is ignored and reports no
        // change, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Every other id returns false, so the caller knows the variable is not part of this
        // layout.
        if (18 == variableId) {
            setLightAnimModel((ImageCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    public void setLightAnimModel(@Nullable ImageCard CardModel) {
        this.lightAnimModel = CardModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
}
