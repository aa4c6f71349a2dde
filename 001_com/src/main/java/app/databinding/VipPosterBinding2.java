/*
 * Binds a layout that consists of a single poster view, which is also the root. setImageInfo
 * stores image info in the inherited imageInfo field, but executeBindings writes nothing to the
 * view; it only clears the pending flag set by invalidateAll, so the poster gets its data
 * elsewhere.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.arch.yjview.VipPosterView;

public class VipPosterBinding2 extends VipPosterBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no includes and no id table, mapBindings fills only slot 0, the root poster view.
        sViewsWithIds = null;
    }
    private long mDirtyFlags;
    public VipPosterBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private VipPosterBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (VipPosterView) bindings[0]
        );
        // -1L marks every bit dirty until invalidateAll narrows the flags to 0x2.
        this.mDirtyFlags = -1L;
        posterView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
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
        // Only id 21 is accepted; a value that is not a CircleImageViewInfo throws
        // ClassCastException at the cast.
        if (21 == variableId) {
            setImageInfo((CircleImageViewInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageInfo(CircleImageViewInfo imageInfo) {
        // Assigns the field without registering a listener, setting a dirty bit or requesting a
        // rebind.
        this.imageInfo = imageInfo;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass; after it hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
