/*
 * Binds a three-part constraint layout that has no variables and no observables. It only hands the
 * captured layouts to the parent's fields. As a result, executeBindings just clears the flag,
 * onFieldChange always returns false, and setVariable reports any id as accepted.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ChannelItemBinding extends ConstraintTripleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.leftLayout, 1);
        sViewsWithIds.put(R.id.middleLayout, 2);
    }

    public ChannelItemBinding(DataBindingComponent component, View root) {
        // There are three slots: slot 0 is the root layout, and slots 1 and 2 are the two layouts
        // found by id.
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }

    private ChannelItemBinding(DataBindingComponent component, View root, Object[] objs) {
        // There are no observable slots. The root at slot 0 is passed as the third layout, after
        // the two id-mapped ones.
        super(component, root, 0, (AutoConstraintLayout) objs[1], (AutoConstraintLayout) objs[2], (AutoConstraintLayout) objs[0]);
        this.mDirtyFlags = -1;
        this.rightLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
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
            // A single bit is enough because nothing is computed. It only marks that one empty
            // pass is pending.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
