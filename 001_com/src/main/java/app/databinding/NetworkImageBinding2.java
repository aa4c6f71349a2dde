/*
 * Shows the drawable of an ImageCard view model in the badge image of a poster layout and keeps
 * the badge in step with that drawable field. setViewModel sets a dirty bit and asks for a rebind.
 * executeBindings then reads viewModel.drawable, registers a listener on it in observed slot 0 and
 * puts its current value into badgeImage. Later changes to the field come back through
 * onFieldChange, which sets a dirty bit and causes the same pass. The dirty bits are 0x1 when the
 * drawable field changes, 0x2 when the view model is replaced and 0x4 on full invalidation.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.ImageCard;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.lanvenex.video.R;

public class NetworkImageBinding2 extends LightPosterBinding {
    /**
     * Read once at the start of executeBindings; when it is null, badgeImage gets a null drawable.
     */
    private ImageCard mViewModel;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lightPosterNetworkImage, 2);
        sViewsWithIds.put(R.id.lightPosterView, 3);
        sViewsWithIds.put(R.id.lightPosterFirstText, 4);
        sViewsWithIds.put(R.id.lightPosterSecondText, 5);
        sViewsWithIds.put(R.id.lightPosterAnim, 6);
    }

    private long mDirtyFlags = -1L;

    public NetworkImageBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NetworkImageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the observed-field count, which reserves the single slot that
        // updateRegistration(0, ...) uses.
        super(bindingComponent, root, 1
            , (NetworkImageView) bindings[2]
            , (TVCompatView) bindings[3]
            , (TVCompatTextView) bindings[4]
            , (TVCompatTextView) bindings[5]
            , (TVCompatImageView) bindings[1]
            , (LightAnimView) bindings[6]
            , (AutoConstraintLayout) bindings[0]
            );
        // badgeImage comes from slot 1, which is filled through its tag rather than the id table,
        // so that tag is cleared here along with the root's.
        this.badgeImage.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full rebind; the mask 0x7 in executeBindings includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 18 is the binding id of the view model variable
        if (18 == variableId) {
            setViewModel((ImageCard) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ImageCard viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x2 records that the view model was replaced.
            mDirtyFlags |= 0x2L;
        }
        // Tells property listeners on this binding that variable 18 changed, then schedules
        // executeBindings through requestRebind.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onDrawableChanged((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onDrawableChanged(CssNetworkDrawable Drawable, int fieldId) {
        switch (fieldId) {
            // ObservableField reports its changes with field id 0; that case sets bit 0x1 and
            // returns true, which makes the library schedule a rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so bits set while the bind runs remain for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable viewModelDrawableGet = null;
        ImageCard viewModel = mViewModel;
        ObservableField viewModelDrawable = null;

        // The mask 0x7 covers all three bits, so any reason re-reads the drawable. For example,
        // after drawable.set(d) the flags are 0x1, 0x1 & 0x7 is nonzero, and d is read and shown.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.drawable
                    viewModelDrawable = viewModel.drawable;
                }
                // Registers even when the field is null, which moves the slot 0 listener off the
                // field of any earlier view model.
                updateRegistration(0, viewModelDrawable);

                if (viewModelDrawable != null) {
                    // read viewModel.drawable.get()
                    viewModelDrawableGet = (Drawable) viewModelDrawable.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs under the same mask as the read, so badgeImage always gets the value just
            // computed, or null.
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, viewModelDrawableGet);
        }
    }
}
