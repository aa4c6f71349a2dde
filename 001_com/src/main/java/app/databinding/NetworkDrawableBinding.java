/*
 * Shows an ImageCard's cover drawable in the left image of a card layout. setImageCard stores the
 * card and marks bit 2. executeBindings then reads card.coverDrawable, registers it in observable
 * slot 0 so later changes to it mark bit 1, and passes its current value to the left image.
 * invalidateAll marks bit 4, so any of the three bits leads to the same refresh.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.lanvenex.video.R;

public class NetworkDrawableBinding extends ImageTextBinding5 {
    /**
     * The card set through variable id 18; when null, the image is given a null drawable.
     */
    private ImageCard model;
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        if (18 == variableId) {
            setImageCard((ImageCard) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeDrawable((CssNetworkDrawable) object, fieldId);
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 1, the left image, is absent from this table; mapBindings fills it from the view's
        // binding tag instead.
        viewIdMap.put(R.id.networkCardImage, 2);
        viewIdMap.put(R.id.networkCardTitle, 3);
        viewIdMap.put(R.id.networkCardSubtitle, 4);
    }

    public NetworkDrawableBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includes, viewIdMap));
    }

    private NetworkDrawableBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (TVCompatImageView) bindings[1], (TVCompatImageView) bindings[2], (TVCompatTextView) bindings[4], (TVCompatTextView) bindings[3], (AutoConstraintLayout) bindings[0]);
        this.dirtyFlags = -1L;
        // Clears the binding tag now that the view sits in slot 1.
        this.leftImage.setTag(null);
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a change that arrives during the
            // update sets a fresh bit and leads to another pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ImageCard imageCard = this.model;
        // Masks bits 1, 2 and 4. For example, after setImageCard alone dirty is 2, so changed is 2
        // and the drawable is refreshed.
        long changed = dirty & 7;
        Drawable drawable = null;
        if (changed != 0) {
            ObservableField observableField;
            if (imageCard != null) {
                observableField = imageCard.coverDrawable;
            } else {
                observableField = null;
            }
            // Re-registering slot 0 drops the listener on a previous card's field and listens to
            // the current one; a null field just removes the registration.
            updateRegistration(0, observableField);
            if (observableField != null) {
                drawable = (Drawable) observableField.get();
            }
        }
        if (changed != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.leftImage, drawable);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public void setImageCard(ImageCard imageCard) {
        this.model = imageCard;
        synchronized (this) {
            // Bit 2 records a new card; the rebind then re-reads its drawable field.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    private boolean onChangeDrawable(CssNetworkDrawable cssNetworkDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
