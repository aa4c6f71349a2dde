/*
 * Attaches a four-view grid layout to the fields of ScrollGridBinding10 and binds no data. The
 * constructor maps the views, clears rootLayout's tag and requests one pass, whose only effect is
 * to clear the dirty flag.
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
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveGridBinding12 extends ScrollGridBinding10 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three ids take slots 1 to 3; slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_divider, 1);
        sViewsWithIds.put(R.id.first_text_label, 2);
        sViewsWithIds.put(R.id.secondary_text_label, 3);
    }
    private long mDirtyFlags = -1L;

    public HiveGridBinding12(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three id-mapped views. A slot whose id is not found in the
        // layout stays null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HiveGridBinding12(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are registered. The superclass order differs from slot
        // order (slot 2 first, then 1, 3, 0), and each cast must match the layout's view type.
        super(bindingComponent, root, 0
            , (HiveView) bindings[2]
            , (HiveView) bindings[1]
            , (ClippingHorizontalScrollGridView) bindings[3]
            , (AutoConstraintLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the single rebind bit so the empty pass runs once, with hasPendingBindings
        // reporting true until then.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
