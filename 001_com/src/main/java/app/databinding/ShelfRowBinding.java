/*
 * Binds a shelf row layout with no variables or observables: a hive view, a row view, a title, a
 * content frame and a loading view under a safe-invalidate frame root. mapBindings fills six
 * slots, the root at 0 and the five children by id at 1 to 5, and all of them are passed to the
 * superclass. Binding does no view work: invalidateAll sets one bit and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class ShelfRowBinding extends VerticalRowLoadingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;


    public ShelfRowBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 only records that a pass is pending, for hasPendingBindings.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Claims every variable id while ignoring the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.shelfHive, 1);
        sparseIntArray.put(R.id.shelfRow, 2);
        sparseIntArray.put(R.id.shelfTitle, 3);
        sparseIntArray.put(R.id.shelfContent, 4);
        sparseIntArray.put(R.id.shelfLoading, 5);
    }

    private ShelfRowBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TVCompatTextView) bindings[3], (AutoFrameLayout) bindings[4], (HiveView) bindings[1], (VerticalRowView) bindings[2], (SafeInvalidateFrameLayout) bindings[0], (TVLoadingView) bindings[5]);
        // -1 is replaced by 1 in invalidateAll below.
        this.mDirtyFlags = -1;
        // The root at index 0 is passed as safeFrame, so its binding tag is cleared through that
        // field.
        this.safeFrame.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
