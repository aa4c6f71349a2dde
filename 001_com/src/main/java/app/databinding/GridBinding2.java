/*
 * Binds a two-view layout, a linear container holding a vertical grid, and paints the grid's
 * rounded background. invalidateAll sets bit 0x1 and requests a rebind; executeBindings takes and
 * clears the bits under the lock, then applies the background only if that bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class GridBinding2 extends VerticalGridBinding5  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings locates both views, slots 0 and 1, through their tags alone.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public GridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.ClippingVerticalGridView) bindings[1]
            );
        this.container.setTag(null);
        this.gridView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the same lock means an invalidateAll that arrives
            // mid-bind sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The colour and corner radius are read from resources on every bind, so a resource
            // change shows up after the next invalidateAll; the last argument passes 0.0f to the
            // helper.
            app.ui.ViewBindings.setRoundBackground(this.gridView, getColorFromResource(this.gridView, com.lanvenex.video.ResourceIds.gridBackground), this.gridView.getResources().getInteger(com.lanvenex.video.AuxResourceIds.gridBackgroundRadius), 0.0f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
