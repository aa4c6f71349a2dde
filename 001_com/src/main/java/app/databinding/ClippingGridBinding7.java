/*
 * Binds a layout that holds a hive view and a clipping horizontal scroll grid inside a root
 * constraint layout, and has no variables. mapBindings fills three slots: the root at 0 and the
 * two id-mapped views at 1 and 2. The constructor clears the root's tag and asks for a first bind.
 * executeBindings only clears the dirty flag, so both views keep the state the layout gives them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ClippingGridBinding7 extends ClippingGridBinding6 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clippingGridHive, 1);
        sViewsWithIds.put(R.id.clippingGrid, 2);
    }

    /**
     * -1L means every bit is set; invalidateAll in the constructor reduces it to the single bit
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public ClippingGridBinding7(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ClippingGridBinding7(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HiveView) bindings[1]
            , (ClippingHorizontalScrollGridView) bindings[2]
            , (AutoConstraintLayout) bindings[0]
            );
        // Clears the tag mapBindings used to find the root for slot 0.
        this.rootLayout.setTag(null);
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
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flags is the whole bind and makes hasPendingBindings
        // false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
