/*
 * Binds a layout of a title, a vertical grid and a plain state view inside a root constraint
 * layout, and takes one variable, a LeftNavSearchViewModel, under id 105. setViewModel only stores
 * the model: it sets no dirty bit, asks for no rebind, and executeBindings does not read it.
 * Binding therefore only clears the dirty flag, and the views keep their layout state. mapBindings
 * places the title, grid and state view at slots 1 to 3 by id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.search.LeftNavSearchViewModel;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public class VerticalGridBinding7 extends GridTextBinding2 {
    /**
     * Written by setViewModel and not read by any method here.
     */
    private LeftNavSearchViewModel mViewModel;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.verticalGridTitle, 1);
        sViewsWithIds.put(R.id.verticalGrid, 2);
        // The state view is passed to the superclass as a plain View, so any View type in that
        // place fits the cast.
        sViewsWithIds.put(R.id.state_view, 3);
    }

    private long mDirtyFlags = -1L;

    public VerticalGridBinding7(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at index 0 plus the id-mapped views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VerticalGridBinding7(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (VerticalBoundAbleGridView) bindings[2]
            , (TVCompatTextView) bindings[1]
            , (FocusSpecifiedAutoConstraintLayout) bindings[0]
            , (View) bindings[3]
            );
        // Clears the tag mapBindings used to find the root for slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 alone; any nonzero value makes hasPendingBindings return true.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // For example, setVariable(105, vm) stores vm and returns true, while any other id returns
        // false. A value for id 105 that is not a LeftNavSearchViewModel fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        // 105 is the binding id of the view model variable
        if (105 == variableId) {
            setViewModel((LeftNavSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(LeftNavSearchViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole bind, because no view depends on a variable or field
        // here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
