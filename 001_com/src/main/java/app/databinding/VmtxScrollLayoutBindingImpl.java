package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXHorizontalScrollView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

/**
 * Concrete binding for vmtx_scroll_layout (MenuView2's menu): the root frame is slot 0 and the
 * seven views are found by id. The layout declares no variables; the menu fills the views itself.
 */
public class VmtxScrollLayoutBindingImpl extends VmtxScrollLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.center_frame, 1);
        sViewsWithIds.put(R.id.center_panel, 2);
        sViewsWithIds.put(R.id.left_frame, 3);
        sViewsWithIds.put(R.id.left_panel, 4);
        sViewsWithIds.put(R.id.right_frame, 5);
        sViewsWithIds.put(R.id.scroll_view, 6);
        sViewsWithIds.put(R.id.bottom_panel, 7);
    }

    private long mDirtyFlags = -1L;

    public VmtxScrollLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root and the seven views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private VmtxScrollLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // In the base constructor's order: left frame, centre frame, left panel, right frame,
        // centre panel, bottom panel, scroll view.
        super(bindingComponent, root, 0
            , (TVCompatFrameLayout) bindings[3]
            , (TVCompatFrameLayout) bindings[1]
            , (VMTXLinearLayout) bindings[4]
            , (TVCompatFrameLayout) bindings[5]
            , (VMTXLinearLayout) bindings[2]
            , (VMTXLinearLayout) bindings[7]
            , (VMTXHorizontalScrollView) bindings[6]
            );
        ((View) bindings[0]).setTag(null);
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
        // Accepts any variable id while binding nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
