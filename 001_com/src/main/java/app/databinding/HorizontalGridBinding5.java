/*
 * Binds a grid section layout made of a horizontal grid, a section view and a title text, with no
 * bound variables. The constructor maps its four views into the superclass and clears the content
 * layout's tag. The dirty flag only records whether the empty binding pass has run since the last
 * invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class HorizontalGridBinding5 extends GridSectionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 1 to 3. Slot 0 is the root, which is passed to the superclass as
        // contentLayout.
        sViewsWithIds.put(R.id.horizontalGrid, 1);
        sViewsWithIds.put(R.id.sectionView, 2);
        sViewsWithIds.put(R.id.sectionTitle, 3);
    }

    /**
     * Starts as all ones, so a pass is pending until the constructor's invalidateAll sets the
     * single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public HorizontalGridBinding5(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HorizontalGridBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable-field slots, because nothing is watched.
        super(bindingComponent, root, 0
                               , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[1]
                               , (android.view.View) bindings[2]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
                            );
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because the pass has no separate bindings to track.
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
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bit is the whole pass. hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
