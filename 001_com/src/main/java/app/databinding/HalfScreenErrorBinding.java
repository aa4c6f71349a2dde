/*
 * Binds a half-screen layout whose root frame includes the view_error layout as a nested binding,
 * held in titleBar. The class declares no variables of its own: invalidating, checking for pending
 * work and executing bindings all pass through to that nested binding, so the parent mainly keeps
 * the child in step. A change reported on observable slot 0 only sets a dirty bit here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.solrania.HalfScreenContainerLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public class HalfScreenErrorBinding extends HalfScreenBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: the root at slot 0 includes view_error, whose binding fills slot 1, and the
        // views listed in sViewsWithIds take slots 2 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[] {"view_error"},
            new int[] {1}, new int[] {R.layout.view_error});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.halfScreenLayout, 3);
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.footerLayout, 5);
        sViewsWithIds.put(R.id.frameLayout, 6);
    }
    /**
     * Root frame from slot 0, kept here because the base constructor takes no parameter for it.
     */
    private final TVCompatFrameLayout errorLayout;
    // bits of pending binding updates
    private long mDirtyFlags = -1L;

    public HalfScreenErrorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HalfScreenErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, which onFieldChange handles as case 0.
        super(bindingComponent, root, 1
            , (TVCompatFrameLayout) bindings[6]
            , (HalfScreenContainerLayout) bindings[5]
            , (ErrorViewBinding) bindings[1]
            , (TVCompatFrameLayout) bindings[2]
            , (TVCompatImageView) bindings[3]
            , (TVCompatFrameLayout) bindings[4]
            );
        // Makes titleBar a child of this binding, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.titleBar);
        this.errorLayout = (TVCompatFrameLayout) bindings[0];
        this.errorLayout.setTag(null);
        setRootTag(root);
        // invalidate target such that databinding can invalidate the UI
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated as well, so a full refresh of the parent also
        // refreshes the error view.
        super.titleBar.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true if any layouts have pending data binding updates that
     * must be executed before the bound views are accessed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, because this binding's executeBindings
        // is what runs it.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Executes the child's pending bindings as part of this pass, after the parent's own flags
        // are cleared.
        executeBindingsOn(super.titleBar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * Listens for changes if the bound data has changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot handled; any other id returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeErrorModel((ErrorViewBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeErrorModel(ErrorViewBinding ErrorModel, int fieldId) {
        // Bit 0x1 is added only for fieldId 0; any other field id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
