/*
 * Hands a three-view frame-and-text layout to FrameTextBinding: the constraint root at slot 0, the
 * title text at slot 1 and the main content frame at slot 2. No variables or observables exist.
 * Binding only toggles a single dirty bit, set by invalidateAll and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class FrameTextBinding2 extends FrameTextBinding {

    public FrameTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root plus the two ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sNoCallback, sViewsWithIds));
    }
    private FrameTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, so the frame from slot 2 comes before
        // the root and the title.
        super(bindingComponent, root, 0
            ,(TVCompatFrameLayout) bindings[2]
            ,(AutoConstraintLayout) bindings[0]
            ,(TVCompatTextView) bindings[1]
            );
        // Only the root was found by binding tag, so only its tag is cleared.
        this.constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole bit; hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is reported as set even though nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No values to push; clearing the mask ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.title goes to slot 1 and R.id.mainContentLayout to slot 2, matching the casts in
        // the constructor.
        sViewsWithIds. put(R.id.title, 1);
        sViewsWithIds.put(R.id.mainContentLayout, 2);
    }
}
