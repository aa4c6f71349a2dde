/*
 * Binds the error-list layout to its views. The public constructor has mapBindings walk the
 * inflated tree into a four-slot array: slot 0 holds the root, and the id table places the content
 * list, loading view and error view in slots 1 to 3. Those views are then handed to the parent
 * type. The layout has no variables and observes nothing, so its only dirty state is the
 * invalidate bit, which executeBindings clears without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ErrorListBinding2 extends ErrorListBinding {
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for the
     * root.
     */
    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.contentList, 1);
        viewsWithIds.put(R.id.loadingView, 2);
        viewsWithIds.put(R.id.errorView, 3);
    }

    public ErrorListBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private ErrorListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.widget.component.ClipRectRecyclerView) bindings[1]
            , (com.tencent.qqlivetv.error.CommonErrorView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        // Clears the binding tag on the root so it is not read again as a binding marker;
        // setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class uses; hasPendingBindings reports true until
                // executeBindings resets it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts every variable id and stores nothing.
        return true;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
