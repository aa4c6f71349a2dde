/*
 * Gives a vertical grid a rounded background. The grid has no variables and no observables.
 * invalidateAll sets bit 1, and executeBindings applies the background only when that bit is set,
 * so it is drawn once after construction and again after each later full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.ClippingVerticalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewMultiNewsBinding extends VerticalGridBinding6 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * With no id-only views, both bound views are found by their tags: root in slot 0 and the grid
     * in slot 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;

    public ViewMultiNewsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = null;
    }

    private ViewMultiNewsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are registered, matching onFieldChange always returning
        // false.
        super(bindingComponent, root, 0, (AutoConstraintLayout) bindings[0], (ClippingVerticalGridView) bindings[1]);
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        this.gridView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as consumed, even though the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            ClippingVerticalGridView clippingVerticalGridView = this.gridView;
            // The colour and corner radius are read from resources through the grid's own context.
            ViewBindings.setRoundBackground(clippingVerticalGridView, ViewDataBinding.getColorFromResource(clippingVerticalGridView, R.color.round_background_color), this.gridView.getResources().getInteger(R.integer.grid_corner_radius), 0.0f);
        }
    }
}
