/*
 * Binds a scrolling row of a title hive, a horizontal grid and a footer hive under a relative
 * layout root. mapBindings fills four slots, and the root at slot 0 is kept in the private field
 * mboundView0. As there are no variables, each pass only clears the dirty flag, and setVariable
 * accepts every id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.R;

public class ScrollRowBinding extends HiveGridBinding2  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root, so the ids take slots 1 to 3 and the array size is 4.
        sViewsWithIds.put(R.id.scroll_row_title, 1);
        sViewsWithIds.put(R.id.scroll_row_grid, 2);
        sViewsWithIds.put(R.id.scroll_row_footer, 3);
    }
    // views
    @NonNull
    private final com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout mboundView0;

    public ScrollRowBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ScrollRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base gets the title (1), the footer (3) and the grid (2) in that order. The two hive
        // slots share a type, so swapping them would compile silently.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
            );
        this.mboundView0 = (com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout) bindings[0];
        // The root's mapping tag is cleared first; setRootTag then records this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which only clears the flag because nothing is bound.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the all-ones initial value with the single invalidate bit.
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
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
