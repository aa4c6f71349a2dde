/*
 * Concrete binding for the detail status bar layout. mapBindings walks the inflated tree once and
 * places each listed view at its index, and the constructor casts those slots into the base class
 * fields. The layout declares no variables or observed fields, so the only binding work is
 * forwarding pending bindings to the stub's layout once it exists. Dirty state lives in
 * mDirtyFlags under the instance lock: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.statusbar.base.StatusBarHorizontalScrollGridView;
import com.tencent.qqlivetv.statusbar.base.StatusBarLayout;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class DetailStatusBarBindingImpl extends DetailStatusBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Id-to-index table consumed by mapBindings. Index 0 is absent because the root layout takes
     * that slot.
     */
    private static final SparseIntArray sViewsWithIds;

    // Maps each view id to its index in the bindings array
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomLayout, 1);
        sViewsWithIds.put(R.id.detailList, 2);
        sViewsWithIds.put(R.id.thirdList, 3);
        sViewsWithIds.put(R.id.secondList, 4);
        sViewsWithIds.put(R.id.rightFrame, 5);
        sViewsWithIds.put(R.id.leftFrame, 6);
        sViewsWithIds.put(R.id.stickyHeader, 7);
        sViewsWithIds.put(R.id.stubHolder, 8);
        sViewsWithIds.put(R.id.richStatusBar, 9);
        // The status bar and its item list sit in richStatusBar under the ids that
        // RichStatusBarLayout looks them up by.
        sViewsWithIds.put(R.id.rich_item_list, 10);
        sViewsWithIds.put(R.id.normal_status_bar, 11);
    }

    /**
     * Starts with all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to one flag.
     */
    private long mDirtyFlags = -1L;

    public DetailStatusBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has 12 slots, indices 0 to 11: the root at 0, plus the eleven ids mapped in
        // the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private DetailStatusBarBindingImpl(DataBindingComponent bindingComponent, View root,
         Object[] bindings) {
        // Slots are read by table index, not by argument position. For example, leftFrame comes
        // from slot 6 and rightFrame from slot 5, and the ViewStub in slot 8 is wrapped in a new
        // proxy. Passing 0 local fields means no observables are tracked.
        super(bindingComponent, root, 0
            , (AutoConstraintLayout) bindings[0]
            , (AutoFrameLayout) bindings[6]
            , (AutoFrameLayout) bindings[5]
            , (AutoConstraintLayout) bindings[1]
            , (StatusBarLayout) bindings[11]
            , (StatusBarHorizontalScrollGridView) bindings[10]
            , new ViewStubProxy((ViewStub) bindings[8])
            , (DetailRecyclerView) bindings[2]
            , (DetailRecyclerView) bindings[4]
            , (DetailRecyclerView) bindings[3]
            , (StickyHeaderContainer) bindings[7]
            , (RichStatusBarLayout) bindings[9]
            );
        // Clears the plain tag that mapBindings used to recognise the root as slot 0.
        this.mainLayout.setTag(null);
        // Ties any binding created when the stub inflates to this binding as its parent.
        this.stubHolder.setContainingBinding(this);
        // Stores this binding on the root view, where DataBindingUtil.getBinding can later find
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps flag writes from different threads from being lost between invalidateAll
        // and executeBindings.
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no observable can report a change, so there is never
        // anything to rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the work runs, so an invalidation that arrives during it
            // schedules another pass instead of being wiped.
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated. After that, the stub's pending
        // bindings run inside this binding's pass.
        if (this.stubHolder.getBinding() != null) {
            executeBindingsOn(stubHolder.getBinding());
        }
    }
}
