/*
 * Locates the four id-only views of a layout whose root is an AutoConstraintLayout and hands them
 * to CompatViewsBinding, keeping the root in a private field. The layout has no binding
 * expressions. The dirty-flag cycle only records that a rebind was requested, and executeBindings
 * merely clears that record. setVariable accepts every id without storing anything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class CompatQuadBinding extends CompatViewsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * these slots run from 1 to 4 and the slot count passed below must be 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.compatTopView, 1);
        sViewsWithIds.put(R.id.compatRightImage, 2);
        sViewsWithIds.put(R.id.compatRightText, 3);
        sViewsWithIds.put(R.id.compatBottomView, 4);
    }

    // views
    @NonNull
    private final AutoConstraintLayout rootLayout;

    // binding
    private long mDirtyFlags = -1L;


    public CompatQuadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CompatQuadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the superclass by the ids in the static block: 4 is the bottom view, 1 the
        // top view, 2 the right image and 3 the right text.
        super(bindingComponent, root, 0, (TVCompatView) bindings[4], (TVCompatView) bindings[1], (TVCompatImageView) bindings[2], (TVCompatTextView) bindings[3]);
        this.rootLayout = (AutoConstraintLayout) bindings[0];
        // Clears the binding tag from the root so it reads as an ordinary view; setRootTag then
        // stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-bits initial value with the single bit 0x1, so hasPendingBindings
        // reports true until the first executeBindings.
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
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind, since no view takes a bound value.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
