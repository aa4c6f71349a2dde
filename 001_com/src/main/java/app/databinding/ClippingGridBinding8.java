/*
 * Binds a layout with a root container, a title text and a horizontal grid, but holds no binding
 * variables, so executeBindings writes nothing and only clears the dirty flag. The constructor
 * looks up the three views. invalidateAll sets bit 0x1, so hasPendingBindings reports true until
 * the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.ClippingHorizontalGridView;
import com.lanvenex.video.R;

public class ClippingGridBinding8 extends GridContainerBinding {

    private static final IncludedLayouts INCLUDES = null;
    /**
     * The title and grid are found by id at slots 1 and 2; the root at slot 0 comes from its
     * binding tag.
     */
    private static final SparseIntArray SPARSE_VIEWS = new SparseIntArray();

    static {
        SPARSE_VIEWS.put(R.id.gridTitle, 1);
        SPARSE_VIEWS.put(R.id.gridList, 2);
    }

    private long mDirtyFlags = -1L;

    public ClippingGridBinding8(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, SPARSE_VIEWS));
    }
    private ClippingGridBinding8(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TVCompatConstraintLayout) bindings[0]
                , (ClippingHorizontalGridView) bindings[2]
                , (TVCompatTextView) bindings[1]
                );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a pass does; this ends the pending state set by invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
