/*
 * Binds a layout whose root AutoConstraintLayout holds one HiveView, and passes both views to
 * HiveContentBinding. It accepts a TextStyleBase view model under variable id 18 but binds no
 * expressions, so executeBindings only clears the dirty bits. The rebind cycle still runs:
 * invalidateAll marks bit 0x2 and requests a pass that resets the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HiveItemBinding2 extends HiveContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The HiveView takes slot 1 by ID; slot 0 is the tagged root, hence two slots.
        sViewsWithIds.put(com.lanvenex.video.R.id.pic, 1);
    }

    public HiveItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private HiveItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no local field slots, as nothing is observed.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit; executeBindings tests no bits and just zeroes
                // them.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 18 is refused with false and the value is ignored.
        if (18 == variableId) {
            setViewModel((app.cardstyle.TextStyleBase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable app.cardstyle.TextStyleBase ViewModel) {
        // The view model is stored with no dirty bit, notification or rebind request, so
        // hasPendingBindings is not changed by this call.
        this.viewModel = ViewModel;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
