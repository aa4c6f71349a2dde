/*
 * Holds references to a grid card's views without any bound variables. The constructor locates the
 * views and requests one pass, and every rebind pass only clears the dirty flag. No observables
 * are registered, so onFieldChange always reports no change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.TVTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ScrollGridBinding5 extends ScrollGridBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 4 are found by id. Slot 0 has no entry here and comes from its binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cover_image, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.horizontal_grid, 4);
    }

    private long mDirtyFlags = -1L;

    public ScrollGridBinding5(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5
                , sIncludes, sViewsWithIds));
    }
    private ScrollGridBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // Zero observable slots, matching the absence of any updateRegistration call.
        super(bindingComponent, root, 0
                , ((AutoConstraintLayout) bindings[2])
                , ((HorizontalScrollGridView) bindings[4])
                , ((NetworkImageView) bindings[1])
                , ((AutoConstraintLayout) bindings[0])
                , ((TVTextView) bindings[3])
                );
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id without storing the value, so setting a variable never changes
        // the views.
        return true;
    }
    @Override
    protected void executeBindings() {
        // Only clears the flag, so hasPendingBindings turns false after a pass.
        synchronized(this) {
            mDirtyFlags = 0;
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
        synchronized(this) {
            // Setting 0x1 makes hasPendingBindings true until the requested pass runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
