/*
 * Binds a grid frame layout to VmtxGridBinding2. Two view ids map to slots 1 and 2, the root fills
 * slot 0, and the cast views go to the parent constructor in the order container, list, root. With
 * no variables or observed fields, setVariable accepts any id without storing it. The only state
 * is one pending-rebind bit that invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

public class FrameGridBinding extends VmtxGridBinding2 {
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.frameGridList, 1);
        viewIdMap.put(R.id.frameGridContainer, 2);
    }

    public FrameGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Three slots: root at 0, frameGridList at 1, frameGridContainer at 2; adding an id to
        // viewIdMap requires raising this count.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includes, viewIdMap));
    }

    private FrameGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (FrameLayout) bindings[2], (HorizontalGridView) bindings[1], (VMTXLinearLayout) bindings[0]);
        this.dirtyFlags = -1L;
        this.vmtxLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Queues a later call to executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }
}
