/*
 * Binds a layout with a title text, a left HiveView and a horizontal scroll grid under an
 * AutoConstraintLayout root, giving all four views to GridTextBinding. There are no bound
 * expressions. The dirty-flag cycle only tracks that invalidateAll asked for a rebind, and
 * executeBindings just clears that request. setVariable and onFieldChange keep nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.TVTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ScrollGridTextBinding extends GridTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 3 hold the id-only views and slot 0 the root, hence four slots in mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.gridTitleText, 1);
        sViewsWithIds.put(R.id.gridLeftImage, 2);
        sViewsWithIds.put(R.id.gridScrollView, 3);
    }

    // binding
    private long mDirtyFlags = -1L;


    public ScrollGridTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ScrollGridTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass argument order is slot 3 (scroll grid), slot 0 (root), slot 2 (left image),
        // then slot 1 (title text).
        super(bindingComponent, root, 0, (ClippingHorizontalScrollGridView) bindings[3], (AutoConstraintLayout) bindings[0], (HiveView) bindings[2], (TVTextView) bindings[1]);
        // Clears the root's binding tag before setRootTag stores this binding on it.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and ignores the value.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // After this clear, hasPendingBindings returns false until invalidateAll sets 0x1 again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
