/*
 * Sizes a tiled layout from an observable integer. setCount registers the ObservableInt in
 * observable slot 0, stores it and marks bit 1; later changes to that value also mark bit 1
 * through onChangeCount. executeBindings reads the value and passes it to ViewBindings.setHeight
 * for the tiled layout. invalidateAll marks bit 2, so a full rebind does the same.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatProgressBar;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.ui.ViewBindings;

public class ProgressGridBinding extends TiledProgressBinding {
    private long dirtyFlags;
    /**
     * The root view from slot 0, held here because the parent constructor receives no root
     * argument.
     */
    private final AutoConstraintLayout rootLayout;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        if (42 == variableId) {
            setCount((ObservableInt) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeCount((ObservableInt) object, fieldId);
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 1, the tiled layout, is found by its binding tag, and slot 0 is the root; the ids
        // here fill slots 2 to 5.
        viewIdMap.put(R.id.progressGridHeader, 2);
        viewIdMap.put(R.id.progressGridTitle, 3);
        viewIdMap.put(R.id.progressGridList, 4);
        viewIdMap.put(R.id.progressGridProgressBar, 5);
    }

    public ProgressGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includes, viewIdMap));
    }

    private ProgressGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (HorizontalGridView) bindings[4], (TVCompatProgressBar) bindings[5], (AutoLinearLayout) bindings[2], (HiveView) bindings[3], (TvRecycleTiledLayout) bindings[1]);
        this.dirtyFlags = -1L;
        AutoConstraintLayout autoConstraintLayout = (AutoConstraintLayout) bindings[0];
        this.rootLayout = autoConstraintLayout;
        autoConstraintLayout.setTag(null);
        this.tiledLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        ObservableInt observableInt;
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 1 is a count change or a new count, and bit 2 is a full invalidation. For example,
        // invalidateAll leaves dirty at 2, so changed is 2 and the height is applied again.
        long changed = dirty & 3;
        int height = 0;
        if (changed != 0) {
            observableInt = this.count;
        } else {
            observableInt = null;
        }
        // With no count set, the height passed is 0.
        if (changed != 0 && observableInt != null) {
            height = observableInt.get();
        }
        if (changed != 0) {
            ViewBindings.setHeight(this.tiledLayout, height);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void setCount(ObservableInt observableInt) {
        // Registering in slot 0 moves the listener off any earlier ObservableInt, so only the
        // current one marks the binding dirty; a null argument just drops the registration.
        updateRegistration(0, observableInt);
        this.count = observableInt;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Id 42 matches the id that setVariable routes here.
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    private boolean onChangeCount(ObservableInt observableInt, int fieldId) {
        // Field id 0 is the whole-value change that ObservableInt sends from set.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
