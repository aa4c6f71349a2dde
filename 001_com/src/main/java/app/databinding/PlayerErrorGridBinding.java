/*
 * Binds a player error screen layout to one observable int, selectedIndex, whose value becomes the
 * height of the scrolling grid at index 1. setSelectedIndex registers the observable in slot 0 and
 * sets bit 1, later changes to it come back through onFieldChange with the same bit, and
 * invalidateAll sets bit 2. executeBindings takes and clears the bits under the lock and applies
 * the height if either bit is set. The other views are only handed to the superclass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public class PlayerErrorGridBinding extends PlayerErrorBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final AutoConstraintLayout mConstraintLayout;
    /**
     * Bit 1 means selectedIndex changed or was replaced, and bit 2 means full invalidation. The
     * field is guarded by synchronized(this).
     */
    private long mDirtyFlags;

    public PlayerErrorGridBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public void setSelectedIndex(ObservableInt observableInt) {
        // Registering replaces the listener on any earlier observable in slot 0, so only the
        // current one triggers rebinds.
        updateRegistration(0, observableInt);
        this.selectedIndex = observableInt;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Only id 42 is handled. Any other id returns false, and a value for 42 that is not an
        // ObservableInt throws ClassCastException.
        if (42 != variableId) {
            return false;
        }
        setSelectedIndex((ObservableInt) value);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeSelectedIndex((ObservableInt) object, fieldId);
    }

    private boolean onChangeSelectedIndex(ObservableInt observableInt, int i) {
        // Only fieldId 0, the whole-value change, marks the index dirty.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.errorLinearContainer, 2);
        sparseIntArray.put(R.id.errorHive, 3);
        sparseIntArray.put(R.id.errorHorizontalGrid, 4);
        sparseIntArray.put(R.id.errorLoading, 5);
        sparseIntArray.put(R.id.playerErrorView, 6);
    }

    private PlayerErrorGridBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (PlayerErrorView) bindings[6], (HorizontalGridView) bindings[4], (TVLoadingView) bindings[5], (AutoLinearLayout) bindings[2], (HiveView) bindings[3], (HorizontalScrollGridView) bindings[1]);
        // -1 is overwritten by the 2 that invalidateAll sets below.
        this.mDirtyFlags = -1;
        AutoConstraintLayout autoConstraintLayout = (AutoConstraintLayout) bindings[0];
        this.mConstraintLayout = autoConstraintLayout;
        autoConstraintLayout.setTag(null);
        // The grid at index 1 was found through its binding tag rather than sViewsWithIds, and
        // that tag is cleared here.
        this.scrollGrid.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ObservableInt observableInt = this.selectedIndex;
        // Bits 1 and 2: the selected index changed or everything was invalidated.
        long indexDirty = dirtyFlags & 3;
        // For example, a value of 360 sets the grid height to 360, and a null observable sets it
        // to 0 when the bits are dirty.
        int height = (indexDirty == 0 || observableInt == null) ? 0 : observableInt.get();
        if (indexDirty != 0) {
            ViewBindings.setHeight(this.scrollGrid, height);
        }
    }
}
