/*
 * Binds a layout of two horizontal scroll grids, two HiveViews, a loading view and an image inside
 * a root AutoConstraintLayout, and passes all seven to DualGridLoadingBinding. Every view is found
 * by its tag, and the private constructor casts each slot to its declared type. Real work happens
 * only on a full rebind, when executeBindings makes fixed calls into ViewBindings for six of the
 * views, each with true. The view model setter stores its value without marking anything dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;

public class LoadingScrollBinding extends DualGridLoadingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null: no view is found by ID, so every slot comes from a tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public LoadingScrollBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven tagged views, slots 0 to 6, need seven entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LoadingScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no local field slots, since nothing is observed.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[1]
            , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[6]
            );
        this.headerView.setTag(null);
        this.footerView.setTag(null);
        this.rootLayout.setTag(null);
        this.firstGrid.setTag(null);
        this.secondGrid.setTag(null);
        this.loadingView.setTag(null);
        this.markView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so its calls run on the first pass
                // and after each later invalidateAll.
                mDirtyFlags = 0x2L;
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
        // 18 is the view model's id; any other id returns false.
        if (18 == variableId) {
            setViewModel((app.cardstyle.TextStyleBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable app.cardstyle.TextStyleBase ViewModel) {
        // Stores only: no dirty bit, notification or rebind request follows, so the views are not
        // touched by this call.
        this.viewModel = ViewModel;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and reset under the lock, so an invalidateAll arriving mid-pass
            // sets 0x2 again and brings a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The arguments are constants, so each full rebind repeats the same calls with the same
        // inputs; markView gets no call.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindings.setFlagTag(this.headerView, true);
            ViewBindings.setFlagTag(this.footerView, true);
            ViewBindings.attachOrDetachWidget(this.rootLayout, true);
            ViewBindings.attachOrDetachWidget(this.firstGrid, true);
            ViewBindings.attachOrDetachWidget(this.secondGrid, true);
            ViewBindings.setFlagTag(this.loadingView, true);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
