/*
 * Gives typed access to three frame layouts through the superclass. There are no variables,
 * observables or expressions, so executeBindings has nothing to write and only resets the dirty
 * flags. invalidateAll sets bit 1, but nothing ever reads that bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public class ViewPosterFeedsPlayerW784H396ContainerBinding extends FrameTripleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Both child frames have ids but no expressions, so they take fixed slots 1 and 2, while
        // the root takes slot 0.
        sViewsWithIds.put(R.id.overlay_frame, 1);
        sViewsWithIds.put(R.id.video_frame, 2);
    }

    public ViewPosterFeedsPlayerW784H396ContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ViewPosterFeedsPlayerW784H396ContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed to the superclass in the order 2, 1, 0. The 0 means no observable
        // fields are registered.
        super(bindingComponent, root, 0, (TVCompatFrameLayout) bindings[2], (TVCompatFrameLayout) bindings[1], (TVCompatFrameLayout) bindings[0]);
        this.mDirtyFlags = -1;
        this.rightFrame.setTag(null);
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
        // Any variable id is reported as consumed, and its value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flags makes hasPendingBindings return false once a pass has run.
            this.mDirtyFlags = 0;
        }
    }
}
