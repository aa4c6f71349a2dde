/*
 * Binds a detail page layout that has no binding expressions. The constructor maps the root and
 * seven id-tagged views into an array and hands them, cast, to the parent class. The one accepted
 * variable, a search view model, is only stored. The dirty-flag methods just record whether a pass
 * is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class DetailPageBinding3 extends DetailPageBinding2 {
    private app.search.SearchViewModel detailModel;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the ids fill
     * slots 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.detailRecyclerView, 1);
        sViewsWithIds.put(R.id.detailStickyHeader, 2);
        sViewsWithIds.put(R.id.detailMessageText, 3);
        sViewsWithIds.put(R.id.detailLoadingView, 4);
        sViewsWithIds.put(R.id.detailImage, 5);
        sViewsWithIds.put(R.id.empty_view, 6);
        sViewsWithIds.put(R.id.footer_view, 7);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first pass clears
     * it.
     */
    private long mDirtyFlags = -1L;

    public DetailPageBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // Any nonzero value marks a pass as pending; requestRebind then schedules it.
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 105 is accepted; any other id returns false so the caller knows it was
        // not set.
        if (105 == variableId) {
            setViewModel((app.search.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

        /**
         * Keeps the reference only: no dirty bit is set and no rebind is requested.
         */
        public void setViewModel(@Nullable app.search.SearchViewModel ViewModel) {
            this.detailModel = ViewModel;
    }

    private DetailPageBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Each slot is cast to the type the parent expects; for example, slot 1 from
        // detailRecyclerView becomes the DetailRecyclerView argument. The 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[4]
            , (com.tencent.qqlivetv.detail.view.DetailRecyclerView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        // Clears the tag used for mapping, then setRootTag attaches this binding to root and
        // invalidateAll schedules the first pass.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int bindingComponentIndex) {
        // No observable fields are registered, so every change is reported as unhandled.
        switch (localFieldId) {
            default: 
                return false;
        }
    }
}
