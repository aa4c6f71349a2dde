/*
 * Binds a layout of two frame layouts inside a root frame layout to the fields of
 * FrameTripleBinding2. There are no variables or observed fields, so the class only tracks whether
 * a binding pass is pending. mapBindings fills a three-slot array, with the root in slot 0 and the
 * ids in sViewsWithIds in slots 1 and 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class FrameLayoutBinding extends FrameTripleBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.frameFirst, 1);
        sViewsWithIds.put(R.id.frameSecond, 2);
    }

    private long mDirtyFlags = -1L;

    public FrameLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FrameLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 (frameFirst) and slot 2 (frameSecond) are passed first and the root from slot 0
        // comes last. The leading 0 means there are no observable local fields.
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[1]
                , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[2]
                , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[0]
        );
        this.frameThird.setTag(null);
        setRootTag(root);
        // Sets the pending bit so the first executeBindings pass runs. After that pass,
        // hasPendingBindings reports false until invalidateAll is called again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
