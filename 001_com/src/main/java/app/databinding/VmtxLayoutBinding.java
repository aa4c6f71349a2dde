/*
 * Binds a layout of seven views, a root VMTXLinearLayout plus a frame container, a horizontal
 * scroll view, two more VMTXLinearLayouts and two frame panels, and passes them to
 * VmtxScrollLayoutBinding. The root is found by tag in slot 0 and the other six by ID in slots 1
 * to 6. No variables or observed fields are bound: invalidateAll sets bit 0x1 and asks for a
 * rebind, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VmtxLayoutBinding extends VmtxScrollLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The six IDs fill slots 1 to 6; the slot numbers here decide which cast in the private
        // constructor each view receives.
        sViewsWithIds.put(com.lanvenex.video.R.id.text_container, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.copyright_thumb, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.copyright_title, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.copyright_content, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.right_panel, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.left_panel, 6);
    }

    public VmtxLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the tagged root plus six ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VmtxLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no local field slots, as nothing here is observed.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[5]
            , (com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[1]
            , (com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout) bindings[4]
            , (com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout) bindings[3]
            , (com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXHorizontalScrollView) bindings[2]
            );
        this.leftPanel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; hasPendingBindings reports true until the next pass
                // clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts every id and stores nothing.
            return variableSet;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views; the pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
