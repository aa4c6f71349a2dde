/*
 * Binds a root constraint layout that holds two more constraint layouts, and paints the root with
 * a rounded background. It declares no variables and observes no fields. The constructor calls
 * invalidateAll, which is the only trigger for the paint, and executeBindings runs once for each
 * invalidation.
 */
package app.databinding;

import android.view.View;

public class AutoLayoutTripleBinding extends ThreeLayoutBinding2 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the two child view ids to slots 1 and 2 of the array that mapBindings fills. Slot 0 is
     * the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.tripleFirstLayout, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.tripleSecondLayout, 2);
    }

    private long dirtyFlags = -1L;

    public AutoLayoutTripleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AutoLayoutTripleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the parent constructor's parameter order, so the root in slot 0
        // comes last. The 0 is the number of observed fields.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        this.thirdLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this class uses, and it stands for a full rebind.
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
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change made during binding
            // marks a new pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            app.ui.ViewBindings.setRoundBackground(this.thirdLayout, androidx.databinding.ViewDataBinding.getColorFromResource(thirdLayout, com.lanvenex.video.ResourceIds.roundBackground), thirdLayout.getResources().getInteger(com.lanvenex.video.AuxResourceIds.roundRadius), 0.0f);
        }
    }
}
