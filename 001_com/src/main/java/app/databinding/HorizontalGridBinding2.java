/*
 * Connects a titled horizontal grid layout to HorizontalGridBinding. It maps the constraint root,
 * a title background HiveView, the title text and a HorizontalScrollGridView, the last three found
 * by id. No variable or observable is bound, so executeBindings only clears the single bit that
 * invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HorizontalGridBinding2 extends HorizontalGridBinding {

    public HorizontalGridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the ids at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sNoCallback, sViewsWithIds));
    }
    private HorizontalGridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order: root (slot 0), grid (slot 3), title
        // text (slot 2), then background (slot 1).
        super(bindingComponent, root, 0
            ,(AutoConstraintLayout) bindings[0]
            ,(HorizontalScrollGridView) bindings[3]
            ,(TVCompatTextView) bindings[2]
            ,(HiveView) bindings[1]
            );
        // Only the root was found by tag, so it is the only view whose tag is cleared.
        this.constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit in this binding.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always returns true and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind; clearing the mask makes hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // titleBg is slot 1, horizontalGridTitle slot 2 and horizontalGrid slot 3, matching the
        // casts above.
        sViewsWithIds. put(R.id.titleBg, 1);
        sViewsWithIds.put(R.id.horizontalGridTitle, 2);
        sViewsWithIds.put(R.id.horizontalGrid, 3);
    }
}
