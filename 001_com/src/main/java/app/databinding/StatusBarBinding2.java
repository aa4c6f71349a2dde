/*
 * Concrete binding for a status bar layout whose root is a SafeInvalidatePureFrameLayout holding
 * an item list, rich and normal status bars, and a ViewStub. Construction maps eight ids into nine
 * slots and hands the views and a ViewStubProxy to the parent binding. It then links the proxy
 * back to this binding, tags the root and schedules a first pass. A pass clears the dirty flag,
 * then runs any pending bindings of the layout the stub has inflated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidatePureFrameLayout;

public class StatusBarBinding2 extends StatusBarBinding  {
    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;

    /**
     * Set to -1 so that hasPendingBindings is true from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1;

    private final SafeInvalidatePureFrameLayout rootView;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        // The list, the stub and the status bar's own views go under the ids that
        // DetailMatchFragment and RichStatusBarLayout look them up by.
        viewIdMap.put(R.id.item_list, 1);
        viewIdMap.put(R.id.status_bar_overlay_stub, 2);
        viewIdMap.put(R.id.rich_status_bar, 3);
        viewIdMap.put(R.id.rich_item_list, 4);
        viewIdMap.put(R.id.normal_status_bar, 5);
        viewIdMap.put(R.id.status_bar_container, 6);
        viewIdMap.put(R.id.status_bar_icon, 7);
        viewIdMap.put(R.id.status_bar_text, 8);
    }

    public StatusBarBinding2(final DataBindingComponent bindingComponent, final View root) {
        // Nine slots: index 0 is the root and indices 1 to 8 match the ids put in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // getBinding is null until the stub inflates a binding layout, so this check skips the
        // child before that. Afterwards the child's pending work runs in the same pass as this
        // binding.
        if (statusBarStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(statusBarStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int index, final Object arg) {
        switch (index) {
            default: {
                return true;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private StatusBarBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slot 2 is the raw ViewStub. Wrapping it in ViewStubProxy lets the parent hold the stub
        // now, and later the view and binding it inflates into.
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[7]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (com.tencent.qqlivetv.statusbar.base.StatusBarLayout) bindings[5]
                , (com.tencent.qqlivetv.statusbar.base.StatusBarHorizontalScrollGridView) bindings[4]
                , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
                , (com.lanvenex.video.widget.component.ItemRecyclerView) bindings[1]
                , (com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout) bindings[3]
        );
        // bindings[0] is not among the views passed to the parent, so this class keeps the root
        // itself.
        this.rootView = (com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidatePureFrameLayout) bindings[0];
        this.rootView.setTag(null);
        // The proxy needs this binding when the stub inflates, to bind the new view with the same
        // binding component. It is set here, before any inflation can happen.
        statusBarStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }
}
