/*
 * Binds a layout of a horizontal scroll grid and an image inside a root constraint layout, and has
 * no variables or observed fields. mapBindings fills three slots: the root at 0, the grid at 1 and
 * the image at 2. The constructor clears the root's tag and asks for a first bind. executeBindings
 * only resets the dirty flag, so both views keep the state the layout gives them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.lanvenex.video.R;

public class HorizontalGridBinding11 extends ScrollGridBinding9 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.horizontalGrid, 1);
        sViewsWithIds.put(R.id.horizontalGridImage, 2);
    }

    /**
     * All bits are set at creation; the constructor's invalidateAll narrows them to 0x1.
     */
    private long mDirtyFlags = -1L;

    public HorizontalGridBinding11(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HorizontalGridBinding11(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HorizontalScrollGridView) bindings[1]
            , (TVCompatImageView) bindings[2]
            , (AutoConstraintLayout) bindings[0]
            );
        // Clears the tag mapBindings used to find the root for slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the flag under the lock shared with hasPendingBindings and executeBindings.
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
        // Returns true for any id even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flags completes the bind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
