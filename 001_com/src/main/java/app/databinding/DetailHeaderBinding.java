/*
 * Binds a detail header layout whose root is a DetailHeaderLayout and whose two AutoFrameLayout
 * children are handed to the superclass. It takes no variables and observes no fields, so
 * executeBindings has nothing to write and only clears the flag that invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.view.DetailHeaderLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class DetailHeaderBinding
        extends FrameBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    private final DetailHeaderLayout mHeaderLayout;

    static {
        // These slots are found by id: 1 and 2 are the two frames, while slot 0 is the tagged
        // root.
        sViewsWithIds.put(R.id.headerFirstFrame, 1);
        sViewsWithIds.put(R.id.headerSecondFrame, 2);
    }

    public DetailHeaderBinding(DataBindingComponent bindings, View views) {
        this(bindings, views, ViewDataBinding.mapBindings(bindings, views, 3, sIncludes, sViewsWithIds));
    }

    private DetailHeaderBinding(DataBindingComponent bindings, View views, Object[] bindingComponent) {
        // Zero observable slots, which matches onFieldChange always returning false.
        super(bindings, views, 0,(AutoFrameLayout) bindingComponent[1],(AutoFrameLayout) bindingComponent[2]);
        this.mHeaderLayout = (((DetailHeaderLayout) bindingComponent[0]));
        this.mHeaderLayout.setTag(null);
        setRootTag(views);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id and stores nothing, so setting a variable never causes a rebind.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
