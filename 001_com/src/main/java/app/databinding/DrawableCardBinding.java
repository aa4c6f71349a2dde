/*
 * Binds a card layout's badge image to a CssNetworkDrawable. setBackground registers a listener on
 * that observable and stores it, and any later whole-value change of it sets the same dirty bit.
 * executeBindings then reads the current Drawable from the observable and puts it into
 * mBadgeImage; bit 0 marks the background and bit 1 is set by invalidateAll.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class DrawableCardBinding
        extends CssBackgroundBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    private final AutoConstraintLayout mContainer;

    static {
        // Slots 2-4 are found by id; slot 1, the badge image, and slot 0, the root container, are
        // found by binding tag.
        sViewsWithIds.put(R.id.cardIcon, 2);
        sViewsWithIds.put(R.id.cardContent, 3);
        sViewsWithIds.put(R.id.cardFooter, 4);
    }

    public DrawableCardBinding(DataBindingComponent bindings, View views) {
        this(bindings, views, ViewDataBinding.mapBindings(bindings, views, 5, sIncludes, sViewsWithIds));
    }

    private DrawableCardBinding(DataBindingComponent bindings, View views, Object[] bindingComponent) {
        // One observable slot, used for the background.
        super(bindings, views, 1,(TVCompatImageView) bindingComponent[2],(AutoConstraintLayout) bindingComponent[3],(TVCompatImageView) bindingComponent[1],(AutoConstraintLayout) bindingComponent[4]);
        this.mBadgeImage.setTag(null);
        this.mContainer = (((AutoConstraintLayout) bindingComponent[0]));
        this.mContainer.setTag(null);
        setRootTag(views);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Variable 81 is the background; any other id returns false.
        if (81 == variableId) {
            setBackground((CssNetworkDrawable) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBackgroundField((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBackgroundField(CssNetworkDrawable background, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setBackground(CssNetworkDrawable bg) {
        // Registering before storing moves slot 0's listener from the old background to the new
        // one; a null bg only drops the listener.
        updateRegistration(0, bg);
        mBackground = bg;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField background = mBackground;
        Drawable drawable = null;

        // Mask 3 means bit 0 or bit 1, so both a new or changed background and invalidateAll
        // refresh the image.
        long changed = dirtyFlags & 3;
        if (changed != 0) {
            // A null background leaves drawable null, which clears mBadgeImage's image instead of
            // keeping the previous one.
            if (background != null) {
                drawable = (Drawable) background.get();
            }
        }
        if (changed != 0) {
            ImageViewBindingAdapter.setImageDrawable(mBadgeImage, drawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is inside executeBindings' mask 3, so the first pass always sets the image.
            mDirtyFlags = 2;
        }
        requestRebind();
    }
}
